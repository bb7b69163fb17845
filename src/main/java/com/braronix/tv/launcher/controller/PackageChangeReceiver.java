/*
 * Broadcast receiver that keeps the smart links and all-apps lists up to date when packages or
 * shortcuts change. Removals and shortcut installs are handled only while smart links are
 * editable, but both lists are refreshed on every broadcast.
 */
package com.braronix.tv.launcher.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

final class PackageChangeReceiver extends BroadcastReceiver {
   final Home home;

   PackageChangeReceiver(Home home) {
      this.home = home;
   }

   @Override
   public void onReceive(Context context, Intent intent) {
      if (home.smartLinksEditable) {
         if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
            // In a package broadcast's data URI, the scheme-specific part is the package name, and
            // that name is used as the title of the smart link to remove.
            String packageName = intent.getData().getSchemeSpecificPart();
            Home.smartLinksView.removeByTitle(packageName);
         } else {
            // Shortcut installs need listenAppShortcut as well as editable smart links.
            if (home.listenAppShortcut) {
               if (intent.getAction().equals("com.android.launcher.action.INSTALL_SHORTCUT")) {
                  Toast.makeText(
                          home.activity,
                          "new shortcut added to smartlinks", Toast.LENGTH_LONG)
                          .show();
                  Home.smartLinksView.installShortcut(context, intent);
               }
            }
         }
      }
      // This runs for every broadcast received, including when editing is off, so both lists
      // always reload.
      Home.smartLinksView.refreshList();
      home.allAppsView.initialize(this.home, null, true);
   }
}
