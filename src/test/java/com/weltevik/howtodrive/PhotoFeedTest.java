/*
 * Robolectric tests for the photo grid against the FeedServer rule's local feed: how thumbnails,
 * list rows, refresh, taps and long presses behave, that failed or unreadable feeds end in a toast
 * and no adapter, that Volley's dispatcher threads don't pile up across reopened grids, and how
 * RSSActivityBase.parseFeed picks each item's photo and thumbnail. Most tests start the grid, wait
 * on the main looper with FeedServer.waitFor and then read views, intents, toasts or the cursor.
 */
package com.weltevik.howtodrive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.view.menu.MenuBuilder;
import com.android.volley.CacheDispatcher;
import com.android.volley.NetworkDispatcher;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The photo feed grid. */
@RunWith(RobolectricTestRunner.class)
public class PhotoFeedTest {

	/**
	 * A new server per test, started before it and stopped after it.
	 */
	@Rule
	public final FeedServer server = new FeedServer();

	private static int bitmapWidth(ImageView view) {
		// Assumes the view shows a BitmapDrawable; the width tells which image was loaded.
		return ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth();
	}

	@Test
	public void gridShowsTheFeedsThumbnails() throws Exception {
		final RssPhotoGridActivity activity = server.startGrid();
		final GridView grid = (GridView) activity.findViewById(R.id.gridview);

		assertEquals("Pictures", activity.getSupportActionBar().getTitle().toString());
		assertEquals(3, grid.getNumColumns());
		// All four standard items count, including the untitled one and the one whose photo is
		// missing.
		assertEquals(4, grid.getAdapter().getCount());
		// Item 0 shows its 8-px thumbnail, not the 40-px photo; item 1 has no thumbnail and shows
		// its 20-px photo.
		FeedServer.waitFor(() -> grid.getChildCount() == 4
				&& bitmapWidth((ImageView) grid.getChildAt(0)) == 8
				&& bitmapWidth((ImageView) grid.getChildAt(1)) == 20);
		// The item whose photo is missing keeps the placeholder.
		assertEquals(64, bitmapWidth((ImageView) grid.getChildAt(3)));
	}

	@Test
	public void listModeShowsListRowsWithTheTitle() throws Exception {
		// Set before the grid starts, so the first layout already uses list rows.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString(IconLoader.PREF_VIEW_MODE, "list").commit();
		final GridView grid = (GridView) server.startGrid().findViewById(R.id.gridview);
		FeedServer.waitFor(() -> grid.getChildCount() == 4);
		assertEquals("Car", ((TextView) grid.getChildAt(0).findViewById(R.id.title)).getText().toString());
	}

	@Test
	public void reopeningTheGridLeavesNoMoreRequestThreadsRunning() throws Exception {
		// Dispatcher threads alive before the test, left out of the count later.
		Set<Thread> before = requestThreads();
		// running[i] counts the new dispatcher threads still alive after round i's grid is
		// destroyed.
		int[] running = new int[2];
		for (int i = 0; i < running.length; i++) {
			final ActivityController<RssPhotoGridActivity> grid =
					Robolectric.buildActivity(RssPhotoGridActivity.class).setup();
			FeedServer.waitFor(() -> grid.get().mAdapter != null);
			grid.pause().stop().destroy();
			Set<Thread> started = requestThreads();
			started.removeAll(before);
			for (Thread thread : started) {
				// Gives each thread up to 100 ms to end before it is counted.
				thread.join(100);
				running[i] += thread.isAlive() ? 1 : 0;
			}
		}
		// Equal counts mean a second open-and-destroy leaves no more live threads than the first.
		assertEquals(running[0], running[1]);
	}

	private static Set<Thread> requestThreads() {
		Set<Thread> threads = new HashSet<Thread>();
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			// Volley's cache and network dispatchers are Thread subclasses, so they are found by
			// type.
			if (thread instanceof NetworkDispatcher || thread instanceof CacheDispatcher) {
				threads.add(thread);
			}
		}
		return threads;
	}

	@Test
	public void refreshFetchesTheFeedAgain() throws Exception {
		final RssPhotoGridActivity activity = server.startGrid();
		// Swapped after the first load; only the refresh can fetch this one-item feed.
		server.serveFeed("<title>New</title><link>http://photos.test/new</link>");
		Menu menu = new MenuBuilder(activity);
		activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(R.id.menu_refresh));

		// The adapter shrinks from 4 items to 1 once the new feed is read.
		FeedServer.waitFor(() -> activity.mAdapter.getCount() == 1);
		activity.mCursor.moveToFirst();
		assertEquals("New", activity.mCursor.getString(activity.mCursor.getColumnIndex("title")));
	}

	@Test
	public void tapOpensThePhotoViewAtThatItem() throws Exception {
		RssPhotoGridActivity activity = server.startGrid();
		GridView grid = (GridView) activity.findViewById(R.id.gridview);
		// Taps item 1, Road, which has an enclosure but no media:content.
		grid.performItemClick(grid.getChildAt(1), 1, 1);

		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(RSSPhotoContentActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(1, detail.getIntExtra(RSSActivityBase.EXTRA_POSITION, -1));
		// The intent carries every item as a Bundle, with the tapped position separate.
		ArrayList<Bundle> items = detail.getParcelableArrayListExtra(RSSActivityBase.EXTRA_ITEMS);
		assertEquals(4, items.size());
		assertEquals("Road", items.get(1).getString("title"));
		assertEquals(server.url("/photos/road.png"), items.get(1).getString("media_link"));
		assertTrue(detail.getBooleanExtra("PHOTO_WALLPAPER", false));
		assertTrue(detail.getBooleanExtra("PHOTO_DOWNLOAD", false));
	}

	@Test
	public void longPressSharesTheItemsLink() throws Exception {
		RssPhotoGridActivity activity = server.startGrid();
		GridView grid = (GridView) activity.findViewById(R.id.gridview);
		// Calls the listener directly with position 0, the Car item.
		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);

		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		// The shared text is the item's link followed by ": " and, here, nothing else.
		assertEquals("http://photos.test/car: ", share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void feedThatCannotBeFetchedOrReadShowsAMessageAndAnEmptyGrid() throws Exception {
		// No feed at all (404), text that is not XML, and XML that is not RSS.
		String[] bodies = { null, "this is not a feed", "<html><body>Not found</body></html>" };
		for (String body : bodies) {
			// Reset each round so waitFor sees only this round's toast.
			ShadowToast.reset();
			if (body == null) {
				server.files.remove("/feed.rss");
			} else {
				server.files.put("/feed.rss", body.getBytes("UTF-8"));
			}
			final RssPhotoGridActivity activity =
					Robolectric.buildActivity(RssPhotoGridActivity.class).setup().get();
			FeedServer.waitFor(() -> ShadowToast.getLatestToast() != null);
			assertEquals("The photo feed could not be loaded.", ShadowToast.getTextOfLatestToast());
			// A failed load never sets an adapter on the grid.
			assertNull(((GridView) activity.findViewById(R.id.gridview)).getAdapter());
		}
	}

	@Test
	public void feedItemsTakeThePhotoAndThumbnailByTheRssRules() throws Exception {
		Cursor items = RSSActivityBase.parseFeed("<rss xmlns:media=\"http://search.yahoo.com/mrss/\">"
				+ "<channel><title>Feed</title><item><title>Both</title>"
				+ "<enclosure url=\"http://p.test/e.jpg\"/><media:title>Other</media:title>"
				+ "<media:group><media:content url=\"http://p.test/m.jpg\"/>"
				+ "<media:content url=\"http://p.test/m2.jpg\"/></media:group></item>"
				+ "<item><description> Text </description><pubDate>Today</pubDate></item>"
				+ "</channel></rss>");
		assertEquals(2, items.getCount());
		items.moveToFirst();
		// Expected values in COLUMNS order: "0" first, then the item title rather than
		// media:title, three empty columns, then the first media:content of the group as both
		// photo and thumbnail, ahead of the enclosure.
		String[] first = { "0", "Both", "", "", "", "http://p.test/m.jpg", "http://p.test/m.jpg" };
		for (int i = 0; i < first.length; i++) {
			assertEquals(RSSActivityBase.COLUMNS[i], first[i], items.getString(i));
		}
		items.moveToNext();
		// The summary is trimmed; an item with no media gives empty photo and thumbnail columns.
		assertEquals("Text", items.getString(items.getColumnIndex("summary")));
		assertEquals("Today", items.getString(items.getColumnIndex("date")));
		assertEquals("", items.getString(items.getColumnIndex("media_link")));
		assertEquals("", items.getString(items.getColumnIndex("thumbnail")));
	}
}
