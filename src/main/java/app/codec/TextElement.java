/*
 * Holds a text element made of segments, two ConfigInfo values, two strings, a float and a flag,
 * and writes them into a Parcel under field ids 2 to 8. Its CREATOR is a FormatInfoCreator
 * instance.
 */
package app.codec;

import android.os.Parcel;
import android.os.Parcelable;

public final class TextElement extends q3.a_2 {
  public static final Parcelable.Creator<TextElement> CREATOR = new FormatInfoCreator();
  public final float value;
  public final boolean flag;
  public final String secondText;
  public final String firstText;
  public final ConfigInfo firstConfig;
  public final ConfigInfo secondConfig;
  public final SegmentInfo[] segments;

  public TextElement(SegmentInfo[] segments, ConfigInfo firstConfig, ConfigInfo secondConfig, String firstText, float value, String secondText, boolean flag) {
    this.segments = segments;
    this.firstConfig = firstConfig;
    this.secondConfig = secondConfig;
    this.firstText = firstText;
    this.value = value;
    this.secondText = secondText;
    this.flag = flag;
  }

  @Override
  public final void writeToParcel(Parcel parcel, int flags) {
    int start = d4.b0_2.h(parcel, 20293);
    d4.b0_2.f(parcel, 2, this.segments, flags);
    d4.b0_2.c(parcel, 3, this.firstConfig, flags);
    d4.b0_2.c(parcel, 4, this.secondConfig, flags);
    d4.b0_2.e(parcel, 5, this.firstText);
    // The float and the boolean are written directly with Parcel.writeFloat and writeInt, each
    // right after its j call. The boolean goes out as 1 for true and 0 for false, so a reader must
    // turn it back from an int.
    d4.b0_2.j(parcel, 6, 4);
    parcel.writeFloat(this.value);
    d4.b0_2.e(parcel, 7, this.secondText);
    d4.b0_2.j(parcel, 8, 4);
    parcel.writeInt(this.flag ? 1 : 0);
    d4.b0_2.i(parcel, start);
  }
}
