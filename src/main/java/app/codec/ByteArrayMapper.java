/*
 * Shared stateless Function that returns its argument cast to byte[]; any other non-null type
 * throws ClassCastException.
 */
package app.codec;

import app.transport.Function;

public final class ByteArrayMapper implements Function {
  public static final ByteArrayMapper INSTANCE = new ByteArrayMapper();

  @Override
  public final Object apply(Object data) {
    return (byte[]) data;
  }
}
