/*
 * A y5.d_2 with a shared INSTANCE; its static block builds a three-level descriptor of one-entry
 * maps keyed by BindingKey.class and hands it to androidx.fragment.app.k_2.b.
 */
package app.codec;

public final class KeConfigEncoder implements y5.d_2 {
  public static final KeConfigEncoder INSTANCE = new KeConfigEncoder();

  static {
    Class<BindingKey> key1 = BindingKey.class;
    Class<BindingKey> key2 = BindingKey.class;
    // BindingSpec(1) sits innermost and is wrapped with 2 and then with 3.
    androidx.fragment.app.k_2.b(MapFactory.mapOf(BindingKey.class,
        BindingWrapper.wrap(MapFactory.mapOf(key2,
        BindingWrapper.wrap(MapFactory.mapOf(key1, new BindingSpec(1)), 2)), 3)));
  }

  @Override
  public final void a(Object object, Object context) {
    KeRecord record = (KeRecord) object;
    throw null;
  }
}
