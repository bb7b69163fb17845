/*
 * Keeps two integer layout resource identifiers as named constants for lookups.
 */
package com.braronix.tv.recentapps;

public final class LayoutIds {
    public static final int mainLayoutId = 2130903065;
    public static final int gridItemLayoutId = 2130903077;
}
