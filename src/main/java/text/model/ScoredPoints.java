/*
 * Holds a long timestamp and a wf points field, with one default instance made in the static block
 * and registered through l. p returns the default for code 6, a fresh instance for 4, an i0_2
 * around the default for 5, a jh from the default and a three-entry array for 3, and null
 * otherwise.
 */
package text.model;

import com.google.android.gms.internal.mlkit_vision_text_bundled_common.i0_2;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.ih;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.jh;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.of;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.wf;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.wg;

final public class ScoredPoints extends of implements wg {
    private static final ScoredPoints DEFAULT_INSTANCE;
    private int bits;
    private long timestamp;
    private wf points;

    static {
        final ScoredPoints instance = new ScoredPoints();
        DEFAULT_INSTANCE = instance;
        l(ScoredPoints.class, instance);
    }

    // Dispatches on the method code: initialization state, schema info, new instance, builder or default instance.
    @Override
    public final Object p(int method, of arg) {
        switch (method) {
            case 1:
                return (byte) 1;
            case 3:
                Object[] fieldInfo = new Object[]{"", "", ""};
                ScoredPoints defaultInstance = DEFAULT_INSTANCE;
                return new jh(defaultInstance, "", fieldInfo);
            case 4:
                return new ScoredPoints();
            case 5:
                return new i0_2(DEFAULT_INSTANCE);
            case 6:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

    /**
     * Sets points from ih.d instead of leaving it null; this also runs inside the static block, so
     * the default instance has the value before l is called.
     */
    public ScoredPoints() {
        wf initialPoints = ih.d;
        points = initialPoints;
    }
}
