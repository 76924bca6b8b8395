/*
 * Base of the feed adapters; it fixes how the feed cursor is handed to CursorAdapter.
 */
package com.weltevik.howtodrive;

import android.content.Context;
import android.database.Cursor;
import android.widget.CursorAdapter;

/** The adapter over a feed's items that RSSActivityBase hands to its screen. */
public abstract class FeedAdapter extends CursorAdapter {

	protected FeedAdapter(Context context, Cursor cursor) {
		// False turns off auto-requery, so a new feed comes as a new cursor and adapter rather
		// than a refresh in place.
		super(context, cursor, false);
	}
}
