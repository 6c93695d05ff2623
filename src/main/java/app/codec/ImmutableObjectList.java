/*
 * Immutable list over the first length slots of an array, with a shared empty instance. The
 * internal accessors expose that same array, a zero offset and the length.
 */
package app.codec;

public final class ImmutableObjectList extends ImmutableSetView {
  public static final ImmutableObjectList EMPTY =
      new ImmutableObjectList(new Object[0], 0);

  public final transient Object[] elements;
  public final transient int length;

  public ImmutableObjectList(Object[] elements, int length) {
    this.elements = elements;
    this.length = length;
  }

  @Override
  public final int size() {
    return length;
  }

  @Override
  public final int copyIntoArray(Object[] dst) {
    // dst needs at least length slots, or System.arraycopy throws IndexOutOfBoundsException.
    System.arraycopy(elements, 0, dst, 0, length);
    return length;
  }

  @Override
  public final Object get(int i) {
    IndexChecks.checkIndex(i, length);
    Object element = elements[i];
    // A null slot throws NullPointerException here.
    element.getClass();
    return element;
  }

  @Override
  public final int internalLength() {
    return length;
  }

  @Override
  public final int internalOffset() {
    return 0;
  }

  @Override
  public final Object[] internalArray() {
    return elements;
  }
}
