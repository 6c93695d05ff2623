/*
 * TextSpan holds a String, which starts as empty rather than null, a visibility flag and an int
 * presence field. Its p method returns the byte 1, a three-entry jh, a new TextSpan, a c1_2 or the
 * default instance, chosen by i - 1.
 */
package text.model;

import com.google.android.gms.internal.mlkit_vision_text_bundled_common.c1_2;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.jh;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.of;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.wg;

public final class TextSpan extends of implements wg {
    private static final TextSpan defaultInstance = new TextSpan();
    private int presence;
    private String content = "";
    private boolean visible;

    static {
        of.l(TextSpan.class, defaultInstance);
    }

    @Override
    public final Object p(int i, of extra) {
        int i2 = i - 1;
        // For example, i = 5 gives i2 = 4 and a c1_2, and i = 2 falls through to null.
        if (i2 == 0) {
            return (byte) 1;
        }
        if (i2 != 2) {
            if (i2 != 3) {
                if (i2 == 4) {
                    return new c1_2(defaultInstance);
                }
                if (i2 != 5) {
                    return null;
                }
                return defaultInstance;
            }
            return new TextSpan();
        }
        Object[] objArr = new Object[]{"", "", ""};
        TextSpan textSpan = defaultInstance;
        return new jh(textSpan, "", objArr);
    }
}
