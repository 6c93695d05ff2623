/*
 * Holds two int fields behind one default instance that the static block creates and registers,
 * with the class, through l when the class is initialized. p then answers fixed requests by code,
 * returning that same instance, a new one, an o3_2 wrapped around it, or a jh built from it.
 */
package text.model;

import com.google.android.gms.internal.mlkit_vision_text_bundled_common.jh;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.o3_2;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.of;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.wg;

final public class BoundsInfo extends of implements wg {
    /**
     * Assigned once in the static initializer; cases 3, 5 and 6 of p all return or wrap this same
     * object.
     */
    private static final BoundsInfo DEFAULT_INSTANCE;
    private int bits;
    private int count;

    static {
        final BoundsInfo instance = new BoundsInfo();
        DEFAULT_INSTANCE = instance;
        l(BoundsInfo.class, instance);
    }

    // Dispatches on the method code: initialization state, schema info, new instance, builder or default instance.
    @Override
    public final Object p(int method, of arg) {
        switch (method) {
            case 1:
                return (byte) 1;
            case 3:
                Object[] fieldInfo = new Object[]{"", ""};
                BoundsInfo defaultInstance = DEFAULT_INSTANCE;
                return new jh(defaultInstance, "", fieldInfo);
            case 4:
                return new BoundsInfo();
            case 5:
                return new o3_2(DEFAULT_INSTANCE);
            case 6:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }
}
