/*
 * List iterator over a WrappedCollection that passes each move and edit to the underlying list
 * iterator, calling checkModCount first. When add puts the first element into an empty parent, it
 * also puts the parent's key into the map.
 */
package app.codec;

import java.util.List;
import java.util.ListIterator;

public final class WrappedListIterator extends WrappedIterator implements ListIterator {
  public final WrappedCollection parent;

  public WrappedListIterator(WrappedCollection collection) {
    super(collection);
    this.parent = collection;
  }

  public WrappedListIterator(WrappedCollection collection, int index) {
    // This constructor reads the parent's backing list directly;
    // WrappedCollection.listIterator(int) refreshes the parent before it gets here.
    super(collection, ((List) collection.delegate).listIterator(index));
    this.parent = collection;
  }

  @Override
  public final void add(Object element) {
    WrappedCollection parent = this.parent;
    // Emptiness is taken before the insert, so the key is added only on the empty-to-non-empty
    // step, the same rule WrappedCollection.add follows.
    boolean empty = parent.isEmpty();
    this.checkModCount();
    ((ListIterator) this.iterator).add(element);
    if (empty) {
      parent.addToMapIfEmpty();
    }

  }

  @Override
  public final boolean hasPrevious() {
    this.checkModCount();
    return ((ListIterator) this.iterator).hasPrevious();
  }

  @Override
  public final int nextIndex() {
    this.checkModCount();
    return ((ListIterator) this.iterator).nextIndex();
  }

  @Override
  public final Object previous() {
    this.checkModCount();
    return ((ListIterator) this.iterator).previous();
  }

  @Override
  public final int previousIndex() {
    this.checkModCount();
    return ((ListIterator) this.iterator).previousIndex();
  }

  @Override
  public final void set(Object element) {
    this.checkModCount();
    ((ListIterator) this.iterator).set(element);
  }
}
