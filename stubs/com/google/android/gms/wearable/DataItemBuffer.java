// Stand-in for Google Play services' Wearable DataItemBuffer: the data items stored at one moment.
package com.google.android.gms.wearable;

import java.util.Iterator;
import java.util.List;

public class DataItemBuffer implements Iterable<DataItem> {
    private final List<DataItem> items;

    DataItemBuffer(List<DataItem> items) {
        this.items = items;
    }

    @Override
    public Iterator<DataItem> iterator() {
        return items.iterator();
    }

    /** Lets go of the items, as the holder of a real buffer is freed. */
    public void release() {
        items.clear();
    }
}
