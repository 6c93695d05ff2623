/*
 * Reads a VersionInfo back from a parcel by walking framed fields up to the end position from
 * readHeader. Each header's low 16 bits are matched against ids 2 to 6, and any other id is
 * skipped. Missing fields stay 0, and the values reach the constructor in its own order, flags
 * before timestamp.
 */
package app.codec;

import android.os.Parcel;
import android.os.Parcelable;

import parceling.ParcelReader;

public final class VersionInfoCreator implements Parcelable.Creator {
   @Override
   public final Object createFromParcel(Parcel parcel) {
      int end = ParcelReader.readHeader(parcel);
      int major = 0;
      int minor = 0;
      int patch = 0;
      long timestamp = 0L;
      int flags = 0;

      // field ids as written by VersionInfo.writeToParcel
      while (parcel.dataPosition() < end) {
         int header = parcel.readInt();
         // Only the low 16 bits of the header pick the field; the full header still goes to each
         // reader and to skipField.
         char field = (char) header;
         if (field != 2) {
            if (field != 3) {
               if (field != 4) {
                  if (field != 5) {
                     if (field != 6) {
                        ParcelReader.skipField(parcel, header);
                     } else {
                        flags = ParcelReader.readInt(parcel, header);
                     }
                  } else {
                     timestamp = ParcelReader.readLong(parcel, header);
                  }
               } else {
                  patch = ParcelReader.readInt(parcel, header);
               }
            } else {
               minor = ParcelReader.readInt(parcel, header);
            }
         } else {
            major = ParcelReader.readInt(parcel, header);
         }
      }

      // The check runs only after every field before the end has been read or skipped.
      ParcelReader.checkEnd(parcel, end);
      return new VersionInfo(major, minor, patch, flags, timestamp);
   }

   @Override
   public final Object[] newArray(int size) {
      return new VersionInfo[size];
   }
}
