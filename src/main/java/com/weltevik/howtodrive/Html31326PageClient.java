/*
 * Passes a page's loading state to Html31326's fields and progress methods.
 */
package com.weltevik.howtodrive;

/** Page client of Html31326: shows the reload item's progress while a page loads. */
final class Html31326PageClient extends HtmlPageClient {

	private final Html31326 activity;

	Html31326PageClient(Html31326 activity) {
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
