/*
 * Holds an orientation code and a region-of-interest rectangle in final fields, with equality and
 * hashing over both fields and a string form that names orientation codes 1 through 8. The static
 * defaults are an all-zero rectangle and orientation 1.
 */
package imageprocessing;

import android.graphics.Rect;

import util.IntHelper;

public final class ImageProcessingOptions {
    public static final Rect EMPTY_ROI;
    public static final int DEFAULT_ORIENTATION;
    public final Rect roi;
    public final int orientation;

    /**
     * Constructor of {@link ImageProcessingOptions}.
     *
     * @param orientation The orientation of the input image.
     * @param rect        The bounding box of the region of interest.
     */
    public ImageProcessingOptions(int orientation, Rect rect) {
        super();
        this.roi = rect;
        this.orientation = orientation;
    }

    static {
        EMPTY_ROI = new Rect();
        DEFAULT_ORIENTATION = 1;
    }

    @Override
    public final boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof ImageProcessingOptions)) {
            return false;
        }
        final ImageProcessingOptions imageProcessingOptions = (ImageProcessingOptions) o;
        // Calls equals on this object's roi, so a null roi throws here instead of returning false.
        return this.roi.equals(imageProcessingOptions.roi) && IntHelper.equal(this.orientation, imageProcessingOptions.orientation);
    }

    @Override
    public final int hashCode() {
        final int hashCode = this.roi.hashCode();
        final int orientation = this.orientation;
        // Mixes the roi hash and the orientation hash with the same fields equals compares, so
        // equal options always produce equal hashes.
        return ((0xF4243 ^ hashCode) * 1000003 ^ IntHelper.hash(orientation));
    }

    @Override
    public final String toString() {
        final StringBuilder sb = new StringBuilder("ImageProcessingOptions{roi=");

        sb.append(roi);

        final StringBuilder sb2 = sb.append(", orientation=");
        final int orientation = this.orientation;

        // Orientation codes 1 to 8 map to corner names; any other code, such as 0, prints the text
        // null.
        String convertedOrientation = switch (orientation) {
            case 1 -> "TOP_LEFT";
            case 2 -> "TOP_RIGHT";
            case 3 -> "BOTTOM_RIGHT";
            case 4 -> "BOTTOM_LEFT";
            case 5 -> "LEFT_TOP";
            case 6 -> "RIGHT_TOP";
            case 7 -> "RIGHT_BOTTOM";
            case 8 -> "LEFT_BOTTOM";
            default -> "null";
        };

        sb2.append(convertedOrientation);
        // sb2 is the same builder as sb, so this brace closes the same string.
        sb.append("}");
        return sb.toString();
    }
}
