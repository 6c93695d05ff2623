/*
 * Immutable indexed view of an EntryTable whose keysAndValues array holds keys and values
 * alternately, giving each pair back as an entry.
 */
package app.codec;

import java.util.AbstractMap;

public final class EntryListView extends ImmutableSetView {
    public final EntryTable table;

    public EntryListView(EntryTable table2) {
        this.table = table2;
    }

    @Override
    public final int size() {
        return table.size;
    }

    @Override
    public final Object get(int i) {
        EntryTable entryTable = table;
        IndexChecks.checkIndex(i, entryTable.size);
        Object[] objArr = entryTable.keysAndValues;
        // Entry i starts at slot 2i, so entry 2 reads slots 4 and 5.
        int i2 = i + i;
        Object obj = objArr[i2];
        // getClass throws NullPointerException when the key or value slot is null.
        obj.getClass();
        Object obj2 = objArr[i2 + 1];
        obj2.getClass();
        return new AbstractMap.SimpleImmutableEntry(obj, obj2);
    }
}
