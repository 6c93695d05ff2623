/*
 * Declares equals and hashCode overrides on a final class with no fields.
 */
package app.codec;

public final class ObjectEquality {
  @Override
  public final boolean equals(Object other) {
    throw null;
  }

  @Override
  public final int hashCode() {
    throw null;
  }
}
