/*
 * Builds a Theme from the Home's selected preset, writes it into settings through the application
 * context, then refreshes every part of the Home so the new values show.
 */
package com.braronix.tv.launcher.controller;

import android.content.Context;

import com.braronix.tv.launcher.appdata.Theme;

final class ApplySettingsRunnable implements Runnable {
   final Home home;

   ApplySettingsRunnable(Home home) {
      this.home = home;
   }

   @Override
   public void run() {
      Theme theme = new Theme();
      Context context = this.home.getApplicationContext();
      // Only 1 and 2 pick a preset; any other value applies the Theme exactly as constructed.
      switch (this.home.selectedTheme) {
         case 1:
            theme.setBrandedPreset();
            break;
         case 2:
            theme.setHotelPreset(context);
            break;
      }
      theme.applyToSettings(this.home.getApplicationContext());
      this.home.refreshAll();
   }
}
