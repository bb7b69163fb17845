/*
 * Plays one video whose id comes from the v query parameter of the launching intent's URI, in a
 * player view centered in a plain frame. The fullscreen field decides, through updateLayout,
 * whether the player fills the window and the status bar is hidden. updateLayout edits the
 * player's layout params, so it needs the player to be added to the frame first.
 */
package com.braronix.videowall;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.google.android.youtube.player.YouTubePlayerView;

// Plays the video of a YouTube watch URL (a VIEW intent)
public class YoutubePlayVideoFromIntent extends Activity {
    boolean fullscreen;
    View defaultFocusView;
    private YouTubePlayerView player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getData();
        player = new YouTubePlayerView(this);
        player.setOnFocusChangeListener(new ThumbFocusListener(this));
        // A launch without a URI, or a URI without a v parameter, passes null as the video id.
        player.initialize(uri == null ? null : uri.getQueryParameter("v"), new PlayerInitListener(this));
        player.setOnFullscreenListener(new FullscreenListener(this));
        FrameLayout root = new FrameLayout(this);
        root.addView(player, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
        setContentView(root);
        defaultFocusView = player;
        // Runs after addView, which gave the player its layout params; before that,
        // getLayoutParams would return null.
        updateLayout();
        defaultFocusView.requestFocus();
    }

    // Fullscreen: the player fills the screen, without the status bar
    void updateLayout() {
        // MATCH_PARENT on both sides fills the frame; WRAP_CONTENT returns the player to its own
        // size, still centered by the gravity set at addView.
        int size = fullscreen ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
        player.getLayoutParams().width = size;
        player.getLayoutParams().height = size;
        player.requestLayout();
        if (fullscreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
