/*
 * CursorAdapter over the feed cursor that inflates the given row layout in newView and fills it in
 * bindView from the thumbnail and title columns. Thumbnails load through one ImageLoader shared by
 * every instance and given through setImageLoader.
 */
package com.weltevik.howtodrive;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

/**
 * Rows of a photo feed: each shows the item's thumbnail, with a placeholder until it arrives, and
 * the item's title where the row has a place for it.
 */
public class RssPhotoAdapter extends FeedAdapter {

	/**
	 * Static, so a loader set once serves every adapter and the last call wins.
	 */
	private static ImageLoader imageLoader = null;

	private final int layoutId;

	public RssPhotoAdapter(Context context, Cursor cursor, int layoutId) {
		super(context, cursor);
		this.layoutId = layoutId;
	}

	static void setImageLoader(ImageLoader loader) {
		imageLoader = loader;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// False leaves the row unattached, as AdapterView requires; the parent only supplies
		// layout params.
		View row = LayoutInflater.from(context).inflate(layoutId, parent, false);
		NetworkImageView thumbnail = (NetworkImageView) row.findViewById(R.id.thumbnail);
		// The same placeholder shows while loading and on error, so a failed thumbnail looks like
		// one still loading.
		thumbnail.setDefaultImageResId(R.drawable.placeholder);
		thumbnail.setErrorImageResId(R.drawable.placeholder);
		return row;
	}

	@Override
	public void bindView(View row, Context context, Cursor cursor) {
		NetworkImageView thumbnail = (NetworkImageView) row.findViewById(R.id.thumbnail);
		// Rows are recycled, so this runs again with new urls; NetworkImageView drops the old
		// request when the url changes.
		thumbnail.setImageUrl(cursor.getString(cursor.getColumnIndexOrThrow("thumbnail")), imageLoader);
		TextView title = (TextView) row.findViewById(R.id.title);
		// A layout without R.id.title still works; only the thumbnail view is required.
		if (title != null) {
			title.setText(cursor.getString(cursor.getColumnIndexOrThrow("title")));
		}
	}
}
