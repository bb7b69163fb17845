package com.braronix.videowall;

import android.graphics.drawable.Drawable;

// Told when the thumbnail info is loaded (the count, -1 when none) and when a wall image is decoded
interface ThumbnailCallback {
    void scheduleWallRefresh(int count);

    /**
     * From ThumbnailImageLoadTask this arrives on the main thread and is never null.
     */
    void showWallImage(Drawable image);
}
