/*
 * Shared encoder instance for ValueHolderIb values; loading the class registers a one-level
 * SchemaType descriptor through k_2.b.
 */
package app.codec;

import androidx.fragment.app.k_2;

import encoding.ValueEncoder;

public final class BindingHandler6 implements ValueEncoder {
   public static final BindingHandler6 INSTANCE = new BindingHandler6();

   // property for tag 1
   static {
      // Only one level: FieldTag(1) sits directly under SchemaType, with no chain step.
      k_2.b(PropertyMaps.with(SchemaType.class, new FieldTag(1)));
   }

   @Override
   public final void encode(Object value, Object context) {
      ValueHolderIb holder = (ValueHolderIb) value;
      throw null;
   }
}
