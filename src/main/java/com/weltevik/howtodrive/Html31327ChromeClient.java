/*
 * Answers a page's location request from Html31327's geolocationEnabled field, read at the moment
 * of each prompt.
 */
package com.weltevik.howtodrive;

import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;

/** Chrome client of Html31327: a page may use the location only where the screen allows it. */
final class Html31327ChromeClient extends WebChromeClient {

	private final Html31327 activity;

	Html31327ChromeClient(Html31327 activity) {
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
