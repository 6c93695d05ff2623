/*
 * Exposes one shared Configurator instance. Its class initializer builds the deepest nest of these
 * registrars, seven levels of maps each keyed by SchemaType.class, and passes the outermost map to
 * k_2.b.
 */
package app.codec;

import app.encoding.Configurator;

public final class FragmentRegistrarTwelve implements Configurator {
  public static final FragmentRegistrarTwelve INSTANCE = new FragmentRegistrarTwelve();

  static {
                // The nest is built inside out. IntValueAnnotation(1) sits in the innermost map,
                // and every enclosing map holds the map below wrapped with its level number.
                // Tracing outward, the wrap numbers go 2, 3, 4, 5, 6 and finally 7 at the map
                // handed to k_2.b.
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
                            5)),
                    6)),
            7)));
  }

  @Override
  public final void configure(Object obj, Object obj2) {
    // Throws ClassCastException for any non-null argument that is not a RegistrarTwelveRecord.
    RegistrarTwelveRecord record = (RegistrarTwelveRecord) obj;
    throw null;
  }
}
