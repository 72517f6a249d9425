package hk.com.elridex.spcore.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Entries keyed by code, shared by the caches and an account's positions.
 */
public class MapCache<V> {
    private final Map<String, V> cacheMap = new ConcurrentHashMap<String, V>();

    public Map<String, V> getCacheMap() {
        return cacheMap;
    }

    protected V get(String key) {
        return key == null ? null : cacheMap.get(key);
    }
}
