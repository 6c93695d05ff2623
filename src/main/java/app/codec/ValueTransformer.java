/*
 * Single-method interface that maps one object to another object.
 */
package app.codec;

public interface ValueTransformer {
    Object transform(Object obj);
}
