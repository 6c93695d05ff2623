/*
 * Exposes one shared Configurator instance whose class initializer passes k_2.b one map from
 * SchemaType.class to IntValueAnnotation(1), with no wrapping.
 */
package app.codec;

import app.encoding.Configurator;

public final class FragmentRegistrarThirteen implements Configurator {
  public static final FragmentRegistrarThirteen INSTANCE = new FragmentRegistrarThirteen();

  static {
                androidx.fragment.app.k_2.b(MapFactory.mapOf(SchemaType.class,
                new IntValueAnnotation(1)));
  }

  @Override
  public final void configure(Object obj, Object obj2) {
    RegistrarThirteenRecord record = (RegistrarThirteenRecord) obj;
    throw null;
  }
}
