/*
 * A y5.d_2 with a shared INSTANCE; its static block builds a seven-level descriptor of one-entry
 * maps, each level keyed by BindingKey.class, and passes it to androidx.fragment.app.k_2.b.
 */
package app.codec;

public final class PbConfigEncoder implements y5.d_2 {
  public static final PbConfigEncoder INSTANCE = new PbConfigEncoder();

  static {
    Class<BindingKey> key1 = BindingKey.class;
    Class<BindingKey> key2 = BindingKey.class;
    Class<BindingKey> key3 = BindingKey.class;
    Class<BindingKey> key4 = BindingKey.class;
    Class<BindingKey> key5 = BindingKey.class;
    Class<BindingKey> key6 = BindingKey.class;
    // Working from the inside out, BindingSpec(1) is wrapped with 2, then 3, 4, 5 and 6, and 7 on
    // the outermost map; key1 to key6 are all the same class.
    androidx.fragment.app.k_2.b(MapFactory.mapOf(BindingKey.class,
        BindingWrapper.wrap(MapFactory.mapOf(key6,
        BindingWrapper.wrap(MapFactory.mapOf(key5,
        BindingWrapper.wrap(MapFactory.mapOf(key4,
        BindingWrapper.wrap(MapFactory.mapOf(key3,
        BindingWrapper.wrap(MapFactory.mapOf(key2,
        BindingWrapper.wrap(MapFactory.mapOf(key1, new BindingSpec(1)), 2)), 3)), 4)), 5)), 6)), 7)));
  }

  @Override
  public final void a(Object object, Object context) {
    PbRecord record = (PbRecord) object;
    throw null;
  }
}
