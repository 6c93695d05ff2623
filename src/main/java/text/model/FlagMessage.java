/*
 * Wraps one boolean plus an int bits field, with a single default instance made in the static
 * block and registered through l. p returns that instance for code 6, a fresh instance for 4, a
 * FlagMessageBuilder over the default for 5, a jh built from the default and a two-entry array for
 * 3, and null for codes it does not list.
 */
package text.model;

import com.google.android.gms.internal.mlkit_vision_text_bundled_common.jh;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.of;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.wg;

final public class FlagMessage extends of implements wg {
    private static final FlagMessage DEFAULT_INSTANCE;
    private int bits;
    private boolean enabled;

    static {
        final FlagMessage instance = new FlagMessage();
        DEFAULT_INSTANCE = instance;
        l(FlagMessage.class, instance);
    }

    // Dispatches on the method code: initialization state, schema info, new instance, builder or default instance.
    @Override
    public final Object p(int method, of arg) {
        switch (method) {
            case 1:
                return (byte) 1;
            case 3:
                Object[] fieldInfo = new Object[]{"", ""};
                FlagMessage defaultInstance = DEFAULT_INSTANCE;
                return new jh(defaultInstance, "", fieldInfo);
            case 4:
                return new FlagMessage();
            case 5:
                return new FlagMessageBuilder(DEFAULT_INSTANCE);
            case 6:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }
}
