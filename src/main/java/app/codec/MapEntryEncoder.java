/*
 * Encodes a Map.Entry into a y5.e_2 context by writing its key under MapEntryFields.KEY and then
 * its value under MapEntryFields.VALUE.
 */
package app.codec;

import java.util.Map;

public final class MapEntryEncoder implements y5.d_2 {
  public static final MapEntryEncoder INSTANCE = new MapEntryEncoder();

  @Override
  public final void a(Object object, Object context) {
    Map.Entry entry = (Map.Entry) object;
    y5.e_2 encoderContext = (y5.e_2) context;
    encoderContext.d(MapEntryFields.KEY, entry.getKey());
    encoderContext.d(MapEntryFields.VALUE, entry.getValue());
  }
}
