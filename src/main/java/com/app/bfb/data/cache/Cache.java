/*
 * Generic key-value cache contract with a capacity reported by getMaxSize.
 */
package com.app.bfb.data.cache;

import java.util.Set;

public interface Cache<K, V> {

    V put(K key, V value);

    V get(K key);

    V remove(K key);

    boolean containsKey(K key);

    Set<K> keySet();

    void clear();

    int size();

    int getMaxSize();

}
