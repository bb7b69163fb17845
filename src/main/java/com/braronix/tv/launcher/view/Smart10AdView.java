/*
 * A WebView that loads a bundled HTML page chosen from the device model and tints its parent's
 * background with the launcher theme color. One Handler and one AdRefreshTask, which is given this
 * view, are shared by scheduleAdRefresh and cancelAdRefresh.
 */
package com.braronix.tv.launcher.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;

import com.braronix.tv.helpers.IconPackHelper;
import com.braronix.tv.launcher.appdata.LauncherSettings;

public class Smart10AdView extends WebView {
	public Smart10AdView(Context context) {
		super(context);
	}

	public Smart10AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Smart10AdView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public Smart10AdView(Context context, AttributeSet attrs, int defStyleAttr, boolean privateBrowsing) {
		super(context, attrs, defStyleAttr, privateBrowsing);
	}
	
	final Handler handler = new Handler();
	final Runnable adRefreshTask = new AdRefreshTask(this);
	String deviceType;
	
	public final void applyThemeBackground() {
		// The parent must be a View, so this only works once the view is attached.
		IconPackHelper.tintDrawable((
				(View)this.getParent()).getBackground(),
				LauncherSettings.getThemeColor());	
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	public final void loadAd(String originalModel) {
		getSettings().setJavaScriptEnabled(true);
		this.setInitialScale(100);
		String model = originalModel.toLowerCase();
		// The first matching substring wins, for example "IceCam Pro" lowercases to "icecam pro"
		// and picks "icecam"; unmatched models use "default".
		if (model.contains("icebox"))
			deviceType = "icebox";
		else if (model.contains("icecam")) 
			deviceType = "icecam";
		else if (model.contains("icestick")) 
			deviceType = "icestick";
		else
			deviceType = "default";
			
		loadUrl("file:///android_asset/smartads/" + deviceType + "/smartadsblank.html");
		IconPackHelper.tintDrawable((
				(View)this.getParent()).getBackground(),
				LauncherSettings.getThemeColor());
	}
	
	public final void scheduleAdRefresh() {
		if (handler != null && adRefreshTask != null) {
			// Removing any pending post first keeps at most one refresh queued, which runs 10,000
			// ms later.
			handler.removeCallbacks(adRefreshTask);
			handler.postDelayed(adRefreshTask,10 * 1000);
		}
	}
	
	public final void cancelAdRefresh() {
		if (handler != null && adRefreshTask != null) {
			handler.removeCallbacks(adRefreshTask);
		}
	}
}
