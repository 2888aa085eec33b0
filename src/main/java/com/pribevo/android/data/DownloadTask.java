/*
 * Downloads the image for one ImageView in the background. doInBackground fetches and scales the
 * bitmap through the owning downloader. onPostExecute runs on the UI thread: it can save the
 * bitmap to a file, adds it to the owner's memory cache, and shows it only if the view still
 * points at this task through its DownloadingDrawable.
 */
package com.pribevo.android.data;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.Locale;

final class DownloadTask extends AsyncTask<String, Void, Bitmap> {
    /**
     * Weak, so a pending download does not keep a discarded view alive.
     */
    private final WeakReference<ImageView> imageViewRef;
    /**
     * Set only once doInBackground starts. Until then it is null, which makes
     * cancelPotentialDownload cancel this task whatever URL is requested.
     */
    String url;
    private String filePath;
    private float scale;
    final ImageDownloader owner;

    public DownloadTask(ImageDownloader owner, ImageView imageView, String filePath, float scale) {
        this.owner = owner;
        imageViewRef = new WeakReference<ImageView>(imageView);
        this.filePath = filePath;
        this.scale = scale;
    }

    @Override
    protected final Bitmap doInBackground(String... params) {
        url = params[0];
        return owner.downloadBitmap(url, scale);
    }

    @Override
    protected final void onPostExecute(Bitmap bitmap) {
        // A cancelled result counts as no result, so nothing is saved or cached from it, and a
        // view still bound to this task gets a null bitmap.
        if (isCancelled()) {
            bitmap = null;
        }
        if (filePath != null) {
            Bitmap.CompressFormat format = null;
            // Only .png, .jpg and .jpeg paths are written, matched case-insensitively. Any other
            // extension, or a failed or cancelled download, skips saving.
            if (filePath.toLowerCase(Locale.US).endsWith(".png")) {
                format = Bitmap.CompressFormat.PNG;
            } else if (filePath.toLowerCase(Locale.US).endsWith(".jpg")) {
                format = Bitmap.CompressFormat.JPEG;
            } else if (filePath.toLowerCase(Locale.US).endsWith(".jpeg")) {
                format = Bitmap.CompressFormat.JPEG;
            }
            if (format != null && bitmap != null) {
                Log.d(owner.tag, "Saving " + filePath);
                File file = new File(filePath);
                try {
                    BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(file));
                    // Quality 50 applies to JPEG; PNG is lossless and ignores the quality value.
                    bitmap.compress(format, 50, out);
                    out.flush();
                    out.close();
                } catch (Exception e) {
                    Log.d(owner.tag, "Bitmap save failed", e);
                }
            }
        }

        if (bitmap != null) {
            // The cache map is not thread-safe, so every access locks the map itself, as
            // getCachedBitmap does.
            synchronized (owner.memoryCache) {
                owner.memoryCache.put(url, bitmap);
            }
        }

        if (imageViewRef != null) {
            ImageView imageView = imageViewRef.get();
            // If the view was collected, get() yields null and getDownloadTask returns null, so
            // nothing is set. The same happens when the view has since been given another task or
            // a cached bitmap.
            DownloadTask viewTask = ImageDownloader.getDownloadTask(imageView);
            if (this == viewTask) {
                imageView.setImageBitmap(bitmap);
            }
        }
    }
}
