/*
 * Rebuilds the shared recent-apps lists from default shared preferences. Numbered slots one to
 * nine are read, and each stored package is appended to RecentAppsHelper's package and class lists
 * if it is launchable and not already listed.
 */
package com.braronix.tv.recentapps;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

public final class RecentAppsRestorer {
    public static void restoreSavedApps(Context context) {
        try {
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
            // Keys are built from the slot index, so slot 3 reads "app Pack 3" and "app Class 3",
            // and a slot without a package is skipped.
            for (int i = 1; i <= 9; i++) {
                String packageName = sharedPref.getString("app Pack " + i, null);
                String className = sharedPref.getString("app Class " + i, null);
                if (packageName != null) {
                    addRestoredApp(context, packageName, className);
                }
            }
        } catch (Exception e) {
            // Any exception stops the scan early, and apps already appended stay in the lists.
            Log.d("SavingRetrievingRecentApps:RetrievingRecentAppsInSharedPreferences", e.getMessage());
        }
    }

    private static void addRestoredApp(Context context, String packageName, String className) {
        if (RecentAppsHelper.isLaunchable(context, packageName)) {
            boolean found = false;
            for (int i = 0; i < RecentAppsHelper.packageNames.size(); i++) {
                if ((packageName != null) && packageName.equalsIgnoreCase(RecentAppsHelper.packageNames.get(i))) {
                    found = true;
                    break;
                }
            }
            if (found) {
                return;
            } else {
                // Both lists are appended together so they keep matching indexes, and a null class
                // name is still stored.
                RecentAppsHelper.packageNames.add(packageName);
                RecentAppsHelper.classNames.add(className);
                return;
            }
        } else {
            return;
        }
    }
}
