/*
 * A y5.d_2 with a shared INSTANCE; its static block builds a six-level descriptor of one-entry
 * maps, with every level keyed by BindingKey.class, and passes it to androidx.fragment.app.k_2.b.
 */
package app.codec;

public final class LcConfigEncoder implements y5.d_2 {
  public static final LcConfigEncoder INSTANCE = new LcConfigEncoder();

  static {
    Class<BindingKey> key1 = BindingKey.class;
    Class<BindingKey> key2 = BindingKey.class;
    Class<BindingKey> key3 = BindingKey.class;
    Class<BindingKey> key4 = BindingKey.class;
    Class<BindingKey> key5 = BindingKey.class;
    // Working from the inside out, BindingSpec(1) is wrapped with 2, 3, 4, 5 and finally 6, and
    // key1 to key5 all refer to the same class.
    androidx.fragment.app.k_2.b(MapFactory.mapOf(BindingKey.class,
        BindingWrapper.wrap(MapFactory.mapOf(key5,
        BindingWrapper.wrap(MapFactory.mapOf(key4,
        BindingWrapper.wrap(MapFactory.mapOf(key3,
        BindingWrapper.wrap(MapFactory.mapOf(key2,
        BindingWrapper.wrap(MapFactory.mapOf(key1, new BindingSpec(1)), 2)), 3)), 4)), 5)), 6)));
  }

  @Override
  public final void a(Object object, Object context) {
    LcRecord record = (LcRecord) object;
    throw null;
  }
}
