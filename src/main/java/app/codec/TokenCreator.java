/*
 * Rebuilds a TokenRecord from a Parcel: field id 2 is read as its string, and any other id is
 * passed to q3.b_2.l. If id 2 is absent, the token is null.
 */
package app.codec;

import android.os.Parcel;
import android.os.Parcelable;

public final class TokenCreator implements Parcelable.Creator {

  @Override
  public final Object createFromParcel(Parcel parcel) {
    int end = q3.b_2.m(parcel);
    Object token = null;

    while (parcel.dataPosition() < end) {
      int header = parcel.readInt();
      if ((char) header != 2) {
        q3.b_2.l(parcel, header);
      } else {
        token = q3.b_2.b(parcel, header);
      }
    }

    q3.b_2.e(parcel, end);
    return new TokenRecord((String) token);
  }

  @Override
  public final Object[] newArray(int size) {
    return new TokenRecord[size];
  }
}
