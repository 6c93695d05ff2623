/*
 * Exposes one shared Configurator instance. Its class initializer builds a five-level nest of maps
 * keyed by SchemaType.class and passes it to k_2.b.
 */
package app.codec;

import app.encoding.Configurator;

public final class FragmentRegistrarEight implements Configurator {
  public static final FragmentRegistrarEight INSTANCE = new FragmentRegistrarEight();

  static {
                // The nest is built inside out. IntValueAnnotation(1) is the innermost value, and
                // each enclosing map holds the previous map wrapped with the next number, from 2
                // up to 5.
                androidx.fragment.app.k_2.b(MapFactory.mapOf(
        SchemaType.class,
        AnnotationWrapper.wrap(
            MapFactory.mapOf(
                SchemaType.class,
                AnnotationWrapper.wrap(
                    MapFactory.mapOf(
                        SchemaType.class,
                        AnnotationWrapper.wrap(
                            MapFactory.mapOf(
                                SchemaType.class,
                                AnnotationWrapper.wrap(
                                    MapFactory.mapOf(
                                        SchemaType.class,
                                        new IntValueAnnotation(1)),
                                    2)),
                            3)),
                    4)),
            5)));
  }

  @Override
  public final void configure(Object obj, Object obj2) {
    // Throws ClassCastException for any non-null argument that is not a RegistrarEightRecord.
    RegistrarEightRecord record = (RegistrarEightRecord) obj;
    throw null;
  }
}
