/*
 * Maps the launcher's drawable names onto just six image resources, so several names share one
 * image and a caller that picks between them gets the same drawable.
 */
package com.braronix.tv.launcher.controller;

import com.braronix.tv.R;

// Drawables: backgrounds that the launcher tints, placeholder icons and the theme wallpapers
public final class DrawableRes {
   /**
    * All twelve theme wallpapers resolve to the one wallpaper image, so choosing among them here
    * does not change the picture.
    */
   public static final int androidWallpaper = R.drawable.wallpaper;
   public static final int brandedWallpaper = R.drawable.wallpaper;
   /**
    * bubble and bubbleBackground are the same resource.
    */
   public static final int bubble = R.drawable.bubble;
   public static final int bubbleBackground = R.drawable.bubble;
   public static final int celebrationWallpaper = R.drawable.wallpaper;
   public static final int classicWallpaper = R.drawable.wallpaper;
   /**
    * Pressed and selected states use panel_selected; the control, default, focused, hover,
    * highlight, normal and row backgrounds all use panel.
    */
   public static final int controlBackground = R.drawable.panel;
   public static final int controlPressedBackground = R.drawable.panel_selected;
   public static final int danceWallpaper = R.drawable.wallpaper;
   public static final int defaultBackground = R.drawable.panel;
   /**
    * A drop target or drop zone shows panel when highlighted or active and frame otherwise;
    * focusBorder and widgetBorder also use frame.
    */
   public static final int dropTargetHighlight = R.drawable.panel;
   public static final int dropTargetNormal = R.drawable.frame;
   public static final int dropZone = R.drawable.frame;
   public static final int dropZoneActive = R.drawable.panel;
   public static final int fighterWallpaper = R.drawable.wallpaper;
   public static final int focusBorder = R.drawable.frame;
   public static final int focusedBackground = R.drawable.panel;
   public static final int highlightBackground = R.drawable.panel;
   public static final int hotelWallpaper = R.drawable.wallpaper;
   public static final int hoverBackground = R.drawable.panel;
   /**
    * The install badge shares the placeholder icon image.
    */
   public static final int iconPlaceholder = R.drawable.icon_placeholder;
   public static final int installBadge = R.drawable.icon_placeholder;
   public static final int ironmanWallpaper = R.drawable.wallpaper;
   public static final int musicWallpaper = R.drawable.wallpaper;
   public static final int normalBackground = R.drawable.panel;
   public static final int placeholderIcon = R.drawable.icon_placeholder;
   public static final int robotWallpaper = R.drawable.wallpaper;
   public static final int rowBackground = R.drawable.panel;
   public static final int selectedBackground = R.drawable.panel_selected;
   public static final int sportsWallpaper = R.drawable.wallpaper;
   public static final int valentineWallpaper = R.drawable.wallpaper;
   public static final int widgetBorder = R.drawable.frame;
}
