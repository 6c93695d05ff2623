/*
 * Bounds holds two long values and an int, all starting at zero. It keeps a default instance
 * registered through of.l at class load, and p chooses between that instance, a new Bounds, an
 * e_2, a jh or a constant by its int argument.
 */
package text.model;

import com.google.android.gms.internal.mlkit_vision_text_bundled_common.e_2;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.jh;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.of;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.wg;

public final class Bounds extends of implements wg {
    private static final Bounds defaultInstance = new Bounds();
    private long left;
    private int presence;
    private long top;

    static {
        of.l(Bounds.class, defaultInstance);
    }

    @Override
    public final Object p(int i, of extra) {
        // For example, i = 1 gives byte 1, i = 4 gives a new Bounds and i = 5 an e_2. Unmatched
        // values, i = 2 among them, give null.
        int i2 = i - 1;
        if (i2 == 0) {
            return (byte) 1;
        }
        if (i2 != 2) {
            if (i2 != 3) {
                if (i2 == 4) {
                    return new e_2(defaultInstance);
                }
                if (i2 != 5) {
                    return null;
                }
                return defaultInstance;
            }
            return new Bounds();
        }
        Object[] objArr = new Object[]{"", "", ""};
        Bounds bounds = defaultInstance;
        return new jh(bounds, "", objArr);
    }
}
