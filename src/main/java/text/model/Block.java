/*
 * Block is built around the same int-keyed dispatch in p, but it also remembers a state byte. A
 * call with i = 1 reports that byte, and a call with any unmatched i overwrites it according to
 * whether extra is null.
 */
package text.model;

import com.google.android.gms.internal.mlkit_vision_text_bundled_common.c0_2;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.f9_2;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.i6_2;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.jh;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.k3_2;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.of;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.wg;

public final class Block extends of implements wg {
    private static final Block defaultInstance = new Block();
    private i6_2 params;
    private f9_2 extras;
    /**
     * The byte starts at 2, so p(1, ...) returns 2 until an unmatched call has stored 0 or 1.
     */
    private byte memoizedState = 2;
    private int presence;
    private k3_2 scores;
    private f9_2 detector;

    static {
        of.l(Block.class, defaultInstance);
    }

    @Override
    public final Object p(int i, of extra) {
        int i2 = i - 1;
        if (i2 == 0) {
            return this.memoizedState;
        }
        if (i2 != 2) {
            if (i2 != 3) {
                if (i2 == 4) {
                    return new c0_2(defaultInstance);
                }
                if (i2 != 5) {
                    // For example, p(2, null) gives i2 = 1, so it stores 0 and returns null, and a
                    // later p(1, x) then returns 0. A non-null extra stores 1 instead.
                    this.memoizedState = extra == null ? (byte) 0 : (byte) 1;
                    return null;
                }
                return defaultInstance;
            }
            return new Block();
        }
        // Each i = 3 call builds a fresh five-entry array and a new jh around the default
        // instance.
        Object[] objArr = new Object[]{"", "", "", "", ""};
        Block block = defaultInstance;
        return new jh(block, "", objArr);
    }
}
