/*
 * Fetches an RSS feed with Volley when created and on refresh, parses it with parseFeed into a
 * MatrixCursor, and passes a new subclass adapter over that cursor to setAdapter. The subclass
 * supplies titles, adapter, detail activity and home intent through the abstract methods.
 * showContentAtPosition copies every row of mCursor into Bundles, so the detail activity gets the
 * whole feed and starts at the tapped position. Network and parse failures both end in the same
 * feed_error toast.
 */
package com.weltevik.howtodrive;

import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Xml;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Screen of an RSS 2.0 feed: fetches the feed, keeps its items in mCursor and hands them to the
 * subclass's adapter. A tapped item opens in the subclass's detail activity.
 */
public abstract class RSSActivityBase extends SherlockActivity {

	/** The default SharedPreferences entry that overrides R.string.rss_url. */
	static final String PREF_RSS_URL = "rss_url";

	/** The detail activity's extras: the feed's items, one Bundle of COLUMNS each, and the position. */
	static final String EXTRA_ITEMS = "items";
	static final String EXTRA_POSITION = "position";

	/**
	 * Column order of each row parseFeed adds; the same names are the Bundle keys the detail
	 * activity reads, and CursorAdapter needs the _id column.
	 */
	static final String[] COLUMNS = {
		"_id", "title", "link", "summary", "date", "media_link", "thumbnail"
	};

	/**
	 * Null until the first feed has been parsed; showContentAtPosition does nothing while it is
	 * null.
	 */
	protected Cursor mCursor = null;

	/**
	 * One queue per activity, created in onCreate and stopped in onDestroy.
	 */
	private RequestQueue requestQueue = null;

	protected abstract ContentType getContentType();

	protected abstract FeedAdapter createAdapter(Cursor cursor);

	protected abstract void addShareExtras(Intent shareIntent);

	protected abstract void setAdapter(FeedAdapter adapter);

	protected abstract String getTitleText();

	protected abstract String getScreenName();

	protected abstract boolean isLoading();

	protected abstract int getLayoutId();

	protected abstract FeedAdapter getAdapter();

	protected abstract Class getDetailActivityClass();

	protected abstract boolean isListMode();

	protected abstract Intent createHomeIntent();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle(getTitleText());
		actionBar.setDisplayHomeAsUpEnabled(true);
		Analytics.trackScreen(this, getScreenName());
		// The queue has to exist before loadFeed, which adds its request to it.
		requestQueue = Volley.newRequestQueue(this);
		loadFeed();
	}

	@Override
	protected void onDestroy() {
		requestQueue.stop();
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menu_refresh:
				loadFeed();
				return true;
			case android.R.id.home:
				// Up starts the subclass's home intent rather than finishing, so any flags come
				// from createHomeIntent.
				startActivity(createHomeIntent());
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/** Fetches the feed at the "rss_url" setting, or else at R.string.rss_url. */
	private void loadFeed() {
		// The setting is read on every load, so a changed URL takes effect at the next refresh.
		String url = PreferenceManager.getDefaultSharedPreferences(this)
				.getString(PREF_RSS_URL, getString(R.string.rss_url));
		StringRequest request = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String feed) {
				try {
					// mCursor is only assigned once parseFeed returns, so a failed parse leaves
					// the previous cursor and adapter in place.
					mCursor = parseFeed(feed);
					setAdapter(createAdapter(mCursor));
				} catch (XmlPullParserException e) {
					showFeedError();
				} catch (IOException e) {
					showFeedError();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				showFeedError();
			}
		});
		// No cache, so a refresh always fetches the current feed from the network.
		request.setShouldCache(false);
		requestQueue.add(request);
	}

	private void showFeedError() {
		Toast.makeText(this, R.string.feed_error, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Reads the items of an RSS 2.0 feed. The photo is the item's media:content, else its
	 * enclosure; the thumbnail is its media:thumbnail, else the photo.
	 */
	static MatrixCursor parseFeed(String feed) throws XmlPullParserException, IOException {
		// Names are compared without prefix, so media:content and media:thumbnail are stored as
		// content and thumbnail.
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(new StringReader(feed));
		MatrixCursor cursor = new MatrixCursor(COLUMNS);
		boolean isRss = false;
		Map<String, String> item = null;
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT;
				event = parser.next()) {
			String name = parser.getName();
			if (event == XmlPullParser.START_TAG) {
				// Read for every start tag, so any element with a url attribute is taken as a link
				// rather than as text.
				String url = parser.getAttributeValue(null, "url");
				if ("rss".equals(name)) {
					// The rss root marks the document as RSS; without it the whole parse fails
					// below, even if items were read.
					isRss = true;
				} else if ("item".equals(name)) {
					item = new HashMap<String, String>();
				} else if (item == null) {
					// Elements outside an item, such as the channel's own title, are skipped.
					continue;
				} else if (url != null && !item.containsKey(name)) {
					// The first url of a name wins: with two media:content elements, only the
					// first url is kept and the second is dropped.
					item.put(name, url);
				} else if ("".equals(parser.getNamespace()) && url == null) {
					// Only elements without a namespace give text, and a repeated one overwrites
					// the last; nextText leaves the parser on the end tag, and an element with
					// child elements makes it throw.
					item.put(name, parser.nextText().trim());
				}
			} else if (event == XmlPullParser.END_TAG && "item".equals(name) && item != null) {
				// An item with only an enclosure gets its url as both photo and thumbnail; with
				// neither, both are empty strings.
				String photo = value(item, "content", value(item, "enclosure", ""));
				// _id is the row count before adding, so rows are numbered 0, 1, 2 in feed order.
				cursor.addRow(new Object[] {
					cursor.getCount(), value(item, "title", ""), value(item, "link", ""),
					value(item, "description", ""), value(item, "pubDate", ""), photo,
					value(item, "thumbnail", photo)
				});
				// Resetting item makes elements between items skipped again.
				item = null;
			}
		}
		// An RSS document with no items gives an empty cursor, not an error.
		if (!isRss) {
			throw new XmlPullParserException("not an RSS feed");
		}
		return cursor;
	}

	private static String value(Map<String, String> item, String name, String fallback) {
		String value = item.get(name);
		return value != null ? value : fallback;
	}

	/** Opens the item at that position, with the feed's other items, in the detail activity. */
	protected void showContentAtPosition(int position) {
		// Only SHOW_RSS_CONTENT opens anything, and nothing opens before the first feed has
		// arrived.
		if (getContentType() != ContentType.SHOW_RSS_CONTENT || mCursor == null) {
			return;
		}
		ArrayList<Bundle> items = new ArrayList<Bundle>();
		// Every row is sent, not only the tapped one: position 2 of a five-item feed sends five
		// Bundles and the position 2.
		for (mCursor.moveToFirst(); !mCursor.isAfterLast(); mCursor.moveToNext()) {
			Bundle values = new Bundle();
			for (String column : COLUMNS) {
				// _id is read as a String too, so the Bundles hold "0", "1" and so on.
				values.putString(column, mCursor.getString(mCursor.getColumnIndexOrThrow(column)));
			}
			items.add(values);
		}
		Intent intent = new Intent(this, getDetailActivityClass());
		intent.putParcelableArrayListExtra(EXTRA_ITEMS, items);
		intent.putExtra(EXTRA_POSITION, position);
		// Subclass extras go on after the items and position.
		addShareExtras(intent);
		startActivity(intent);
	}
}
