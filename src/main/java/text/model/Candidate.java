/*
 * Candidate pairs a b7_2, a LabelMessage and an int count behind an int presence field. Its p
 * method maps i - 1 to the byte 1, a jh, a new Candidate, an i2_2 wrapper or the default instance.
 */
package text.model;

import com.google.android.gms.internal.mlkit_vision_text_bundled_common.b7_2;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.i2_2;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.jh;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.of;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.wg;

public final class Candidate extends of implements wg {
    private static final Candidate defaultInstance = new Candidate();
    private b7_2 header;
    private int presence;
    private LabelMessage config;
    private int count;

    static {
        of.l(Candidate.class, defaultInstance);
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
                    return new i2_2(defaultInstance);
                }
                if (i2 != 5) {
                    return null;
                }
                return defaultInstance;
            }
            return new Candidate();
        }
        // The CountValidator instance sits third in the array handed to jh, between string
        // entries.
        Object[] objArr = new Object[]{"", "", CountValidator.INSTANCE, "", ""};
        Candidate candidate = defaultInstance;
        return new jh(candidate, "", objArr);
    }
}
