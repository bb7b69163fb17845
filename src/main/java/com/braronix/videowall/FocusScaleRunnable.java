/*
 * When run, animates the given view back to normal size, scaling both axes to 1.0 over 300
 * milliseconds.
 */
package com.braronix.videowall;

import android.view.View;

final class FocusScaleRunnable implements Runnable {
    private final View view;
    final ThumbFocusListener listener;

    FocusScaleRunnable(ThumbFocusListener listener, View v) {
        this.listener = listener;
        this.view = v;
    }

    public final void run() {
        this.view.animate().scaleX(1.0F);
        this.view.animate().scaleY(1.0F);
        this.view.animate().setDuration(300);
        // View.animate() returns the same animator on each call, so the scale and duration set
        // above apply to this start.
        this.view.animate().start();
    }
}
