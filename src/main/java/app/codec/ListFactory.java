/*
 * Multimap extension that turns a value into a WrappedCollection.
 */
package app.codec;

public interface ListFactory extends MultimapBase {
   WrappedCollection wrap(Object value);
}
