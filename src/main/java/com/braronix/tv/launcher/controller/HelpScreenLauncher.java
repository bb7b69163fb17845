package com.braronix.tv.launcher.controller;

import android.content.Intent;

import com.braronix.tv.launcher.appdata.TutorialHighlights;

// Runnable that opens the help screens when they are needed.
final class HelpScreenLauncher implements Runnable {
	// member variables
	final Home home;

	// constructor
	HelpScreenLauncher(Home root) {
		home = root;
	}

	public final void run() {
		// show the first hint if it's needed
		if (TutorialHighlights.showFirstHint(home.activity)) {
			final Intent intent = new Intent(home.getApplicationContext(), HelpScreensActivity.class);
			home.activity.startActivity(intent);
		}
	}
}
