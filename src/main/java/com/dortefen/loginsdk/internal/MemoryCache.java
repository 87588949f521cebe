/*
 * Small in-memory cache built on LruCache, with a synchronous put and get plus RxJava wrappers
 * that run the same calls on the computation scheduler. Entries are keyed by group and key joined
 * with an underscore, so group user and key info give user_info. Each MemoryCache instance owns
 * its own LruCache, so separate instances share nothing.
 */
package com.dortefen.loginsdk.internal;

import android.support.annotation.Nullable;
import android.support.v4.util.LruCache;

import com.dortefen.loginsdk.log.LOGGER;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * desc   : 基于memory的cache
 */
public class MemoryCache {
    /**
     * Every entry weighs 1 against a maximum of 10. The cache therefore holds at most 10 entries
     * and evicts the least recently used one when an eleventh is added.
     */
    private LruCache<String, Object> cache = new LruCache<String, Object>(10) {
        @Override
        protected int sizeOf(String key, Object value) {
            return entryWeight(key, value);
        }

        protected int entryWeight(String key, Object value) {
            return 1;
        }
    };

    /**
     * Fire-and-forget: the method returns before the put has run, so an immediate get may still
     * miss the value. Failures, such as the NullPointerException LruCache throws for a null value,
     * are only logged.
     */
    public <T> MemoryCache cacheAsync(final String group, final String key, final T value) {
        //noinspection unchecked
        Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> subscriber) {
                try {
                    put(group, key, value);
                    subscriber.onNext(null);
                    subscriber.onCompleted();
                } catch (Throwable e) {
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.computation()).subscribe(new Action1<Void>() {
            @Override
            public void call(Void ignored) {
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable t) {
                LOGGER.log("Cache put failed for " + key, t);
            }
        });
        return this;
    }

    /**
     * 异步获取缓存中的值,会在主线程上回调
     */
    public <T> Observable<T> observeCached(final String group, final String key) {
        // The lookup runs on the computation scheduler. Its result, which is null when the entry
        // is absent or evicted, is delivered on the Android main thread.
        return Observable.create(new Observable.OnSubscribe<T>() {
            @Override
            public void call(Subscriber<? super T> subscriber) {
                try {
                    T value = get(group, key);
                    subscriber.onNext(value);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * cache it synchronously
     */
    public <T> MemoryCache put(String group, String key, T data) {
        cache.put(group + "_" + key, data);
        return this;
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public <T> T get(String group, String key) {
        T data = null;
        try {
            data = (T) cache.get(group + "_" + key);
        } catch (Throwable t) {
            LOGGER.log("Type cast failed for " + key, t);
        }
        return data;
    }
}
