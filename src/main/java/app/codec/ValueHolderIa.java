/*
 * Final class with its own equals and hashCode; BindingHandler5 encodes values of it.
 */
package app.codec;

public final class ValueHolderIa {
   @Override
   public final boolean equals(Object other) {
      throw null;
   }

   @Override
   public final int hashCode() {
      throw null;
   }
}
