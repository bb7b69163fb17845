/*
 * Click listener for IconPackDialog. It stores the default pack in LauncherSettings, keeps the
 * returned value in IconPackSelectorView.currentPack, clears the icon cache and has the dialog's
 * Home refresh every view.
 */
package com.braronix.tv.launcher.controller;

import android.view.View;

import com.braronix.tv.launcher.appdata.AppInfo;
import com.braronix.tv.launcher.appdata.LauncherSettings;
import com.braronix.tv.launcher.view.IconPackSelectorView;

// Resets the icon pack to the system default
final class ResetIconPackListener implements View.OnClickListener {

	// constructor
	ResetIconPackListener(IconPackDialog owner) {
		this.owner = owner;
	}

	public final void onClick(View v) {
		IconPackSelectorView.currentPack = LauncherSettings.setIconPackPackage("systemdefaulticonpack");
		AppInfo.clearCache();
		owner.home.refreshAll();
	}

	// member variables
	final IconPackDialog owner;
}
