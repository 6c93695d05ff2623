/*
 * Immutable parcelable holding a three-part version number, a flags int and a long timestamp.
 * writeToParcel emits them as one framed object with field ids 2 to 6, and VersionInfoCreator
 * reads them back by the same ids.
 */
package app.codec;

import android.os.Parcel;
import android.os.Parcelable;

import parceling.ParcelableBase;
import writer.ParcelWriter;

public final class VersionInfo extends ParcelableBase {
   public static final Parcelable.Creator<VersionInfo> CREATOR = new VersionInfoCreator();
   public final int flags;
   public final int major;
   public final int minor;
   public final int patch;
   public final long timestamp;

   /**
    * flags comes before timestamp in the parameters, while the parcel uses id 5 for timestamp and
    * id 6 for flags, so match arguments by name.
    */
   public VersionInfo(int major, int minor, int patch, int flags, long timestamp) {
      this.major = major;
      this.minor = minor;
      this.patch = patch;
      this.timestamp = timestamp;
      this.flags = flags;
   }

   @Override
   public final void writeToParcel(Parcel parcel, int writeFlags) {
      int headerPosition = ParcelWriter.beginObject(parcel, 20293);
      ParcelWriter.writeHeader(parcel, 2, 4);
      parcel.writeInt(this.major);
      ParcelWriter.writeHeader(parcel, 3, 4);
      parcel.writeInt(this.minor);
      ParcelWriter.writeHeader(parcel, 4, 4);
      parcel.writeInt(this.patch);
      // The long gets 8 in its header, against 4 for each int field.
      ParcelWriter.writeHeader(parcel, 5, 8);
      parcel.writeLong(this.timestamp);
      ParcelWriter.writeHeader(parcel, 6, 4);
      parcel.writeInt(this.flags);
      ParcelWriter.finishObject(parcel, headerPosition);
   }
}
