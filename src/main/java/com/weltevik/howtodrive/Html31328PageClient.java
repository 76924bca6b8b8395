/*
 * Passes a page's loading state to Html31328's fields and progress methods.
 */
package com.weltevik.howtodrive;

/** Page client of Html31328: shows the reload item's progress while a page loads. */
final class Html31328PageClient extends HtmlPageClient {

	private final Html31328 activity;

	Html31328PageClient(Html31328 activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	void onLoading(boolean loading) {
		activity.progressEnabled = loading;
		if (loading) {
			activity.showProgress();
		} else {
			// pageLoaded stays true after the first finish; a later page start does not clear it
			// here.
			activity.pageLoaded = true;
			activity.hideProgress();
		}
	}
}
