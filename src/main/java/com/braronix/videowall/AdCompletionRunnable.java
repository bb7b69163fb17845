/*
 * When run, builds a "UX" / "IMAGE AD COMPLETED" event labelled with the selected thumbnail's
 * name, hands it to the fragment's tracker, then resets the fragment's playback.
 */
package com.braronix.videowall;

final class AdCompletionRunnable implements Runnable {
    final VideoWallFragment fragment;

    AdCompletionRunnable(VideoWallFragment fragment) {
        this.fragment = fragment;
    }

    public final void run() {
        fragment.tracker.a(
                new com.google.android.gms.analytics.g("UX", "IMAGE AD COMPLETED").a(fragment.thumbnails.getSelectedName()).a());
        fragment.resetPlayback();
    }
}
