/*
 * Passes a page's loading state to Html31327's fields and progress methods.
 */
package com.weltevik.howtodrive;

/** Page client of Html31327: shows the reload item's progress while a page loads. */
final class Html31327PageClient extends HtmlPageClient {

	private final Html31327 activity;

	Html31327PageClient(Html31327 activity) {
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
