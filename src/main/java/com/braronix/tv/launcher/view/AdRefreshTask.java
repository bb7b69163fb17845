package com.braronix.tv.launcher.view;

import java.util.TimeZone;

/**
 * Task that updates the ad.
 */
final class AdRefreshTask implements Runnable {

	final Smart10AdView adView;

	AdRefreshTask(Smart10AdView view) {
		adView = view;
	}

	@Override
	public void run() {
		if (adView.handler != null) {
			// The ad zone depends on whether the time zone is Indian Standard Time
			TimeZone timeZone = TimeZone.getDefault();
			boolean isIndia = timeZone.getDisplayName(false, TimeZone.SHORT)
					.contains("05:30")
					|| timeZone.getDisplayName(false, TimeZone.SHORT).contains("IST")
					|| timeZone.getDisplayName(false, TimeZone.SHORT).contains("ist");
			
			if (isIndia) {
				adView.loadUrl("file:///android_asset/smartads/"+adView.deviceType+"/smartadszone1.html");
				
			} else {
				adView.loadUrl("file:///android_asset/smartads/"+adView.deviceType+"/smartadszone2.html");
			}

			// Reposts itself every 120000 ms (two minutes), so the ad keeps reloading; once
			// handler is null the next run does nothing and the loop ends.
			adView.handler.postDelayed(adView.adRefreshTask, 120000);
		}
	}
}
