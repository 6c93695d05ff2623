/*
 * Holds a detection result made of two strings, a bounding Rect, a list of points and a list of
 * extras, and writes them into a Parcel under field ids 1 to 5. DetectionResultCreator reads those
 * same ids back into this constructor, so an id or field type changed here must change there too.
 */
package app.codec;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public final class DetectionResult extends q3.a_2 {
  public static final Parcelable.Creator<DetectionResult> CREATOR = new DetectionResultCreator();
  public final String firstText;
  public final String secondText;
  public final List points;
  public final List extras;
  public final Rect bounds;

  public DetectionResult(String firstText, Rect bounds, ArrayList points, String secondText, ArrayList extras) {
    this.firstText = firstText;
    this.bounds = bounds;
    this.points = points;
    this.secondText = secondText;
    this.extras = extras;
  }

  @Override
  public final void writeToParcel(Parcel parcel, int flags) {
    // The value h returns is passed to i after the last field, so any new field write belongs
    // between these two calls.
    int start = d4.b0_2.h(parcel, 20293);
    d4.b0_2.e(parcel, 1, this.firstText);
    d4.b0_2.c(parcel, 2, this.bounds, flags);
    d4.b0_2.g(parcel, 3, this.points);
    d4.b0_2.e(parcel, 4, this.secondText);
    d4.b0_2.g(parcel, 5, this.extras);
    d4.b0_2.i(parcel, start);
  }
}
