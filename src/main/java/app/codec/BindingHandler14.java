/*
 * Shared encoder instance for ValueHolderT2 values; initializing the class builds a four-level
 * SchemaType descriptor once and passes it to k_2.b.
 */
package app.codec;

import androidx.fragment.app.k_2;

import encoding.ValueEncoder;

public final class BindingHandler14 implements ValueEncoder {
   public static final BindingHandler14 INSTANCE = new BindingHandler14();

   // property chain for tags 1 to 4
   static {
      // Each local holds the same SchemaType.class literal used at the outermost level.
      Class<SchemaType> type1 = SchemaType.class;
      Class<SchemaType> type2 = SchemaType.class;
      Class<SchemaType> type3 = SchemaType.class;
      // Built inside out: FieldTag(1) is wrapped, then each chain step adds the next tag up to 4
      // and is wrapped again.
      k_2.b(PropertyMaps.with(SchemaType.class,
            TagChains.chain(PropertyMaps.with(type3, TagChains.chain(PropertyMaps.with(type2, TagChains.chain(PropertyMaps.with(type1, new FieldTag(1)), 2)), 3)), 4)));
   }

   @Override
   public final void encode(Object value, Object context) {
      // A value of any other type fails this cast with ClassCastException.
      ValueHolderT2 holder = (ValueHolderT2) value;
      throw null;
   }
}
