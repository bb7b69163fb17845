/*
 * Holds one integer view identifier for the status text as a constant.
 */
package com.braronix.videosync;

public final class StatusViewIds {
    public static final int statusTextViewId = 2131361895;
}
