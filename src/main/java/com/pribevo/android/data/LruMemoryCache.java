/*
 * Access-ordered map capped at 20 bitmaps. Each put past the cap evicts the least recently used
 * entry into ImageDownloader's shared soft-reference cache, where it can still be found until
 * garbage collected.
 */
package com.pribevo.android.data;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;
import java.util.Map;

final class LruMemoryCache extends LinkedHashMap<String, Bitmap> {

    private static final int MAX_ENTRIES = 20;
    final ImageDownloader owner;

    LruMemoryCache(ImageDownloader owner) {
        // The third argument, true, orders entries by access, so get moves an entry to the most
        // recent end.
        super(10, 0.75f, true);
        this.owner = owner;
    }

    @Override
    protected final boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
        if (size() > MAX_ENTRIES) {
            ImageDownloader.softCache.put(eldest.getKey(),
                    new SoftReference<Bitmap>(eldest.getValue()));
            return true;
        }
        return false;
    }
}
