/*
 * Gathers the ad calls that the screens make from their lifecycle callbacks in one place:
 * loadBanner collapses the given ad area, and every onActivity hook returns at once.
 */
package com.weltevik.howtodrive;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Stand-in for the app's ad service: no ad network is contacted and no ad is shown. loadBanner
 * hides the ad area; the lifecycle hooks do nothing.
 */
final class AdManager {

	private AdManager() {
	}

	static void loadBanner(Activity activity, LinearLayout adArea, AdType type, boolean testing) {
		if (adArea != null) {
			// GONE rather than INVISIBLE, so the ad area takes no room in the layout; a null area
			// is skipped.
			adArea.setVisibility(View.GONE);
		}
	}

	static void onActivityStart(Activity activity) {
	}

	static void onActivityResume(Activity activity) {
	}

	static void onActivityPause(Activity activity) {
	}

	static void onActivityStop(Activity activity) {
	}

	static void onActivityDestroy(Activity activity) {
	}

	static void onActivityBackPressed(Activity activity) {
	}
}
