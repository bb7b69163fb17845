/*
 * Declares an empty final class that has no fields or methods.
 */
package com.braronix.tv.recentapps;

public final class RecentAppsPlaceholder {
}
