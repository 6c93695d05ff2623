/*
 * Carries a w4_2 header, a boolean, a label string and a ConfigDetails value, with a default
 * instance built and registered through l in the static block. Requests to p by code return that
 * instance, a fresh empty one, a g_2 wrapping the default, or a jh built from the default and a
 * five-entry array; codes other than 1 and 3 to 6 return null.
 */
package text.model;

import com.google.android.gms.internal.mlkit_vision_text_bundled_common.g_2;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.jh;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.of;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.w4_2;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.wg;

final public class ConfigMessage extends of implements wg {
    private static final ConfigMessage DEFAULT_INSTANCE;
    private int bits;
    private w4_2 header;
    private boolean flag;
    /**
     * Initialized here rather than left null, so a new instance starts with a non-null label.
     */
    private String label = "";
    private ConfigDetails config;

    static {
        final ConfigMessage instance = new ConfigMessage();
        DEFAULT_INSTANCE = instance;
        l(ConfigMessage.class, instance);
    }

    // Dispatches on the method code: initialization state, schema info, new instance, builder or default instance.
    @Override
    public final Object p(int method, of arg) {
        switch (method) {
            case 1:
                return (byte) 1;
            case 3:
                Object[] fieldInfo = new Object[]{"", "", "", "", ""};
                ConfigMessage defaultInstance = DEFAULT_INSTANCE;
                return new jh(defaultInstance, "", fieldInfo);
            case 4:
                return new ConfigMessage();
            case 5:
                return new g_2(DEFAULT_INSTANCE);
            case 6:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }
}
