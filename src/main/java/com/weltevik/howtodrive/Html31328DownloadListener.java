/*
 * Gives Html31328 the download handling of HtmlDownloadListener, with the activity as context.
 */
package com.weltevik.howtodrive;

/** Download listener of Html31328. */
final class Html31328DownloadListener extends HtmlDownloadListener {

	Html31328DownloadListener(Html31328 activity) {
		super(activity);
	}
}
