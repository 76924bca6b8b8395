/*
 * Shows one photo feed item with its title, summary and caption panel, and lets the user save the
 * photo or set it as wallpaper. newInstance packs the item into the arguments Bundle and stores
 * the image loader in a static field. onCreate reads the arguments back, onCreateView fills the
 * text views, and onActivityCreated starts the image load or falls back to the thumbnail. The save
 * and wallpaper menu actions queue a DownloadManager request into a Pictures subfolder and
 * register the download id with PhotoWallpaperReceiver. A receiver registered only between
 * onResume and onPause gets the wallpaper result broadcasts, and the static panelExpanded flag is
 * shared by every instance.
 */
package com.weltevik.howtodrive;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.android.volley.toolbox.ImageLoader;

import java.io.File;

public class RSSPhotoContentFragment extends SherlockFragment 
	implements View.OnClickListener, WallpaperCallback {
	
	/**
	 * Static, so opening or closing the caption panel on one page carries over to each page shown
	 * later; updatePanel writes it and onCreateView reads it.
	 */
	public static boolean panelExpanded = true;
	
	private static final int DIALOG_ABOUT = 0;
	
	private static final String PICTURES_DIR = "Pictures";
	
	private final static String PARAM_OPEN_LINK_IN_APP = "OPEN_LINK_IN_APP";
	private final static String PARAM_FORMATTED_DATE = "FORMATTED_DATE";
	private final static String PARAM_INITIAL_CAPTION_VISIBILITY = "INITIAL_CAPTION_VISIBILITY";
	
	private final static String PARAM_MAX_WIDTH = "PARAM_MAX_WIDTH";
	private final static String PARAM_MAX_HEIGHT = "PARAM_MAX_HEIGHT";
	
	private String mediaLink = "";
	private String title = ""; 
	private String link = ""; 
	private String summary = "";
	private String formattedDate = "";
	private ImageView mainImage = null;
	private ImageView thumbImage = null;
	/**
	 * Static and replaced on each newInstance call, so the loader passed last serves every
	 * instance; onCreateView only looks up the image views while it is non-null.
	 */
	private static ImageLoader imageLoader = null;
	private static final String TAG = "RSSPhotoContentFragment";
	private DownloadManager mDownloadManager;
	/**
	 * Id that enqueue returned for the latest download, and 0 until a download is queued.
	 */
	long downloadId = 0;
	private MenuItem menuItem;
	int pendingPosition = -1;
	private boolean hasCaption = false; 
	private int currentIndex = -1;
	private boolean openLinkInApp = false;
	private boolean showProgress = false;

	/**
	 * Bounds passed to imageLoader.get so the loader can scale large photos down; onCreate
	 * replaces them from the arguments, with 1024 as the default.
	 */
	private int maxWidth = 1024;
	private int maxHeight = 1024;
	
	private static final int SWIPE_MIN_DISTANCE = 120;
    private static final int SWIPE_MAX_OFF_PATH = 250;
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;

    /** 
     * Creates a fragment showing one photo item. The image loader is shared
     * by all instances.
     */
    public static RSSPhotoContentFragment newInstance(
    		String media_link, String title, String link, String summary, String formattedDate, 
    		boolean openLinkInApp, boolean hasCaption, int maxWidth, int maxHeight,
    		ImageLoader imageLoader) {

    	RSSPhotoContentFragment f = new RSSPhotoContentFragment();

    	{
    		// Supply the item data as arguments.
    		Bundle args = new Bundle();
    		args.putString("media_link", media_link);
    		args.putString("title", title);
    		args.putString("link", link);
    		args.putString("summary", summary);
    		args.putString(PARAM_FORMATTED_DATE, formattedDate);
    		args.putBoolean(PARAM_OPEN_LINK_IN_APP, openLinkInApp);
    		args.putBoolean(PARAM_INITIAL_CAPTION_VISIBILITY, hasCaption);
    		args.putInt(PARAM_MAX_WIDTH, maxWidth);
    		args.putInt(PARAM_MAX_HEIGHT, maxHeight);
    		f.setArguments(args);
    		
    		RSSPhotoContentFragment.imageLoader = imageLoader;
    	}

    	return f;
    }

    /**
     * Built per instance around this fragment, so result broadcasts reach the page that queued the
     * download; it is registered only while resumed.
     */
    private BroadcastReceiver downloadReceiver = new DownloadCompleteReceiver(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
    	// Without arguments every field keeps its initializer and setHasOptionsMenu is never
    	// called.
    	Bundle args = getArguments();
    	if (args != null) {
    		mediaLink = args.getString("media_link");
    		if (mediaLink == null) mediaLink = "";

    		title = args.getString("title");
    		if (title == null) title = "";

    		link = args.getString("link");
    		if (link == null) link = "";
    		
    		openLinkInApp = args.getBoolean(PARAM_OPEN_LINK_IN_APP, false);
          
    		summary = args.getString("summary");
    		if (summary == null) summary = "";
    		formattedDate = args.getString(PARAM_FORMATTED_DATE);
    		
    		if (formattedDate == null) formattedDate = "";
    		
    		// The caption counts as present when either text is non-empty: title "" with summary
    		// "x" gives true, and both empty gives false.
    		this.hasCaption = (!title.equals("") || !summary.equals(""));
    		
    		this.maxWidth = args.getInt(PARAM_MAX_WIDTH, 1024);
    		this.maxHeight = args.getInt(PARAM_MAX_HEIGHT, 1024);
    		
    		setHasOptionsMenu(true);
    	}
	}
   
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    	// Kept so the refresh item can be swapped for the indeterminate spinner while showProgress
    	// is set.
    	menuItem = menu.findItem(R.id.menu_refresh);
    	if (showProgress && menuItem != null)
    		menuItem.setActionView(R.layout.indeterminate_progress_action);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    	
    	// Reapplies the shared panel state without animation, now that getView returns the
    	// inflated root.
    	updatePanel(panelExpanded, false);
    	
    	// mainImage is null when onCreateView found no loader, so that case and an empty link both
    	// end in the thumbnail-only state.
    	if (mainImage != null && mediaLink != null && !mediaLink.equals("")) {
			// The old drawable and background are cleared before the spinner shows, so a reused
			// view never flashes the previous photo.
			mainImage.setImageDrawable(null);
			mainImage.setBackgroundDrawable(null);
			setViewState(this, true);
			
			imageLoader.get(mediaLink, new ImageLoadListener(this, mainImage), maxWidth, maxHeight); 
		}
		else {
			showImageOnly(this);
		}
    }

    /**
     * Thumbnail-only state: the thumbnail is visible, and the spinner and main image are hidden.
     * It is static and checks for nulls, so a fragment whose view is already gone is skipped.
     */
    public static void showImageOnly(RSSPhotoContentFragment fragment) {
		if (fragment != null) {
			System.gc();
			View v = fragment.getView();
			if (v != null) {
				View iv = v.findViewById(R.id.thumbImage);
				if (iv != null)
					iv.setVisibility(View.VISIBLE);
				
				iv = v.findViewById(R.id.progressBar);
				if (iv != null)
					iv.setVisibility(View.GONE);
				
				iv = v.findViewById(R.id.mainImage);
				if (iv != null)
					iv.setVisibility(View.GONE);
			}
		}
	}
    
    /**
     * With showProgress true only the spinner shows, and with false only the main image shows. The
     * thumbnail is hidden either way.
     */
    public static void setViewState(RSSPhotoContentFragment fragment, boolean showProgress) {
		if (fragment != null) {
			View v = fragment.getView();
			if (v != null) {
				View iv = v.findViewById(R.id.thumbImage);
				if (iv != null)
					iv.setVisibility(View.GONE);
				
				iv = v.findViewById(R.id.progressBar);
				if (iv != null)
					iv.setVisibility(showProgress ? View.VISIBLE : View.GONE);
				
				iv = v.findViewById(R.id.mainImage);
				if (iv != null)
					iv.setVisibility(!showProgress ? View.VISIBLE : View.GONE);
			}
		}
	}

    private static final String DEFAULT_FILENAME = "wallpaper";
    
    /**
     * Names the target file. For a wallpaper, ".../car.png" becomes "wallpaper.png", and a segment
     * with no dot, or no segment at all, becomes "wallpaper.jpg". For a save the last segment is
     * kept, or "image.jpg" when there is none. A link that is not http or https, which
     * DownloadManager can't fetch, is left alone.
     */
    private void saveOrSetWallpaper(boolean setWallpaper) {
    	Uri uri = Uri.parse(mediaLink);
		if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
			String fileName = uri.getLastPathSegment();
			if (setWallpaper) {
				if (fileName == null || "".equals(fileName)) {
					fileName = DEFAULT_FILENAME + ".jpg";
				} else {
					// The extension is taken from the last dot, so "photo.tar.gz" gives
					// "wallpaper.gz".
					int index = fileName.lastIndexOf(".");
					fileName = DEFAULT_FILENAME + (index >= 0 ? fileName.substring(index) : ".jpg");
				}
			} else if (fileName == null || "".equals(fileName)) {
				fileName = "image.jpg";
			}
    		
	    	File storageDir = null;
	    	// getExternalStoragePublicDirectory exists from Froyo on, and the older branch builds
	    	// the same Pictures subfolder path by hand from the storage root.
	    	if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
		    	storageDir = new File(
		    			Environment.getExternalStoragePublicDirectory(
		    					Environment.DIRECTORY_PICTURES), File.separator + "How to Drive");
	    	} else {
	    		storageDir = new File(Environment.getExternalStorageDirectory() + File.separator + 
	    				PICTURES_DIR + File.separator + "How to Drive");
	    	}
	    	
	    	// The folder chain is created so that the destination URI given to DownloadManager
	    	// points into an existing directory.
	    	if (!storageDir.exists()) {
	    		storageDir.mkdirs();
	    	}
	    	
	    	String storageUrl = "file://" + storageDir.getAbsolutePath();
	    	if (storageUrl != null) {
	    		storageUrl += File.separator + fileName;
	    	}
	    	
	    	// Every wallpaper download reuses the same fixed name. Any earlier file at that path
	    	// is deleted first, and the media scanner is asked to rescan the path so the gallery
	    	// drops its entry.
	    	if (storageUrl != null && 
	    			setWallpaper) {
	    		Uri storageUri = Uri.parse(storageUrl);
	    		if (storageUri != null) {
	    			File f = new File(storageUri.getPath());
	    			if (f.exists()) {
	    				f.delete();
	    				Intent intent = new Intent(android.content.Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, storageUri);
	    				this.getActivity().sendBroadcast(intent);
	    			}
	    		}
	    	}
	    	
	    	// getSystemService may return null, and in that case nothing is queued.
	    	mDownloadManager = (DownloadManager) this.getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
			if (mDownloadManager != null) {
				
				DownloadManager.Request request = new DownloadManager.Request(uri);
				if (setWallpaper) {
					request.setTitle(getString(R.string.set_wallpaper_message, "How to Drive"));
				} else {
					request.setTitle(getString(R.string.save_gallery_photo_message, fileName));
				}

				if (storageUrl != null) {
					request.setDestinationUri(Uri.parse(storageUrl));
				} else {
					request.setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, fileName);
				}
				
				// enqueue returns the id that PhotoWallpaperReceiver is given along with the
				// wallpaper flag, so it can tell which completion needs a wallpaper set.
				downloadId = mDownloadManager.enqueue(request);
				
				PhotoWallpaperReceiver.registerDownload(this.getActivity(), downloadId, setWallpaper);
			}
    	}
    }
    
    /**
     * Shows the result of a wallpaper request.
     */
    @Override
    public final void showWallpaperToast(boolean success) {
    	// Reached through WallpaperCallback.
    	if (success) {
    		Toast.makeText(this.getActivity(), R.string.wallpaper_request_msg, Toast.LENGTH_LONG).show();
    	} else {
    		Toast.makeText(this.getActivity(), R.string.wallpaper_failure_msg, Toast.LENGTH_LONG).show();
    	}
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
	    // Refresh and unknown ids fall through to the superclass. menu_main is consumed without
	    // action, and the handled cases return true.
	    switch (item.getItemId()) {
	    	case R.id.menu_refresh:
	    	default:
				return super.onOptionsItemSelected(item);
	    	
	    	case R.id.menu_main:
	    		break;
	    	
	    	case R.id.menu_wallpaper:
	    		if (mediaLink != null && !mediaLink.equals("")) {
	    			Analytics.trackEvent("Photo Feed", "Set As Wallpaper");
	    			
	    			// DownloadManager arrived with Gingerbread, so older devices load the bitmap
	    			// through WallpaperLoadListener instead.
	    			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
	    				RSSPhotoContentFragment.imageLoader.get(mediaLink, new WallpaperLoadListener(this));
	    			} else {
	    				saveOrSetWallpaper(true);
	    			}
	    		}
				break;
	
	    	// Unlike the wallpaper case there is no empty-link check here. An empty link parses
	    	// with no scheme and fails the scheme test in saveOrSetWallpaper.
	    	case R.id.menu_save:
	    		Analytics.trackEvent("Photo Feed", "Save to gallery");
	    		
	    		saveOrSetWallpaper(false);
	    		break;
	    }
	    return true;
    }
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.rss_photo_content_layout, container, false);
		// Without a loader the views stay unfilled and the image fields stay null.
		if (rootView != null && imageLoader != null) {
			mainImage = (ImageView)rootView.findViewById(R.id.mainImage);
			thumbImage = (ImageView)rootView.findViewById(R.id.thumbImage);
			
			// Starts in the spinner state, and onActivityCreated switches it once the load is
			// started or skipped.
			setViewState(this, true);
			
			{
				TextView tv = (TextView)rootView.findViewById(R.id.title);
				if (tv != null)
					tv.setText(title);
			}
			{
				TextView tv = (TextView)rootView.findViewById(R.id.summary);
				if (tv != null)
					tv.setText(summary);
			}
			{
				SlidingPanel p = (SlidingPanel)rootView.findViewById(R.id.slidingPanel);
				if (p != null) {
					// The panel opens only when the shared state is expanded and this item has
					// caption text.
					boolean expand = panelExpanded && hasCaption;
					p.setExpanded(expand, false);
				}
			}
		}

		return rootView;
	}

	
	@Override
	public void onResume() {
		super.onResume();
		// The flag overload exists from Tiramisu on, and RECEIVER_NOT_EXPORTED keeps broadcasts
		// from other apps out.
		IntentFilter filter = new IntentFilter(PhotoWallpaperReceiver.ACTION_WALLPAPER_RESULT);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			getActivity().registerReceiver(downloadReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			getActivity().registerReceiver(downloadReceiver, filter);
		}
    }

	@Override
	public void onPause() {
		// Pairs with the registration in onResume, so the receiver is registered once per resume.
		getActivity().unregisterReceiver(downloadReceiver);
		super.onPause();
	}
	
	@Override
	public void onDestroyView() {
		if (mainImage != null) {
			// The layout's main image is this touch view subclass, and its clear() runs before the
			// drawables are dropped.
			ImageViewTouchViewPager ivt = (ImageViewTouchViewPager)mainImage; 
			if (ivt != null)
				ivt.clear();
			mainImage.setImageDrawable(null);
			mainImage.setBackgroundDrawable(null);
			// Reset so a recreated view gets the fresh ImageView that onCreateView looks up.
			mainImage = null;
		}
		
		System.gc();
		
		super.onDestroyView();
	}

	@Override
	public void onClick(View v) {
		
	}
	
	/**
	 * The shared flag is stored even when there is no view yet, so later pages still follow it.
	 * Opening needs a caption, but closing always applies: with expanded true and hasCaption false
	 * the panel stays closed while panelExpanded remains true.
	 */
	public final void updatePanel(boolean expanded, boolean animate) {
		panelExpanded = expanded;
		
		View rootView = this.getView();
		if (rootView != null) {
			SlidingPanel p = (SlidingPanel)rootView.findViewById(R.id.slidingPanel);
			if (p != null) {
				boolean expand = panelExpanded;
				if (panelExpanded) {
					expand = panelExpanded && hasCaption;
				}
				p.setExpanded(expand, animate);
			}
		}
	}
}
