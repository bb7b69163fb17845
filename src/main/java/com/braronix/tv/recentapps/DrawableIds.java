/*
 * Holds two integer drawable resource identifiers as constants, so callers can reference them by
 * name.
 */
package com.braronix.tv.recentapps;

public final class DrawableIds {
    public static final int badgeIdAlternate = 2130837726;
    public static final int badgeIdPrimary = 2130837760;
}
