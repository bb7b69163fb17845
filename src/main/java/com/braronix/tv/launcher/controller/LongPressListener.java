/*
 * Callback interface with one method, which receives the MotionEvent of a long press.
 */
package com.braronix.tv.launcher.controller;

import android.view.MotionEvent;

public interface LongPressListener {
   void onLongPress(MotionEvent e);
}
