package com.garlevio.android.voicestorm.submit.cache;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.database.Observable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.util.Date;

/**
 * A single-value cache that can be observed.
 *
 * <p>A simple cache with a "freshness" limit on the data (ie. max age). Observers will only be notified when the
 * cache data is updated, and when it is fresh to begin with.</p>
 *
 * <p>Normally, observers are tied to a Lifecycle and are automatically unregistered when it is destroyed.</p>
 *
 * @param <R> The type of the value being cached.
 */
public class ObservableCache<R> extends Observable<ObservableCache.BaseObserver> {
    /**
     * Callbacks are posted to the main looper, so observers always run on the main thread, even
     * when setValue is called from a background job.
     */
    private final static Handler mainHandler = new Handler(Looper.getMainLooper());

    private final String key;
    private final long maxAgeMillis;
    private ObservableCache.TimedValue<R> cachedValue;

    /**
     * A null value leaves the cache empty, so it reads as stale until a value is set.
     */
    public ObservableCache(String key, long maxAgeMillis, R value) {
        this.key = key;
        this.maxAgeMillis = maxAgeMillis;
        if (value == null) {
            this.cachedValue = null;
        } else {
            this.cachedValue = new ObservableCache.TimedValue<R>(value);
        }
    }

    public ObservableCache(String key, long maxAgeMillis) {
        this(key, maxAgeMillis, null);
    }

    /**
     * With Long.MAX_VALUE as max age the value never expires, because no elapsed time can exceed
     * it.
     */
    public ObservableCache(String key, R value) {
        this(key, Long.MAX_VALUE, value);
    }

    public ObservableCache(String key) {
        this(key, Long.MAX_VALUE, null);
    }

    /**
     * A fresh value is delivered at once, but only if the owner is already started. Otherwise the
     * ON_START handler delivers it later.
     */
    public void observe(Lifecycle owner, ResultCallback<R> callback) {
        BaseObserver observer = new BaseObserver(owner, callback);
        if (!isStale()) {
            observer.onResult(getValue());
        }
        registerObserver(observer);
    }

    public synchronized boolean isStale() {
        return cachedValue == null || isExpired(cachedValue.getCreatedAt(), maxAgeMillis);
    }

    public synchronized void setValue(R value) {
        if (value == null) {
            this.cachedValue = null;
        } else {
            this.cachedValue = new ObservableCache.TimedValue<R>(value);
        }
        // Dispatch runs later and reads the value at that time, so two quick sets may both deliver
        // the latest value.
        notifyObservers();
    }

    public synchronized R getValue() {
        if (cachedValue == null) {
            return null;
        } else {
            return cachedValue.get();
        }
    }

    /**
     * Clearing does not notify, so observers keep whatever value they last received.
     */
    public synchronized void clear() {
        cachedValue = null;
    }

    private void notifyObservers() {
        mainHandler.post(() -> dispatchToObservers());
    }

    private void dispatchToObservers() {
        synchronized (mObservers) {
            // Iterating backwards means an observer that unregisters during its callback does not
            // cause the next one to be skipped.
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                // Dispatch ignores staleness and passes null after setValue(null).
                mObservers.get(i).onResult(getValue());
            }
        }
    }

    /**
     * Matches by identity, not equals().
     */
    public boolean isRegistered(BaseObserver observer) {
        synchronized (mObservers) {
            for (int i = 0; i < mObservers.size(); i++) {
                if (observer == mObservers.get(i)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A null creation time counts as expired. With a max age of 3600000, an age of 3600001 ms is
     * expired and an age of exactly 3600000 is not.
     */
    public static boolean isExpired(Date createdTime, long maxAgeMillis) {
        boolean result;
        if (createdTime == null) {
            result = true;
        } else {
            Date now = new Date();
            long elapsed = now.getTime() - createdTime.getTime();
            result = (elapsed > maxAgeMillis);
        }
        return result;
    }

    public void logObservers(String tag) {
        synchronized (mObservers) {
            String prefix = formatLogPrefix(key, tag);
            if (mObservers.isEmpty()) {
                Log.d("ObservableCache", prefix + "no observers");
            }
            for (int i = 0; i < mObservers.size(); i++) {
                Log.d("ObservableCache", prefix + "[" + i + "] " + mObservers.get(i));
            }
        }
    }

    public static String formatLogPrefix(String key, String tag) {
        // For example, ("Categories", "reset") gives "Categories: reset: ". A null or empty key or
        // tag is left out.
        return (TextUtils.isEmpty(key) ? "" : key + ": ")
                + (TextUtils.isEmpty(tag) ? "" : tag + ": ");
    }

    /**
     * Holds a cached value together with its creation and last access times.
     *
     * @param <S> The type of cached value.
     */
    private static class TimedValue<S> {
        private S value;
        private Date createdAt;
        private Date accessedAt;

        public TimedValue(S value) {
            this.value = value;
            this.createdAt = new Date();
            this.accessedAt = new Date();
        }

        /**
         * Gets the cached value and resets its access timer.
         */
        public S get() {
            // Only createdAt decides staleness. The access time does not extend freshness.
            touch();
            return value;
        }

        public Date getCreatedAt() {
            return createdAt;
        }

        /**
         * Saves when the value was last accessed.
         */
        public void touch() {
            accessedAt = new Date();
        }
    }

    /**
     * An observer interface for the ObservableCache.
     *
     * @param <T> The type of the value being cached.
     */
    public interface ResultCallback<T> {
        void onResult(T result);
    }

    /**
     * Wraps the callback as a LifecycleObserver so we can remove the observer and release
     * the callback references when the owner is destroyed.
     */
    class BaseObserver implements LifecycleObserver, ObservableCache.ResultCallback<R> {
        private Lifecycle owner;
        private ObservableCache.ResultCallback<R> callback;

        public BaseObserver(Lifecycle owner, ObservableCache.ResultCallback<R> callback) {
            this.owner = owner;
            this.callback = callback;
            owner.addObserver(this);
        }

        /**
         * Relays the callback, but only if the owner is still started.
         */
        @Override
        public void onResult(R result) {
            // With an owner, the result is forwarded only while STARTED or RESUMED. After
            // onDestroy both fields are null, so nothing is forwarded.
            if (callback != null && owner != null) {
                if (owner.getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                    callback.onResult(result);
                }
            } else if (callback != null) {
                callback.onResult(result);
            }
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        public void onStart() {
            // Re-delivers the fresh value on every start, so a returning screen sees it again.
            if (!isStale()) {
                callback.onResult(getValue());
            }
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        public void onDestroy() {
            // android.database.Observable throws IllegalStateException when unregistering an
            // observer that is not registered, and unregisterAll in reset() may already have
            // removed it.
            if (isRegistered(this)) {
                unregisterObserver(this);
            }
            // Dropping these references lets the destroyed owner and its callback be collected.
            this.callback = null;
            this.owner = null;
        }
    }
}
