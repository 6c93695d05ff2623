/*
 * Enumerates DEFAULT, SIGNED and FIXED as the three signedness choices.
 */
package app.codec;

public enum Signedness {
   DEFAULT,
   SIGNED,
   FIXED;
}
