/*
 * Builds a new HashMap with one entry from a class to a BindingSpec.
 */
package app.codec;

import java.util.HashMap;

public final class MapFactory {
  public static HashMap mapOf(Class keyClass, BindingSpec spec) {
    HashMap map = new HashMap<>();
    map.put(keyClass, spec);
    return map;
  }
}
