/*
 * Global layout listener of RssPhotoGridActivity that reads and sets its mbLayedOut and mAdapter
 * fields.
 */
package com.weltevik.howtodrive;

import android.view.ViewTreeObserver;

/**
 * Attaches the photo grid's adapter on the grid's first layout pass; until then
 * RssPhotoGridActivity.setAdapter only stores it.
 */
class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	private final RssPhotoGridActivity activity;

	LayoutListener(RssPhotoGridActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onGlobalLayout() {
		// The flag makes the hand-over run once, though a global layout listener is called on
		// every later layout pass as well.
		if (!activity.mbLayedOut) {
			activity.mbLayedOut = true;
			activity.setAdapter(activity.mAdapter);
		}
	}
}
