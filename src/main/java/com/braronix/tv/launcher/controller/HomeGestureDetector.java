/*
 * Wraps the support gesture detector for the home screen. It finds the three swipe views in the
 * Home activity and hands them to a HomeGestureListener. Before each touch event it updates that
 * listener, and then it lets the detector dispatch the event to it.
 */
package com.braronix.tv.launcher.controller;

import android.content.Context;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.MotionEventCompat;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public final class HomeGestureDetector extends GestureDetectorCompat {
   private HomeGestureListener gestureListener;
   private View leftView;
   private View rightView;
   private View bottomView;
   Home home;

   /**
    * The context must be a Home and the listener a HomeGestureListener; otherwise these casts
    * throw ClassCastException.
    */
   public HomeGestureDetector(Context context, GestureDetector.OnGestureListener listener) {
      super(context, listener);
      gestureListener = (HomeGestureListener) listener;
      leftView = ((Home) context).findViewById(IdRes.leftSwipeView);
      rightView = ((Home) context).findViewById(IdRes.rightSwipeView);
      bottomView = ((Home) context).findViewById(IdRes.bottomSwipeView);
      gestureListener.setSwipeViews(leftView, rightView, bottomView);
      gestureListener.setHome((Home) context);
      this.home = (Home) context;
   }

   public void openWidgetsAndAppsConfig() {
      gestureListener.openWidgetsAndAppsConfig();
   }

   public boolean handleTouch(View view, MotionEvent event, boolean allowVerticalScroll) {
      // Listener state is set before super.onTouchEvent, so the callbacks it triggers see this
      // event's view and vertical setting.
      gestureListener.setVerticalEnabled(allowVerticalScroll);
      gestureListener.setCenterView(view);
      switch (MotionEventCompat.getActionMasked(event)) {
         case MotionEvent.ACTION_DOWN:
            gestureListener.setSwipeEnabled(true);
            break;
         case MotionEvent.ACTION_UP:
            gestureListener.setSwipeEnabled(false);
            // If a scroll crossed the swipe threshold, the side views stay where they are;
            // otherwise they snap back. The bottom view always snaps back.
            if (!gestureListener.hasSwipeTriggered()) {
               leftView.setTranslationX(0);
               leftView.setRotationY(0);
               rightView.setTranslationX(0);
               rightView.setRotationY(0);
            }
            bottomView.setTranslationY(0);
            break;
         default:
            break;
      }
      return super.onTouchEvent(event);
   }

   /**
    * Reflects the current gesture only, because onDown clears it.
    */
   public boolean isHorizontalScroll() {
      return this.gestureListener.horizontalScroll;
   }
}
