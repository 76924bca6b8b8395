/*
 * Gives Html31326 the download handling of HtmlDownloadListener, with the activity as context.
 */
package com.weltevik.howtodrive;

/** Download listener of Html31326. */
final class Html31326DownloadListener extends HtmlDownloadListener {

	Html31326DownloadListener(Html31326 activity) {
		super(activity);
	}
}
