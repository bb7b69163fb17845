/*
 * Sets a view's visibility when run; only when the view becomes VISIBLE does it also animate the
 * scale back to 1 over 300 ms.
 */
package com.braronix.tv.launcher.controller;

import android.os.Build;
import android.view.View;

final class SetVisibilityRunnable implements Runnable {
   final Home home;
   private final int platformVersion;
   private final int visibility;
   private final View view;

   SetVisibilityRunnable(Home home, View view, int visibility, int platformVersion) {
      this.home = home;
      this.view = view;
      this.visibility = visibility;
      this.platformVersion = platformVersion;
   }

   @Override
   public void run() {
      this.view.setVisibility(this.visibility);
      if (this.visibility == View.VISIBLE) {
         // Uses the version passed in rather than Build.VERSION, so callers must pass the device
         // SDK level; withLayer() needs API 16.
         if (this.platformVersion >= Build.VERSION_CODES.JELLY_BEAN) {
            this.view.animate().scaleX(1).scaleY(1).setDuration(300).withLayer().start();
         } else {
            this.view.animate().scaleX(1).scaleY(1).setDuration(300).start();
         }
      }
   }
}
