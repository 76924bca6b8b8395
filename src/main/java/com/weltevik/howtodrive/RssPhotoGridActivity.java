/*
 * Lists photo feed items in a three-column grid, filling the hooks that RSSActivityBase calls for
 * content type, adapter, layout, titles and the detail screen. createAdapter builds a Volley
 * ImageLoader once, over the shared request queue and cache, and hands it to RssPhotoAdapter
 * through a static setter. setAdapter attaches the adapter only once the grid exists and
 * mbLayedOut is true, and otherwise only stores it. A tap opens the item through
 * showContentAtPosition, and a long press shares the item's link.
 */
package com.weltevik.howtodrive;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.actionbarsherlock.view.Menu;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;

public class RssPhotoGridActivity extends RSSActivityBase implements 
	AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	
	private static final String TAG = "RSSPhotoActivity";
	/**
	 * Static and shared by all instances, and used here only to read whether the saved view mode
	 * is "list".
	 */
	private static IconLoader viewHelper = new IconLoader();
	
	private final int columnCount = 3;
	private final boolean allowSort = true;
	private final boolean allowSave = true;
	private final boolean allowShare = true;
	
	@Override
	protected final ContentType getContentType() {
		return ContentType.SHOW_RSS_CONTENT;
	}
	
	@Override
	protected final FeedAdapter createAdapter(Cursor cursor) {
		// Built on the first adapter and reused for every later cursor in this activity instance.
		if (imageLoader == null) {
			RequestQueue mRequestQueue = RequestQueueProvider.getRequestQueue(this);
			imageLoader = new ImageLoader(mRequestQueue, RequestQueueProvider.getImageCache());
		}
		
		FeedAdapter feedAdapter = new RssPhotoAdapter(this, cursor, getLayoutId());
		
		// The setter is static, so every RssPhotoAdapter uses the loader set last.
		RssPhotoAdapter.setImageLoader(imageLoader);
		
		return feedAdapter;
	}
	
	@Override
	protected final void addShareExtras(Intent shareIntent) {

		if (shareIntent != null) {
			// These extras tell the receiving screen that the wallpaper, download and text actions
			// are enabled.
			shareIntent.putExtra("PHOTO_WALLPAPER", true);
			shareIntent.putExtra("PHOTO_DOWNLOAD", true);
			shareIntent.putExtra("PHOTO_TEXT", true);
		}
	}
	
	@Override
	protected final void setAdapter(FeedAdapter adapter) {
		
		mAdapter = adapter;
		
		// Until the grid exists and mbLayedOut is true, the adapter is only kept in mAdapter, and
		// it has to be attached at a later point.
		if (mGridView != null && mbLayedOut) {
			mGridView.setAdapter(mAdapter);
		}
	}
	
	@Override
	protected final String getTitleText() {
		return getString(R.string.pictures_title);
	}
	
	@Override
	protected final String getScreenName() {
		return "RSS Photo Feed";
	}

	@Override
	protected final boolean isLoading() {
		return mbLoading;
	}

	@Override
	protected final int getLayoutId() {
		// mbIsList is fixed in onCreate, so the list or grid row layout is chosen once per
		// creation.
		return (mbIsList) ? R.layout.rss_photo_row_list : R.layout.rss_photo_row_grid;
	}

	private GridView mGridView = null;
	boolean mbLayedOut = false;

	private boolean mbFirstLoad = true;

	private boolean mbLoading = false;
	
	FeedAdapter mAdapter = null;
	
	@Override
	protected final FeedAdapter getAdapter() {
		return mAdapter;
	}

	private boolean mbIsList = false;

	@Override
	protected final Class getDetailActivityClass() {
		return RSSPhotoContentActivity.class;
	}

	@Override
	protected final boolean isListMode() {
		return viewHelper.isViewMode(this, "list");
	}

	@Override
	protected final Intent createHomeIntent() {
		Intent intent = new Intent(this, RssPhotoGridActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("HomeAsUp", true);
		return intent;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// The layout and grid are set up before super.onCreate, so they already exist when the
		// base class runs its creation.
		setContentView(R.layout.rss_photo_activity_layout);
		mbLayedOut = false;
		mbIsList = isListMode();
		
		mGridView = (GridView)this.findViewById(R.id.gridview);

		if (mGridView != null) {
			mGridView.setOnItemClickListener(this);
			mGridView.setOnItemLongClickListener(this);
			mGridView.setNumColumns(columnCount);
			// The layout listener is given the activity, and mbLayedOut, cleared just above, gates
			// setAdapter.
			mGridView.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(this));
		}
		
		super.onCreate(savedInstanceState);
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		{
    		getSupportMenuInflater().inflate(R.menu.rss_photo_view_menu, menu);
    	}
		
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
    }
    
	private int savedScroll = 0;
	private int savedPosition = 0;
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	int firstVisible = 0;
	int visibleCount = 0;
	
	private ImageLoader imageLoader = null;
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		showContentAtPosition(position);
    }
	
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
		// Uses the base class cursor moved to the pressed row, and getColumnIndexOrThrow throws if
		// the cursor has no "link" column.
		if (position >= 0) {
			Cursor c = this.mCursor;
			c.moveToPosition(position);
			
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
        	shareIntent.setType("text/plain");

        	String shareText = c.getString(c.getColumnIndexOrThrow("link"));
        	// A non-empty link gets ": " appended, so "abc" is shared as "abc: ", while an empty
        	// link is shared as "".
        	if (!shareText.equals("")) shareText += ": ";     		
        	shareIntent.putExtra(Intent.EXTRA_TEXT, 
            		shareText);
            
            startActivity(Intent.createChooser(shareIntent, 
            		getString(R.string.context_MenuShare)));
		}
		
		// Returning true consumes the long press, so no item click follows it.
		return true;
	}
	
}
