/*
 * List view that applies a ValueTransformer to an element of the backing list each time it is read
 * or removed, with no caching. Size, emptiness and clear go straight to the backing list.
 */
package app.codec;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.RandomAccess;

public final class TransformedList extends AbstractList implements RandomAccess, Serializable {

  public final List list;
  public final ValueTransformer transformer;

  public TransformedList(List list, ValueTransformer transformer) {
    // getClass on a null list throws NullPointerException, so construction fails at once.
    list.getClass();
    this.list = list;
    this.transformer = transformer;
  }

  @Override
  public final void clear() {
    this.list.clear();
  }

  @Override
  public final Object get(int index) {
    return this.transformer.transform(this.list.get(index));
  }

  @Override
  public final boolean isEmpty() {
    return this.list.isEmpty();
  }

  @Override
  public final Iterator iterator() {
    // listIterator() in AbstractList calls listIterator(0), so plain iteration also goes through
    // the adapter over the backing iterator.
    return this.listIterator();
  }

  @Override
  public final ListIterator listIterator(int index) {
    return new WrappedListIteratorAdapter(this, this.list.listIterator(index));
  }

  /**
   * remove returns the converted form of the removed element. add and set are left to
   * AbstractList, which throws UnsupportedOperationException for them.
   */
  @Override
  public final Object remove(int index) {
    return this.transformer.transform(this.list.remove(index));
  }

  @Override
  public final int size() {
    return this.list.size();
  }
}
