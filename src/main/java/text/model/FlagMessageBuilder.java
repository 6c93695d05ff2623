/*
 * Adds no behavior to jf; its constructor only forwards the message, which FlagMessage.p supplies
 * as its default instance.
 */
package text.model;

import com.google.android.gms.internal.mlkit_vision_text_bundled_common.jf;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.of;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.wg;

final public class FlagMessageBuilder extends jf implements wg {
    public FlagMessageBuilder(of message) {
        super(message);
    }
}
