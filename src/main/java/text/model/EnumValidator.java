/*
 * Accepts only 0, 1 and 2, and Layout passes its single INSTANCE to jh.
 */
package text.model;

import com.google.android.gms.internal.mlkit_vision_text_bundled_common.rf;

public final class EnumValidator implements rf {
    public static final EnumValidator INSTANCE = new EnumValidator();

    @Override
    public final boolean a(int i) {
        return i == 0 || i == 1 || i == 2;
    }
}
