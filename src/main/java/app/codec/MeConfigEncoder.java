/*
 * A y5.d_2 with a shared INSTANCE; its static block wraps BindingSpec(1), keyed by
 * BindingKey.class, once with 2 and passes the two-level map to androidx.fragment.app.k_2.b.
 */
package app.codec;

public final class MeConfigEncoder implements y5.d_2 {
  public static final MeConfigEncoder INSTANCE = new MeConfigEncoder();

  static {
    Class<BindingKey> key1 = BindingKey.class;
    androidx.fragment.app.k_2.b(MapFactory.mapOf(BindingKey.class,
        BindingWrapper.wrap(MapFactory.mapOf(key1, new BindingSpec(1)), 2)));
  }

  @Override
  public final void a(Object object, Object context) {
    MeRecord record = (MeRecord) object;
    throw null;
  }
}
