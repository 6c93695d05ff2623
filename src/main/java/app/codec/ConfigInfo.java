/*
 * Immutable parcelable holding four int edges and a float scale, which writeToParcel emits as one
 * framed object with field ids 2 to 6 in a fixed order.
 */
package app.codec;

import android.os.Parcel;
import android.os.Parcelable;

import parceling.ParcelableBase;
import writer.ParcelWriter;

public final class ConfigInfo extends ParcelableBase {
   public static final Parcelable.Creator<ConfigInfo> CREATOR = new MetricsCreator();
   public final int bottom;
   public final int left;
   public final float scale;
   public final int right;
   public final int top;

   /**
    * The parameters run left, top, right, bottom, scale, which differs from the field declaration
    * order, so callers must pass them by this signature.
    */
   public ConfigInfo(int left, int top, int right, int bottom, float scale) {
      this.left = left;
      this.top = top;
      this.right = right;
      this.bottom = bottom;
      this.scale = scale;
   }

   @Override
   public final void writeToParcel(Parcel parcel, int writeFlags) {
      // The position returned here is handed to finishObject after the last field, so the two
      // calls bracket every field of this object.
      int headerPosition = ParcelWriter.beginObject(parcel, 20293);
      // The second argument matches the width of the value written next, 4 for each int and for
      // the float, so ids 2 to 6 carry left, top, right, bottom and scale.
      ParcelWriter.writeHeader(parcel, 2, 4);
      parcel.writeInt(this.left);
      ParcelWriter.writeHeader(parcel, 3, 4);
      parcel.writeInt(this.top);
      ParcelWriter.writeHeader(parcel, 4, 4);
      parcel.writeInt(this.right);
      ParcelWriter.writeHeader(parcel, 5, 4);
      parcel.writeInt(this.bottom);
      ParcelWriter.writeHeader(parcel, 6, 4);
      parcel.writeFloat(this.scale);
      ParcelWriter.finishObject(parcel, headerPosition);
   }
}
