/*
 * WrappedCollection over a List delegate that adds the RandomAccess marker, so callers can choose
 * index-based traversal.
 */
package app.codec;

import java.util.List;
import java.util.RandomAccess;

public final class RandomAccessWrappedList extends WrappedCollection implements RandomAccess {
   public RandomAccessWrappedList(MultimapContainer container, Object key, List delegate, WrappedCollection ancestor) {
      super(container, key, delegate, ancestor);
   }
}
