package app.codec;

import java.util.ListIterator;

/**
 * Adapts a ListIterator for a TransformedList; transform passes each value through the owner's
 * transformer.
 */
public final class WrappedListIteratorAdapter extends TransformedIteratorBase {
   public final TransformedList owner;

   public WrappedListIteratorAdapter(TransformedList owner, ListIterator iterator) {
      super(iterator);
      this.owner = owner;
   }

   @Override
   public final Object transform(Object value) {
      return this.owner.transformer.transform(value);
   }
}
