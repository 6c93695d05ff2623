/*
 * Rebuilds a ConfigInfo from a Parcel. Ids 2 to 5 are read as ints into the first four constructor
 * arguments and id 6 as a float into the last, while any other id goes to q3.b_2.l.
 */
package app.codec;

import android.os.Parcel;
import android.os.Parcelable;

public final class MetricsCreator implements Parcelable.Creator {

  @Override
  public final Object createFromParcel(Parcel parcel) {
    int end = q3.b_2.m(parcel);
    float floatValue = 0f;
    int first = 0;
    int second = 0;
    int third = 0;
    int fourth = 0;

    while (parcel.dataPosition() < end) {
      int header = parcel.readInt();
      // The char cast keeps the low 16 bits of the header as the field id.
      char fieldId = (char) header;
      if (fieldId != 2) {
        if (fieldId != 3) {
          if (fieldId != 4) {
            if (fieldId != 5) {
              if (fieldId != 6) {
                q3.b_2.l(parcel, header);
              } else {
                floatValue = q3.b_2.g(parcel, header);
              }
            } else {
              fourth = q3.b_2.i(parcel, header);
            }
          } else {
            third = q3.b_2.i(parcel, header);
          }
        } else {
          second = q3.b_2.i(parcel, header);
        }
      } else {
        first = q3.b_2.i(parcel, header);
      }
    }

    q3.b_2.e(parcel, end);
    // An absent id keeps its zero default, so a parcel carrying only ids 2 and 6 gives
    // ConfigInfo(first, 0, 0, 0, floatValue).
    return new ConfigInfo(first, second, third, fourth, floatValue);
  }

  @Override
  public final Object[] newArray(int size) {
    return new ConfigInfo[size];
  }
}
