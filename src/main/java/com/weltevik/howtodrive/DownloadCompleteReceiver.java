/*
 * Passes the success flag of a wallpaper result broadcast on to the screen's callback.
 */
package com.weltevik.howtodrive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Shows PhotoWallpaperReceiver's result on the open photo screen. */
class DownloadCompleteReceiver extends BroadcastReceiver {

	private final WallpaperCallback callback;

	DownloadCompleteReceiver(WallpaperCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// A missing extra counts as failure.
		callback.showWallpaperToast(intent.getBooleanExtra(PhotoWallpaperReceiver.EXTRA_SUCCESS, false));
		// Ending the ordered broadcast here keeps other open photo screens from showing the same
		// result.
		abortBroadcast();
	}
}
