/*
 * Result holds one wf field that starts as the static ih.d, so every new Result refers to the same
 * object until it is replaced. Its p method returns a constant, a jh, a new Result, a g_2 or the
 * default instance.
 */
package text.model;

import com.google.android.gms.internal.mlkit_vision_text_bundled_common.g_2;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.ih;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.jh;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.of;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.wf;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.wg;

public final class Result extends of implements wg {
    private static final Result defaultInstance = new Result();
    private wf presence = ih.d;

    static {
        of.l(Result.class, defaultInstance);
    }

    @Override
    public final Object p(int i, of extra) {
        int i2 = i - 1;
        if (i2 == 0) {
            return (byte) 1;
        }
        if (i2 != 2) {
            if (i2 != 3) {
                if (i2 == 4) {
                    return new g_2(defaultInstance);
                }
                if (i2 != 5) {
                    return null;
                }
                return defaultInstance;
            }
            return new Result();
        }
        // The Bounds class follows the single string entry in the array, which ties this type to
        // Bounds.
        Object[] objArr = new Object[]{"", Bounds.class};
        Result result = defaultInstance;
        return new jh(result, "", objArr);
    }
}
