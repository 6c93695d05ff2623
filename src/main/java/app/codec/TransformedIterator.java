/*
 * List iterator over a source iterator that turns each element into its converted form through the
 * owner's transformer. The transformer is read on each call, not stored.
 */
package app.codec;

import java.util.ListIterator;

public final class TransformedIterator extends TransformedIteratorBase {
  public final TransformedListOwner owner;

  public TransformedIterator(TransformedListOwner owner, ListIterator iterator) {
    super(iterator);
    this.owner = owner;
  }

  @Override
  public final Object transform(Object element) {
    return this.owner.transformer.transform(element);
  }
}
