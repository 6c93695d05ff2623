/*
 * Element-less annotation type whose class object the binding handlers pass to PropertyMaps.with.
 */
package app.codec;

public @interface SchemaType {
}
