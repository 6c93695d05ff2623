/*
 * Final class that declares its own equals and hashCode overrides.
 */
package app.codec;

public final class ValueHolderI2 {
   @Override
   public final boolean equals(Object other) {
      throw null;
   }

   @Override
   public final int hashCode() {
      throw null;
   }
}
