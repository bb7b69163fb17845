/*
 * Focus listener for thumbnail views. On gaining focus it highlights and enlarges the view, then
 * posts a follow-up runnable. On losing focus it clears the highlight and sends focus to the
 * activity's default view.
 */
package com.braronix.videowall;

import android.view.View;

final class ThumbFocusListener implements View.OnFocusChangeListener {
    final YoutubePlayVideoFromIntent activity;

ThumbFocusListener(YoutubePlayVideoFromIntent activity) {
    this.activity = activity;
}
public void onFocusChange(View v, boolean hasFocus) {
    if (hasFocus) {
        v.setBackgroundResource(android.R.color.holo_green_dark);
        v.animate().scaleX(1.5F);
        v.animate().scaleY(1.5F);
        v.animate().setDuration(300);
        v.animate().start();
        // The 350 ms delay outlasts the 300 ms scale animation, so the follow-up runs after the
        // animation ends.
        v.getHandler().postDelayed(new FocusScaleRunnable(this, v), 350);
    } else {
        v.setBackgroundResource(android.R.color.transparent);
        activity.defaultFocusView.requestFocus();
    }
}
}
