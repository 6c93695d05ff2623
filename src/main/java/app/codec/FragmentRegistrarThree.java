/*
 * Exposes one shared Configurator instance whose class initializer passes k_2.b two levels of maps
 * keyed by SchemaType.class.
 */
package app.codec;

import app.encoding.Configurator;

public final class FragmentRegistrarThree implements Configurator {
  public static final FragmentRegistrarThree INSTANCE = new FragmentRegistrarThree();

  static {
                // The inner map holds IntValueAnnotation(1), and the outer map holds it wrapped
                // with 2.
                androidx.fragment.app.k_2.b(MapFactory.mapOf(
        SchemaType.class,
        AnnotationWrapper.wrap(
            MapFactory.mapOf(
                SchemaType.class,
                new IntValueAnnotation(1)),
            2)));
  }

  @Override
  public final void configure(Object obj, Object obj2) {
    RegistrarThreeRecord record = (RegistrarThreeRecord) obj;
    throw null;
  }
}
