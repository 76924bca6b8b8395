/*
 * Robolectric tests for the WebView guide screens: each builds an activity, then drives it through
 * the same entry points Android would, such as options-panel menu calls, back key events and the
 * WebView's client callbacks, reading results from shadows of the WebView and activity. The
 * helpers find the page view, build an options menu, select items, send back keys and search the
 * view tree for the action bar's navigation spinner. Tests check loaded asset URLs, history, menu
 * items, up navigation, link routing, downloads and the first-start about dialog.
 */
package com.weltevik.howtodrive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.GeolocationPermissions;
import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.internal.view.menu.MenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/** The guide screens Html31326 to Html31329. */
@RunWith(RobolectricTestRunner.class)
public class GuideScreensTest {

	private static WebView page(Activity activity) {
		return (WebView) activity.findViewById(R.id.htmlview);
	}

	private static Menu optionsMenu(Activity activity) {
		// A fresh MenuBuilder passed to onCreatePanelMenu holds the items the activity inflates,
		// so findItem can reach them.
		Menu menu = new MenuBuilder(activity);
		activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		return menu;
	}

	private static void select(Activity activity, Menu menu, int itemId) {
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(itemId));
	}

	private static void key(Activity activity, int action) {
		// One event of the given action; a full press needs ACTION_DOWN then ACTION_UP.
		activity.dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_BACK));
	}

	/**
	 * Depth-first search that returns the first Spinner in the tree, or null when there is none.
	 */
	private static Spinner findSpinner(View view) {
		if (view instanceof Spinner) {
			return (Spinner) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				Spinner spinner = findSpinner(group.getChildAt(i));
				if (spinner != null) {
					return spinner;
				}
			}
		}
		return null;
	}

	@Test
	public void pageExtraOpensThatBundledPage() throws Exception {
		Intent intent = new Intent().putExtra("com.weltevik.howtodrive.NAVIGATION_PAGE", "/rules.html");
		Activity activity = Robolectric.buildActivity(Html31326.class, intent).setup().get();

		assertEquals("file:///android_asset/Html31326/rules.html",
				shadowOf(page(activity)).getLastLoadedUrl());
		// Opening the asset throws if the bundled file does not exist, so the test also fails on a
		// missing page.
		activity.getAssets().open("Html31326/rules.html").close();
	}

	@Test
	public void backStepsThroughHistoryThenLeaves() {
		Activity activity = Robolectric.buildActivity(Html31326.class).setup().get();
		WebView page = page(activity);
		// The pages that the WebView has loaded: the start page, then the link it followed.
		shadowOf(page).pushEntryToHistory(activity.getString(R.string.start_url));
		shadowOf(page).pushEntryToHistory("file:///android_asset/Html31326/rules.html");

		// Back with history to go back to moves the WebView one entry back instead of leaving.
		key(activity, KeyEvent.ACTION_DOWN);
		key(activity, KeyEvent.ACTION_UP);
		// So start_url must name the guide's index.html asset.
		assertEquals("file:///android_asset/Html31326/index.html", page.getUrl());
		assertFalse(activity.isFinishing());

		// Now at the first history entry, back finishes the activity.
		key(activity, KeyEvent.ACTION_DOWN);
		key(activity, KeyEvent.ACTION_UP);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void reloadItemReloadsAndShowsProgressWhileLoading() {
		Activity activity = Robolectric.buildActivity(Html31326.class).setup().get();
		WebView page = page(activity);
		Menu menu = optionsMenu(activity);
		// The item with id download is labelled Reload on this screen.
		assertEquals("Reload", menu.findItem(R.id.download).getTitle().toString());

		select(activity, menu, R.id.download);
		assertEquals(1, shadowOf(page).getReloadInvocations());

		// Page start and finish are simulated through the WebViewClient: an action view, shown as
		// progress, is set while loading and cleared afterwards.
		shadowOf(page).getWebViewClient().onPageStarted(page, page.getUrl(), null);
		assertNotNull(menu.findItem(R.id.download).getActionView());
		shadowOf(page).getWebViewClient().onPageFinished(page, page.getUrl());
		assertNull(menu.findItem(R.id.download).getActionView());
	}

	@Test
	public void countryScreensShowTheirPageTitleAndGoUpToTheGuide() {
		// Parallel arrays: screens[i] loads pages[i]/index.html and titles its action bar
		// titles[i].
		Class<?>[] screens = { Html31327.class, Html31328.class, Html31329.class };
		String[] pages = { "Html31327", "Html31328", "Html31329" };
		String[] titles = { "Driving in Spain", "Driving in Romania", "Driving in the UK" };
		for (int i = 0; i < screens.length; i++) {
			Activity activity = Robolectric.buildActivity(screens[i].asSubclass(Activity.class))
					.setup().get();
			WebView page = page(activity);
			assertEquals("file:///android_asset/" + pages[i] + "/index.html",
					shadowOf(page).getLastLoadedUrl());
			assertEquals(titles[i], activity.getActionBar().getTitle().toString());

			// Single-element array so the anonymous callback can record its result.
			final boolean[] allowed = new boolean[1];
			shadowOf(page).getWebChromeClient().onGeolocationPermissionsShowPrompt("file://",
					new GeolocationPermissions.Callback() {
						@Override
						public void invoke(String origin, boolean allow, boolean retain) {
							allowed[0] = allow;
						}
					});
			// Geolocation prompts are answered with allow.
			assertTrue(allowed[0]);

			activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL,
					new RoboMenuItem(android.R.id.home));
			Intent up = shadowOf(activity).getNextStartedActivity();
			assertEquals(Html31326.class.getName(), up.getComponent().getClassName());
			// Up starts the guide with CLEAR_TOP, returning to an existing instance rather than
			// stacking a new one.
			assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		}
	}

	@Test
	public void listNavigationStartsTheChosenScreenAndShowsTheGuideOnReturn() {
		ActivityController<Html31326> controller = Robolectric.buildActivity(Html31326.class).setup();
		Html31326 activity = controller.get();
		// The action bar's list navigation is a Spinner somewhere under the decor view.
		Spinner list = findSpinner(activity.getWindow().getDecorView());
		String[] entries = { "How to Drive", "Driving in Spain", "Driving in Romania",
				"Driving in the UK", "Pictures" };
		assertEquals(entries.length, list.getAdapter().getCount());
		for (int i = 0; i < entries.length; i++) {
			assertEquals(entries[i], list.getAdapter().getItem(i).toString());
		}

		// Index 4 is Pictures, the photo grid.
		activity.getSupportActionBar().setSelectedNavigationItem(4);
		// The selection reaches the activity's navigation listener only after the main looper
		// runs.
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(RssPhotoGridActivity.class.getName(), started.getComponent().getClassName());

		// Leaving and coming back must reset the selection to the guide's own entry, index 0.
		controller.pause().stop().restart().start().resume();
		assertEquals(0, activity.getSupportActionBar().getSelectedNavigationIndex());
	}

	@Test
	public void aboutShowsOnFirstStartOnlyAndFromTheMenu() {
		// Each Robolectric test starts with empty preferences, so this counts as the first start.
		Activity first = Robolectric.buildActivity(Html31326.class).setup().get();
		AlertDialog about = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(about.isShowing());
		TextView message = (TextView) about.findViewById(android.R.id.message);
		assertEquals(first.getString(R.string.about_text), message.getText().toString());
		about.dismiss();

		Activity again = Robolectric.buildActivity(Html31326.class).setup().get();
		// No new dialog on the second start: the latest dialog is still the dismissed one.
		assertSame(about, ShadowDialog.getLatestDialog());

		select(again, optionsMenu(again), R.id.menu_about);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// The menu item opens a new dialog, a different object from the first.
		assertTrue(ShadowDialog.getLatestDialog() != about);
	}

	@Test
	public void webLinksStayInThePageOtherLinksAndDownloadsGoToTheSystem() {
		Activity activity = Robolectric.buildActivity(Html31327.class).setup().get();
		WebView page = page(activity);
		// http, https and the app's asset URLs stay in the WebView: the client returns false and
		// starts nothing.
		for (String url : new String[] { "http://a.test/x", "https://a.test/x",
				"file:///android_asset/Html31327/index.html" }) {
			assertFalse(url, shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, url));
			assertNull(shadowOf(activity).getNextStartedActivity());
		}
		// Any other scheme is handed to the system as an ACTION_VIEW intent carrying the exact
		// URL.
		for (String url : new String[] { "mailto:help@a.test", "tel:123", "geo:0,0", "market://x" }) {
			assertTrue(url, shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, url));
			Intent view = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals(url, view.getDataString());
		}

		// Downloads go to the system the same way, as ACTION_VIEW of the download URL.
		shadowOf(page).getDownloadListener().onDownloadStart("http://a.test/map.pdf", "agent",
				"attachment", "application/pdf", 100);
		Intent download = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://a.test/map.pdf", download.getDataString());
	}
}
