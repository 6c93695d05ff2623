/*
 * Holds auto-size text settings for a TextView (type, minimum, maximum, step and preset sizes),
 * which start at -1 or empty with auto-sizing off. cleanSizes turns a raw preset array into
 * sorted, positive, distinct sizes.
 */
package ui.toolbar;

import android.content.Context;
import android.graphics.RectF;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public final class AutoSizeHelper {
  public int autoSizeType = 0;
  public float minTextSize = -1.0F;
  public float maxTextSize = -1.0F;
  public float stepSize = -1.0F;
  public int[] presetSizes = new int[0];
  public boolean autoSizeEnabled = false;
  public final TextView textView;
  public final Context context;

  public static final class DefaultAutoSizer extends AutoSizerBase {}

  public static class AutoSizerBase extends AutoSizerRoot {}

  public static class AutoSizerRoot {}

  public AutoSizeHelper(TextView textView) {
    this.textView = textView;
    this.context = this.textView.getContext();
    new DefaultAutoSizer();
  }
  static {
    new RectF();
    new ConcurrentHashMap();
    new ConcurrentHashMap();
  }
  public final boolean isNotCustomTextView() {
    // Returns false only when the view is a CustomTextView or one of its subclasses.
    return !(textView instanceof CustomTextView);
  }

	/**
	 * Sorts the caller's array in place, then keeps each positive value once; e.g. {16,0,12,16}
	 * sorts to {0,12,16,16} and yields a new {12,16}. If nothing was dropped, the sorted input
	 * itself is returned, and an empty array is returned unchanged.
	 */
	public static int[] cleanSizes(int[] sizes) {
		int size = sizes.length;
		if (size == 0) {
			return sizes;
		} else {
			Arrays.sort(sizes);
			List<Integer> sizeList = new ArrayList();

			for (int index = 0; index < size; index++) {
        int arrayValue = sizes[index];
        // binarySearch is valid because values arrive in ascending order, so sizeList stays
        // sorted.
        if (arrayValue > 0 && Collections.binarySearch(sizeList, arrayValue) < 0) {
          sizeList.add(arrayValue);
        }
      }
      if (size == sizeList.size()) {
        return sizes;
      } else {
        int sizeListSize = sizeList.size();
        int[] newSizes = new int[sizeListSize];

        for(int i = 0; i < sizeListSize; ++i) {
          newSizes[i] = (Integer) sizeList.get(i);
        }

        return newSizes;
      }
    }
  }
}
