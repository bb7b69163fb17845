/*
 * Hides one view and reveals a second view by scaling it out horizontally from zero to full width
 * over 300 ms.
 */
package com.braronix.tv.launcher.controller;

import android.view.View;

final class ScaleSwapPlainRunnable implements Runnable {
   final Home home;
   private final int durationMs;
   private final View secondView;
   private final View view;

   ScaleSwapPlainRunnable(Home home, View view, View secondView) {
      this.home = home;
      this.view = view;
      this.secondView = secondView;
      this.durationMs = 300;
   }

   @Override
   public void run() {
      this.view.setVisibility(View.INVISIBLE);

      this.secondView.setVisibility(View.VISIBLE);
      // The zero-duration animation first snaps scaleX to 0, so the next animation visibly grows
      // the view from nothing to full width.
      this.secondView.animate().scaleX(0).setDuration(0).start();
      this.secondView.animate().scaleX(1).setDuration(this.durationMs).start();
   }
}
