/*
 * Receives a fullscreen state change, stores it on the activity and then asks the activity to
 * update its layout.
 */
package com.braronix.videowall;

final class FullscreenListener implements com.google.android.youtube.player.h {
 final YoutubePlayVideoFromIntent activity;

  FullscreenListener(YoutubePlayVideoFromIntent youtubePlayVideoFromIntent) {
    this.activity = youtubePlayVideoFromIntent;
  }
  
  @Override
  public void a(boolean isFullscreen) {
    activity.fullscreen = isFullscreen;
    activity.updateLayout();
  }

}
