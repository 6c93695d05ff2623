/*
 * Exposes one shared Configurator instance whose class initializer passes k_2.b a three-level nest
 * of maps keyed by SchemaType.class.
 */
package app.codec;

import app.encoding.Configurator;

public final class FragmentRegistrarTen implements Configurator {
  public static final FragmentRegistrarTen INSTANCE = new FragmentRegistrarTen();

  static {
                // Inside out: IntValueAnnotation(1), then wrapped with 2, then wrapped with 3.
                androidx.fragment.app.k_2.b(MapFactory.mapOf(
        SchemaType.class,
        AnnotationWrapper.wrap(
            MapFactory.mapOf(
                SchemaType.class,
                AnnotationWrapper.wrap(
                    MapFactory.mapOf(
                        SchemaType.class,
                        new IntValueAnnotation(1)),
                    2)),
            3)));
  }

  @Override
  public final void configure(Object obj, Object obj2) {
    // The argument must be a RegistrarTenRecord or null.
    RegistrarTenRecord record = (RegistrarTenRecord) obj;
    throw null;
  }
}
