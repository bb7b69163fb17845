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
        RelativeLayout.LayoutParams videoParams =
            ((RelativeLayout.LayoutParams)fragment.videoAd.getLayoutParams());
        videoParams.addRule(13, -1);
        videoParams.width = -1;
        videoParams.height = -1;
        fragment.videoAd.setLayoutParams(videoParams);
        RelativeLayout.LayoutParams imageParams =
            ((RelativeLayout.LayoutParams)fragment.imageAd.getLayoutParams());
        imageParams.addRule(13, -1);
        imageParams.width = -1;
        imageParams.height = -1;
        fragment.imageAd.setLayoutParams(imageParams);
    }
}
