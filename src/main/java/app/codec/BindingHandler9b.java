/*
 * Shared encoder instance for PlaceholderJe values; initializing the class builds a two-level
 * SchemaType descriptor once and passes it to k_2.b.
 */
package app.codec;

import androidx.fragment.app.k_2;

import encoding.ValueEncoder;

public final class BindingHandler9b implements ValueEncoder {
   public static final BindingHandler9b INSTANCE = new BindingHandler9b();

   // property chain for tags 1 and 2
   static {
      Class<SchemaType> type1 = SchemaType.class;
      // FieldTag(1) is wrapped with SchemaType, chained with tag 2, then wrapped once more.
      k_2.b(PropertyMaps.with(SchemaType.class, TagChains.chain(PropertyMaps.with(type1, new FieldTag(1)), 2)));
   }

   @Override
   public final void encode(Object value, Object context) {
      PlaceholderJe holder = (PlaceholderJe) value;
      throw null;
   }
}
