/*
 * Adds tutorial highlights to the shared list, choosing which ones by whether the all-apps view is
 * expanded, and then starts the given activity only if the list is not empty.
 */
package com.braronix.tv.launcher.controller;

import android.app.Activity;
import android.content.Intent;

import com.braronix.tv.launcher.appdata.TutorialHighlights;

final class LaunchActivityRunnable implements Runnable {
   final Home home;
   private final Activity activity;
   private final Intent intent;

   LaunchActivityRunnable(Home home, Activity activity, Intent intent) {
      this.home = home;
      this.activity = activity;
      this.intent = intent;
   }

   @Override
   public void run() {
      if (home.allAppsView.isExpanded()) {
         TutorialHighlights.addVisibleHighlight(activity);
      } else {
         TutorialHighlights.addConditionalHighlights(activity);
      }
      // The list is static, so this checks every entry in it, not just the ones added here.
      // Entries left from earlier calls can still trigger the launch.
      if (TutorialHighlights.highlights.size() > 0) {
         activity.startActivity(intent);
      }
   }
}
