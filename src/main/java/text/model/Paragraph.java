/*
 * Paragraph wraps a single Label reference, which is null in a new instance, and an int presence
 * field. Its p method serves the byte 1, a jh, a new Paragraph, an o3_2 or the registered default
 * instance according to i - 1.
 */
package text.model;

import com.google.android.gms.internal.mlkit_vision_text_bundled_common.jh;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.o3_2;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.of;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.wg;

public final class Paragraph extends of implements wg {
    private static final Paragraph defaultInstance = new Paragraph();
    private Label label;
    private int presence;

    static {
        of.l(Paragraph.class, defaultInstance);
    }

    @Override
    public final Object p(int i, of extra) {
        int i2 = i - 1;
        // A call with i = 1 takes this branch, and i = 2 gives null.
        if (i2 == 0) {
            return (byte) 1;
        }
        if (i2 != 2) {
            if (i2 != 3) {
                if (i2 == 4) {
                    return new o3_2(defaultInstance);
                }
                if (i2 != 5) {
                    return null;
                }
                return defaultInstance;
            }
            return new Paragraph();
        }
        Object[] objArr = new Object[]{"", ""};
        Paragraph paragraph = defaultInstance;
        return new jh(paragraph, "", objArr);
    }
}
