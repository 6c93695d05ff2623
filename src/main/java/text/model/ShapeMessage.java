/*
 * Groups three fields of types k7, m7_2 and l7_2 behind a single default instance that the static
 * block builds and registers with l. Through p, code 1 yields byte 1, code 3 a jh over the default
 * and a four-entry array, code 4 a new empty instance, code 5 an m0_2 around the default and code
 * 6 the default; other codes yield null.
 */
package text.model;

import com.google.android.gms.internal.mlkit_vision_text_bundled_common.jh;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.k7;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.l7_2;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.m0_2;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.m7_2;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.of;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.wg;

final public class ShapeMessage extends of implements wg {
    private static final ShapeMessage DEFAULT_INSTANCE;
    private int bits;
    private k7 left;
    private m7_2 middle;
    private l7_2 right;

    static {
        // The object fields have no initializer, so this instance and each new one start with
        // left, middle and right null.
        final ShapeMessage instance = new ShapeMessage();
        DEFAULT_INSTANCE = instance;
        l(ShapeMessage.class, instance);
    }

    // Dispatches on the method code: initialization state, schema info, new instance, builder or default instance.
    @Override
    public final Object p(int method, of arg) {
        switch (method) {
            case 1:
                return (byte) 1;
            case 3:
                Object[] fieldInfo = new Object[]{"", "", "", ""};
                ShapeMessage defaultInstance = DEFAULT_INSTANCE;
                return new jh(defaultInstance, "", fieldInfo);
            case 4:
                return new ShapeMessage();
            case 5:
                return new m0_2(DEFAULT_INSTANCE);
            case 6:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }
}
