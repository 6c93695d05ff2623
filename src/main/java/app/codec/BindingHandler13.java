/*
 * Shared encoder instance for ValueHolderV1 values; initializing the class builds a nested
 * SchemaType descriptor once and passes it to k_2.b.
 */
package app.codec;

import androidx.fragment.app.k_2;

import encoding.ValueEncoder;

public final class BindingHandler13 implements ValueEncoder {
   public static final BindingHandler13 INSTANCE = new BindingHandler13();

   // property chain for tags 1 to 3
   static {
      Class<SchemaType> type1 = SchemaType.class;
      Class<SchemaType> type2 = SchemaType.class;
      // Built inside out: FieldTag(1) under SchemaType is chained with 2, rewrapped, then chained
      // with 3, so the outermost level holds the highest tag.
      k_2.b(PropertyMaps.with(SchemaType.class, TagChains.chain(PropertyMaps.with(type2, TagChains.chain(PropertyMaps.with(type1, new FieldTag(1)), 2)), 3)));
   }

   @Override
   public final void encode(Object value, Object context) {
      ValueHolderV1 holder = (ValueHolderV1) value;
      throw null;
   }
}
