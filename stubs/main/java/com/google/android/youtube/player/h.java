/*
 * Stand-in for the YouTube Android player API (not served): the player's fullscreen listener.
 */
package com.google.android.youtube.player;

public interface h {
    void a(boolean fullscreen);
}
