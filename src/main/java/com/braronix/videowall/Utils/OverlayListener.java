package com.braronix.videowall.Utils;

// Told when the image moving into the wall has landed in its slot
public interface OverlayListener {
    void advanceWall();
}
