/*
 * Holds a Home and a view so that home.changeCategory(view) can run later, whenever the Runnable
 * is executed.
 */
package com.braronix.tv.launcher.controller;

import android.view.View;

final class ChangeCategoryRunnable implements Runnable {
   final Home home;
   private final View view;

   ChangeCategoryRunnable(Home home, View view) {
      this.home = home;
      this.view = view;
   }

   @Override
   public void run() {
      this.home.changeCategory(this.view);
   }
}
