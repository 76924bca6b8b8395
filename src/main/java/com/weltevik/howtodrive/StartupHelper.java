/*
 * Gates a one-time dialog on a boolean in the default shared preferences: the first call finds it
 * unset, stores true and asks the activity for dialog 0.
 */
package com.weltevik.howtodrive;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/** Shows the about dialog once, on the app's very first start. */
final class StartupHelper {

	/** The default SharedPreferences entry set once the first start has shown the dialog. */
	static final String PREF_STARTED = "started";

	private StartupHelper() {
	}

	static void runStartup(Activity activity) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		if (!prefs.getBoolean(PREF_STARTED, false)) {
			// The synchronous commit() makes the flag stick before the dialog opens.
			prefs.edit().putBoolean(PREF_STARTED, true).commit();
			activity.showDialog(0);
		}
	}
}
