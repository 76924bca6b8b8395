/*
 * Answers a page's location request from Html31328's geolocationEnabled field, read at the moment
 * of each prompt.
 */
package com.weltevik.howtodrive;

import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;

/** Chrome client of Html31328: a page may use the location only where the screen allows it. */
final class Html31328ChromeClient extends WebChromeClient {

	private final Html31328 activity;

	Html31328ChromeClient(Html31328 activity) {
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
