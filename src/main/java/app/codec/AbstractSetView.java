/*
 * Gives set views the equality and hash rules of the java.util.Set contract, so they compare and
 * hash alike with any other Set holding the same elements.
 */
package app.codec;

import java.util.Iterator;
import java.util.Set;

public abstract class AbstractSetView extends AbstractCollectionBase implements Set {
   public transient ImmutableSetView entrySetCache;

   @Override
   public final boolean equals(Object other) {
      if (other != this) {
         if (other == this) {
            return true;
         }

         if (other instanceof Set) {
            Set otherSet = (Set) other;
            try {
               // Equal sizes plus containsAll in one direction are enough, since sets hold no
               // duplicates; for example {a,b} against {b,a} passes both checks.
               if (this.size() == otherSet.size()) {
                  if (!this.containsAll(otherSet)) {
                     return false;
                  }

                  return true;
               }
            } catch (NullPointerException | ClassCastException e) {
               // elements that cannot be compared make the sets unequal
            }
         }

         return false;
      }

      return true;
   }

   @Override
   public final int hashCode() {
      int hash = 0;

      for (Iterator elements = this.iterator(); elements.hasNext(); ) {
         Object element = elements.next();
         // Null elements add 0, and the sum wraps silently on int overflow, as the Set hash rule
         // allows.
         hash += element != null ? element.hashCode() : 0;
      }

      return hash;
   }
}
