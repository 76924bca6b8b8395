/*
 * Robolectric tests for the photo pager: open() starts the grid, taps an item and builds the
 * detail activity from the intent the grid started, storing it in the activity field that the
 * other helpers read. Pages are reached through the pager adapter as fragments, and menu items are
 * fired through a fresh options menu. Save and wallpaper requests are read back from the
 * DownloadManager shadow by the fragment's downloadId, and a finished download is simulated by
 * writing the file, setting a status and broadcasting completion.
 */
package com.weltevik.howtodrive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.view.menu.MenuBuilder;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

/** The full-screen photo view, opened from the grid. */
@RunWith(RobolectricTestRunner.class)
public class PhotoViewTest {

	@Rule
	public final FeedServer server = new FeedServer();

	private RSSPhotoContentActivity activity;

	/** Taps the grid's item at that position and opens the photo view it asks for. */
	private void open(int position) throws Exception {
		RssPhotoGridActivity grid = server.startGrid();
		GridView cells = (GridView) grid.findViewById(R.id.gridview);
		// Passes no view; position and id both equal the item's index.
		cells.performItemClick(null, position, position);
		Intent detail = shadowOf(grid).getNextStartedActivity();
		activity = Robolectric.buildActivity(RSSPhotoContentActivity.class, detail).setup().get();
	}

	private ViewPager pager() {
		return (ViewPager) activity.findViewById(R.id.pager);
	}

	private RSSPhotoContentFragment page(int position) {
		// instantiateItem hands back the fragment for that position, from which its views and
		// downloadId are read.
		return (RSSPhotoContentFragment) pager().getAdapter().instantiateItem(pager(), position);
	}

	private View view(int position, int id) {
		return page(position).getView().findViewById(id);
	}

	private String text(int position, int id) {
		return ((TextView) view(position, id)).getText().toString();
	}

	private Menu select(int itemId) {
		// A fresh menu per call, inflated for the activity's state at that moment.
		Menu menu = new MenuBuilder(activity);
		activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(itemId));
		return menu;
	}

	private DownloadManager.Request request(long id) {
		DownloadManager downloads =
				(DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
		return shadowOf(downloads).getRequest(id);
	}

	private static String picturesUrl(String fileName) {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		return "file://" + new File(dir, "How to Drive").getAbsolutePath() + "/" + fileName;
	}

	@Test
	public void pagerOpensAtTheTappedPhotoWithItsCaptionAndSwipes() throws Exception {
		open(1);
		// The pager starts at the tapped position.
		assertEquals(1, pager().getCurrentItem());
		FeedServer.waitFor(() -> view(1, R.id.mainImage).getVisibility() == View.VISIBLE);
		Drawable photo = ((ImageView) view(1, R.id.mainImage)).getDrawable();
		// 20 px is road.png's width, so the full photo, not a thumbnail, is shown.
		assertEquals(20, photo.getIntrinsicWidth());
		assertEquals(View.GONE, view(1, R.id.progressBar).getVisibility());
		assertEquals("Road", text(1, R.id.title));
		// Road has a title, so its caption panel is shown.
		assertEquals(View.VISIBLE, view(1, R.id.slidingPanel).getVisibility());

		pager().setCurrentItem(2);
		FeedServer.waitFor(() -> view(2, R.id.mainImage).getVisibility() == View.VISIBLE);
		// An item with neither title nor summary has no caption to show.
		assertEquals(View.GONE, view(2, R.id.slidingPanel).getVisibility());

		pager().setCurrentItem(3);
		// Missing's photo answers 404: the thumbnail view is shown instead and both the photo and
		// the progress bar are hidden.
		FeedServer.waitFor(() -> view(3, R.id.thumbImage).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, view(3, R.id.mainImage).getVisibility());
		assertEquals(View.GONE, view(3, R.id.progressBar).getVisibility());
		assertEquals("Missing", text(3, R.id.title));
	}

	@Test
	public void saveDownloadsThePhotoToTheAppsPicturesFolder() throws Exception {
		open(0);
		Menu menu = select(R.id.menu_save);
		assertTrue(menu.findItem(R.id.menu_save).isVisible());
		// The fragment records the id DownloadManager gave its request, which finds the request in
		// the shadow.
		DownloadManager.Request save = request(page(0).downloadId);
		// Source is the item's photo URL; destination and title use its last path segment,
		// car.png.
		assertEquals(Uri.parse(server.url("/photos/car.png")), shadowOf(save).getUri());
		assertEquals(picturesUrl("car.png"), shadowOf(save).getDestination().toString());
		assertEquals("Saving car.png", shadowOf(save).getTitle().toString());

		// A photo address with no file name is saved as image.jpg.
		pager().setCurrentItem(2);
		// Position 2's photo is url("/"), with no path segment for a name.
		select(R.id.menu_save);
		save = request(page(2).downloadId);
		assertEquals(picturesUrl("image.jpg"), shadowOf(save).getDestination().toString());
		assertEquals("Saving image.jpg", shadowOf(save).getTitle().toString());
	}

	@Test
	public void saveAndWallpaperDownloadNothingForAPhotoThatIsNotOnTheWeb() throws Exception {
		server.serveFeed("<title>No photo</title>",
				"<title>Local</title><enclosure url=\"file:///sdcard/car.png\"/>");
		open(0);
		// Both actions on both pages; not one may queue a download.
		for (int position = 0; position < 2; position++) {
			pager().setCurrentItem(position);
			select(R.id.menu_save);
			select(R.id.menu_wallpaper);
		}
		DownloadManager downloads =
				(DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
		assertEquals(0, shadowOf(downloads).getRequestCount());
	}

	/**
	 * Routes WallpaperManager.setStream into WallpaperShadow.wallpaper.
	 */
	@Test
	@Config(shadows = WallpaperShadow.class)
	public void wallpaperIsSetWhenItsDownloadCompletesAndFailureIsShown() throws Exception {
		open(0);
		Context app = RuntimeEnvironment.getApplication();
		// Round 0 succeeds and round 1 fails; messages[i] is the toast each must show.
		int[] statuses = { DownloadManager.STATUS_SUCCESSFUL, DownloadManager.STATUS_FAILED };
		String[] messages = { "The wallpaper has been set.", "The wallpaper could not be set." };
		for (int i = 0; i < statuses.length; i++) {
			ShadowToast.reset();
			select(R.id.menu_wallpaper);
			long id = page(0).downloadId;
			DownloadManager.Request wallpaper = request(id);
			// Wallpaper downloads go to the Pictures folder as wallpaper.png, whatever the photo's
			// name.
			assertEquals(picturesUrl("wallpaper.png"), shadowOf(wallpaper).getDestination().toString());
			assertEquals("How to Drive wallpaper", shadowOf(wallpaper).getTitle().toString());

			// The system downloads the photo to its destination, then says that it is done.
			try (FileOutputStream out = new FileOutputStream(shadowOf(wallpaper).getDestination().getPath())) {
				// 40 x 30, matching car.png, so the set wallpaper's width can be checked.
				out.write(FeedServer.png(40, 30));
			}
			shadowOf(wallpaper).setStatus(statuses[i]);
			// Limited to the app's package so the app's own completion receiver gets it, carrying
			// the request's id.
			app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
					.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id).setPackage(app.getPackageName()));
			FeedServer.waitFor(() -> ShadowToast.getLatestToast() != null);
			assertEquals(messages[i], ShadowToast.getTextOfLatestToast());
			// Exactly one toast per completion.
			assertEquals(1, ShadowToast.shownToastCount());
			if (i == 0) {
				// Checked only after the successful round, when the written 40-px file should have
				// been set.
				assertEquals(40, WallpaperShadow.wallpaper.getWidth());
			}
		}
	}

	@Test
	public void mainAndUpGoBackToTheGuide() throws Exception {
		open(0);
		// Both menu_main and the home item are fired before any intent is read; the loop checks
		// the two started intents in turn.
		select(R.id.menu_main);
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(android.R.id.home));
		for (int i = 0; i < 2; i++) {
			Intent main = shadowOf(activity).getNextStartedActivity();
			assertEquals(Html31326.class.getName(), main.getComponent().getClassName());
			assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		}
	}
}
