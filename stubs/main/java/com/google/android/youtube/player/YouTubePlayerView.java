/*
 * Stand-in for the YouTube Android player API's player view (not served; no video is decoded here):
 * shows which video it plays, and a tap toggles fullscreen, reported to its fullscreen listener.
 */
package com.google.android.youtube.player;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

public class YouTubePlayerView extends TextView implements View.OnClickListener {
    private h fullscreenListener;
    private boolean fullscreen;

    public YouTubePlayerView(Context context) {
        super(context);
        setFocusable(true);
        setOnClickListener(this);
    }

    public void initialize(String videoId, m initListener) {
        setText("YouTube video " + videoId);
    }

    public void setOnFullscreenListener(h listener) {
        fullscreenListener = listener;
    }

    public void onClick(View v) {
        fullscreen = !fullscreen;
        if (fullscreenListener != null) {
            fullscreenListener.a(fullscreen);
        }
    }
}
