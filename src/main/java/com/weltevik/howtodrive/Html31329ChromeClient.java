/*
 * Answers a page's location request from Html31329's geolocationEnabled field, read at the moment
 * of each prompt.
 */
package com.weltevik.howtodrive;

import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;

/** Chrome client of Html31329: a page may use the location only where the screen allows it. */
final class Html31329ChromeClient extends WebChromeClient {

	private final Html31329 activity;

	Html31329ChromeClient(Html31329 activity) {
		this.activity = activity;
	}

	@Override
	public void onGeolocationPermissionsShowPrompt(String origin,
			GeolocationPermissions.Callback callback) {
		// A false retain argument means the answer is not remembered, so every later request asks
		// again and sees the field's current value.
		callback.invoke(origin, activity.geolocationEnabled, false);
	}
}
