/*
 * A y5.d_2 with a shared INSTANCE; its static block passes a single-level descriptor,
 * BindingKey.class mapped to BindingSpec(1), to androidx.fragment.app.k_2.b.
 */
package app.codec;

public final class McConfigEncoder implements y5.d_2 {
  public static final McConfigEncoder INSTANCE = new McConfigEncoder();

  static {
    androidx.fragment.app.k_2.b(MapFactory.mapOf(BindingKey.class, new BindingSpec(1)));
  }

  @Override
  public final void a(Object object, Object context) {
    McRecord record = (McRecord) object;
    throw null;
  }
}
