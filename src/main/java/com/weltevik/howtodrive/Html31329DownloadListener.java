/*
 * Gives Html31329 the download handling of HtmlDownloadListener, with the activity as context.
 */
package com.weltevik.howtodrive;

/** Download listener of Html31329. */
final class Html31329DownloadListener extends HtmlDownloadListener {

	Html31329DownloadListener(Html31329 activity) {
		super(activity);
	}
}
