/*
 * Timing keeps a long duration, an int presence field and a wf that starts as the static ih.d.
 * Annotation names this class in its own jh array. Timing's p method answers i = 1 with byte 1 and
 * creates jh, Timing or x0_2 objects for other values.
 */
package text.model;

import com.google.android.gms.internal.mlkit_vision_text_bundled_common.ih;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.jh;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.of;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.wf;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.wg;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.x0_2;

public final class Timing extends of implements wg {
    private static final Timing defaultInstance = new Timing();
    private int presence;
    /**
     * Every new Timing points at the same ih.d object until this field is reassigned.
     */
    private wf value = ih.d;
    private long durationMillis;

    static {
        of.l(Timing.class, defaultInstance);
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
                    return new x0_2(defaultInstance);
                }
                if (i2 != 5) {
                    return null;
                }
                return defaultInstance;
            }
            return new Timing();
        }
        // Each i = 3 call creates a new three-entry array and a new jh.
        Object[] objArr = new Object[]{"", "", ""};
        Timing timing = defaultInstance;
        return new jh(timing, "", objArr);
    }
}
