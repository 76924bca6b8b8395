/*
 * Creates one Volley queue and one bitmap cache on first request and returns the same ones
 * afterwards. Both getters hold the class lock, so two first calls at once can't create two of
 * either.
 */
package com.weltevik.howtodrive;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/** Holds the request queue and the image cache that all of the app's ImageLoaders share. */
final class RequestQueueProvider {

	private static RequestQueue requestQueue = null;

	/**
	 * Null until the first getImageCache call.
	 */
	private static ImageLoader.ImageCache imageCache = null;

	private RequestQueueProvider() {
	}

	/** The shared queue, made on the application context so that it keeps no activity. */
	static synchronized RequestQueue getRequestQueue(Context context) {
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
		return requestQueue;
	}

	/** The shared cache: the least recently used bitmaps, up to an eighth of the heap. */
	static synchronized ImageLoader.ImageCache getImageCache() {
		if (imageCache == null) {
			final LruCache<String, Bitmap> bitmaps =
					new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
				@Override
				protected int sizeOf(String url, Bitmap bitmap) {
					// Bytes per row times rows: a 1024 by 768 ARGB_8888 bitmap counts 4096 × 768 =
					// 3,145,728 bytes.
					return bitmap.getRowBytes() * bitmap.getHeight();
				}
			};
			// Adapts the LruCache to Volley's ImageCache, keyed by whatever string ImageLoader
			// passes.
			imageCache = new ImageLoader.ImageCache() {
				@Override
				public Bitmap getBitmap(String url) {
					return bitmaps.get(url);
				}

				@Override
				public void putBitmap(String url, Bitmap bitmap) {
					bitmaps.put(url, bitmap);
				}
			};
		}
		return imageCache;
	}
}
