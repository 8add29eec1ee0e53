/*
 * Caches configuration items per request key and fetches missing or stale ones asynchronously.
 * getConfig builds a key from the request map and applies a fresh cached item through
 * addConfigItem. Otherwise it stores the key, target and task in a ConfigResultHandler and calls
 * requestConfig. When the subclass later passes a result to doResult, that result is stamped with
 * the fetch time, cached and applied. The cache keeps at most 16 entries and drops the least
 * recently used one.
 */
package com.bytedance.sdk.bridge.auth.privilege;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class BridgeConfigTask<T, B extends AbsConfigItem> {
    /**
     * Ten minutes in milliseconds: 10 × 60 × 1000 = 600000.
     */
    private static final long DEFAULT_CACHE_TIME = 10 * 60 * 1000;
    protected final Map<String, B> mCache =
            new MaxSizeLinkedHashMap<>(16, 16);
    protected final long cacheTime;

    public BridgeConfigTask() {
        cacheTime = DEFAULT_CACHE_TIME;
    }

    public BridgeConfigTask(long cacheTime) {
        // A negative age falls back to the default; zero makes any cached item stale unless the
        // clock has not advanced.
        if (cacheTime >= 0) {
            this.cacheTime = cacheTime;
        } else {
            this.cacheTime = DEFAULT_CACHE_TIME;
        }
    }

    /**
     * 帮助类，帮助BridgeConfigTask 来处理配置结果
     */
    public static class ConfigResultHandler<T, B extends AbsConfigItem> {
        private String key;
        private T target;
        private BridgeConfigTask<T, B> bridgeConfigTask;

        /**
         * 处理结果
         */
        public void doResult(B result) {
            // A null result is dropped, so nothing is cached and the next getConfig for that key
            // requests again.
            if (result != null) {
                // 设置拉取时间
                result.fetchTime = System.currentTimeMillis();
                bridgeConfigTask.addConfigItemAndCache(key, target, result);
            }
        }
    }

    /**
     * 提交结果
     */
    private void addConfigItemAndCache(String key, T target, B result) {
        mCache.put(key, result);
        addConfigItem(target, result);
    }

    /**
     * 请求配置
     */
    protected abstract void requestConfig(Map<String, String> map,
                                          ConfigResultHandler<T, B> handler);

    /**
     * 添加配置
     */
    protected abstract void addConfigItem(T target, B config);

    /**
     * 获取key， 构造key
     */
    protected String buildKey(Map<String, String> map) {
        StringBuilder key = new StringBuilder();
        for (String value : map.values()) {
            key.append(value);
            key.append("_");
        }
        if (map.size() > 0) {
            // Values are joined in the map's iteration order and the trailing separator is
            // trimmed, so values "a" and "b" give "a_b". An empty map yields null, which the cache
            // still accepts as a key.
            return key.toString().substring(0, key.length() - 1);
        } else {
            return null;
        }
    }

    public B getConfig(T target, Map<String, String> map,
                       ConfigResultHandler<T, B> handler) {
        String key = buildKey(map);
        // 查找 mCache 中是否有本地存储
        B result = mCache.get(key);

        // A cached item is fresh while its age is below cacheTime. With the default, an item
        // fetched 9 minutes ago is reused and one fetched 11 minutes ago is requested again.
        if (result != null && (System.currentTimeMillis() - result.fetchTime) < cacheTime) {
            addConfigItem(target,result);
            return result;
        } else {
            // 拉取配置
            handler.key = key;
            handler.target = target;
            handler.bridgeConfigTask = this;
            requestConfig(map, handler);
        }
        // Null means the item is not available yet and will be applied later through the handler.
        return null;
    }

    // 当容器超过maxSize的时候会移除最老的键值对，保证存储空间够用
    private static class MaxSizeLinkedHashMap<K, V> extends LinkedHashMap<K, V> {
        final int mMaxSize;

        public MaxSizeLinkedHashMap(int maxSize, int initialCapacity) {
            this(maxSize, initialCapacity, false);
        }

        public MaxSizeLinkedHashMap(int maxSize, int initialCapacity,
                                    boolean accessOrder) {
            // Access order is always on, so get moves an entry to the end and removeEldestEntry
            // evicts the least recently used entry once size exceeds mMaxSize.
            super(initialCapacity, 0.75f, true);
            mMaxSize = maxSize;
            if (maxSize <= 0) {
                throw new IllegalArgumentException("maxSize <= 0");
            }
        }

        @Override
        protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
            return size() > mMaxSize;
        }
    }

}
