/*
 * Stores one integer layout resource identifier as a named constant.
 */
package com.braronix.videosync;

public final class LayoutIds {
    public static final int mainLayoutId = 2130903065;
}
