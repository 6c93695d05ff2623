/*
 * Layout holds g9_2, k3_2 and i7_2 values, a ConfigMessage and a width. It keeps a state byte that
 * p returns for i = 1 and rewrites from extra on unmatched calls, and it offers i0_2 wrappers and
 * fresh copies through the same method.
 */
package text.model;

import com.google.android.gms.internal.mlkit_vision_text_bundled_common.g9_2;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.i0_2;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.i7_2;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.jh;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.k3_2;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.of;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.wg;

public final class Layout extends of implements wg {
    private static final Layout defaultInstance = new Layout();
    private g9_2 color;
    private int presence;
    private ConfigMessage setting;
    private k3_2 rect;
    private int width;
    private i7_2 frame;
    /**
     * The byte starts at 2, and p with i = 2 sets it to 0 when extra is null.
     */
    private byte memoizedState = 2;

    static {
        of.l(Layout.class, defaultInstance);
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
                    return new i0_2(defaultInstance);
                }
                if (i2 != 5) {
                    this.memoizedState = extra == null ? (byte) 0 : (byte) 1;
                    return null;
                }
                return defaultInstance;
            }
            return new Layout();
        }
        // EnumValidator occupies the fifth of the seven entries, and it accepts only 0, 1 and 2.
        Object[] objArr = new Object[]{"", "", "", "", EnumValidator.INSTANCE, "", ""};
        Layout layout = defaultInstance;
        return new jh(layout, "", objArr);
    }
}
