package com.garlevio.android.voicestorm.messaging;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Cached values and maps that go stale after a timeout, or at once when a caller flags them as
 * needing an update. Every instance is tracked weakly, so AppDataCache can reset them all on
 * sign-out and expire the stale ones when memory runs low.
 */
public class ExpiringCaches {
    /** Five minutes, unless setTimeoutMillis gives another timeout */
    static final long DEFAULT_TIMEOUT_MILLIS = 5 * 60 * 1000;

    private ExpiringCaches() {
    }

    /**
     * Adds an instance to a registry, dropping entries whose instance is gone.
     */
    private static <T> void register(List<WeakReference<T>> registry, T instance) {
        synchronized (registry) {
            for (Iterator<WeakReference<T>> it = registry.iterator(); it.hasNext(); ) {
                if (it.next().get() == null) {
                    it.remove();
                }
            }
            registry.add(new WeakReference<>(instance));
        }
    }

    /**
     * @return the instances of a registry that are still alive
     */
    private static <T> List<T> liveInstances(List<WeakReference<T>> registry) {
        List<T> live = new ArrayList<>();
        synchronized (registry) {
            for (WeakReference<T> ref : registry) {
                T instance = ref.get();
                if (instance != null) {
                    live.add(instance);
                }
            }
        }
        return live;
    }

    /**
     * One value with the time it was set. It is expired once the timeout has passed since the last
     * setValue, or while an update is required.
     */
    public static class ExpiringValue<T> {
        private static final List<WeakReference<ExpiringValue>> instances = new ArrayList<>();

        private T value;
        private long updatedAt;
        private long timeoutMillis = DEFAULT_TIMEOUT_MILLIS;
        private boolean requireUpdate;

        public ExpiringValue() {
            register(instances, this);
        }

        public T getValue() {
            return value;
        }

        /**
         * Restarts the timeout. A required update stays flagged until setRequireUpdate(false).
         */
        public void setValue(T value) {
            this.value = value;
            this.updatedAt = System.currentTimeMillis();
        }

        public void setTimeoutMillis(long timeoutMillis) {
            this.timeoutMillis = timeoutMillis;
        }

        public void setRequireUpdate(boolean requireUpdate) {
            this.requireUpdate = requireUpdate;
        }

        /**
         * A value that was never set counts as expired.
         */
        public boolean isExpired() {
            return requireUpdate || System.currentTimeMillis() - updatedAt > timeoutMillis;
        }

        private boolean isTimedOut() {
            return System.currentTimeMillis() - updatedAt > timeoutMillis;
        }

        /**
         * Drops the values of every live instance.
         */
        public static void resetAll() {
            for (ExpiringValue instance : liveInstances(instances)) {
                instance.value = null;
                instance.updatedAt = 0;
                instance.requireUpdate = false;
            }
        }

        /**
         * Flags every value whose timeout has passed as needing an update. The values themselves
         * stay, since their holders keep adding to them.
         */
        public static void expireStale() {
            for (ExpiringValue instance : liveInstances(instances)) {
                if (instance.isTimedOut()) {
                    instance.requireUpdate = true;
                }
            }
        }
    }

    /**
     * A map whose entries expire together. The timeout restarts on every put.
     */
    public static class ExpiringMap<K extends Serializable, V> extends HashMap<K, V> {
        private long updatedAt;
        private long timeoutMillis = DEFAULT_TIMEOUT_MILLIS;
        private boolean requireUpdate;

        public ExpiringMap() {
            ExpiringStore.add(this);
        }

        @Override
        public V put(K key, V value) {
            updatedAt = System.currentTimeMillis();
            return super.put(key, value);
        }

        public void putItem(K key, V value) {
            put(key, value);
        }

        public V getItem(K key) {
            return get(key);
        }

        /**
         * @return the values for the given keys, in key order; a missing key gives null
         */
        public List<V> getItems(List<K> keys) {
            List<V> items = new ArrayList<>(keys.size());
            for (K key : keys) {
                items.add(get(key));
            }
            return items;
        }

        public void removeItem(K key) {
            remove(key);
        }

        public void clearItems() {
            clear();
        }

        /**
         * Puts every item under the value of its public field of the given name.
         */
        @SuppressWarnings("unchecked")
        public void cacheByField(List<V> items, String fieldName) {
            for (V item : items) {
                try {
                    Field field = item.getClass().getField(fieldName);
                    put((K) field.get(item), item);
                } catch (NoSuchFieldException | IllegalAccessException e) {
                    throw new IllegalArgumentException("No public field " + fieldName + " in " + item.getClass().getName(), e);
                }
            }
        }

        public void setTimeoutMillis(long timeoutMillis) {
            this.timeoutMillis = timeoutMillis;
        }

        public void setRequireUpdate(boolean requireUpdate) {
            this.requireUpdate = requireUpdate;
        }

        /**
         * A map that was never put to counts as expired.
         */
        public boolean isExpired() {
            return requireUpdate || isTimedOut();
        }

        boolean isTimedOut() {
            return System.currentTimeMillis() - updatedAt > timeoutMillis;
        }

        /**
         * Empties the map and returns it to its starting state.
         */
        public void reset() {
            clear();
            updatedAt = 0;
            requireUpdate = false;
        }
    }

    /**
     * Keeps track of every ExpiringMap.
     */
    public static class ExpiringStore {
        private static final List<WeakReference<ExpiringMap>> maps = new ArrayList<>();

        private ExpiringStore() {
        }

        static void add(ExpiringMap map) {
            register(maps, map);
        }

        /**
         * Resets every live map.
         */
        public static void resetAll() {
            for (ExpiringMap map : liveInstances(maps)) {
                map.reset();
            }
        }

        /**
         * Empties the maps whose timeout has passed.
         */
        public static void expireStale() {
            for (ExpiringMap map : liveInstances(maps)) {
                if (map.isTimedOut()) {
                    map.clear();
                }
            }
        }
    }
}
