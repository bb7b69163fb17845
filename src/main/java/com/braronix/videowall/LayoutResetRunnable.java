/*
 * Deferred task that puts the fragment back into image-wall loading. It sets the state, posts
 * message 0 to the fragment's handler (the same message advanceWall posts for each load step), and
 * makes both ad views fill and centre in the overlay.
 */
package com.braronix.videowall;

import android.widget.RelativeLayout;

final class LayoutResetRunnable implements Runnable {
    final VideoWallFragment fragment;

    LayoutResetRunnable(VideoWallFragment fragment) {
        this.fragment = fragment;
    }

    public final void run() {
        fragment.state = VideoState.LOADING_IMAGEWALL;
        fragment.handler.sendEmptyMessage(0);
        // Both ad views get identical centred, match-parent params, so whichever ad is shown next
        // fills the overlay.
        RelativeLayout.LayoutParams videoParams =
            ((RelativeLayout.LayoutParams)fragment.videoAd.getLayoutParams());
        videoParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        videoParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        videoParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        fragment.videoAd.setLayoutParams(videoParams);
        RelativeLayout.LayoutParams imageParams =
            ((RelativeLayout.LayoutParams)fragment.imageAd.getLayoutParams());
        imageParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        imageParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        imageParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        fragment.imageAd.setLayoutParams(imageParams);
    }
}
