/*
 * Holds a w4_2 header, an int code, a label string and a limit, behind a default instance that the
 * static block builds and registers with l. p serves code 1 with byte 1, code 3 with a jh over the
 * default and a five-entry array, code 4 with a new instance, code 5 with an e_2 wrapping the
 * default, and code 6 with the default itself.
 */
package text.model;

import com.google.android.gms.internal.mlkit_vision_text_bundled_common.e_2;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.jh;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.of;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.w4_2;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.wg;

final public class LabelMessage extends of implements wg {
    private static final LabelMessage DEFAULT_INSTANCE;
    private int bits;
    private w4_2 header;
    private int code;
    private String label = "";
    /**
     * Every new instance, the default one included, starts with 93 here instead of 0.
     */
    private int limit = 93;

    static {
        final LabelMessage instance = new LabelMessage();
        DEFAULT_INSTANCE = instance;
        l(LabelMessage.class, instance);
    }

    // Dispatches on the method code: initialization state, schema info, new instance, builder or default instance.
    @Override
    public final Object p(int method, of arg) {
        switch (method) {
            case 1:
                return (byte) 1;
            case 3:
                Object[] fieldInfo = new Object[]{"", "", "", "", ""};
                LabelMessage defaultInstance = DEFAULT_INSTANCE;
                return new jh(defaultInstance, "", fieldInfo);
            case 4:
                return new LabelMessage();
            case 5:
                return new e_2(DEFAULT_INSTANCE);
            case 6:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }
}
