/*
 * Wraps a delegate picked at construction, and classifyBytes runs a byte range through a c_2
 * delegate in place. It widens the bytes to unsigned ints, passes them with a scaled width to the
 * delegate, then narrows the first size entries back into the array. classifyBytes needs a c_2
 * delegate, which only the int constructor's default branch creates.
 */
package app.classify;

import bb.d_2;

import fa.k_2;

import h7.c_2;
import h7.e_2;

import java.util.concurrent.TimeUnit;

import org.tensorflow.lite.task.vision.classifier.ImageClassifier;

public final class ClassifierWrapper {

    public final Object delegate;

    /**
     * kind 2 passes minutes as the time unit to k_2.g and builds a cb.k_2; every other value
     * builds a c_2.
     */
    public ClassifierWrapper(int kind) {
        switch (kind) {
            case 2:
                k_2.g("timeUnit", TimeUnit.MINUTES);
                delegate = new cb.k_2(d_2.h);
                return;
            default:
                delegate = new c_2(h7.a_2.o);
                return;
        }
    }

    public ClassifierWrapper(ImageClassifier delegate) {
        this.delegate = delegate;
    }


    // colorSpace 0 works on every byte, otherwise only on every other byte starting at colorSpace - 1.
    public void classifyBytes(
            byte[] bs, int offset, int size, int width, int colorSpace) throws y6.b_2 {
        // Reads size + width bytes but writes back only size, so the trailing width bytes are
        // input to the delegate only.
        int total = size + width;
        int step;
        if (colorSpace != 0) {
            step = 2;
        } else {
            step = 1;
        }
        // colorSpace 1 keeps even indexes, so an odd total needs one extra slot: total 5 keeps 0,
        // 2 and 4, giving (5+1)/2 = 3 entries; colorSpace 2 keeps 1 and 3, giving 5/2 = 2.
        int[] argb = new int[(total + (colorSpace == 1 ? 1 : 0))/step];
        for (int i=0; i < total; i++) {
            if (colorSpace != 0) {
                if (i % 2 != colorSpace - 1) {
                    continue;
                }
            }
            // Masking with 0xFF stores each byte as 0 to 255 instead of a negative int.
            argb[i/step] = bs[i+offset] & 0xFF;
        }
        try {
            ((c_2)delegate).b(argb, width/step);
        } catch (e_2 e) {
            // Delegate failures reach callers as the y6.b_2 built by y6.b_2.a().
            throw y6.b_2.a();
        }
        for (int i = 0; i < size; i++) {
            if (colorSpace != 0) {
                if (i % 2 != colorSpace - 1) {
                    continue;
                }
            }
            // The cast keeps only the low 8 bits of each value the delegate left in argb.
            bs[i+offset] = (byte)argb[i/step];
        }
    }

}
