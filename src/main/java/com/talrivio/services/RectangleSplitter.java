/*
 * l takes a four-Integer rectangle and a strict flag. It rejects rectangles whose short side is
 * too small for 224-unit sections, or that are too elongated when strict. Otherwise it appends the
 * rectangle, or equal slices of it, to the list in outputRects.f, and returns whether it was
 * accepted.
 */
package com.talrivio.services;

import U3.p_2;

import V3.k_2;
import V3.l_2;
import V3.q_2;
import V3.r_2;
import V3.t_2;

import java.util.ArrayList;

public final class RectangleSplitter extends l_2 implements p_2 {

    public final r_2 tallRatioLimit;
    public final r_2 wideRatioLimit;
    public final q_2 minScaleLimit;
    public final q_2 splitRatioLimit;
    public final q_2 upperLimit;
    public final t_2<ArrayList<Integer[]>> outputRects;

    public RectangleSplitter(r_2 tallRatioLimit, r_2 wideRatioLimit, q_2 minScaleLimit, q_2 splitRatioLimit, q_2 upperLimit, t_2<ArrayList<Integer[]>> outputRects) {
        super(2);
        this.tallRatioLimit = tallRatioLimit;
        this.wideRatioLimit = wideRatioLimit;
        this.minScaleLimit = minScaleLimit;
        this.splitRatioLimit = splitRatioLimit;
        this.upperLimit = upperLimit;
        this.outputRects = outputRects;
    }

    @Override
    public final Object l(Object var1, Object var2) {
        Integer[] rect = (Integer[]) var1;
        boolean strictModeEnabled = (boolean) ((Boolean) var2);
        k_2.f("rect", rect);
        int rectTop = rect[0];
        int rectRight = rect[1];
        int rectBottom = rect[2];
        int rectLeft = rect[3];
        // rect[2]..rect[3] gives the height and rect[0]..rect[1] the width; a square is neither
        // tall nor wide.
        float height = (float) (rectLeft - rectBottom);
        float width = (float) (rectRight - rectTop);
        boolean tall = height > width;
        boolean wide = width > height;
        boolean tallWrong = tall && height / width > this.tallRatioLimit.f;
        boolean wideWrong = wide && width / height > this.wideRatioLimit.f;
        // In each case this is the short side over 224, so a 448-wide, 1344-tall rect gives
        // sectionSizeTall 2.
        float sectionSizeTall = width / (float) 224;
        float sectionSizeWide = height / (float) 224;
        boolean accepted;
        // A 200-wide, 800-tall rect with minScaleLimit 1 gives 200/224 ≈ 0.89 and is rejected
        // whatever the flag.
        if (strictModeEnabled && (tallWrong || wideWrong) || tall && sectionSizeTall < this.minScaleLimit.f || wide && sectionSizeWide < this.minScaleLimit.f || !tall && !wide && sectionSizeTall < this.minScaleLimit.f) {
            accepted = false;
        } else {
            // Elongated rectangles are cut into several parts along their long side
            double num_parts;
            // Reached only for a tall rect over splitRatioLimit; width/sectionSizeTall is 224, so
            // with upperLimit 112 the 448×1344 rect gets ceil((112-672)/(112-224)) = 5 parts of
            // 268.8.
            if ((tall && height / width > this.splitRatioLimit.f || wide && width / height > this.splitRatioLimit.f) && tall && height / width > this.splitRatioLimit.f)
            {
                num_parts = Math.ceil(((double) this.upperLimit.f - height / sectionSizeTall) / ((double) this.upperLimit.f - width / sectionSizeTall));
                double part_size = height / num_parts;

                for (int i = 0; i < (int) num_parts; ++i) {
                    // Ends are truncated to int, so from rect[2] = 0 the slices start 0..268 and
                    // 268..537; zero or fewer parts add nothing but still return true.
                    double new_top = (float) i * part_size + (float) rectBottom;
                    ((ArrayList) this.outputRects.f).add(new Integer[] {rectTop, rectRight, (int) new_top, (int) (new_top + part_size)});
                }
            } else if (wide && width / height > this.splitRatioLimit.f) {
                // Same count for wide rects, slicing rect[0]..rect[1] and keeping rect[2] and
                // rect[3].
                num_parts = Math.ceil(((double) this.upperLimit.f - width / sectionSizeWide) / ((double) this.upperLimit.f - height / sectionSizeWide));
                double part_size = width / num_parts;

                for (int i = 0; i < (int) num_parts; ++i) {
                    double new_left = (float) i * part_size + (float) rectTop;
                    ((ArrayList) this.outputRects.f).add(new Integer[] {(int) new_left, (int) (new_left + part_size), rectBottom, rectLeft});
                }
            } else {
                ((ArrayList) this.outputRects.f).add(rect);
            }

            accepted = true;
        }

        return accepted;
    }
}
