/*
 * Animates two views to one shared end state when run, for example after being posted to the UI
 * thread. Vertical rotation and vertical offset always go back to zero; the other targets come
 * from the constructor.
 */
package com.braronix.tv.launcher.controller;

import android.os.Build;
import android.view.View;

final class AnimateViewsRunnable implements Runnable {
   final Home home;
   private final float alpha;
   private final float rotationX;
   private final float rotationY;
   private final float scaleX;
   private final float scaleY;
   private final float translationX;
   private final float translationY;
   private final long duration;
   private final View secondView;
   private final View view;

   /**
    * The rotation argument drives rotationY, so both views turn around their vertical axis.
    */
   AnimateViewsRunnable(Home home, View view, float rotation, float scaleX, float scaleY, float translationX, float alpha, long duration, View secondView) {
      this.home = home;
      this.view = view;
      this.rotationX = 0;
      this.rotationY = rotation;
      this.scaleX = scaleX;
      this.scaleY = scaleY;
      this.translationX = translationX;
      this.translationY = 0;
      this.alpha = alpha;
      this.duration = duration;
      this.secondView = secondView;
   }

   @Override
   public void run() {
      // withLayer() exists only from API 16; older devices animate without a hardware layer.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
         this.view.animate().withLayer();
      }
      // animate() returns the view's single ViewPropertyAnimator, so these separate calls build
      // one combined animation that start() then launches.
      this.view.animate().rotationX(this.rotationX);
      this.view.animate().rotationY(this.rotationY);
      this.view.animate().scaleX(this.scaleX);
      this.view.animate().scaleY(this.scaleY);
      this.view.animate().translationX(this.translationX);
      this.view.animate().translationY(this.translationY);
      this.view.animate().alpha(this.alpha);
      this.view.animate().setDuration(this.duration);
      this.view.animate().start();
      // secondView must not be null; it gets the same targets and duration, so both views move in
      // step.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
         this.secondView.animate().withLayer();
      }
      this.secondView.animate().rotationX(this.rotationX);
      this.secondView.animate().rotationY(this.rotationY);
      this.secondView.animate().scaleX(this.scaleX);
      this.secondView.animate().scaleY(this.scaleY);
      this.secondView.animate().translationX(this.translationX);
      this.secondView.animate().translationY(this.translationY);
      this.secondView.animate().alpha(this.alpha);
      this.secondView.animate().setDuration(this.duration);
      this.secondView.animate().start();
   }
}
