/*
 * Shared encoder instance for ValueHolderD values; initializing the class builds a six-level
 * SchemaType descriptor once and passes it to k_2.b.
 */
package app.codec;

import androidx.fragment.app.k_2;

import encoding.ValueEncoder;

public final class BindingHandler8 implements ValueEncoder {
   public static final BindingHandler8 INSTANCE = new BindingHandler8();

   // property chain for tags 1 to 6
   static {
      // Each local holds the same SchemaType.class literal used at the outermost level.
      Class<SchemaType> type1 = SchemaType.class;
      Class<SchemaType> type2 = SchemaType.class;
      Class<SchemaType> type3 = SchemaType.class;
      Class<SchemaType> type4 = SchemaType.class;
      Class<SchemaType> type5 = SchemaType.class;
      // Built inside out: FieldTag(1) is wrapped, then five chain steps add tags 2 through 6 in
      // turn, each followed by another SchemaType wrap, so tag 6 ends up outermost.
      k_2.b(PropertyMaps.with(SchemaType.class,
            TagChains.chain(PropertyMaps.with(type5,
            TagChains.chain(PropertyMaps.with(type4, TagChains.chain(PropertyMaps.with(type3, TagChains.chain(PropertyMaps.with(type2, TagChains.chain(PropertyMaps.with(type1, new FieldTag(1)), 2)), 3)), 4)), 5)),
            6)));
   }

   @Override
   public final void encode(Object value, Object context) {
      // A value of any other type fails this cast with ClassCastException.
      ValueHolderD holder = (ValueHolderD) value;
      throw null;
   }
}
