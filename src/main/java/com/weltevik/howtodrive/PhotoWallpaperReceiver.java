/*
 * Links two steps through the default SharedPreferences: registerDownload stores the id of a
 * download that is meant to become the wallpaper, and onReceive acts only on the
 * DownloadManager.EXTRA_DOWNLOAD_ID that matches it. It then clears the stored id, checks the
 * download's status, streams its local file into WallpaperManager and sends the result as an
 * ordered broadcast limited to this package. Only one id is kept, so registering a second
 * wallpaper download replaces the first.
 */
package com.weltevik.howtodrive;

import android.app.DownloadManager;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

/**
 * Sets a finished wallpaper download as the wallpaper, then tells the app with the broadcast
 * ACTION_WALLPAPER_RESULT whether that worked.
 */
public class PhotoWallpaperReceiver extends BroadcastReceiver {

	static final String ACTION_WALLPAPER_RESULT = "com.weltevik.howtodrive.WALLPAPER_RESULT";
	static final String EXTRA_SUCCESS = "success";

	/** The default SharedPreferences entry that holds the id of the pending wallpaper download. */
	private static final String PREF_WALLPAPER_DOWNLOAD = "wallpaper_download";

	private static final String TAG = "PhotoWallpaperReceiver";

	/** Remembers the download's id when it is meant to become the wallpaper. */
	static void registerDownload(Context context, long id, boolean setWallpaper) {
		if (setWallpaper) {
			// commit writes at once, so the id is stored even if the download finishes right
			// after.
			PreferenceManager.getDefaultSharedPreferences(context).edit()
					.putLong(PREF_WALLPAPER_DOWNLOAD, id).commit();
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// -1 means no id both in the intent and in the settings, so a broadcast without an id, or
		// one for another download, returns here.
		if (id == -1 || id != prefs.getLong(PREF_WALLPAPER_DOWNLOAD, -1)) {
			return;
		}
		// Cleared before the work starts, so a repeated broadcast for the same id does nothing.
		prefs.edit().remove(PREF_WALLPAPER_DOWNLOAD).commit();

		boolean success = false;
		DownloadManager downloads = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		Cursor c = downloads.query(new DownloadManager.Query().setFilterById(id));
		try {
			// A download that failed, or is no longer listed, leaves success false.
			if (c.moveToFirst() && c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS))
					== DownloadManager.STATUS_SUCCESSFUL) {
				Uri file = Uri.parse(c.getString(c.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI)));
				InputStream in = context.getContentResolver().openInputStream(file);
				try {
					WallpaperManager.getInstance(context).setStream(in);
					success = true;
				} finally {
					// Closing in finally releases the file even when setStream throws.
					in.close();
				}
			}
		} catch (IOException e) {
			// An IO failure is logged and still reported below, with success false.
			Log.w(TAG, "The wallpaper could not be set", e);
		} finally {
			c.close();
		}
		// Ordered, so that only one of the photo pages that are open shows the result.
		context.sendOrderedBroadcast(new Intent(ACTION_WALLPAPER_RESULT)
				.setPackage(context.getPackageName()).putExtra(EXTRA_SUCCESS, success), null);
	}
}
