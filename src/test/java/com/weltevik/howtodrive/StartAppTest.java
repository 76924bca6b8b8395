/*
 * Resolves the launcher activity from the package manager, builds it with that launch intent,
 * prints its class, title and loaded page, then checks they are the guide screen, its title and
 * its start asset.
 */
package com.weltevik.howtodrive;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app the way the launcher does, and prints what its first screen shows. The README's
 * start command runs this test alone.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

	@Test
	public void launcherStartsTheGuideWithItsStartPage() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// The launch intent comes from the manifest's launcher entry, so the screen isn't
		// hard-coded.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> screen =
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(screen, launch).setup().get();

		WebView page = (WebView) activity.findViewById(R.id.htmlview);
		String url = shadowOf(page).getLastLoadedUrl();
		// Printed before the asserts, so the output appears even when one fails.
		System.out.println("Screen: " + screen.getSimpleName());
		System.out.println("Title: " + activity.getTitle());
		System.out.println("Page: " + url);

		assertEquals(Html31326.class, screen);
		assertEquals("How to Drive", activity.getTitle().toString());
		assertEquals("file:///android_asset/Html31326/index.html", url);
		// Throws if the start page is not a bundled asset.
		activity.getAssets().open("Html31326/index.html").close();
	}
}
