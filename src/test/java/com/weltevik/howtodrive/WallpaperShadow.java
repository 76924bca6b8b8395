/*
 * Robolectric shadow that replaces WallpaperManager.setStream, decoding the stream into a static
 * bitmap that tests read back.
 */
package com.weltevik.howtodrive;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Keeps the wallpaper that the app sets. Robolectric's own WallpaperManager shadow can't be loaded
 * at SDK 35: it names android.app.wallpaper.WallpaperDescription, which that SDK lacks.
 */
@Implements(WallpaperManager.class)
public class WallpaperShadow {

	/**
	 * Static and never cleared, so it holds the last wallpaper set in any test.
	 */
	static Bitmap wallpaper;

	@Implementation
	protected void setStream(InputStream bitmapData) {
		wallpaper = BitmapFactory.decodeStream(bitmapData);
	}
}
