/*
 * Forwards a mode and a message to kf; the no-argument constructor picks mode 0 and Matrix2's
 * default instance.
 */
package text.model;

import com.google.android.gms.internal.mlkit_vision_text_bundled_common.kf;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.of;

final public class OptionsBuilder extends kf {
    public OptionsBuilder() {
        super(0, Matrix2.getDefaultInstance());
    }

    public OptionsBuilder(int mode, of message) {
        super(mode, message);
    }
}
