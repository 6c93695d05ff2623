/*
 * Shared encoder instance for ValueHolderKd values; initializing the class builds a five-level
 * SchemaType descriptor once and passes it to k_2.b.
 */
package app.codec;

import androidx.fragment.app.k_2;

import encoding.ValueEncoder;

public final class BindingHandler8b implements ValueEncoder {
   public static final BindingHandler8b INSTANCE = new BindingHandler8b();

   // property chain for tags 1 to 5
   static {
      // Each local holds the same SchemaType.class literal used at the outermost level.
      Class<SchemaType> type1 = SchemaType.class;
      Class<SchemaType> type2 = SchemaType.class;
      Class<SchemaType> type3 = SchemaType.class;
      Class<SchemaType> type4 = SchemaType.class;
      // Built inside out: FieldTag(1) is wrapped, then each chain step adds the next tag, 2, 3, 4
      // and finally 5, and is wrapped again.
      k_2.b(PropertyMaps.with(SchemaType.class,
            TagChains.chain(PropertyMaps.with(type4, TagChains.chain(PropertyMaps.with(type3, TagChains.chain(PropertyMaps.with(type2, TagChains.chain(PropertyMaps.with(type1, new FieldTag(1)), 2)), 3)), 4)), 5)));
   }

   @Override
   public final void encode(Object value, Object context) {
      // A value of any other type fails this cast with ClassCastException.
      ValueHolderKd holder = (ValueHolderKd) value;
      throw null;
   }
}
