/*
 * Annotation keeps one default instance, which is passed to of.l when the class loads, and answers
 * requests through p, which picks its result from the int argument alone. The extra argument is
 * not read here.
 */
package text.model;

import com.google.android.gms.internal.mlkit_vision_text_bundled_common.jh;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.m0_2;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.of;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.wg;

public final class Annotation extends of implements wg {
    private static final Annotation defaultInstance = new Annotation();
    private Object payload;
    private int presence = 0;

    static {
        of.l(Annotation.class, defaultInstance);
    }

    @Override
    public final Object p(int i, of extra) {
        // Because of the shift by one, i = 1 gives the byte 1, i = 3 a new jh, i = 4 a new
        // Annotation, i = 5 an m0_2 around the default instance, and i = 6 the default instance
        // itself. For example, i = 4 gives i2 = 3, which reaches the new Annotation branch. The
        // value i = 2 and any other value fall through to null.
        int i2 = i - 1;
        if (i2 == 0) {
            return (byte) 1;
        }
        if (i2 != 2) {
            if (i2 != 3) {
                if (i2 == 4) {
                    return new m0_2(defaultInstance);
                }
                if (i2 != 5) {
                    return null;
                }
                return defaultInstance;
            }
            return new Annotation();
        }
        // The array passed to jh holds two strings followed by the Action and Timing classes, and
        // it is rebuilt on every i = 3 call.
        Object[] objArr = new Object[]{"", "", Action.class, Timing.class};
        Annotation annotation = defaultInstance;
        return new jh(annotation, "", objArr);
    }
}
