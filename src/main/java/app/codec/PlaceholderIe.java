/*
 * Empty final class; BindingHandler19 casts the values it encodes to this type.
 */
package app.codec;

public final class PlaceholderIe {
}
