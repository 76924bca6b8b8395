/*
 * Finds drawables from a name given at run time, and compares a mode with the view mode stored in
 * the default SharedPreferences.
 */
package com.weltevik.howtodrive;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;

/** Looks up the app's drawables by name, and tells the view mode setting. */
class IconLoader {

	/** The default SharedPreferences entry that holds the view mode, "grid" unless set. */
	static final String PREF_VIEW_MODE = "view_mode";

	/** The drawable of that name, or null when the app has none. */
	Drawable loadIcon(Context context, String name) {
		int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
		// getIdentifier gives 0 when the app has no drawable of that name, so loadIcon(context,
		// "missing") returns null rather than throwing.
		return id == 0 ? null : context.getResources().getDrawable(id);
	}

	boolean isViewMode(Context context, String mode) {
		// With nothing stored, isViewMode(context, "grid") is true and any other mode is false.
		return mode.equals(PreferenceManager.getDefaultSharedPreferences(context)
				.getString(PREF_VIEW_MODE, "grid"));
	}
}
