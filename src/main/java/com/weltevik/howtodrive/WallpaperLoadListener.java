/*
 * Bridges Volley's image callbacks to the fragment: a delivered bitmap is handed to
 * WallpaperManager, and both outcomes end in one showWallpaperToast call.
 */
package com.weltevik.howtodrive;

import android.app.WallpaperManager;
import android.graphics.Bitmap;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import java.io.IOException;

/**
 * Before API 9, where there is no DownloadManager, sets the photo as the wallpaper once the image
 * loader has it in memory, and reports the result.
 */
class WallpaperLoadListener implements ImageLoader.ImageListener {

	private final RSSPhotoContentFragment fragment;

	WallpaperLoadListener(RSSPhotoContentFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
		Bitmap bitmap = response.getBitmap();
		// Volley's ImageLoader first calls back with a null bitmap when the image is not yet
		// cached; that call is ignored and the later one does the work.
		if (bitmap != null) {
			try {
				WallpaperManager.getInstance(fragment.getActivity()).setBitmap(bitmap);
				fragment.showWallpaperToast(true);
			} catch (IOException e) {
				fragment.showWallpaperToast(false);
			}
		}
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		fragment.showWallpaperToast(false);
	}
}
