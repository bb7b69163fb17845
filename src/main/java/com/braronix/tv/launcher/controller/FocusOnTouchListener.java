/*
 * Gives a view focus when it is touched, then lets the touch carry on.
 */
package com.braronix.tv.launcher.controller;

import android.view.MotionEvent;
import android.view.View;

final class FocusOnTouchListener implements View.OnTouchListener {

    final TopBarController topBarController;

    FocusOnTouchListener(TopBarController controller) {
        topBarController = controller;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        v.requestFocusFromTouch();
        // Returning false leaves the event unconsumed, so the view's normal click handling still
        // runs.
        return false;
    }
}
