/*
 * Final class with its own equals and hashCode; BindingHandler8 encodes values of it.
 */
package app.codec;

public final class ValueHolderD {
   @Override
   public final boolean equals(Object other) {
      throw null;
   }

   @Override
   public final int hashCode() {
      throw null;
   }
}
