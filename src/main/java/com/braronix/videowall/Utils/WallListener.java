package com.braronix.videowall.Utils;

import android.view.View;

// What the thumbnail wall asks of its owner
public interface WallListener {
    void playThumbnail(int row, int col, int currentThumbnailIndex, String currentThumbnailId, String currentThumbnailName);

    void resetPlayback();

    /**
     * Note the argument order: height comes before width.
     */
    void placeOverlay(int x, int y, int height, int width);

    void focusOverlay();

    void setNextFocusElements(View v);
}
