/*
 * Label wraps one String, which starts as empty rather than null, and an int presence field. A
 * default instance is registered through of.l, and p returns a constant, a jh, a new Label, an
 * h0_2 or that instance depending on i - 1.
 */
package text.model;

import com.google.android.gms.internal.mlkit_vision_text_bundled_common.h0_2;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.jh;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.of;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.wg;

public final class Label extends of implements wg {
    private static final Label defaultInstance = new Label();
    private int presence;
    private String text = "";

    static {
        of.l(Label.class, defaultInstance);
    }

    @Override
    public final Object p(int i, of extra) {
        int i2 = i - 1;
        // A call with i = 1 gives byte 1, and i = 2 or any value above 6 gives null.
        if (i2 == 0) {
            return (byte) 1;
        }
        if (i2 != 2) {
            if (i2 != 3) {
                if (i2 == 4) {
                    return new h0_2(defaultInstance);
                }
                if (i2 != 5) {
                    return null;
                }
                return defaultInstance;
            }
            return new Label();
        }
        Object[] objArr = new Object[]{"", ""};
        Label label = defaultInstance;
        return new jh(label, "", objArr);
    }
}
