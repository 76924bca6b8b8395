/*
 * Receives one success flag after a wallpaper attempt ends.
 */
package com.weltevik.howtodrive;

/** A screen that shows the result of a set-as-wallpaper request. */
interface WallpaperCallback {

	void showWallpaperToast(boolean success);
}
