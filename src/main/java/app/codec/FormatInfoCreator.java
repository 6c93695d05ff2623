/*
 * Rebuilds a TextElement from a framed parcel by looping over tagged fields until the end position
 * from readHeader is reached. Each header's low 16 bits pick the field, and unknown ids are
 * skipped, so extra or reordered fields are tolerated. Fields absent from the parcel keep their
 * defaults of null, 0 or false, and the array size comes from newArray.
 */
package app.codec;

import android.os.Parcel;
import android.os.Parcelable;

import parceling.ParcelReader;

public final class FormatInfoCreator implements Parcelable.Creator {
   @Override
   public final Object createFromParcel(Parcel parcel) {
      // The loop stops once the parcel's data position reaches this end position.
      int end = ParcelReader.readHeader(parcel);
      String secondText = null;
      String firstText = null;
      ConfigInfo firstConfig = null;
      ConfigInfo secondConfig = null;
      SegmentInfo[] segments = null;
      float floatValue = 0.0F;
      boolean flag = false;

      while (parcel.dataPosition() < end) {
         int header = parcel.readInt();
         // field ids 2 to 8, anything else is skipped
         switch ((char) header) {
         case 2:
            segments = ParcelReader.readTypedArray(parcel, header, SegmentInfo.CREATOR);
            break;
         case 3:
            // Ids 3 and 4 both decode a ConfigInfo; id 3 fills firstConfig and id 4 fills
            // secondConfig, which take those places in the TextElement constructor.
            firstConfig = ParcelReader.readParcelable(parcel, header, ConfigInfo.CREATOR);
            break;
         case 4:
            secondConfig = ParcelReader.readParcelable(parcel, header, ConfigInfo.CREATOR);
            break;
         case 5:
            firstText = ParcelReader.readString(parcel, header);
            break;
         case 6:
            floatValue = ParcelReader.readFloat(parcel, header);
            break;
         case 7:
            secondText = ParcelReader.readString(parcel, header);
            break;
         case 8:
            flag = ParcelReader.readBoolean(parcel, header);
            break;
         default:
            ParcelReader.skipField(parcel, header);
         }
      }

      // The check runs only after every field up to the end has been consumed or skipped.
      ParcelReader.checkEnd(parcel, end);
      return new TextElement(segments, firstConfig, secondConfig, firstText, floatValue, secondText, flag);
   }

   @Override
   public final Object[] newArray(int size) {
      return new TextElement[size];
   }
}
