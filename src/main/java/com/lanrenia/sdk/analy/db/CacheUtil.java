/*
 * Process-wide key-value store kept in a static ConcurrentHashMap; put and get each hold a shared
 * ReentrantLock around the map access, while clear empties the map without taking the lock.
 */
package com.lanrenia.sdk.analy.db;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

public class CacheUtil {

    private static ConcurrentHashMap<String, Object> mConfigs = new ConcurrentHashMap<String, Object>();
    private static ReentrantLock mLock = new ReentrantLock();

    public static void put(String key, Object data) {
        mLock.lock();
        mConfigs.put(key, data);
        mLock.unlock();
    }

    public static Object get(String key) {
        Object data;
        mLock.lock();
        data = mConfigs.get(key);
        mLock.unlock();
        return data;
    }

    public static void clear() {
        mConfigs.clear();
    }
}
