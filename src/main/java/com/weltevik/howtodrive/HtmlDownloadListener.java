/*
 * Hands every WebView download to another app with only its URL; the static view method is also
 * what HtmlPageClient uses for links it won't load.
 */
package com.weltevik.howtodrive;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/** Download listener of the guide screens: a download goes to the system as a view of its URL. */
class HtmlDownloadListener implements DownloadListener {

	private final Context context;

	HtmlDownloadListener(Context context) {
		this.context = context;
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition,
			String mimetype, long contentLength) {
		view(context, url);
	}

	static void view(Context context, String url) {
		// With no app for the URL, startActivity throws ActivityNotFoundException to the caller.
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
