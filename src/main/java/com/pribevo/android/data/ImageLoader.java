/*
 * Forwards image requests to one shared ImageDownloader named after this class, passing null as
 * its third argument.
 */
package com.pribevo.android.data;

import android.widget.ImageView;

public final class ImageLoader {
	
	private final static ImageDownloader loader = new ImageDownloader(ImageLoader.class.getSimpleName());

	private ImageLoader() {
	}
	
	public static void load(String uri, ImageView imageView, int loadingColor, float scale) {
		loader.displayImage(uri, imageView, null, loadingColor, scale);
	}
	
}
