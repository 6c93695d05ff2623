/*
 * Document groups seven nested model references, from Color2 to BoundsInfo, with a flag and an int
 * presence field. All of these start as null, false or 0. Like the other model classes, it
 * registers a default instance through of.l and serves it, fresh copies, an a0_2 or a jh from p by
 * the value of i - 1.
 */
package text.model;

import com.google.android.gms.internal.mlkit_vision_text_bundled_common.a0_2;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.jh;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.of;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.wg;

public final class Document extends of implements wg {
    private static final Document defaultInstance = new Document();
    private Color2 mode;
    private Size timer;
    private int presence;
    private Rect2 secondary;
    private Geometry primary;
    private TextSpan region;
    private Sampler sampling;
    private boolean enabled;
    private BoundsInfo settings;

    static {
        of.l(Document.class, defaultInstance);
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
                    return new a0_2(defaultInstance);
                }
                if (i2 != 5) {
                    return null;
                }
                return defaultInstance;
            }
            return new Document();
        }
        // The array has nine entries, the same count as the declared fields.
        Object[] objArr = new Object[]{"", "", "", "", "", "", "", "", ""};
        Document document = defaultInstance;
        return new jh(document, "", objArr);
    }
}
