/*
 * Turns the WebView's page start and finish callbacks into onLoading(true) and onLoading(false)
 * for each screen's subclass, and chooses per link whether the WebView or another app opens it.
 * Links go out through HtmlDownloadListener.view, so they behave like downloads.
 */
package com.weltevik.howtodrive;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Page client of the guide screens: http, https and file links load in the WebView, links of any
 * other scheme go to the system. Each screen's subclass tells its activity when a page starts
 * and finishes loading.
 */
abstract class HtmlPageClient extends WebViewClient {

	private final Context context;

	HtmlPageClient(Context context) {
		this.context = context;
	}

	/** Called with true when a page starts loading and with false when it has finished. */
	abstract void onLoading(boolean loading);

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		onLoading(true);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		onLoading(false);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// The check is case-sensitive and exact: a mailto: or tel: link goes to the system, and so
		// does a URL with no scheme, whose scheme is null.
		String scheme = Uri.parse(url).getScheme();
		if ("http".equals(scheme) || "https".equals(scheme) || "file".equals(scheme)) {
			// False lets the WebView load the URL itself.
			return false;
		}
		HtmlDownloadListener.view(context, url);
		return true;
	}
}
