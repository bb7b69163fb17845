/*
 * Shows a run of tutorial highlight screens, counting an index down from the highlight count to
 * one. onStart reads the count, caches the views and draws the current screen. onclicknext lowers
 * the index and redraws, and the activity finishes once the index reaches zero. onCreate makes the
 * activity the default uncaught-exception handler and keeps the earlier handler, which onDestroy
 * puts back. A contact action opens a URL whose query lists device and network details, then
 * closes the activity.
 */
package com.braronix.tv.launcher.controller;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.TimeZone;

import common.util.DisplayUtils;
import common.util.NetworkUtils;
import com.braronix.tv.helpers.ViewAnchor;
import com.braronix.tv.launcher.appdata.TutorialHighlights;

public class HelpScreensActivity extends Activity implements Thread.UncaughtExceptionHandler {
	ImageView highlightView;
	TextView headingText;
	TextView messageText;
	Button nextButton;
	Button backButton;
	/**
	 * An index of N shows highlights.get(N - 1), so screens run from the count down to 1. Zero or
	 * less ends the activity.
	 */
	int screenIndex;
	Thread.UncaughtExceptionHandler previousHandler;
	
	public void clickgotit(View v)
	{
		TutorialHighlights.markTutorialSeen(v);
		finish();
	}
	
	public void onClickContactUs(View v) 
	{
		String url = "https://www.launcher.example/contactus/contactus.php";
		// Text values that may hold reserved characters go through Uri.encode. Numeric values such
		// as density, width, height and SDK level are appended as they are.
		url += "?did=" + Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
		url += "&u=" + Uri.encode(DisplayUtils.getUserId(this));
		TimeZone tz = TimeZone.getDefault();
		// Sends the standard-time short display name, then "::", then the zone ID, for example
		// "PST::America/Los_Angeles".
		url += "&tz=" + Uri.encode(tz.getDisplayName(false, 0) + "::" + tz.getID());
		url += "&sd=" + DisplayUtils.getDensity(this);
		url += "&w=" + DisplayUtils.getScreenWidth(this);
		url += "&h=" + DisplayUtils.getScreenHeight(this);
		url += "&mn=" + Uri.encode(DisplayUtils.getModelName());
		url += "&sdk=" + Build.VERSION.SDK_INT;
		url += "&wmac=" + Uri.encode(NetworkUtils.getMacAddress("wlan0"));
		url += "&emac=" + Uri.encode(NetworkUtils.getMacAddress("eth0"));
		url += "&ip4=" + Uri.encode(NetworkUtils.getIpAddress(true));
		url += "&ip6=" + Uri.encode(NetworkUtils.getIpAddress(false));
		// startActivity throws if nothing can handle the view intent. The error is logged and
		// shown as a toast instead of crashing, and the activity finishes either way.
		try {
		      Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		      startActivity(i);
		   }
		catch (Exception e) {
				e.printStackTrace();
		      Log.d("Utils:openURL", "Exception " + e.getClass().getName() + " in starting browser");
		      Toast.makeText(this, "Communication Error: Please check your Internet connectivity", Toast.LENGTH_LONG).show();
		   } 
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.helpScreens);
		
		Window window = getWindow();
	    window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    
	    ViewGroup content = (ViewGroup)findViewById(IdRes.helpScreenRoot);
	    content.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
		
		// The previous handler must be saved before this one is installed, so that onDestroy and
		// uncaughtException can reach it.
		previousHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	protected void onDestroy() {
		Thread.setDefaultUncaughtExceptionHandler(previousHandler);
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Starts at the last highlight, so screens are shown from the end of the list toward its
		// start.
		screenIndex = TutorialHighlights.getHighlightCount();
		highlightView = (ImageView)findViewById(IdRes.highlightImage);
		headingText = (TextView)findViewById(IdRes.helpHeading);
		messageText = (TextView)findViewById(IdRes.helpMessage);
		nextButton = (Button)findViewById(IdRes.helpNextButton);
		backButton = (Button)findViewById(IdRes.helpBackButton);
		// If there are no highlights, showScreen finishes the activity at once.
		showScreen();
	}

	private void showScreen() {
		if (screenIndex > 0) {
		    // With a count of 3, the screens show list entries 2, 1 and 0 in turn.
		    ViewAnchor anchor = TutorialHighlights.highlights.get(screenIndex - 1);
		    int width = highlightView.getDrawable().getIntrinsicWidth();
		    int height = highlightView.getDrawable().getIntrinsicHeight();
		    // Centres the highlight image on the anchor. A drawable 200 wide at centerX 500 is
		    // placed at x = 400.
		    highlightView.setX(anchor.centerX - (width / 2));
		    highlightView.setY(anchor.centerY - (height / 2));
		    messageText.setText(getString(anchor.title));
		    headingText.setText(getString(anchor.text));
		    // The index only goes down, so the back button stays hidden once the last screen
		    // (index 1) is reached.
		    if (screenIndex == 1) {
		      backButton.setVisibility(View.GONE);
		    } else {
		      backButton.requestFocus();
		    }
		  } else {
		    finish();
		  }
	}

	public void onclicknext(View view) {
		screenIndex--;
		showScreen();
	}
	
	@Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // String.valueOf turns a null message into "null" before logging.
        Log.e("HELPSCREENS EXCEPTION", String.valueOf(ex.getMessage()), ex);
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, ex);
        } else {
            System.exit(2);
        }
    }

}
