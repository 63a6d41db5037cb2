package com.JallaTia.util;

import android.graphics.Bitmap;
import android.util.LruCache;
import android.widget.ImageView;

/**
 * In-memory cache of downloaded images, keyed by their URL.
 */
public class AppCacheImage {

	private static final LruCache<String, Bitmap> mMemoryCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			return bitmap.getByteCount() / 1024;
		}
	};

	/** Stores a bitmap; a failed download (null) is not stored. */
	public static void addBitmapToMemoryCache(String key, Bitmap bitmap) {
		if (key != null && bitmap != null && mMemoryCache.get(key) == null)
			mMemoryCache.put(key, bitmap);
	}

	/** Shows the cached image of url on imageView; false when it is not cached. */
	public static boolean loadBitmap(String url, ImageView imageView) {
		Bitmap bitmap = url == null ? null : mMemoryCache.get(url);
		if (bitmap == null)
			return false;
		imageView.setImageBitmap(bitmap);
		return true;
	}
}
