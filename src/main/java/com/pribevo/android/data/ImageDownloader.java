/*
 * Shows remote images in ImageViews using three cache levels and background downloads.
 * displayImage looks first in a per-instance LRU map, then in a static soft-reference map shared
 * by all instances, then in an optional file. On a miss it attaches a DownloadingDrawable pointing
 * at a new DownloadTask, which calls downloadBitmap and later fills the memory cache and the view.
 * Entries evicted from the LRU map move to the soft map, and ClearCacheTask empties both after an
 * hour with no displayImage call.
 */
package com.pribevo.android.data;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.http.AndroidHttpClient;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

public final class ImageDownloader {
    private final String defaultTag;
    /**
     * An access-ordered LruMemoryCache capped at 20 entries. It is not thread-safe on its own, so
     * callers lock on it.
     */
    final HashMap<String, Bitmap> memoryCache;
    /**
     * Static, so all downloaders share it, and clearing it from any instance empties it for all.
     */
    static final ConcurrentHashMap<String, SoftReference<Bitmap>> softCache
            = new ConcurrentHashMap<String, SoftReference<Bitmap>>(10);
    /**
     * Bound to the constructing thread's Looper, so construct on a thread that has one, such as
     * the main thread; the clear task runs there.
     */
    private final Handler handler;
    private final Runnable clearTask;
    String tag = "ImageDownloader";

    public ImageDownloader(String tag) {
        defaultTag = "ImageDownloader";
        memoryCache = new LruMemoryCache(this);
        handler = new Handler();
        clearTask = new ClearCacheTask(this);
        if (tag != null) {
            // For example, a tag of "Gallery" becomes "Gallery.ImageDownloader"; null keeps the
            // plain default.
            this.tag = tag + "." + defaultTag;
        }
        Log.d(this.tag, "Created a new ImageDownloader");
    }

    private Bitmap getCachedBitmap(String url, String filePath) {
        Bitmap bitmap = null;

        if (url != null) {
            // First try the hard cache
            synchronized (memoryCache) {
                bitmap = memoryCache.get(url);
                if (bitmap != null) {
                    // Bring to top of list
                    memoryCache.remove(url);
                    memoryCache.put(url, bitmap);
                    return bitmap;
                }
            }

            // Then try the soft cache
            SoftReference<Bitmap> bitmapReference = softCache.get(url);
            if (bitmapReference != null) {
                bitmap = bitmapReference.get();
                if (bitmap != null) {
                    return bitmap;
                } else {
                    // Soft reference has been Garbage Collected
                    softCache.remove(url);
                }
            }

            // Lastly, try the file cache
            try {
                // A file hit is returned without being put into either memory cache, so the next
                // call decodes the file again.
                bitmap = BitmapFactory.decodeFile(filePath);
            } catch (Exception e) {
                // It's okay if this fails.
            }
        }
        return bitmap;
    }

    /**
     * Returns true when the caller should start a new download: the view has no pending task, or
     * its task was for another URL (or has not yet recorded one) and has been cancelled. Returns
     * false when a task for the same URL is already running, so that task is kept.
     */
    private static boolean cancelPotentialDownload(String url, ImageView imageView) {
        boolean result = true;
        DownloadTask task = getDownloadTask(imageView);
        if (task != null) {
            String bitmapUrl = task.url;
            if ((bitmapUrl == null) || (!bitmapUrl.equals(url))) {
                task.cancel(true);
            } else {
                result = false;
            }
        }
        return result;
    }

    /**
     * Finds the view's pending task through its DownloadingDrawable. Returns null if the view is
     * null, shows some other drawable, or the task was collected.
     */
    static DownloadTask getDownloadTask(final ImageView imageView) {
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            if (drawable instanceof DownloadingDrawable) {
                return ((DownloadingDrawable) drawable).taskRef.get();
            }
        }
        return null;
    }

    /**
     * Runs on the background thread. It follows 301 and 302 redirects by recursing on the Location
     * header, decodes a 200 body, and returns null on any other status or error. The client is
     * closed in every case.
     */
    final Bitmap downloadBitmap(String url, float scale) {
        Log.d(tag, "Downloading " + url);
        final HttpClient httpClient = AndroidHttpClient.newInstance("Android");
        final HttpGet request = new HttpGet(url);
        try {
            final HttpResponse response = httpClient.execute(request);
            final int statusCode = response.getStatusLine().getStatusCode();
            if ((statusCode == HttpStatus.SC_OK)
                    || (statusCode == HttpStatus.SC_MOVED_PERMANENTLY)
                    || (statusCode == HttpStatus.SC_MOVED_TEMPORARILY)) {
                // A 200 without an entity falls through to the Location lookup below, which
                // normally logs a missing header and returns null.
                if (statusCode == HttpStatus.SC_OK) {
                    final HttpEntity entity = response.getEntity();
                    if (entity != null) {
                        Log.d(tag, url + " length is " + Long.toString(entity.getContentLength()));
                        InputStream inputStream = null;
                        Bitmap image;
                        try {
                            inputStream = entity.getContent();
                            // If decoding returns null, getWidth throws, and the general catch
                            // below turns that into a null result.
                            image = BitmapFactory.decodeStream(new SkippingInputStream(inputStream));
                            int imageWidth = image.getWidth();
                            int imageHeight = image.getHeight();
                            // Oversized images are cropped to the top-left 2048 pixels on each
                            // axis and then scaled. For example, 3000x1000 at scale 0.5 is cut to
                            // 2048x1000 and becomes 1024x500.
                            if (imageHeight > 2048 || imageWidth > 2048 || scale != 1.0f) {
                                if (imageWidth > 2048 || imageHeight > 2048) {
                                    Log.w(tag, String.format("Large Image: %1$sx%2$s. Truncating ...", imageWidth, imageHeight));
                                }
                                if (imageWidth > 2048)
                                    imageWidth = 2048;
                                if (imageHeight > 2048)
                                    imageHeight = 2048;
                                Matrix matrix = new Matrix();
                                if (scale != 1.0f) {
                                    Log.w(tag, String.format("Scaling %1$s ...", scale));
                                    matrix.postScale(scale, scale);
                                }
                                image = Bitmap.createBitmap(image, 0, 0, imageWidth, imageHeight, matrix, true);
                            }
                        } finally {
                            if (inputStream != null) {
                                inputStream.close();
                            }
                            entity.consumeContent();
                        }
                        return image;
                    }
                }
                final Header locationHeader = response.getFirstHeader("Location");
                if (locationHeader == null || locationHeader.getValue() == null) {
                    Log.w(tag, "Empty or missing location header.");
                    return null;
                }
                Log.d(tag, "Redirected to: " + locationHeader.getValue());
                return downloadBitmap(locationHeader.getValue(), scale);
            }
            Log.w(tag, "Error " + statusCode + " while retrieving bitmap from " + url);
        } catch (IOException e) {
            request.abort();
            Log.w(tag, "I/O error while retrieving bitmap from " + url, e);
        } catch (IllegalStateException e) {
            request.abort();
            Log.w(tag, "Incorrect URL: " + url);
        } catch (Exception e) {
            request.abort();
            Log.w(tag, "Error while retrieving bitmap from " + url, e);
        } finally {
            if ((httpClient instanceof AndroidHttpClient)) {
                ((AndroidHttpClient) httpClient).close();
            }
        }
        return null;
    }

    /**
     * Runs on the UI thread, since it sets images on the ImageView directly.
     */
    public final void displayImage(String url, ImageView imageView, String filePath, int loadingColor, float scale) {
        // Clear the caches once an hour has passed without a new request.
        handler.removeCallbacks(clearTask);
        handler.postDelayed(clearTask, 60 * 60 * 1000);

        Bitmap bitmap = getCachedBitmap(url, filePath);
        if (bitmap != null) {
            // Called for its side effect. A task for another URL is cancelled. A task for the same
            // URL keeps running but will not overwrite the view, because the view no longer holds
            // its DownloadingDrawable.
            cancelPotentialDownload(url, imageView);
            imageView.setImageBitmap(bitmap);
            return;
        }
        if (url == null) {
            // A null URL clears the view without cancelling a pending task; that task then finds
            // no DownloadingDrawable and leaves the view alone.
            imageView.setImageDrawable(null);
        } else if (cancelPotentialDownload(url, imageView)) {
            DownloadTask task = new DownloadTask(this, imageView, filePath, scale);
            DownloadingDrawable downloadingDrawable = new DownloadingDrawable(task, loadingColor);
            imageView.setImageDrawable(downloadingDrawable);
            // Reserves 156 pixels of height so the colour placeholder, which has no intrinsic
            // size, stays visible.
            imageView.setMinimumHeight(156);
            // The URL is the task's only parameter and is read as params[0] in doInBackground.
            task.execute(url);
        }
    }
}
