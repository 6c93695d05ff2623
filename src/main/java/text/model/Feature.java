/*
 * Feature stores nested Orientation, Matrix2, Corners and Angle values and a length, with bits in
 * presence recording which setters have run. It also holds one value slot whose meaning depends on
 * valueCase, and a state byte that p reports and updates. New builders come from the default
 * instance as CandidateBuilder objects.
 */
package text.model;

import com.google.android.gms.internal.mlkit_vision_text_bundled_common.jh;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.of;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.wg;

public final class Feature extends of implements wg {
    private static final Feature defaultInstance = new Feature();
    private boolean flag;
    /**
     * Selects what value holds. Case 5 and case 6 are read as Boolean, and 0 means neither getter
     * finds a value.
     */
    private int valueCase = 0;
    private Object value;
    private Orientation orientation;
    private int presence;
    private Matrix2 matrix;
    private Corners corners;
    private Angle layout;
    private byte memoizedState = 2;
    private int length;

    static {
        of.l(Feature.class, defaultInstance);
    }

    /**
     * Sets bit 1 of presence, whereas setCorners sets bit 8. The bits are ORed in, so earlier bits
     * are kept.
     */
    public static void setMatrix(Feature candidate, Matrix2 matrix2) {
        candidate.matrix = matrix2;
        candidate.presence |= 1;
    }

    public static CandidateBuilder newBuilder() {
        // The cast relies on r returning the CandidateBuilder that p creates for i = 5.
        return (CandidateBuilder) defaultInstance.r();
    }

    public static Feature getDefaultInstance() {
        return defaultInstance;
    }

    public static void setCorners(Feature candidate, Corners corners2) {
        candidate.corners = corners2;
        candidate.presence |= 8;
    }

    public final boolean getFlagSix() {
        // For example, with valueCase 5 this returns false without reading value, while
        // getFlagFive returns the stored Boolean.
        if (this.valueCase == 6) {
            return ((Boolean) this.value).booleanValue();
        }
        return false;
    }

    public final boolean getFlagFive() {
        if (this.valueCase == 5) {
            return ((Boolean) this.value).booleanValue();
        }
        return false;
    }

    public final boolean hasExtraFlag() {
        // Tests bit 32, which neither setter shown here sets.
        return (this.presence & 32) != 0;
    }

    @Override
    public final Object p(int i, of extra) {
        int i2 = i - 1;
        if (i2 == 0) {
            return this.memoizedState;
        }
        if (i2 != 2) {
            if (i2 != 3) {
                if (i2 == 4) {
                    return new CandidateBuilder(defaultInstance);
                }
                if (i2 != 5) {
                    // For example, p(2, obj) gives i2 = 1, stores 1 and returns null, and after
                    // that p(1, x) returns 1 instead of the starting 2.
                    this.memoizedState = extra == null ? (byte) 0 : (byte) 1;
                    return null;
                }
                return defaultInstance;
            }
            return new Feature();
        }
        Object[] objArr = new Object[]{"", "", "", "", "", "", "", "", ""};
        Feature candidate = defaultInstance;
        return new jh(candidate, "", objArr);
    }

    public final int getLength() {
        return this.length;
    }
}
