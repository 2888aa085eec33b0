/*
 * Empties this downloader's LRU bitmap cache and the soft-reference cache that every downloader
 * shares, then logs it; ImageDownloader posts it as a delayed handler task.
 */
package com.pribevo.android.data;

import android.util.Log;

final class ClearCacheTask implements Runnable {

    final ImageDownloader owner;

    ClearCacheTask(ImageDownloader owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.memoryCache.clear();
        ImageDownloader.softCache.clear();
        Log.d(owner.tag, "Cleared the cache");
    }
}
