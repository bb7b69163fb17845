/*
 * Named integer constants for menus, so callers use the names instead of the raw values.
 */
package com.braronix.tv.launcher.controller;

public final class DrawableIds {
   public static final int appOptions = 2131623936;
   public static final int smartLinkMenu = 2131623938;
   public static final int widgetMenu = 2131623939;
   public static final int widgetResizeMenu = 2131623940;
}
