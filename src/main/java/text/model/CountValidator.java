/*
 * Answers true from a only for 0 and 1, through the one INSTANCE; negative or larger values fail.
 */
package text.model;

import com.google.android.gms.internal.mlkit_vision_text_bundled_common.rf;

public final class CountValidator implements rf {
    public static final CountValidator INSTANCE = new CountValidator();

    @Override
    public final boolean a(int value) {
        return value == 0 || value == 1;
    }
}
