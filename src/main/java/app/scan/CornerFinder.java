/*
 * Grows a box outward from a seed point in matrix until each side has met a line where matrix.d is
 * true and then passed it to a line where it is false. It then searches diagonals, starting at
 * each corner of that box and moving inward, for the first true point. Those four points are
 * returned, each shifted by one unit. The constructor fixes the starting box; findCorners does the
 * expansion with hasBlackInRange and the corner search with findBlackPointOnSegment. Running past
 * a bound, or finding no point at a corner, throws h_2.c through sneakyThrow.
 */
package app.scan;

import b1.d_2;

import f7.b_2;

import y6.h_2;
import y6.n_2;

public final class CornerFinder {

  public final b_2 matrix;
  /**
   * width comes from matrix.b and height from matrix.a. Throughout the class, right is bounded by
   * height and bottom by width.
   */
  public final int width;
  public final int height;
  public final int top;
  public final int bottom;
  public final int left;
  public final int right;

  /**
   * The box is initSize/2 from (x, y) on every side. For example, initSize 10 at x 50, y 40 gives
   * left 45, right 55, top 35, bottom 45.
   */
  public CornerFinder(b_2 matrix, int initSize, int x, int y) {
    this.matrix = matrix;
    this.width = matrix.b;
    this.height = matrix.a;
    int halfsize = initSize / 2;
    left = x - halfsize;
    right = x + halfsize;
    top = y - halfsize;
    bottom = y + halfsize;
    // A starting box that already reaches a bound is rejected at once by throwing h_2.c.
    if ((top < 0) || (left < 0) || (bottom >= width) || (right >= height)) {
      throw sneakyThrow(h_2.c);
    }
  }

  public CornerFinder(b_2 matrix) {
    // The default seed is size 10 at x = matrix.a/2 and y = matrix.b/2. With matrix.a 100 and
    // matrix.b 80, that is x 50, y 40, so right 55 < height 100 and bottom 45 < width 80 both
    // pass.
    this(matrix, 10, matrix.a / 2, matrix.b / 2);
  }

  /**
   * Scans start through end inclusive and returns at the first index where matrix.d is true.
   * horizontal passes (i, fixed), otherwise (fixed, i). If start > end the range is empty and the
   * result is false.
   */
  public final boolean hasBlackInRange(int start, int end, int fixed, boolean horizontal) {
    b_2 matrix = this.matrix;
    if (horizontal) {
      for (int i = start; i <= end; ++i) {
        if (matrix.d(i, fixed)) {
          return true;
        }
      }
    } else {
      for (int i = start; i <= end; ++i) {
        if (matrix.d(fixed, i)) {
          return true;
        }
      }
    }
    return false;
  }

  // Returns the four corner points
  public final n_2[] findCorners() {
    int left = this.left, right = this.right, top = this.top, bottom = this.bottom;
    boolean error = false;
    boolean foundOnBorder = true;
    boolean right1 = false;
    boolean bottom1 = false;
    boolean left1 = false;
    boolean top1 = false;

    // Repeats while any side moved on a hit, because widening one side lengthens the lines the
    // other sides scan. The side flags persist, so after the first pass a side only moves on hits.
    while (foundOnBorder && !error) {
      foundOnBorder = false;

      boolean found = true;
      // Before its first hit a side also moves past empty lines; after that, the first empty line
      // stops it. For example, with right at 55 and only column 56 holding a hit: 55 is empty so
      // right moves to 56, 56 is a hit so it moves to 57, and 57 is empty so it stops at 57.
      while ((found || !right1) && right < this.height) {
        found = hasBlackInRange(top, bottom, right, false);
        if (found) {
          ++right;
          right1 = true;
          foundOnBorder = true;
        } else if (!right1) {
          ++right;
        }
      }
      // Reaching the bound means this side never found a closing empty line.
      if (right >= height) {
        error = true;
        break;
      }

      found = true;
      while ((found || !bottom1) && bottom < width) {
        found = hasBlackInRange(left, right, bottom, true);
        if (found) {
          ++bottom;
          bottom1 = true;
          foundOnBorder = true;
        } else if (!bottom1) {
          ++bottom;
        }
      }
      if (bottom >= width) {
        error = true;
        break;
      }

      found = true;
      while ((found || !left1) && left >= 0) {
        found = hasBlackInRange(top, bottom, left, false);
        if (found) {
          --left;
          left1 = true;
          foundOnBorder = true;
        } else if (!left1) {
          --left;
        }
      }
      if (left < 0) {
        error = true;
        break;
      }

      found = true;
      while ((found || !top1) && top >= 0) {
        found = hasBlackInRange(left, right, top, true);
        if (found) {
          --top;
          top1 = true;
          foundOnBorder = true;
        } else if (!top1) {
          --top;
        }
      }
      if (top < 0) {
        error = true;
        break;
      }
    }
    if (error) {
      throw sneakyThrow(h_2.c);
    }

    // maxSize, taken from the horizontal span, caps i in all four corner searches.
    int maxSize = right - left;
    n_2 ru = null;
    for (int i = 1; i < maxSize; i++) {
      // Each i tries a diagonal from (left, bottom - i) to (left + i, bottom). Short diagonals
      // come first, so the hit found is the one nearest that corner.
      ru = findBlackPointOnSegment(left, bottom - i, left + i, bottom);
      if (ru != null) {
        break;
      }
    }
    if (ru == null) {
      throw sneakyThrow(h_2.c);
    }

    n_2 lu = null;
    for (int i = 1; i < maxSize; i++) {
      // The same diagonal search, this time at the (left, top) corner.
      lu = findBlackPointOnSegment(left, top + i, left + i, top);
      if (lu != null) {
        break;
      }
    }
    if (lu == null) {
      throw sneakyThrow(h_2.c);
    }

    n_2 ld = null;
    for (int i = 1; i < maxSize; i++) {
      // The same diagonal search at the (right, top) corner, with x moving leftward.
      ld = findBlackPointOnSegment(right, top + i, right - i, top);
      if (ld != null) {
        break;
      }
    }
    if (ld == null) {
      throw sneakyThrow(h_2.c);
    }

    n_2 rd = null;
    for (int i = 1; i < maxSize; i++) {
      // The same diagonal search at the (right, bottom) corner.
      rd = findBlackPointOnSegment(right, bottom - i, right - i, bottom);
      if (rd != null) {
        break;
      }
    }
    if (rd == null) {
      throw sneakyThrow(h_2.c);
    }

    float x1 = rd.a;
    float y1 = rd.b;
    float x2 = ru.a;
    float y2 = ru.b;
    float x3 = ld.a;
    float y3 = ld.b;
    float x4 = lu.a;
    float y4 = lu.b;

    // x1, read from the point found near (right, bottom), is compared with half of height to
    // choose the sign of each one-unit shift. In both branches the array order is the hits near
    // (left, top), (left, bottom), (right, top), (right, bottom).
    if (x1 < this.height / 2F) {
      return new n_2[]{new n_2(x4 - 1F, y4 + 1F),
              new n_2(x2 + 1F, y2 + 1F),
              new n_2(x3 - 1F, y3 - 1F),
              new n_2(x1 + 1F, y1 - 1F)};
    } else {
      return new n_2[]{new n_2(x4 + 1F, y4 + 1F),
              new n_2(x2 + 1F, y2 - 1F),
              new n_2(x3 - 1F, y3 + 1F),
              new n_2(x1 - 1F, y1 - 1F)};
    }
  }

  /**
   * Walks from a toward b in dist equal steps and returns the first sample where matrix.d is true,
   * or null if there is none. The point count comes from d_2.e applied to d_2.c of the two ends.
   */
  public final n_2 findBlackPointOnSegment(float aX, float aY, float bX, float bY) {
    int dist = d_2.e(d_2.c(aX, aY, bX, bY));
    float xStep = (bX - aX) / dist;
    float yStep = (bY - aY) / dist;
    b_2 matrix = this.matrix;

    // The loop samples dist points and never reaches b itself. For example, dist 4 from (0,4) to
    // (4,0) samples (0,4), (1,3), (2,2), (3,1) before d_2.e is applied. With dist 0 no sample is
    // taken and the result is null.
    for (int i = 0; i < dist; i++) {
      int x = d_2.e(aX + xStep * i);
      int y = d_2.e(aY + yStep * i);
      if (matrix.d(x, y)) {
        return new n_2(x, y);
      }
    }
    return null;
  }

  // Throws a checked exception without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast to T is erased, so the original throwable propagates unchanged. The
    // RuntimeException return type only lets callers write throw sneakyThrow(...).
    throw (T) thrown;
  }

}
