/*
 * Rebuilds a TextRegion from a parcel laid out as tagged fields. readHeader yields the end
 * position, and the loop reads one field header at a time and dispatches on its id. checkEnd runs
 * once that position is reached. Fields that never appear keep their null or zero defaults.
 */
package app.codec;

import android.graphics.Point;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import app.parcel.ParcelReader;

import java.util.ArrayList;

public final class TextRegionCreator implements Parcelable.Creator<TextRegion> {

    @Override
    public final TextRegion createFromParcel(Parcel parcel) {
        Rect rect = null;
        String stringValue = null;
        float embeddedImageProbability = 0;
        float detectedLanguage = 0;
        ArrayList corners = null;

        int size = ParcelReader.readHeader(parcel);
        while (parcel.dataPosition() < size) {
            int header = parcel.readInt();
            // Casting to char keeps the low 16 bits of the header as the field id. Ids 1 to 5 fill
            // the string, Rect, Point list and the two floats, and any other id is passed to
            // skipField.
            switch ((char) header) {
                case 1:
                    stringValue = ParcelReader.readString(parcel, header);
                    break;
                case 2:
                    rect = ParcelReader.readParcelable(parcel, header, Rect.CREATOR);
                    break;
                case 3:
                    corners = ParcelReader.readTypedList(parcel, header, Point.CREATOR);
                    break;
                case 4:
                    detectedLanguage = ParcelReader.readFloat(parcel, header);
                    break;
                case 5:
                    embeddedImageProbability = ParcelReader.readFloat(parcel, header);
                    break;
                default:
                    ParcelReader.skipField(parcel, header);
                    break;
            }
        }
        ParcelReader.checkEnd(parcel, size);
        // Field 4 becomes the fourth constructor argument and field 5 the fifth.
        return new TextRegion(stringValue, rect, corners, detectedLanguage, embeddedImageProbability);
    }

    @Override
    public final TextRegion[] newArray(int size) {
        return new TextRegion[size];
    }
}
