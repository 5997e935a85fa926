/*
 * One process-wide LRU cache of BitmapDrawables keyed by image URL. Its capacity is counted in
 * bytes: a 256 MB memory limit, for example, gives a 32 MB cache. Once the total bitmap bytes go
 * over that limit, the least recently used entries are evicted.
 */
package com.zenrivan.guniaoteacher.tools;

import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/**
 * 图片缓存, 全局一个, 以图片地址为key; 大小为程序最大可用内存的1/8
 */
public class ImageCache {
    private static ImageCache instance;

    private LruCache<String, BitmapDrawable> mCache;

    private ImageCache() {
        int maxMemory = (int) Runtime.getRuntime().maxMemory();
        int cacheSize = maxMemory / 8;
        mCache = new LruCache<String, BitmapDrawable>(cacheSize) {
            @Override
            protected int sizeOf(String key, BitmapDrawable drawable) {
                // Counts each entry as its bitmap's byte count, so the limit is compared against
                // bytes rather than against the number of entries.
                return drawable.getBitmap().getByteCount();
            }
        };
    }

    /**
     * Synchronized so that callers on different threads all share a single instance.
     */
    public static synchronized ImageCache getInstance() {
        if (instance == null) {
            instance = new ImageCache();
        }
        return instance;
    }

    public BitmapDrawable get(String url) {
        return mCache.get(url);
    }

    public void put(String url, BitmapDrawable drawable) {
        mCache.put(url, drawable);
    }
}
