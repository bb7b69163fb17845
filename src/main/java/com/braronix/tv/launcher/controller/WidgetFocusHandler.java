/*
 * Lets D-pad users reach the insides of hosted app widgets. A click or long click stores the
 * widget group and, through simulateSwipe, either makes its clickable children and StackViews
 * focusable or taps a StackView. A long click also hides sibling branches. StackView key presses
 * become synthetic touch drags, and focused views get the theme colour. When focus moves to
 * Home.smartLinksView, onFocusChange turns focus handling off and restores the hidden views.
 */
package com.braronix.tv.launcher.controller;

import android.appwidget.AppWidgetHostView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.StackView;

import com.braronix.tv.launcher.appdata.LauncherSettings;

public final class WidgetFocusHandler implements View.OnClickListener, View.OnFocusChangeListener, View.OnKeyListener, View.OnLongClickListener, AdapterView.OnItemSelectedListener {
   /**
    * Widget group chosen by the last click or long click; onFocusChange uses it to undo the focus
    * setup and the visibility changes.
    */
   ViewGroup selectedGroup = null;

   /**
    * Children are visited from last to first and each enabled one requests focus, so later
    * requests replace earlier ones and focus tends to end up near the start of the tree.
    */
   private void setupFocusTree(ViewGroup parentGroup, boolean enabled) {
      for (int i = parentGroup.getChildCount() - 1; i >= 0; i--) {
         View child = parentGroup.getChildAt(i);
         // A clickable child gets this handler for focus and key events; disabling clears its
         // focusability and its focus listener.
         if (child.isClickable()) {
            if (enabled) {
               child.setOnFocusChangeListener(this);
               child.setFocusable(true);
               child.requestFocus();
               child.setOnKeyListener(this);
            } else {
               child.setOnFocusChangeListener(null);
               child.setFocusable(false);
            }
         }
         // StackViews also get the long-click listener, and because of the else-if they are never
         // recursed into. GridViews only get a transparent selector and are not walked either,
         // while any other group is searched recursively.
         if (StackView.class.isInstance(child)) {
            if (enabled) {
               child.setOnFocusChangeListener(this);
               child.setFocusable(true);
               child.requestFocus();
               child.setOnLongClickListener(this);
               child.setOnKeyListener(this);
            } else {
               child.setOnFocusChangeListener(null);
               child.setFocusable(false);
            }
         } else if (GridView.class.isInstance(child)) {
            GridView gridView = (GridView) child;
            gridView.setSelector(android.R.drawable.screen_background_dark_transparent);
         } else if (ViewGroup.class.isInstance(child)) {
            ViewGroup groupChild = (ViewGroup) child;
            setupFocusTree(groupChild, enabled);
         }
      }
   }

   private boolean simulateSwipe(View view) {
      int x_Start = 100;
      boolean retValue = false;
      MotionEvent motionEvent;
      // Returns true only for widget host views and StackViews; for other views, callers such as
      // onLongClick see the event as unhandled.
      if (AppWidgetHostView.class.isInstance(view)) {
         setupFocusTree((ViewGroup) view, true);
         retValue = true;
      } else if (StackView.class.isInstance(view)) {
         // A down followed by an up at the same point, 100 px from the left and 100 px above the
         // bottom, reads as a tap; each event is recycled back to the pool after dispatch.
         int y_Start = view.getHeight() - 100;
         motionEvent = MotionEvent.obtain(1, 1, MotionEvent.ACTION_DOWN, x_Start, y_Start, 0);
         view.dispatchTouchEvent(motionEvent);
         motionEvent.recycle();
         motionEvent = MotionEvent.obtain(2, 2, MotionEvent.ACTION_UP, x_Start, y_Start, 0);
         view.dispatchTouchEvent(motionEvent);
         motionEvent.recycle();
         retValue = true;
      }
      return retValue;
   }

   /**
    * The first primary slot and the first slot of each secondary row are always shown. rows sets
    * how many primary slots show, and cols how many show in each secondary row. For example, rows
    * 2 and cols 3 show primary slots 1 and 2, hide slot 3, and show all nine secondary slots.
    * Values outside 1 to 3 leave those slots unchanged.
    */
   public static void setButtonVisibility(ViewGroup parent, int rows, int cols) {
      parent.findViewById(IdRes.primarySlot1).setVisibility(View.VISIBLE);
      parent.findViewById(IdRes.secondaryRow1Slot1).setVisibility(View.VISIBLE);
      parent.findViewById(IdRes.secondaryRow2Slot1).setVisibility(View.VISIBLE);
      parent.findViewById(IdRes.secondaryRow3Slot1).setVisibility(View.VISIBLE);
      switch (rows) {
         case 1:
            parent.findViewById(IdRes.primarySlot2).setVisibility(View.GONE);
            parent.findViewById(IdRes.primarySlot3).setVisibility(View.GONE);
            break;
         case 2:
            parent.findViewById(IdRes.primarySlot2).setVisibility(View.VISIBLE);
            parent.findViewById(IdRes.primarySlot3).setVisibility(View.GONE);
            break;
         case 3:
            parent.findViewById(IdRes.primarySlot2).setVisibility(View.VISIBLE);
            parent.findViewById(IdRes.primarySlot3).setVisibility(View.VISIBLE);
            break;
      }
      switch (cols) {
         case 1:
            parent.findViewById(IdRes.secondaryRow1Slot2).setVisibility(View.GONE);
            parent.findViewById(IdRes.secondaryRow1Slot3).setVisibility(View.GONE);
            parent.findViewById(IdRes.secondaryRow2Slot2).setVisibility(View.GONE);
            parent.findViewById(IdRes.secondaryRow2Slot3).setVisibility(View.GONE);
            parent.findViewById(IdRes.secondaryRow3Slot2).setVisibility(View.GONE);
            parent.findViewById(IdRes.secondaryRow3Slot3).setVisibility(View.GONE);
            break;
         case 2:
            parent.findViewById(IdRes.secondaryRow1Slot2).setVisibility(View.VISIBLE);
            parent.findViewById(IdRes.secondaryRow1Slot3).setVisibility(View.GONE);
            parent.findViewById(IdRes.secondaryRow2Slot2).setVisibility(View.VISIBLE);
            parent.findViewById(IdRes.secondaryRow2Slot3).setVisibility(View.GONE);
            parent.findViewById(IdRes.secondaryRow3Slot2).setVisibility(View.VISIBLE);
            parent.findViewById(IdRes.secondaryRow3Slot3).setVisibility(View.GONE);
            break;
         case 3:
            parent.findViewById(IdRes.secondaryRow1Slot2).setVisibility(View.VISIBLE);
            parent.findViewById(IdRes.secondaryRow1Slot3).setVisibility(View.VISIBLE);
            parent.findViewById(IdRes.secondaryRow2Slot2).setVisibility(View.VISIBLE);
            parent.findViewById(IdRes.secondaryRow2Slot3).setVisibility(View.VISIBLE);
            parent.findViewById(IdRes.secondaryRow3Slot2).setVisibility(View.VISIBLE);
            parent.findViewById(IdRes.secondaryRow3Slot3).setVisibility(View.VISIBLE);
            break;
      }
   }

   @Override
   public void onClick(View view) {
      // The clicked view must be a ViewGroup, otherwise this cast throws.
      selectedGroup = (ViewGroup) view;
      simulateSwipe(view);
   }

   @Override
   public void onFocusChange(View view, boolean selected) {
      // Focused views are highlighted with the theme colour; colour 0 is fully transparent.
      if (selected) {
         view.setBackgroundColor(LauncherSettings.getThemeColor());
      } else {
         view.setBackgroundColor(0);
         // Focus handling on the stored widget group is removed only when focus has moved to the
         // smart-links view.
         if (Home.smartLinksView.hasFocus()) {
            setupFocusTree(selectedGroup, false);

            if (selectedGroup != null) {
               // Three levels up is the ancestor whose children onLongClick hid. Each child group
               // there, and each of its children, is made visible again, which undoes that hiding.
               // Every child of that ancestor must be a ViewGroup.
               View parent = (View) selectedGroup.getParent();
               parent = (View) parent.getParent();
               parent = (View) parent.getParent();//Go up 3 levels
               for (int i = 0; i < ((ViewGroup) parent).getChildCount(); i++) {
                  ViewGroup child = (ViewGroup) ((ViewGroup) parent).getChildAt(i);
                  child.setVisibility(View.VISIBLE);
                  for (int j = 0; j < child.getChildCount(); j++) {
                     child.getChildAt(j).setVisibility(View.VISIBLE);
                  }
               }
            }
         }
      }
   }

   @Override
   public void onItemSelected(AdapterView<?> adapter, View view, int pos, long id) {
      // Shrinks only the width of the selected item to 75 percent; nothing here restores it.
      view.animate().scaleX(0.75f);
      view.animate().start();
   }

   @Override
   public boolean onKey(View view, int keyCode, KeyEvent event) {
      boolean retVal = false;

      if (StackView.class.isInstance(view)) {
         View stackView = view;
         // Acts on key release only: down or left becomes a drag from y 10 to y 100, and up or
         // right the reverse drag.
         if (((KeyEvent.KEYCODE_DPAD_DOWN == event.getKeyCode())
                 || (KeyEvent.KEYCODE_DPAD_LEFT == event.getKeyCode()))
                 && (event.getAction() == KeyEvent.ACTION_UP)) {
            MotionEvent motionEvent;
            motionEvent = MotionEvent.obtain(1, 1, MotionEvent.ACTION_DOWN, 10.0f, 10.0f, 0);
            stackView.dispatchTouchEvent(motionEvent);
            motionEvent.recycle();
            motionEvent = MotionEvent.obtain(2, 2, MotionEvent.ACTION_MOVE, 10.0f, 100.0f, 0);
            stackView.dispatchTouchEvent(motionEvent);
            motionEvent.recycle();
            motionEvent = MotionEvent.obtain(2, 2, MotionEvent.ACTION_UP, 10.0f, 100.0f, 0);
            stackView.dispatchTouchEvent(motionEvent);
            motionEvent.recycle();
            retVal = true;
         } else if (((KeyEvent.KEYCODE_DPAD_UP == event.getKeyCode())
                 || (KeyEvent.KEYCODE_DPAD_RIGHT == event.getKeyCode())
         )
                 && (event.getAction() == KeyEvent.ACTION_UP)) {
            MotionEvent motionEvent;
            motionEvent = MotionEvent.obtain(1, 1, MotionEvent.ACTION_DOWN, 10.0f, 100.0f, 0);
            stackView.dispatchTouchEvent(motionEvent);
            motionEvent.recycle();
            motionEvent = MotionEvent.obtain(2, 2, MotionEvent.ACTION_MOVE, 10.0f, 10.0f, 0);
            stackView.dispatchTouchEvent(motionEvent);
            motionEvent.recycle();
            motionEvent = MotionEvent.obtain(2, 2, MotionEvent.ACTION_UP, 10.0f, 10.0f, 0);
            stackView.dispatchTouchEvent(motionEvent);
            motionEvent.recycle();
            retVal = true;
         }
      }
      // True consumes the key; other keys, key-down events and views that are not StackViews stay
      // unhandled, so default key handling proceeds.
      return retVal;
   }

   @Override
   public boolean onLongClick(View view) {
      selectedGroup = (ViewGroup) view;
      boolean retValue = false;
      if (selectedGroup != null) {
         View parent = (View) selectedGroup.getParent();

         // All children of the grandparent and of the great-grandparent are hidden, then the
         // parent and grandparent are shown again, so only the long-pressed widget's branch stays
         // visible.
         ViewGroup grandParent = (ViewGroup) parent.getParent();
         for (int i = 0; i < grandParent.getChildCount(); i++) {
            grandParent.getChildAt(i).setVisibility(View.GONE);
         }
         ViewGroup greatGrandParent = (ViewGroup) grandParent.getParent();
         for (int i = 0; i < greatGrandParent.getChildCount(); i++) {
            greatGrandParent.getChildAt(i).setVisibility(View.GONE);
         }
         parent.setVisibility(View.VISIBLE);
         grandParent.setVisibility(View.VISIBLE);
      }
      // The long click counts as consumed only if simulateSwipe handled the view.
      retValue = simulateSwipe(view);

      return retValue;
   }

   @Override
   public void onNothingSelected(AdapterView<?> adapter) {
   }
}
