/*
 * Key-set view that forwards each operation to a MapStorage, so removals and clears through it
 * change the storage.
 */
package app.codec;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;

public final class MapKeySetView extends AbstractSet {
    public final MapStorage backingMap;

    public MapKeySetView(MapStorage backingMap) {
        this.backingMap = backingMap;
    }

    @Override
    public final void clear() {
        backingMap.clear();
    }

    @Override
    public final boolean contains(Object obj) {
        return backingMap.containsKey(obj);
    }

    @Override
    public final Iterator iterator() {
        MapStorage map = backingMap;
        Map delegate = map.getDelegate();
        // Uses the delegate map's own key iterator when the storage has one, and otherwise a
        // MapSetIterator over the storage itself.
        return delegate != null ? delegate.keySet().iterator() : new MapSetIterator(map);
    }

    @Override
    public final boolean remove(Object obj) {
        MapStorage map = backingMap;
        Map delegate = map.getDelegate();
        // Without a delegate, removal counts as done when removeEntry returns anything but the
        // NOT_FOUND sentinel.
        return delegate != null ? delegate.keySet().remove(obj) : map.removeEntry(obj) != MapStorage.NOT_FOUND;
    }

    @Override
    public final int size() {
        return backingMap.size();
    }
}
