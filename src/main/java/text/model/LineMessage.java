/*
 * Keeps a w4_2 header, two ints, a boolean and a label behind a default instance built and
 * registered with l in the static block. p answers codes 1 and 3 to 6 the same way on every call
 * and returns null for any other code.
 */
package text.model;

import com.google.android.gms.internal.mlkit_vision_text_bundled_common.e1_2;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.jh;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.of;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.w4_2;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.wg;

final public class LineMessage extends of implements wg {
    private static final LineMessage DEFAULT_INSTANCE;
    private int bits;
    private w4_2 header;
    private int level;
    private int code;
    private boolean active;
    private String label = "";

    static {
        final LineMessage instance = new LineMessage();
        DEFAULT_INSTANCE = instance;
        l(LineMessage.class, instance);
    }

    // Dispatches on the method code: initialization state, schema info, new instance, builder or default instance.
    @Override
    public final Object p(int method, of arg) {
        switch (method) {
            case 1:
                return (byte) 1;
            case 3:
                // The seventh entry is ModeValidator.INSTANCE, whose a accepts only 0 and 1, so jh
                // receives that checker object alongside the other array entries.
                Object[] fieldInfo = new Object[]{"", "", "", "", "", "", ModeValidator.INSTANCE};
                LineMessage defaultInstance = DEFAULT_INSTANCE;
                return new jh(defaultInstance, "", fieldInfo);
            case 4:
                return new LineMessage();
            case 5:
                return new e1_2(DEFAULT_INSTANCE);
            case 6:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }
}
