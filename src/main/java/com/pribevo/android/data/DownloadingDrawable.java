/*
 * Solid-colour placeholder shown while a download runs; it keeps a weak link to its DownloadTask
 * so ImageDownloader can find the view's pending task.
 */
package com.pribevo.android.data;

import android.graphics.drawable.ColorDrawable;

import java.lang.ref.WeakReference;

final class DownloadingDrawable extends ColorDrawable {

    final WeakReference<DownloadTask> taskRef;

    public DownloadingDrawable(DownloadTask downloadTask, int loadingColor) {
        super(loadingColor);
        taskRef = new WeakReference<DownloadTask>(downloadTask);
    }
}
