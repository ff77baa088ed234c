package com.cynera.collections;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A collection that keeps each item under the key that getKeyForItem gives, in the order added.
 * It is not synchronized.
 *
 * @param <TKey>  key type
 * @param <TItem> item type
 */
public abstract class KeyedCollection<TKey, TItem> implements Iterable<TItem> {
    private final Map<TKey, TItem> mItems = new LinkedHashMap<TKey, TItem>();

    protected abstract TKey getKeyForItem(TItem item);

    public void add(TItem item) {
        // An item whose key equals an earlier one replaces it, but keeps the earlier item's place
        // in the order.
        mItems.put(getKeyForItem(item), item);
    }

    /**
     * @return true when an item was kept under the key
     */
    public boolean remove(TKey key) {
        // An item stored as null under the key also reports false.
        return (null != mItems.remove(key));
    }

    @Override
    public Iterator<TItem> iterator() {
        return mItems.values().iterator();
    }
}
