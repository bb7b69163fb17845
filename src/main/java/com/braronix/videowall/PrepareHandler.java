/*
 * Handles any message by starting thumbnail image loading on the fragment, passing the stored
 * callback and the thumbnail wall's current thumb width and height.
 */
package com.braronix.videowall;

import android.os.Handler;
import android.os.Message;

final class PrepareHandler extends Handler {
    final VideoWallFragment fragment;
    ThumbnailCallback callback;

    public PrepareHandler(VideoWallFragment fragment, ThumbnailCallback callback) {
        super();
        this.fragment = fragment;
        this.callback = callback;
    }

    public final void handleMessage(Message msg) {
        // Clearing every pending message and callback first collapses several queued triggers into
        // one load.
        removeCallbacksAndMessages(null);
        int thumbCount = fragment.thumbnails.getThumbCount();
        // With zero thumbnails, the message is dropped and nothing is loaded.
        if (thumbCount > 0) {
            fragment.thumbnails.startImageLoad(callback,
                    fragment.thumbnailWall.getThumbWidth(),
                    fragment.thumbnailWall.getThumbHeight());
        }
    }
}
