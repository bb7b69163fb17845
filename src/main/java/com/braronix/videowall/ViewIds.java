/*
 * Re-exports the overlay view id from the com.braronix.tv resources.
 */
package com.braronix.videowall;

public final class ViewIds {
    public static final int OVERLAY = com.braronix.tv.R.id.overlay;
}
