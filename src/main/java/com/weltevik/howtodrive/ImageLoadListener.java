/*
 * Volley image callback for one photo page's ImageView, which reports back to its
 * RSSPhotoContentFragment through that class's static helpers.
 */
package com.weltevik.howtodrive;

import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

/** Shows a page's loaded photo, or the page's thumbnail view when the photo can't be loaded. */
class ImageLoadListener implements ImageLoader.ImageListener {

	private final RSSPhotoContentFragment fragment;

	private final ImageView view;

	ImageLoadListener(RSSPhotoContentFragment fragment, ImageView view) {
		this.fragment = fragment;
		this.view = view;
	}

	@Override
	public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
		// Volley can call back at once with an empty container while the request is still running;
		// that call is passed over, and a later one carries the bitmap.
		if (response.getBitmap() != null) {
			view.setImageBitmap(response.getBitmap());
			RSSPhotoContentFragment.setViewState(fragment, false);
		}
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// Any load error, including a network failure, leads to showImageOnly.
		RSSPhotoContentFragment.showImageOnly(fragment);
	}
}
