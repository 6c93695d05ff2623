/*
 * A y5.d_2 with a shared INSTANCE; its static block nests one-entry maps keyed by BindingKey.class
 * six levels deep and passes the outer map to androidx.fragment.app.k_2.b.
 */
package app.codec;

public final class LdConfigEncoder implements y5.d_2 {
  public static final LdConfigEncoder INSTANCE = new LdConfigEncoder();

  static {
    Class<BindingKey> key1 = BindingKey.class;
    Class<BindingKey> key2 = BindingKey.class;
    Class<BindingKey> key3 = BindingKey.class;
    Class<BindingKey> key4 = BindingKey.class;
    Class<BindingKey> key5 = BindingKey.class;
    // The innermost map holds BindingSpec(1), and each wrap going outward adds the next number,
    // from 2 up to 6 at the top.
    androidx.fragment.app.k_2.b(MapFactory.mapOf(BindingKey.class,
        BindingWrapper.wrap(MapFactory.mapOf(key5,
        BindingWrapper.wrap(MapFactory.mapOf(key4,
        BindingWrapper.wrap(MapFactory.mapOf(key3,
        BindingWrapper.wrap(MapFactory.mapOf(key2,
        BindingWrapper.wrap(MapFactory.mapOf(key1, new BindingSpec(1)), 2)), 3)), 4)), 5)), 6)));
  }

  @Override
  public final void a(Object object, Object context) {
    LdRecord record = (LdRecord) object;
    throw null;
  }
}
