/*
 * Stand-in for the YouTube Android player API (not served): the player's initialisation listener
 * (the app calls none of its members).
 */
package com.google.android.youtube.player;

public interface m {
}
