/*
 * Empty final class; BindingHandler9b casts the values it encodes to this type.
 */
package app.codec;

public final class PlaceholderJe {
}
