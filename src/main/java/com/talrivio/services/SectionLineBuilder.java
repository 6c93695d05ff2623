/*
 * a() turns the (x, start, end) triples in lineRanges into vertical lines on the shared
 * ImageSectionLines, summing the spans of a repeated x, capping each height at maxHeight and
 * closing with the bitmap width.
 */
package com.talrivio.services;

import H3.i_2;

import U3.a_2;

import V3.k_2;
import V3.l_2;
import V3.t_2;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

public final class SectionLineBuilder extends l_2 implements a_2 {

    public final t_2<ImageSectionLines> sectionLines;
    public final t_2<ArrayList<i_2<Integer, Integer, Integer>>> lineRanges;
    public final Bitmap bitmap;

    public SectionLineBuilder(t_2<ImageSectionLines> sectionLines, t_2<ArrayList<i_2<Integer, Integer, Integer>>> lineRanges, Bitmap bitmap) {
        super(0);
        this.sectionLines = sectionLines;
        this.lineRanges = lineRanges;
        this.bitmap = bitmap;
    }

    @Override
    public final Object a() {
        // The cap is I3.i_2.z of horLines minus I3.i_2.v of horLines.
        int maxHeight = (Integer) I3.i_2.z(((ImageSectionLines) this.sectionLines.f).horLines) - (Integer) I3.i_2.v(((ImageSectionLines) this.sectionLines.f).horLines);
        Iterator iterator = ((ArrayList) this.lineRanges.f).iterator();

        Object result;
        while (true) {
            if (!iterator.hasNext()) {
                // The width is added after every range, so it ends vertLines; a() returns this add
                // call's result.
                result = ((ImageSectionLines) this.sectionLines.f).vertLines.add(this.bitmap.getWidth());
                break;
            }

            i_2 range = (i_2) iterator.next();
            int x = (Integer) range.f;
            int start = (Integer) range.g;
            int end = (Integer) range.h;
            // A range on the same vertical line as the last one extends its height
            if (((Collection) ((ImageSectionLines) this.sectionLines.f).vertLines).isEmpty() || x != (Integer) I3.i_2.z(((ImageSectionLines) this.sectionLines.f).vertLines)) {
                ((ImageSectionLines) this.sectionLines.f).vertLines.add(x);
                ((ImageSectionLines) this.sectionLines.f).vertLineHeights.put(x, Math.min(maxHeight, end - start));
            } else {
                Map heights = ((ImageSectionLines) this.sectionLines.f).vertLineHeights;
                Object previous = ((ImageSectionLines) this.sectionLines.f).vertLineHeights.get(x);
                k_2.c(previous);
                // With maxHeight 500, (10,0,300) then (10,400,700) store 300, then min(500, 600) =
                // 500.
                heights.put(x, Math.min(maxHeight, (Integer) previous + (end - start)));
            }
        }

        return result;
    }
}
