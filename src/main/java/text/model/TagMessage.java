/*
 * Holds an nb meta, an ma_2 header, a boolean and a tag string behind a default instance built and
 * registered with l in the static block. Codes 3 to 6 get the same reply on every call, but p
 * reports memoizedInit for code 1 and, for any other code, records whether arg was null before
 * returning null.
 */
package text.model;

import com.google.android.gms.internal.mlkit_vision_text_bundled_common.h2_2;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.jh;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.ma_2;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.nb;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.of;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.wg;

final public class TagMessage extends of implements wg {
    private static final TagMessage DEFAULT_INSTANCE;
    private int bits;
    private nb meta;
    private ma_2 header;
    private boolean ready;
    /**
     * Starts at 2, which p returns for code 1 until a call with an unlisted code changes it: p(2,
     * null) stores 0, while p(7, m) with a non-null m stores 1.
     */
    private byte memoizedInit = 2;
    private String tag = "";

    static {
        final TagMessage instance = new TagMessage();
        DEFAULT_INSTANCE = instance;
        l(TagMessage.class, instance);
    }

    // Dispatches on the method code: initialization state, schema info, new instance, builder or default instance.
    @Override
    public final Object p(int method, of arg) {
        switch (method) {
            case 1:
                return this.memoizedInit;
            case 3:
                Object[] fieldInfo = new Object[]{"", "", "", "", ""};
                TagMessage defaultInstance = DEFAULT_INSTANCE;
                return new jh(defaultInstance, "", fieldInfo);
            case 4:
                return new TagMessage();
            case 5:
                return new h2_2(DEFAULT_INSTANCE);
            case 6:
                return DEFAULT_INSTANCE;
            default:
                this.memoizedInit = arg == null ? (byte) 0 : (byte) 1;
                return null;
        }
    }
}
