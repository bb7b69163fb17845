/*
 * Builds two tile lists at start-up: categories, a catalogue from AppsXmlLoader plus system tiles,
 * and launcherApps, every launcher activity on the device sorted by display name. Per-package
 * category, hidden and ever-installed state lives in the default shared preferences under
 * "<package>Category", "<package>HideApp" and "<package>INSTALLEDSOMETIME".
 */
package com.braronix.tv.launcher.appdata;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.preference.PreferenceManager;

import common.util.DisplayUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AppList {

	public ArrayList<AppInfo> launcherApps = null;
	public ArrayList<AppInfo> categories = null;
	private static String categorySource = null;

	/**
	 * Order matters: loadCategories writes catalogue categories into preferences before
	 * loadLauncherApps reads them, and loadLauncherApps records installed packages before
	 * restoreInstalled marks catalogue entries from those flags. apply() updates the in-memory
	 * preferences at once, so the later reads see these writes.
	 */
	public AppList(Context context) {

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		loadCategories(context, prefs); //were these already loaded?
		loadLauncherApps(context, prefs);
		restoreInstalled(prefs);

	}

	private void loadCategories(Context context, SharedPreferences prefs) {

		// Uses whatever path setCategorySource last stored, which is null if it was never called.
		AppsXmlLoader apps = new AppsXmlLoader(context, categorySource);
		categories = apps.apps;
		try {
			AppInfo.addSystemApps(context, categories);
		} catch (Exception e1) {

			e1.printStackTrace();
		}

		int dbVersion = prefs.getInt("categoriesversion", 0);
		int xmlVersion = DisplayUtils.getVersionCode(context);
		// Runs on first start and after every change in version code. Each catalogue package's
		// category is then rewritten, replacing any value stored by setCategory for that package.
		if (dbVersion == 0 || dbVersion != xmlVersion) {

			SharedPreferences.Editor editor = prefs.edit();
			for (int i = 0; i < categories.size(); i++) {
				editor.putString(categories.get(i)
						.getPackageName().toString() + "Category", categories
						.get(i).getCategory().toString());
			}
			editor.putInt("categoriesversion", xmlVersion);
			editor.apply();

		}
	}

	public static void setHideApp(Context cxt, String pkg, Boolean val) {

		SharedPreferences.Editor editor = PreferenceManager
				.getDefaultSharedPreferences(cxt).edit();

		editor.putBoolean(pkg + "HideApp", val);
		editor.apply();

	}

	public static void setCategory(Context cxt, String pkg, String val) {

		SharedPreferences.Editor editor = PreferenceManager
				.getDefaultSharedPreferences(cxt).edit();

		editor.putString(pkg + "Category", val);
		editor.apply();

	}

	/**
	 * Catalogue entries whose package was launchable at any earlier or current start become
	 * installed, even if the package has since been removed.
	 */
	private void restoreInstalled(SharedPreferences prefs) {
		// for each app in the category, if previously installed (somewhere &
		// anytime)
		// setInstalled
		for (int i = 0; i < categories.size(); i++) {
			if (prefs.getBoolean(categories.get(i).getPackageName()
					+ "INSTALLEDSOMETIME", false)) {
				categories.get(i).markInstalled();
			}
		}
	}

	public static void setCategorySource(String path) {

		categorySource = path;
	}

	/**
	 * Each launcher activity becomes an installed tile with its category (empty text when none)
	 * and hidden flag read from preferences. A package with several launcher activities yields
	 * several tiles.
	 */
	private void loadLauncherApps(Context context, SharedPreferences prefs) {
		PackageManager mPackageManager;
		List<ResolveInfo> resInfo;
		mPackageManager = context.getPackageManager();
		Intent i = new Intent(Intent.ACTION_MAIN, null);
		i.addCategory(Intent.CATEGORY_LAUNCHER);
		resInfo = mPackageManager.queryIntentActivities(i, 0);
		Collections.sort(resInfo,
				new ResolveInfo.DisplayNameComparator(mPackageManager));
		if (resInfo != null) {
			int count = resInfo.size();
			if (launcherApps == null) {
				launcherApps = new ArrayList<AppInfo>(count);
			}
			launcherApps.clear();
			SharedPreferences.Editor editor = prefs.edit();
			for (int t = 0; t < count; t++) {
				ResolveInfo info = resInfo.get(t);

				CharSequence label = info.loadLabel(mPackageManager);
				AppInfo app = new AppInfo(label);
				app.setCategory(prefs
						.getString(

						info.activityInfo.applicationInfo.packageName
								+ "Category", ""));
				app.setHidden(prefs
						.getBoolean(
								info.activityInfo.applicationInfo.packageName
										+ "HideApp", false));

				app.setClassName(info.activityInfo.name);
				app.setPackageName(info.activityInfo.applicationInfo.packageName);
				app.markInstalled();
				launcherApps.add(app);

				editor.putBoolean(app.getPackageName()
						+ "INSTALLEDSOMETIME", true);

			}
			editor.apply();
		}

	}
}
