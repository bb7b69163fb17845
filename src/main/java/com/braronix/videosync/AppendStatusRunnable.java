/*
 * Appends a message to the activity's status view, prefixing a newline so each message starts on
 * its own line.
 */
package com.braronix.videosync;

final class AppendStatusRunnable implements Runnable {
    final MainActivity activity;
    private final String text;

    AppendStatusRunnable(MainActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    public final void run() {
        activity.statusView.append("\n" + text);
    }
}
