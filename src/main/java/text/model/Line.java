/*
 * Line links a Block with i6_2 and g6_2 values and a flag. Its state byte starts at 2, is returned
 * by p(1, ...), and is replaced by 0 or 1 whenever p gets an unmatched i, depending on whether
 * extra is null.
 */
package text.model;

import com.google.android.gms.internal.mlkit_vision_text_bundled_common.g6_2;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.i6_2;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.jh;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.of;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.wg;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.z1_2;

public final class Line extends of implements wg {
    private static final Line defaultInstance = new Line();
    private i6_2 meta;
    private Block block;
    private int presence;
    private g6_2 bounds;
    private boolean flag;
    private byte memoizedState = 2;

    static {
        of.l(Line.class, defaultInstance);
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
                    return new z1_2(defaultInstance);
                }
                if (i2 != 5) {
                    // For example, p(7, null) gives i2 = 6, stores 0 and returns null.
                    this.memoizedState = extra == null ? (byte) 0 : (byte) 1;
                    return null;
                }
                return defaultInstance;
            }
            return new Line();
        }
        // The array is rebuilt on every i = 3 call, so jh receives a new array each time.
        Object[] objArr = new Object[]{"", "", "", "", ""};
        Line line = defaultInstance;
        return new jh(line, "", objArr);
    }
}
