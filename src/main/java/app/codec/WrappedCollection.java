/*
 * List view over the collection stored under one key in a MultimapContainer's map, which keeps
 * that map in step with its contents. When the view goes from empty to non-empty it puts its
 * backing collection under the key, and when it becomes empty it removes the key. A sublist is
 * another WrappedCollection whose ancestor is the root view, and map updates are forwarded to that
 * root. Before most operations, refreshCollection either checks the ancestor or, on an empty root
 * view, picks up a collection newly placed in the map.
 */
package app.codec;

import java.util.AbstractCollection;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.RandomAccess;

public class WrappedCollection extends AbstractCollection implements List {
  /**
   * multimap and map always hold the same container: map updates go through map.map, and sublists
   * are built from multimap.
   */
  public final MultimapContainer multimap;
  public final Object key;
  /**
   * This field is not final because an empty root view can replace it with the map's current
   * collection in refreshCollection.
   */
  public Collection delegate;
  public final WrappedCollection ancestor;
  /**
   * This is the ancestor's backing collection at creation time, and refreshCollection compares
   * against it to detect that the ancestor has replaced it.
   */
  public final Collection ancestorDelegate;
  public final MultimapContainer map;

  public WrappedCollection(MultimapContainer container, Object key, List delegate, WrappedCollection ancestor) {
    super();
    this.multimap = container;
    this.map = container;
    this.key = key;
    this.delegate = delegate;
    this.ancestor = ancestor;
    Collection ancestorDelegate;
    if (ancestor == null) {
      ancestorDelegate = null;
    } else {
      ancestorDelegate = ancestor.delegate;
    }

    this.ancestorDelegate = ancestorDelegate;
  }

  @Override
  public final void add(int index, Object element) {
    this.refreshCollection();
    // Emptiness is read after the refresh and before the insert, so only an empty-to-non-empty
    // change puts the key in the map.
    boolean wasEmpty = this.delegate.isEmpty();
    ((List) this.delegate).add(index, element);
    if (wasEmpty) {
      this.addToMapIfEmpty();
    }

  }

  @Override
  public final boolean addAll(int index, Collection elements) {
    if (elements.isEmpty()) {
      return false;
    } else {
      // size() refreshes first, and an oldSize of 0 means this batch is what makes the key appear
      // in the map.
      int oldSize = this.size();
      boolean changed = ((List) this.delegate).addAll(index, elements);
      if (changed) {
        this.delegate.size();
        if (oldSize == 0) {
          this.addToMapIfEmpty();
        }
      }

      return changed;
    }
  }

  @Override
  public final boolean add(Object element) {
    this.refreshCollection();
    boolean wasEmpty = this.delegate.isEmpty();
    boolean changed = this.delegate.add(element);
    // Example: for a root view on key k with an empty backing list, add(x) returns true with
    // wasEmpty true, so k becomes mapped to that backing list.
    if (changed && wasEmpty) {
      this.addToMapIfEmpty();
      return true;
    } else {
      return changed;
    }
  }

  @Override
  public final boolean addAll(Collection elements) {
    if (elements.isEmpty()) {
      return false;
    } else {
      int oldSize = this.size();
      boolean changed = this.delegate.addAll(elements);
      if (changed) {
        this.delegate.size();
        if (oldSize == 0) {
          this.addToMapIfEmpty();
          return true;
        }
      }
      return changed;
    }
  }

  @Override
  public final void clear() {
    // size() refreshes before this check, so clearing a view that is already empty leaves the map
    // untouched.
    if (this.size() == 0) {
      return;
    }
    this.delegate.clear();
    this.removeFromMapIfEmpty();
  }

  @Override
  public final boolean contains(Object element) {
    this.refreshCollection();
    return this.delegate.contains(element);
  }

  @Override
  public final boolean containsAll(Collection elements) {
    this.refreshCollection();
    return this.delegate.containsAll(elements);
  }

  /**
   * A sublist never writes the map itself: the call climbs to the root, which maps the key to its
   * whole backing collection.
   */
  public final void addToMapIfEmpty() {
    WrappedCollection ancestor = this.ancestor;
    if (ancestor != null) {
      ancestor.addToMapIfEmpty();
    } else {
      this.map.map.put(this.key, this.delegate);
    }
  }

  @Override
  public final boolean equals(Object other) {
    if (other == this) {
      return true;
    } else {
      this.refreshCollection();
      return this.delegate.equals(other);
    }
  }

  @Override
  public final Object get(int index) {
    this.refreshCollection();
    return ((List) this.delegate).get(index);
  }

  @Override
  public final int hashCode() {
    this.refreshCollection();
    return this.delegate.hashCode();
  }

  @Override
  public final int indexOf(Object element) {
    this.refreshCollection();
    return ((List) this.delegate).indexOf(element);
  }

  @Override
  public final Iterator iterator() {
    this.refreshCollection();
    return new WrappedIterator(this);
  }

  // Checks the ancestor for concurrent changes, or picks up the map's current collection when empty.
  public final void refreshCollection() {
    WrappedCollection ancestor = this.ancestor;
    Collection current;
    if (ancestor != null) {
      ancestor.refreshCollection();
      // A sublist is valid only while the root still uses the collection it was cut from; once the
      // root has switched collections, this throws ConcurrentModificationException.
      if (ancestor.delegate != this.ancestorDelegate) {
        throw new ConcurrentModificationException();
      }
    } else if (this.delegate.isEmpty() && (current = (Collection) this.map.map.get(this.key)) != null) {
      this.delegate = current;
    }
  }

  /**
   * For a sublist the root decides, so emptying a sublist removes the key only when the whole root
   * collection is empty as well.
   */
  public final void removeFromMapIfEmpty() {
    WrappedCollection ancestor = this.ancestor;
    if (ancestor != null) {
      ancestor.removeFromMapIfEmpty();
      return;
    }
    if (this.delegate.isEmpty()) {
      this.map.map.remove(this.key);
    }
  }

  @Override
  public final int lastIndexOf(Object element) {
    this.refreshCollection();
    return ((List) this.delegate).lastIndexOf(element);
  }

  @Override
  public final ListIterator listIterator() {
    this.refreshCollection();
    return new WrappedListIterator(this);
  }

  @Override
  public final ListIterator listIterator(int index) {
    this.refreshCollection();
    return new WrappedListIterator(this, index);
  }

  @Override
  public final Object remove(int index) {
    this.refreshCollection();
    Object removed = ((List) this.delegate).remove(index);
    // List.remove(int) either removes one element or throws, so the empty check runs without
    // looking at a result.
    this.removeFromMapIfEmpty();
    return removed;
  }

  @Override
  public final boolean remove(Object element) {
    this.refreshCollection();
    boolean changed = this.delegate.remove(element);
    if (changed) {
      this.removeFromMapIfEmpty();
    }

    return changed;
  }

  @Override
  public final boolean removeAll(Collection elements) {
    // An empty argument returns false before any refresh, and the map is left as it is.
    if (elements.isEmpty()) {
      return false;
    }
    this.size();
    boolean changed = this.delegate.removeAll(elements);
    if (changed) {
      this.delegate.size();
      this.removeFromMapIfEmpty();
    }

    return changed;
  }

  @Override
  public final boolean retainAll(Collection elements) {
    // getClass throws NullPointerException on a null argument, before anything changes.
    elements.getClass();
    this.size();
    boolean changed = this.delegate.retainAll(elements);
    if (changed) {
      this.delegate.size();
      this.removeFromMapIfEmpty();
    }

    return changed;
  }

  @Override
  public final Object set(int index, Object element) {
    this.refreshCollection();
    return ((List) this.delegate).set(index, element);
  }

  @Override
  public final int size() {
    this.refreshCollection();
    return this.delegate.size();
  }

  @Override
  public final List subList(int fromIndex, int toIndex) {
    this.refreshCollection();
    List subList = ((List) this.delegate).subList(fromIndex, toIndex);
    // A sublist of a sublist still points at the root, because the root is either this view's
    // ancestor or this view itself.
    WrappedCollection ancestor = this.ancestor;
    WrappedCollection root = ancestor;
    if (ancestor == null) {
      root = this;
    }

    // Backing sublists that implement RandomAccess are wrapped in RandomAccessWrappedList, and all
    // others in a plain WrappedCollection.
    if (subList instanceof RandomAccess) {
      return new RandomAccessWrappedList(this.multimap, this.key, subList, root);
    }
    return new WrappedCollection(this.multimap, this.key, subList, root);
  }

  @Override
  public final String toString() {
    this.refreshCollection();
    return this.delegate.toString();
  }
}
