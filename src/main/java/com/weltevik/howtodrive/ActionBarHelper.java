/*
 * Static helpers that each screen calls to set up its ActionBarSherlock action bar and handle its
 * shared menu items. The mode from loadNavMode feeds both applyNavMode and restoreNavMode, which
 * must agree on list mode for entry 0 to mean the current screen. SCREENS and SCREEN_TITLES are
 * read at the same index, so the list's position picks both a title and the screen to start.
 * handleMenuItem returns false for anything it does not handle, so callers can pass those items to
 * the superclass.
 */
package com.weltevik.howtodrive;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.widget.ArrayAdapter;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

/**
 * Action bar set-up shared by the app's screens: the Up arrow and icon, the list navigation over
 * the app's screens, and the About, Main and Up items.
 */
final class ActionBarHelper {

	/** The default SharedPreferences entry that holds the navigation mode. */
	static final String PREF_NAV_MODE = "nav_mode";

	/** The screens of the list navigation, in the order of SCREEN_TITLES. */
	private static final Class<?>[] SCREENS = {
		Html31326.class, Html31327.class, Html31328.class, Html31329.class,
		RssPhotoGridActivity.class
	};

	/**
	 * Index i names SCREENS[i]; a screen is added by adding to both arrays at the same position,
	 * or a pick beyond SCREENS' length throws ArrayIndexOutOfBoundsException.
	 */
	private static final int[] SCREEN_TITLES = {
		R.string.app_name, R.string.spainDriving, R.string.romaniaDriving, R.string.ukDriving,
		R.string.pictures_title
	};

	private ActionBarHelper() {
	}

	/**
	 * A null icon leaves the bar's current icon in place.
	 */
	static void setupActionBar(ActionBar actionBar, boolean homeAsUp, Drawable icon) {
		actionBar.setDisplayHomeAsUpEnabled(homeAsUp);
		if (icon != null) {
			actionBar.setIcon(icon);
		}
	}

	static void setTitle(ActionBar actionBar, int titleId) {
		actionBar.setTitle(titleId);
	}

	/**
	 * With nothing stored, list navigation is the default, so the screen list shows on first run.
	 */
	static int loadNavMode(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getInt(PREF_NAV_MODE, ActionBar.NAVIGATION_MODE_LIST);
	}

	/**
	 * In list mode the action bar lists the app's screens; entry 0 is the calling screen itself,
	 * and picking any other entry starts that screen.
	 */
	static void applyNavMode(final Activity activity, ActionBar actionBar, int navMode) {
		actionBar.setNavigationMode(navMode);
		// Standard and tab modes need no adapter, so only list mode goes on to build one.
		if (navMode != ActionBar.NAVIGATION_MODE_LIST) {
			return;
		}
		String[] titles = new String[SCREEN_TITLES.length];
		for (int i = 0; i < titles.length; i++) {
			titles[i] = activity.getString(SCREEN_TITLES[i]);
		}
		// The themed context styles the spinner rows with the action bar's theme rather than the
		// activity's.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(actionBar.getThemedContext(),
				R.layout.sherlock_spinner_item, titles);
		adapter.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
		// The list's selected entry takes the place of the title in the bar.
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setListNavigationCallbacks(adapter, new ActionBar.OnNavigationListener() {
			@Override
			public boolean onNavigationItemSelected(int itemPosition, long itemId) {
				// Position 0 is the calling screen, so selecting it starts nothing; picking
				// position 3 starts SCREENS[3], Html31329.
				if (itemPosition > 0) {
					activity.startActivity(new Intent(activity, SCREENS[itemPosition]));
				}
				// Every position, 0 included, is reported as handled.
				return true;
			}
		});
	}

	/** Shows entry 0, the calling screen, again when the screen comes back. */
	static void restoreNavMode(ActionBar actionBar, int navMode) {
		// A screen with no action bar, or in another mode, has no list to reset.
		if (actionBar != null && navMode == ActionBar.NAVIGATION_MODE_LIST) {
			actionBar.setSelectedNavigationItem(0);
		}
	}

	static void inflateMenu(MenuInflater inflater, Menu menu) {
		// About goes in the secondary category, which orders it after the primary items.
		menu.add(Menu.NONE, R.id.menu_about, Menu.CATEGORY_SECONDARY, R.string.about);
	}

	/** Handles Up, Main and About; returns true when it handled the item. */
	static boolean handleMenuItem(Activity activity, MenuItem item) {
		int id = item.getItemId();
		// Up and Main both return to Html31326, entry 0 of SCREENS.
		if (id == android.R.id.home || id == R.id.menu_main) {
			Intent intent = new Intent(activity, Html31326.class);
			// CLEAR_TOP closes the screens above an Html31326 already in the task, so returning
			// home unwinds the back stack rather than growing it.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(intent);
			return true;
		}
		if (id == R.id.menu_about) {
			// Id 0 is passed to the activity's managed-dialog callbacks, onCreateDialog and
			// onPrepareDialog.
			activity.showDialog(0);
			return true;
		}
		// False lets the caller fall back to its own or the superclass's handling.
		return false;
	}
}
