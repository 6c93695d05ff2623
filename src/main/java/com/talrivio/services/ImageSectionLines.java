/*
 * Holds vertical line x positions, horizontal line positions and a height per vertical x, which
 * SectionLineBuilder fills in; equals compares all three fields through k_2.a, and hashCode folds
 * their hashes with 31.
 */
package com.talrivio.services;

import V3.k_2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ImageSectionLines {

    public final List<Integer> vertLines;
    public final List<Integer> horLines;
    public final Map<Integer, Integer> vertLineHeights;

    /**
     * The lists and map are kept as passed, not copied, so appends made through other references
     * show up here and change hashCode.
     */
    public ImageSectionLines(ArrayList vertLines, ArrayList horLines, LinkedHashMap vertLineHeights) {
        this.vertLines = vertLines;
        this.horLines = horLines;
        this.vertLineHeights = vertLineHeights;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof ImageSectionLines)) {
            return false;
        } else {
            ImageSectionLines other = (ImageSectionLines) o;
            return k_2.a(this.vertLines, other.vertLines) && k_2.a(this.horLines, other.horLines) && k_2.a(this.vertLineHeights, other.vertLineHeights);
        }
    }

    @Override
    public final int hashCode() {
        // Field hashes 1, 2 and 3 give (1*31+2)*31+3 = 1026.
        return (this.vertLines.hashCode() * 31 + this.horLines.hashCode()) * 31 + this.vertLineHeights.hashCode();
    }

    @Override
    public final String toString() {
        return "ImageSectionLines(vertLines=" + this.vertLines + ", horLines=" + this.horLines + ", vertLineHeights=" + this.vertLineHeights + ')';
    }
}
