/*
 * Key-set view over a map from keys to value collections. Reads delegate to the map's own key set.
 * Iteration walks map entries through MultimapIterator, and clear and remove also empty the value
 * collections they take out.
 */
package app.codec;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

public final class MultimapKeySetView extends AbstractMultimap {
   public final MultimapContainer owner;

   public MultimapKeySetView(MultimapContainer owner, Map map) {
      super(map);
      this.owner = owner;
   }

   @Override
   public final void clear() {
      // Keys are removed one at a time through the iterator rather than with map.clear(), so
      // MultimapIterator's remove handles each entry.
      MultimapIterator keys = (MultimapIterator) this.iterator();

      while (keys.hasNext()) {
         keys.next();
         keys.remove();
      }

   }

   @Override
   public final boolean containsAll(Collection keys) {
      return this.map.keySet().containsAll(keys);
   }

   @Override
   public final boolean equals(Object other) {
      return this == other || this.map.keySet().equals(other);
   }

   @Override
   public final int hashCode() {
      return this.map.keySet().hashCode();
   }

   @Override
   public final Iterator iterator() {
      Iterator entryIterator = this.map.entrySet().iterator();
      return new MultimapIterator(this, entryIterator);
   }

   @Override
   public final boolean remove(Object key) {
      // Returns true only for a key that was present with a non-empty collection; a key mapped to
      // an empty collection is still removed but yields false.
      Collection values = (Collection) this.map.remove(key);
      if (values != null) {
         int count = values.size();
         values.clear();
         if (count > 0) {
            return true;
         }
      }

      return false;
   }
}
