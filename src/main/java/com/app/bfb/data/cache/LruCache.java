/*
 * Bounds a map by entry count using an access-ordered LinkedHashMap whose removeEldestEntry hook
 * drops the head once a put grows it past mMaxSize. Each map operation locks on this instance.
 * getMaxSize only reads the final limit, so it takes no lock.
 */
package com.app.bfb.data.cache;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Cache that drops its least recently used entry once it holds more than maxSize entries.
 */
public class LruCache<K, V> implements Cache<K, V> {

    private final int mMaxSize;
    private final LinkedHashMap<K, V> mMap;

    public LruCache(int maxSize) {
        mMaxSize = maxSize;
        // accessOrder true makes both get and put move an entry to the tail, so the head is always
        // the least recently used. Example with maxSize 2: put a, put b, get a, then put c evicts
        // b.
        mMap = new LinkedHashMap<K, V>(16, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
                return size() > mMaxSize;
            }
        };
    }

    @Override
    public synchronized V put(K key, V value) {
        return mMap.put(key, value);
    }

    @Override
    public synchronized V get(K key) {
        // This counts as an access and moves the key to the most recent position. A missing key
        // and a key mapped to null both return null.
        return mMap.get(key);
    }

    @Override
    public synchronized V remove(K key) {
        return mMap.remove(key);
    }

    @Override
    public synchronized boolean containsKey(K key) {
        return mMap.containsKey(key);
    }

    @Override
    public synchronized Set<K> keySet() {
        // The returned view is backed by the map, so later puts, removals and evictions show up in
        // it.
        return mMap.keySet();
    }

    @Override
    public synchronized void clear() {
        mMap.clear();
    }

    @Override
    public synchronized int size() {
        return mMap.size();
    }

    @Override
    public int getMaxSize() {
        return mMaxSize;
    }
}
