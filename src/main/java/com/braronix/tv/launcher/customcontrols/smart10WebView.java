/*
 * WebView that shows a video search for one launcher channel. bindChannel must run first: it finds
 * the top and bottom control views in the given root and builds the search and offline URLs. It
 * then either hides the controls or calls loadSearchPage. loadSearchPage hides the view and shows
 * the controls until PageClient handles a finished page, with a 30 second ReloadRunnable as
 * fallback. Key and touch input marks the user as interacting, which PageClient checks before
 * letting a navigation through.
 */
package com.braronix.tv.launcher.customcontrols;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.braronix.tv.launcher.appdata.LauncherSettings;
import com.braronix.tv.launcher.controller.HomeGestureDetector;
import com.braronix.tv.launcher.controller.IdRes;

public class smart10WebView extends WebView implements View.OnLongClickListener {
	private ChromeClient chromeClient;
	private PageClient pageClient;
	private WebSettings settings;
	private View topView;
	private View bottomView;
	private HomeGestureDetector controlListener;
	
	/**
	 * Package-private fields shared with PageClient and ReloadRunnable.
	 */
	String searchUrl;
	String offlineUrl;
	private String channelName;
	boolean pageLoaded;
	/**
	 * Set by any key or touch dispatch and cleared by loadSearchPage.
	 */
	boolean userInteracted;
	/**
	 * new Handler() binds to the looper of the thread that builds the view, so the fallback runs
	 * on that thread.
	 */
	Handler handler;
	
	public smart10WebView(Context context) {
		super(context);
		this.searchUrl = "";
		this.offlineUrl = "";
		this.channelName = "";
		this.pageLoaded = false;
		this.userInteracted = false;
		this.handler = new Handler();
		this.initWebView();
	}
	
	public smart10WebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.searchUrl = "";
		this.offlineUrl = "";
		this.channelName = "";
		this.pageLoaded = false;
		this.userInteracted = false;
		this.handler = new Handler();
		this.initWebView();
	}
	
	public smart10WebView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.searchUrl = "";
		this.offlineUrl = "";
		this.channelName = "";
		this.pageLoaded = false;
		this.userInteracted = false;
		this.handler = new Handler();
		this.initWebView();
	}
	
	public smart10WebView(Context context, AttributeSet attrs, int defStyleAttr, boolean privateBrowsing) {
		super(context, attrs, defStyleAttr, privateBrowsing);
		this.searchUrl = "";
		this.offlineUrl = "";
		this.channelName = "";
		this.pageLoaded = false;
		this.userInteracted = false;
		this.handler = new Handler();
		this.initWebView();
	}
	
	private void initWebView() {
		this.settings = this.getSettings();
		this.settings.setJavaScriptEnabled(true);
		// Initial scale 100 shows the page at 100 percent instead of letting WebView choose the
		// zoom.
		this.setInitialScale(100);
		this.pageClient = new PageClient(this);
		this.setWebViewClient(this.pageClient);
		this.chromeClient = new ChromeClient(this);
		this.setWebChromeClient(this.chromeClient);
	}
	
	public final void loadSearchPage() {
		this.userInteracted = false;
		this.pageLoaded = false;
		this.setInitialScale(100);
		// Alpha 0 hides the half-loaded page; onPageFinished restores it to 1.
		this.setAlpha(0.0F);
		this.setControlsVisibility(View.VISIBLE);
		this.loadUrl(this.searchUrl);
		// Clearing pending callbacks first leaves at most one fallback queued when this is called
		// repeatedly.
		this.handler.removeCallbacksAndMessages(null);
		// falls back to the offline page if loading takes too long
		this.handler.postDelayed(new ReloadRunnable(this), 30000L);
	}
	
	public final void setControlsVisibility(int visibility) {
		this.topView.setVisibility(visibility);
		this.bottomView.setVisibility(visibility);
	}
	
	public final void bindChannel(View root, CharSequence channel, CharSequence searchTerm) {
		this.topView = root.findViewById(IdRes.webViewTopView);
		this.bottomView = root.findViewById(IdRes.webViewBottomView);
		// The channel name is lowercased for the query; a search term is used as given. For
		// channel "News 24" with term "ab" or no term, the query is "news 24", encoded to
		// news%2024; with term "cricket" it is "cricket".
		String lowerName = channel.toString();
		lowerName = lowerName.toLowerCase();
		String baseUrl = "https://in.video.search.yahoo.com/search/video?p=";
		// a search term shorter than three characters is replaced by the channel name
		CharSequence query = lowerName;
		if(searchTerm != null) {
			query = lowerName;
			if(searchTerm.length() >= 3) {
				query = searchTerm;
			}
		}
		
		this.searchUrl = baseUrl + Uri.encode(query.toString()) + "&vsite=youtube";
		this.offlineUrl = "file:///android_asset/featuredchannels/noconnection.html";
		this.channelName = channel.toString();
		// A channel whose channels pane is not visible loads nothing and only hides the controls.
		if (LauncherSettings.getChannelsVisibility(channel.toString()) != View.VISIBLE) {
			this.setControlsVisibility(View.GONE);
		} else {
			this.loadSearchPage();
		}
	}
	
	public final void setControlListener(HomeGestureDetector listener) {
		this.controlListener = listener;
		this.setOnLongClickListener(this);
	}
	
	public boolean dispatchKeyEvent(KeyEvent event) {
		this.userInteracted = true;
		return super.dispatchKeyEvent(event);
	}
	
	public boolean dispatchTouchEvent(MotionEvent event) {
		this.userInteracted = true;
		return super.dispatchTouchEvent(event);
	}
	
	public boolean onLongClick(View view) {
		if (this.controlListener != null) {
			this.controlListener.openWidgetsAndAppsConfig();
			return true;
		} else {
			return false;
		}
	}
	
	public boolean onTouchEvent(MotionEvent event) {
		if (this.controlListener != null) {
			// The flag passed is false here and true from smart10Button.
			this.controlListener.handleTouch(this, event, false);
		}
		
		return super.onTouchEvent(event);
	}
}
