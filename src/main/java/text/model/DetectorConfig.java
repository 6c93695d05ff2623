/*
 * DetectorConfig carries tuning numbers and two flags, with non-zero starting values, so a new
 * instance created by p with i = 4 already holds those values rather than zeros.
 */
package text.model;

import com.google.android.gms.internal.mlkit_vision_text_bundled_common.jh;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.of;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.r0_2;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.wg;

public final class DetectorConfig extends of implements wg {
    private static final DetectorConfig defaultInstance = new DetectorConfig();
    private float scale;
    private int presence;
    /**
     * The defaults are set in field initializers, so the default instance, being constructed the
     * same way, also holds -1, 0.3f, 5, 0.5f, 1, true, 0.85f and true.
     */
    private int limit = -1;
    private float ratio = 0.3f;
    private int count = 5;
    private float secondRatio = 0.5f;
    private int mode = 1;
    private boolean enabled = true;
    private float score = 0.85f;
    private boolean extraEnabled = true;

    static {
        of.l(DetectorConfig.class, defaultInstance);
    }

    @Override
    public final Object p(int i, of extra) {
        int i2 = i - 1;
        if (i2 == 0) {
            return (byte) 1;
        }
        if (i2 != 2) {
            if (i2 != 3) {
                if (i2 == 4) {
                    return new r0_2(defaultInstance);
                }
                if (i2 != 5) {
                    return null;
                }
                return defaultInstance;
            }
            return new DetectorConfig();
        }
        // RangeValidator is seventh in the eleven-entry array, and it accepts only 0, 1 and 2.
        Object[] objArr = new Object[]{"", "", "", "", "", "", RangeValidator.INSTANCE, "", "", "", ""};
        DetectorConfig detectorConfig = defaultInstance;
        return new jh(detectorConfig, "", objArr);
    }
}
