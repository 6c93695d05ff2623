/*
 * Pairs a fixed capacity with an empty raw HashMap; the constructor stores the number but does not
 * size or bound the map with it.
 */
package text.model;

import android.annotation.SuppressLint;

import java.util.HashMap;

public final class TypedCache {
    public final HashMap entries;
    public final int capacity;

    @SuppressLint({"UseSparseArrays"})
    public TypedCache(int capacity) {
        this.capacity = capacity;
        this.entries = new HashMap();
    }
}
