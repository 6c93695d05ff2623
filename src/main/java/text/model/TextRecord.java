/*
 * Holds a text object and a wf items field behind a default instance built in the static block and
 * registered with l. p gives memoizedInit for code 1, a jh over the default and an array ending in
 * d2_2.class for 3, a new instance for 4, an h0_2 wrapping the default for 5 and the default for
 * 6; any other code updates memoizedInit and returns null.
 */
package text.model;

import com.google.android.gms.internal.mlkit_vision_text_bundled_common.d2_2;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.h0_2;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.ih;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.jh;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.of;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.wf;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.wg;

final public class TextRecord extends of implements wg {
    private static final TextRecord DEFAULT_INSTANCE;
    private int bits = 0;
    /**
     * Begins at 2; p(2, null) stores 0 and p(2, x) with a non-null x stores 1, which later code-1
     * calls return.
     */
    private byte memoizedInit = 2;
    private Object text;
    private wf items;

    static {
        final TextRecord instance = new TextRecord();
        DEFAULT_INSTANCE = instance;
        l(TextRecord.class, instance);
    }

    // Dispatches on the method code: initialization state, schema info, new instance, builder or default instance.
    @Override
    public final Object p(int method, of arg) {
        switch (method) {
            case 1:
                return this.memoizedInit;
            case 3:
                Object[] fieldInfo = new Object[]{"", "", "", d2_2.class};
                TextRecord defaultInstance = DEFAULT_INSTANCE;
                return new jh(defaultInstance, "", fieldInfo);
            case 4:
                return new TextRecord();
            case 5:
                return new h0_2(DEFAULT_INSTANCE);
            case 6:
                return DEFAULT_INSTANCE;
            default:
                this.memoizedInit = arg == null ? (byte) 0 : (byte) 1;
                return null;
        }
    }

    /**
     * Runs for the default instance as well, so items holds ih.d rather than null before l is
     * called.
     */
    public TextRecord() {
        wf initialItems = ih.d;
        items = initialItems;
    }
}
