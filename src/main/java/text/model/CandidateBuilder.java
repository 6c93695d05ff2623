/*
 * Builder type returned by Feature.newBuilder and by Feature.p for i = 5. The no-argument
 * constructor starts from Feature's default instance, and the other starts from whatever of it is
 * given.
 */
package text.model;

import com.google.android.gms.internal.mlkit_vision_text_bundled_common.jf;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.of;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.wg;

public final class CandidateBuilder extends jf implements wg {
    public CandidateBuilder() {
        super(Feature.getDefaultInstance());
    }

    public CandidateBuilder(of ofVar) {
        super(ofVar);
    }
}
