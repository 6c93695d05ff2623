/*
 * Rebuilds a DetectionResult from a Parcel by reading one header at a time and branching on its
 * field id. Ids 1 and 4 are strings, 2 is a Rect, 3 a list of Point and 5 a list of
 * DetectionExtra, and any other id is passed with its header to q3.b_2.l.
 */
package app.codec;

import android.graphics.Point;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public final class DetectionResultCreator implements Parcelable.Creator {

  @Override
  public final Object createFromParcel(Parcel parcel) {
    int end = q3.b_2.m(parcel);
    Object firstText = null;
    Object bounds = null;
    Object points = null;
    Object extras = null;
    Object secondText = null;

    while (parcel.dataPosition() < end) {
      int header = parcel.readInt();
      // The char cast keeps the low 16 bits of the header as the field id, so a header of
      // 0x00100003 selects id 3.
      char fieldId = (char) header;
      if (fieldId != 1) {
        if (fieldId != 2) {
          if (fieldId != 3) {
            if (fieldId != 4) {
              if (fieldId != 5) {
                q3.b_2.l(parcel, header);
              } else {
                extras = q3.b_2.d(parcel, header, DetectionExtra.CREATOR);
              }
            } else {
              secondText = q3.b_2.b(parcel, header);
            }
          } else {
            points = q3.b_2.d(parcel, header, Point.CREATOR);
          }
        } else {
          bounds = q3.b_2.a(parcel, header, Rect.CREATOR);
        }
      } else {
        firstText = q3.b_2.b(parcel, header);
      }
    }

    q3.b_2.e(parcel, end);
    // An id that never appears leaves its variable null, so the result can hold null strings, a
    // null Rect or null lists.
    return new DetectionResult((String) firstText, (Rect) bounds, (ArrayList) points, (String) secondText, (ArrayList) extras);
  }

  @Override
  public final Object[] newArray(int size) {
    return new DetectionResult[size];
  }
}
