/*
 * Gives Html31327 the download handling of HtmlDownloadListener, with the activity as context.
 */
package com.weltevik.howtodrive;

/** Download listener of Html31327. */
final class Html31327DownloadListener extends HtmlDownloadListener {

	Html31327DownloadListener(Html31327 activity) {
		super(activity);
	}
}
