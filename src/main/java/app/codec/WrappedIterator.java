/*
 * Iterates over a WrappedCollection's delegate and fails fast when the owner's delegate has been
 * replaced. Each hasNext and next first asks the owner to refresh, then compares its current
 * delegate with the one captured at construction. Removal goes to the underlying iterator and then
 * asks the owner to drop itself from the map once empty.
 */
package app.codec;

import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class WrappedIterator implements Iterator {
   public final WrappedCollection owner;
   public final Collection expectedCollection;
   public final Iterator iterator;

   /**
    * The caller supplies the list iterator, which must come from owner.delegate for the delegate
    * identity check to mean anything.
    */
   public WrappedIterator(WrappedCollection owner, ListIterator iterator) {
      this.owner = owner;
      this.expectedCollection = owner.delegate;
      this.iterator = iterator;
   }

   public WrappedIterator(WrappedCollection owner) {
      this.owner = owner;
      this.expectedCollection = owner.delegate;
      Iterator delegateIterator;
      // List delegates get a ListIterator, stored as a plain Iterator; other collections use their
      // ordinary iterator.
      if (this.expectedCollection instanceof List) {
         delegateIterator = ((List) this.expectedCollection).listIterator();
      } else {
         delegateIterator = this.expectedCollection.iterator();
      }

      this.iterator = delegateIterator;
   }

   public final void checkModCount() {
      WrappedCollection owner = this.owner;
      owner.refreshAndCheck();
      // This is a reference comparison, so a different delegate object throws even when it holds
      // the same elements.
      if (owner.delegate != this.expectedCollection) {
         throw new ConcurrentModificationException();
      }
   }

   @Override
   public final boolean hasNext() {
      this.checkModCount();
      return this.iterator.hasNext();
   }

   @Override
   public final Object next() {
      this.checkModCount();
      return this.iterator.next();
   }

   @Override
   public final void remove() {
      this.iterator.remove();
      this.owner.removeFromMapIfEmpty();
   }
}
