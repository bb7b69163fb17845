/*
 * Keeps the given activity for a player library listener interface and declares no methods itself.
 */
package com.braronix.videowall;

final class PlayerInitListener implements com.google.android.youtube.player.m {
 final YoutubePlayVideoFromIntent activity;

  PlayerInitListener(YoutubePlayVideoFromIntent activity) {
    this.activity = activity;
  }
}
