/*
 * Shows HTML in a WebView under an action bar titled with spainDriving, and picks what to load in
 * order: a bundled asset page named by the NAVIGATION_PAGE intent extra, then history saved in the
 * instance bundle, then the spain_driving_url string. onCreate attaches the chrome, page and
 * download clients, turns on geolocation, scripting, storage and zoom, and then loads the page,
 * the ad banner and the startup work. Lifecycle callbacks forward each stage to AdManager and
 * Analytics, and pause or resume the WebView and cookie syncing together. The reload menu item
 * doubles as the progress slot and exists only after onCreateOptionsMenu has run.
 */
package com.weltevik.howtodrive;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

public class Html31327 extends SherlockActivity {

	private static IconLoader iconLoader = new IconLoader();
	WebView webView;
    /**
     * Never assigned in this class, so onStart always passes -1 to restoreNavMode.
     */
    int navMode = -1;
	private static final int DIALOG_ABOUT = 0;
	private static final String TAG = "WebView";
    private int savedIndex = -1;
    private MenuItem reloadItem;

    boolean pageLoaded = false;

    boolean progressEnabled = false;
    /**
     * True here, so onCreate switches geolocation on; it is read only there, so later changes do
     * not reach an existing WebView.
     */
    boolean geolocationEnabled = true;
    private boolean zoomEnabled = true;

    // Calls a WebView lifecycle method by name, ignoring it where it is not available.
    private void invokeWebViewMethod(String method) {
        // The null check makes calls before onCreate do nothing; an exception raised by the
        // invoked method itself arrives as InvocationTargetException and is dropped.
        try {
            if (webView != null) {
                java.lang.reflect.Method m;
                m = WebView.class.getMethod(method);
                m.invoke(webView);
            }
        } catch (java.lang.NoSuchMethodException ex) {
        } catch (java.lang.IllegalAccessException ex) {
        } catch (java.lang.reflect.InvocationTargetException ex) {
        }
    }

    /**
     * Does nothing until onCreateOptionsMenu has set reloadItem.
     */
    protected final void showProgress() {
        if (reloadItem != null) {
            reloadItem.setActionView(R.layout.progress);
        }
    }

    protected final void hideProgress() {
        if (reloadItem != null) {
            reloadItem.setActionView(null);
        }
    }

    @Override
    public void onBackPressed() {
        AdManager.onActivityBackPressed(this);
        super.onBackPressed();
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.html_dialog);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            ActionBarHelper.setupActionBar(actionBar, true, iconLoader.loadIcon(this, "list"));
            ActionBarHelper.setTitle(actionBar, R.string.spainDriving);
        }

		// Must precede onResume and onPause, where CookieSyncManager.getInstance() throws
		// IllegalStateException if no instance was created.
		CookieSyncManager.createInstance(this);
		
		webView = (WebView) findViewById(R.id.htmlview);
		webView.setWebChromeClient(new Html31327ChromeClient(this));
        if (geolocationEnabled) {
   		    webView.getSettings().setGeolocationEnabled(true);
        }
		webView.setWebViewClient(new Html31327PageClient(this));
		webView.getSettings().setJavaScriptEnabled(true);
	    webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLightTouchEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
		webView.getSettings().setDomStorageEnabled(true);
        // setPluginState appears only from API 8, the first level above ECLAIR_MR1.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
		    webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }
		webView.getSettings().setBuiltInZoomControls(zoomEnabled);
		webView.getSettings().setSupportZoom(zoomEnabled);
		webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
		webView.getSettings().setUseWideViewPort(zoomEnabled);
		webView.setDownloadListener(new Html31327DownloadListener(this));
		// getStringExtra yields null when the extra is missing, so the check below covers null and
		// the empty string alike.
		String page = "";
		Intent intent = getIntent();
		if (intent != null) {
    		page = intent.getStringExtra("com.weltevik.howtodrive.NAVIGATION_PAGE");
		}
		// The extra beats saved state; a recreated activity keeps its intent, so after a rotation
		// the extra's page is reloaded rather than restored.
		if (page != null && !page.equals("")) {
			String pageurl = "file:///android_asset/Html31327" + page;
			webView.loadUrl(pageurl);
		} else {
			if (savedInstanceState != null) {
				webView.restoreState(savedInstanceState);
			} else {
				webView.loadUrl(getString(R.string.spain_driving_url));
			}
		}

		AdManager.loadBanner(this, (LinearLayout)findViewById(R.id.ad), AdType.NONE, false);

        StartupHelper.runStartup(this);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;

		switch (id) {
			case DIALOG_ABOUT:
				dialog = DialogFactory.createDialog(this);
				break;

			default:
				dialog = super.onCreateDialog(id);
				break;
		}
			
		return dialog;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getSupportMenuInflater();
	    inflater.inflate(R.menu.main, menu);
        ActionBarHelper.inflateMenu(inflater, menu);
		reloadItem = menu.findItem(R.id.download);
		// showProgress could not act before reloadItem existed, so a true flag is applied here.
		if (progressEnabled) {
			showProgress();
		}
	    return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
        AdManager.onActivityDestroy(this);
        super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key so back walks page history; with no history the
        // superclass handles it.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		switch (item.getItemId()) {
			case R.id.download:
                if (webView != null) {
                    webView.reload();
                }
				handled = true;
				break;
			default:
			    if (!ActionBarHelper.handleMenuItem(this, item)) {
                    handled = super.onOptionsItemSelected(item);
                } else {
                    handled = true;
                }
		}
		
		return handled;
	}

    @Override
    protected void onPause() {
        // Shutdown order is ads, activity, WebView, cookie sync; onResume restarts them in the
        // reverse order.
        AdManager.onActivityPause(this);

        super.onPause();
        invokeWebViewMethod("onPause");
        CookieSyncManager.getInstance().stopSync();
    }
    
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		
		switch (id) {
			case DIALOG_ABOUT:
				DialogFactory.prepareDialog(dialog);
				break;

		}
    }

    @Override
    protected void onResume() {
        super.onResume();
        invokeWebViewMethod("onResume");
        CookieSyncManager.getInstance().startSync();

        AdManager.onActivityResume(this);
    }

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Fills the bundle that onCreate passes to restoreState, which it uses only when no page
		// extra is given.
		webView.saveState(outState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		Analytics.beginSession(this);

        AdManager.onActivityStart(this);
        ActionBarHelper.restoreNavMode(getSupportActionBar(), navMode);

        Analytics.trackScreen(this, "HTML Archive");
	}

	@Override
	protected void onStop() {
	    super.onStop();

        AdManager.onActivityStop(this);

        // This closes the analytics session opened in onStart.
        Analytics.endSession(this);
	}

}
