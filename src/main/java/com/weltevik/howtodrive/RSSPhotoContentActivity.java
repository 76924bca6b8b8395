/*
 * Reads the feed's item Bundles and start position from RSSActivityBase's extras, and pages
 * through them with a FragmentStatePagerAdapter that builds one RSSPhotoContentFragment per
 * position when it is needed. All pages share one ImageLoader over RequestQueueProvider's queue
 * and cache. The wallpaper and save items show only when the intent's PHOTO_WALLPAPER and
 * PHOTO_DOWNLOAD flags are set, and the menu's other items go to ActionBarHelper first.
 */
package com.weltevik.howtodrive;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;

/**
 * Full-screen photos of a feed, one RSSPhotoContentFragment a page, starting at the item that was
 * tapped in the grid.
 */
public class RSSPhotoContentActivity extends SherlockFragmentActivity {

	private ArrayList<Bundle> items;

	private ImageLoader imageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rss_photo_pager);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// Set before the pager adapter is attached, since getCount and getItem read it.
		items = getIntent().getParcelableArrayListExtra(RSSActivityBase.EXTRA_ITEMS);
		imageLoader = new ImageLoader(RequestQueueProvider.getRequestQueue(this),
				RequestQueueProvider.getImageCache());

		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		// FragmentStatePagerAdapter keeps fragments only for pages near the current one and saves
		// the rest as state, which suits a long feed.
		pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return items.size();
			}

			@Override
			public Fragment getItem(int position) {
				Bundle item = items.get(position);
				String title = item.getString("title");
				String summary = item.getString("summary");
				// The flag passed after the date is true when the item has a title or a summary;
				// with both empty it is false.
				return RSSPhotoContentFragment.newInstance(item.getString("media_link"), title,
						item.getString("link"), summary, item.getString("date"), false,
						!title.equals("") || !summary.equals(""), 1024, 1024, imageLoader);
			}
		});
		// Called after the adapter is set, so the index is in range; with no position extra the
		// first page shows.
		pager.setCurrentItem(getIntent().getIntExtra(RSSActivityBase.EXTRA_POSITION, 0));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.rss_photo_content_menu, menu);
		// Both flags default to false, so the items stay hidden unless the caller set them.
		menu.findItem(R.id.menu_wallpaper).setVisible(
				getIntent().getBooleanExtra("PHOTO_WALLPAPER", false));
		menu.findItem(R.id.menu_save).setVisible(getIntent().getBooleanExtra("PHOTO_DOWNLOAD", false));
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Up, Main and About are handled by ActionBarHelper; any other item falls to the
		// superclass.
		return ActionBarHelper.handleMenuItem(this, item) || super.onOptionsItemSelected(item);
	}
}
