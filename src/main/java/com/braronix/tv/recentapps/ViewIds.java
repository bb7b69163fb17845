/*
 * Collects four integer view identifiers as constants for finding views by ID.
 */
package com.braronix.tv.recentapps;

public final class ViewIds {
    public static final int topBarId = 2131361894;
    public static final int appLabelViewId = 2131361895;
    public static final int gridViewId = 2131361896;
    public static final int appIconViewId = 2131362018;
}
