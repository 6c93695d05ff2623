/*
 * A y5.d_2 with a shared INSTANCE; its static block builds a five-level descriptor of one-entry
 * maps keyed by BindingKey.class and hands it to androidx.fragment.app.k_2.b.
 */
package app.codec;

public final class MdConfigEncoder implements y5.d_2 {
  public static final MdConfigEncoder INSTANCE = new MdConfigEncoder();

  static {
    Class<BindingKey> key1 = BindingKey.class;
    Class<BindingKey> key2 = BindingKey.class;
    Class<BindingKey> key3 = BindingKey.class;
    Class<BindingKey> key4 = BindingKey.class;
    // BindingSpec(1) is innermost and is wrapped with 2, 3 and 4 in turn, with 5 on the outermost
    // map.
    androidx.fragment.app.k_2.b(MapFactory.mapOf(BindingKey.class,
        BindingWrapper.wrap(MapFactory.mapOf(key4,
        BindingWrapper.wrap(MapFactory.mapOf(key3,
        BindingWrapper.wrap(MapFactory.mapOf(key2,
        BindingWrapper.wrap(MapFactory.mapOf(key1, new BindingSpec(1)), 2)), 3)), 4)), 5)));
  }

  @Override
  public final void a(Object object, Object context) {
    MdRecord record = (MdRecord) object;
    throw null;
  }
}
