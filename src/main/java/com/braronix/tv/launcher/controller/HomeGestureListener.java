/*
 * Turns home-screen gestures into Home actions. Before each event the detector supplies the
 * touched center view and whether vertical drags are allowed. onDown clears per-gesture state and
 * the first onScroll locks the direction. Horizontal drags tilt the side views or switch category,
 * and vertical drags move the bottom view or show and hide the status bar.
 */
package com.braronix.tv.launcher.controller;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import common.util.DisplayUtils;
import com.braronix.tv.launcher.appdata.AppInfo;
import com.braronix.tv.launcher.appdata.LauncherSettings;
import com.braronix.tv.launcher.customcontrols.smart10Button;

final class HomeGestureListener extends GestureDetector.SimpleOnGestureListener {
   private View leftView;
   private View rightView;
   private View bottomView;
   private View centerView;
   private boolean verticalEnabled;
   private boolean swipeEnabled;
   public boolean horizontalScroll;
   public boolean verticalScroll;
   private boolean swipeTriggered;
   private Home home;
   private int flingCount;

   public HomeGestureListener() {
      horizontalScroll = false;
      verticalEnabled = true;
      verticalScroll = false;
      swipeEnabled = false;
      swipeTriggered = false;
      flingCount = 0;
   }

   public void setVerticalEnabled(boolean enabled) {
      verticalEnabled = enabled;
   }

   public void setCenterView(View view) {
      centerView = view;
   }

   public void setSwipeViews(View left, View right, View bottom) {
      leftView = left;
      rightView = right;
      bottomView = bottom;
   }

   public void setHome(Home home) {
      this.home = home;
   }

   public void setSwipeEnabled(boolean enabled) {
      swipeEnabled = enabled;
   }

   public boolean hasSwipeTriggered() {
      return swipeTriggered;
   }

   @Override
   public boolean onDoubleTap(MotionEvent e) {
      AppInfo.toggleDebug();
      return false;
   }

   @Override
   public boolean onDown(MotionEvent e) {
      horizontalScroll = false;
      verticalScroll = false;
      swipeTriggered = false;
      return true;
   }

   @Override
   public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
      // Counts consecutive flings on a smart10Button whose vertical speed is at least the
      // horizontal one; any other fling resets the count to 0.
      if (centerView instanceof smart10Button && !(Math.abs(velocityX) > Math.abs(velocityY))) {
         flingCount++;
      } else {
         flingCount = 0;
      }
      // Fires only when the count reaches exactly 5, so a sixth fling in a row does not repeat it.
      if (flingCount == 5) {
         Toast.makeText(this.home, "Temporary upgrade to PRO version", Toast.LENGTH_SHORT).show();
         home.setProVersion(true);
         LauncherSettings.setDisableAds(true);
      }
      return false;
   }

   @Override
   public void onLongPress(MotionEvent e) {
      if (centerView != null && centerView instanceof LongPressListener) {
         LongPressListener longPressListener = (LongPressListener) centerView;
         longPressListener.onLongPress(e);
      } else {
         openWidgetsAndAppsConfig();
      }
   }

   @Override
   public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
      boolean retValue = false;
      // distanceX and distanceY are the movement since the previous scroll event, so the first
      // event picks the direction; equal values count as horizontal.
      if (!horizontalScroll && !verticalScroll) {
         if (Math.abs(distanceX) >= Math.abs(distanceY))
            horizontalScroll = true;
         else
            verticalScroll = true;
      }

      if (horizontalScroll) {//pan categories
         float deltaX = e2.getRawX() - e1.getRawX();
         // For example, with a swipe range of 800 the switch happens once the finger has moved
         // more than 200 px from the down point: rightward shows the home category, leftward all
         // categories.
         if (!swipeTriggered && Math.abs(deltaX) > DisplayUtils.getSwipeRange(home) / 4) {
            if (deltaX > 0) {
               home.showHomeCategory();
            } else {
               home.showAllCategories();
            }
            swipeTriggered = true;
         } else {
            if (!swipeTriggered) {
               leftView.setTranslationX(deltaX);
               // Rotation grows with the drag: a drag of half the screen width gives 45 degrees.
               leftView.setRotationY(deltaX * 90 / DisplayUtils.getScreenWidth(home));
               rightView.setTranslationX(deltaX);
               rightView.setRotationY(deltaX * 90 / DisplayUtils.getScreenWidth(home));
            }
         }
         retValue = true;
      } else if (verticalEnabled) {//show or hide statusbar
         float deltaY = e2.getRawY() - e1.getRawY();
         // Within 25 px the bottom view follows the finger; past that, every further scroll event
         // calls showStatusBar when dragging down or hideStatusBar when dragging up.
         if (Math.abs(deltaY) <= 25) {
            bottomView.setTranslationY(deltaY);
         } else {
            if (deltaY > 0) {
               home.showStatusBar();
            } else {
               home.hideStatusBar();
            }
         }
         retValue = true;
      }

      return retValue;
   }

   public void openWidgetsAndAppsConfig() {
      home.onClickConfigureWidgetsAndApps(centerView);
   }
}
