/*
 * Static calls for sessions, screens and events, each writing one info line to the log under the
 * tag Analytics.
 */
package com.weltevik.howtodrive;

import android.content.Context;
import android.util.Log;

/** Stand-in for the app's analytics service: nothing is sent, each call is written to the log. */
final class Analytics {

	private static final String TAG = "Analytics";

	private Analytics() {
	}

	static void beginSession(Context context) {
		// Only the context's simple class name is logged, such as the activity that began or ended
		// the session.
		Log.i(TAG, "beginSession " + context.getClass().getSimpleName());
	}

	static void endSession(Context context) {
		Log.i(TAG, "endSession " + context.getClass().getSimpleName());
	}

	static void trackScreen(Context context, String screenName) {
		Log.i(TAG, "trackScreen " + screenName);
	}

	static void trackEvent(String category, String action) {
		Log.i(TAG, "trackEvent " + category + ": " + action);
	}
}
