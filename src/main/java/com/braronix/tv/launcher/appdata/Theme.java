/*
 * Holds one set of launcher appearance values plus a wallpaper source, and moves them between
 * LauncherSettings and the system wallpaper. fromCurrentWallpaper snapshots the live settings and
 * wallpaper, saving the wallpaper bitmap as a JPEG on external storage. createPresets builds the
 * fixed preset list, optionally led by one of two special presets. applyToSettings writes every
 * value back to LauncherSettings and sets the wallpaper, either from the preset's resource or,
 * when the resource id is zero, from the JPEG that fromCurrentWallpaper saved; for that case the
 * snapshot has to run first. loadWallpaper returns a drawable for display: the cached one for the
 * snapshot, or a themes asset for any other theme.
 */
package com.braronix.tv.launcher.appdata;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import common.util.DisplayUtils;

import com.braronix.tv.launcher.controller.DrawableRes;
import com.braronix.tv.launcher.controller.Home;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Theme settings
 */
public final class Theme {
    /**
     * Package-private appearance values, copied one to one from LauncherSettings by
     * fromCurrentWallpaper and back by applyToSettings. Colors are ARGB ints as returned by Color
     * and getColor.
     */
    boolean hideAppNames;
    int widgetBubbleColor;
    int categoryLetterColor;
    int categoryTextSize;
    int themeColor;
    int iconColor;
    int categoryTextColor;
    int categoryLetterSize;
    int topBarColor;
    int timeTextSize;
    int timeColor;
    boolean widgetBubble;
    boolean showClock;
    /**
     * Drives loadWallpaper: "current" returns the cached drawable, and any other name picks the
     * asset themes/<name>.jpg.
     */
    public String themeName;
    boolean expandCategories;
    /**
     * A nonzero id is set with setResource in applyToSettings. Zero, as in the snapshot theme,
     * means the wallpaper is restored from the saved JPEG file.
     */
    int wallpaperResId;
    /**
     * Asset path of the custom icon background; an empty string turns icon customisation off when
     * the theme is applied.
     */
    String backIconPath;
    /**
     * Set only by fromCurrentWallpaper; it stays null for presets.
     */
    private Drawable cachedDrawable;

    public Theme() {
        cachedDrawable = null;
    }

    /**
     * Copies every current setting, then tries to capture the wallpaper. Any failure while reading
     * or saving it is printed and swallowed, so the returned theme still carries the settings but
     * may have a null cached drawable and no saved file.
     */
    public static Theme fromCurrentWallpaper(Home ctx) {
        Theme theme = new Theme();
        theme.themeName = "current";
        theme.wallpaperResId = 0;
        theme.widgetBubble = LauncherSettings.isWidgetBubble();
        theme.widgetBubbleColor = LauncherSettings.getWidgetBubbleColor();
        theme.showClock = LauncherSettings.isShowClock();
        theme.hideAppNames = LauncherSettings.isHideAppNames();
        theme.expandCategories = LauncherSettings.isExpandCategories();
        theme.iconColor = LauncherSettings.getIconColor();
        theme.topBarColor = LauncherSettings.getTopBarColor();
        theme.themeColor = LauncherSettings.getThemeColor(); 
        theme.categoryLetterColor = LauncherSettings.getCategoryLetterColor();
        theme.categoryTextColor = LauncherSettings.getCategoryTextColor();
        theme.timeColor = LauncherSettings.getTimeColor();
        theme.categoryLetterSize = LauncherSettings.getCategoryLetterSize();
        theme.categoryTextSize = LauncherSettings.getCategoryTextSize();
        theme.timeTextSize = LauncherSettings.getTimeTextSize();

        // When icon customisation is off, the path is stored empty, so applying this theme later
        // turns customisation off again.
        if (LauncherSettings.isCustomiseIcon())
            theme.backIconPath = LauncherSettings.getBackIconName();
        else
            theme.backIconPath = "";

        //try to get a copy of the current wallpaper
        WallpaperManager wpm = WallpaperManager.getInstance(ctx);
        try {
            Drawable wallpaper;

            // Landscape screens read the wallpaper directly. Otherwise the desired dimensions are
            // swapped for the fetch and then set back. For a 1080x1920 screen, the manager is
            // asked for 1920x1080, the drawable is fetched, then 1080x1920 is suggested again.
            if (DisplayUtils.getScreenWidth(ctx) > DisplayUtils.getScreenHeight(ctx)) {
                wallpaper = wpm.getDrawable();
            } else {
                // Fetch the wallpaper with swapped dimensions, then restore them
                wpm.suggestDesiredDimensions(DisplayUtils.getScreenHeight(ctx), DisplayUtils.getScreenWidth(ctx));
                wallpaper = wpm.getDrawable();
                wpm.suggestDesiredDimensions(DisplayUtils.getScreenWidth(ctx), DisplayUtils.getScreenHeight(ctx));
            }
            theme.cachedDrawable = wallpaper;

            // Only bitmap-backed wallpapers are written to disk; other drawable types are kept
            // only in memory and no file is written.
            if (wallpaper instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) wallpaper).getBitmap();
                String filePath = Environment.getExternalStorageDirectory() + "/currentwallpaper.jpg";
                File outputFile = new File(filePath);
                OutputStream outStream;

                outStream = new FileOutputStream(outputFile);

                // Compressed at JPEG quality 100. The finally block closes the stream even if
                // compression or flushing throws, and the exception then reaches the outer catch.
                try {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);

                    outStream.flush();
                } finally {
                    outStream.close();
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        //Clean up data
        wpm.forgetLoadedWallpaper();
        // Returned even when the wallpaper capture failed.
        return theme;
    }

    /**
     * Allocates one slot per preset and fills the slots in a fixed order with a running index j. A
     * theme of 1 or 2 puts a special preset first and shifts the rest up by one. Theme 0 gives ten
     * presets at indices 0 to 9. Theme 1 gives eleven, with the special one at index 0 and the
     * regular ones at 1 to 10.
     */
    public static Theme[] createPresets(Home ctx, int theme) {
        int i = 0;
        int j = 0;
        Theme themes[];

        // Any nonzero value reserves the extra leading slot.
        if (theme != 0) {
            themes = new Theme[11];
        } else {
            themes = new Theme[10];
        }
        for (i = 0; i < themes.length; i++) {
            themes[i] = new Theme();
        }

        if (theme == 1) {
            themes[j++].setBrandedPreset();
        } else if (theme == 2) {
            themes[j++].setHotelPreset(ctx);
        }

        // Each regular preset sets every field explicitly, with letter size 30, text size 20 and
        // clock size 25. Each one except the last advances j with the post-increment on its final
        // assignment.
        themes[j].themeName = "celebration";
        themes[j].wallpaperResId = DrawableRes.celebrationWallpaper;
        themes[j].widgetBubble = true;
        themes[j].widgetBubbleColor = Color.WHITE;
        themes[j].showClock = true;
        themes[j].hideAppNames = false;
        themes[j].expandCategories = false;
        themes[j].iconColor = Color.parseColor("#CFA83E");
        themes[j].topBarColor = Color.WHITE;
        themes[j].themeColor = Color.WHITE;
        themes[j].categoryLetterColor = Color.parseColor("#CFA83E");
        themes[j].categoryTextColor = Color.WHITE;
        themes[j].timeColor = Color.parseColor("#CFA83E");
        themes[j].categoryLetterSize = 30;
        themes[j].categoryTextSize = 20;
        themes[j].timeTextSize = 25;
        themes[j++].backIconPath = "blankicons/snowflake.png";

        themes[j].themeName = "classic";
        themes[j].wallpaperResId = DrawableRes.classicWallpaper;
        themes[j].widgetBubble = true;
        themes[j].widgetBubbleColor = Color.WHITE;
        themes[j].showClock = true;
        themes[j].hideAppNames = false;
        themes[j].expandCategories = false;
        themes[j].iconColor = Color.parseColor("#FCCB35");
        themes[j].topBarColor = Color.BLACK;
        // System holo colors are read through the resources of ctx, which is what the context
        // parameter is used for here.
        themes[j].themeColor = ctx.getResources().getColor(android.R.color.holo_green_light);
        themes[j].categoryLetterColor = Color.parseColor("#FCCB35");
        themes[j].categoryTextColor = Color.WHITE;
        themes[j].timeColor = ctx.getResources().getColor(android.R.color.holo_green_light);
        themes[j].categoryLetterSize = 30;
        themes[j].categoryTextSize = 20;
        themes[j].timeTextSize = 25;
        themes[j++].backIconPath = "";

        themes[j].themeName = "android";
        themes[j].wallpaperResId = DrawableRes.androidWallpaper;
        themes[j].widgetBubble = true;
        themes[j].widgetBubbleColor = Color.WHITE;
        themes[j].showClock = true;
        themes[j].hideAppNames = false;
        themes[j].expandCategories = false;
        themes[j].iconColor = Color.BLUE;
        themes[j].topBarColor = Color.WHITE;
        themes[j].themeColor = Color.WHITE;
        themes[j].categoryLetterColor = Color.BLUE;
        themes[j].categoryTextColor = Color.BLUE;
        themes[j].timeColor = Color.BLUE;
        themes[j].categoryLetterSize = 30;
        themes[j].categoryTextSize = 20;
        themes[j].timeTextSize = 25;
        themes[j++].backIconPath = "blankicons/blankwhiteicon.png";

        themes[j].themeName = "fighter";
        themes[j].wallpaperResId = DrawableRes.fighterWallpaper;
        themes[j].widgetBubble = true;
        themes[j].widgetBubbleColor = Color.parseColor("#DA8F45");
        themes[j].showClock = true;
        themes[j].hideAppNames = false;
        themes[j].expandCategories = false;
        themes[j].iconColor = Color.parseColor("#DA8F45");
        themes[j].topBarColor = Color.parseColor("#bdb1a9");
        themes[j].themeColor = Color.WHITE;
        themes[j].categoryLetterColor = Color.WHITE;
        themes[j].categoryTextColor = Color.WHITE;
        themes[j].timeColor = Color.parseColor("#DA8F45");
        themes[j].categoryLetterSize = 30;
        themes[j].categoryTextSize = 20;
        themes[j].timeTextSize = 25;
        themes[j++].backIconPath = "blankicons/f16front2.png";

        themes[j].themeName = "valentine";
        themes[j].wallpaperResId = DrawableRes.valentineWallpaper;
        themes[j].widgetBubble = true;
        themes[j].widgetBubbleColor = Color.parseColor("#FF5858");
        themes[j].showClock = true;
        themes[j].hideAppNames = false;
        themes[j].expandCategories = false;
        themes[j].iconColor = Color.parseColor("#FF5858");
        themes[j].topBarColor = Color.WHITE;
        themes[j].themeColor = Color.WHITE;
        themes[j].categoryLetterColor = Color.parseColor("#FF5858");
        themes[j].categoryTextColor = Color.WHITE;
        themes[j].timeColor = Color.parseColor("#FF5858");
        themes[j].categoryLetterSize = 30;
        themes[j].categoryTextSize = 20;
        themes[j].timeTextSize = 25;
        themes[j++].backIconPath = "";

        themes[j].themeName = "ironman";
        themes[j].wallpaperResId = DrawableRes.ironmanWallpaper;
        themes[j].widgetBubble = true;
        themes[j].widgetBubbleColor = Color.WHITE;
        themes[j].showClock = true;
        themes[j].hideAppNames = true;
        themes[j].expandCategories = false;
        themes[j].iconColor = Color.parseColor("#FCCB35");
        themes[j].topBarColor = Color.parseColor("#D80505");
        themes[j].themeColor = Color.WHITE;
        themes[j].categoryLetterColor = Color.parseColor("#FCCB35");
        themes[j].categoryTextColor = Color.WHITE;
        themes[j].timeColor = Color.parseColor("#FCCB35");
        themes[j].categoryLetterSize = 30;
        themes[j].categoryTextSize = 20;
        themes[j].timeTextSize = 25;
        themes[j++].backIconPath = "blankicons/ironman.png";

        themes[j].themeName = "sports";
        themes[j].wallpaperResId = DrawableRes.sportsWallpaper;
        // The bubble color is still stored, and later applied, even though the bubble is turned
        // off.
        themes[j].widgetBubble = false;
        themes[j].widgetBubbleColor = Color.GREEN;
        themes[j].showClock = true;
        themes[j].hideAppNames = false;
        themes[j].expandCategories = false;
        themes[j].iconColor = ctx.getResources().getColor(android.R.color.holo_blue_light);
        themes[j].topBarColor = ctx.getResources().getColor(android.R.color.white);
        themes[j].themeColor = Color.WHITE;
        themes[j].categoryLetterColor = ctx.getResources().getColor(android.R.color.holo_blue_light);
        themes[j].categoryTextColor = Color.WHITE;
        themes[j].timeColor = ctx.getResources().getColor(android.R.color.holo_blue_dark);
        themes[j].categoryLetterSize = 30;
        themes[j].categoryTextSize = 20;
        themes[j].timeTextSize = 25;
        themes[j++].backIconPath = "blankicons/sports2.png";

        themes[j].themeName = "music";
        themes[j].wallpaperResId = DrawableRes.musicWallpaper;
        themes[j].widgetBubble = false;
        themes[j].widgetBubbleColor = Color.parseColor("#3FEBFF");
        themes[j].showClock = true;
        themes[j].hideAppNames = false;
        themes[j].expandCategories = false;
        themes[j].iconColor = Color.WHITE;
        themes[j].topBarColor = Color.parseColor("#782A2A");
        themes[j].themeColor = Color.parseColor("#bf8f7b");
        themes[j].categoryLetterColor = Color.WHITE;
        themes[j].categoryTextColor = Color.WHITE;
        themes[j].timeColor = Color.WHITE;
        themes[j].categoryLetterSize = 30;
        themes[j].categoryTextSize = 20;
        themes[j].timeTextSize = 25;
        themes[j++].backIconPath = "";

        themes[j].themeName = "dance";
        themes[j].wallpaperResId = DrawableRes.danceWallpaper;
        themes[j].widgetBubble = false;
        themes[j].widgetBubbleColor = Color.parseColor("#3FEBFF");
        themes[j].showClock = true;
        themes[j].hideAppNames = false;
        themes[j].expandCategories = false;
        themes[j].iconColor = Color.parseColor("#F32FE9");
        themes[j].topBarColor = Color.BLACK;
        themes[j].themeColor = Color.WHITE;
        themes[j].categoryLetterColor = Color.parseColor("#F32FE9");
        themes[j].categoryTextColor = Color.WHITE;
        themes[j].timeColor = Color.parseColor("#F32FE9");
        themes[j].categoryLetterSize = 30;
        themes[j].categoryTextSize = 20;
        themes[j].timeTextSize = 25;
        themes[j++].backIconPath = "blankicons/fire2.png";

        themes[j].themeName = "robot";
        themes[j].wallpaperResId = DrawableRes.robotWallpaper;
        themes[j].widgetBubble = true;
        themes[j].widgetBubbleColor = Color.parseColor("#3FEBFF");
        themes[j].showClock = true;
        themes[j].hideAppNames = false;
        themes[j].expandCategories = false;
        themes[j].iconColor = Color.parseColor("#FFFFFF");
        themes[j].topBarColor = Color.BLACK;
        themes[j].themeColor = Color.WHITE;
        themes[j].categoryLetterColor = Color.parseColor("#23FA06");
        themes[j].categoryTextColor = Color.WHITE;
        themes[j].timeColor = Color.parseColor("#FF5858");
        themes[j].categoryLetterSize = 30;
        themes[j].categoryTextSize = 20;
        themes[j].timeTextSize = 25;
        // No post-increment on the last slot; j ends at 9 or 10, depending on whether a special
        // preset was placed first.
        themes[j].backIconPath = "blankicons/blankroboticon.png";
        return themes;
    }

    /**
     * For the "current" theme, returns the drawable cached by the snapshot without touching
     * assets. For any other name, decodes themes/<name>.jpg from assets and returns null if it
     * cannot be opened. wallpaperResId is not used here.
     */
    public final Drawable loadWallpaper(Context ctx) {
        Drawable wallpaper = null;
        if (themeName.equalsIgnoreCase("current")) {
            return cachedDrawable;
        }

        try {
            InputStream inputStream = ctx.getAssets().open("themes/" + themeName + ".jpg");
            wallpaper = Drawable.createFromStream(inputStream, themeName);
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return wallpaper;
    }

    /**
     * Special preset placed at index 0 when createPresets gets 1. Unlike the regular presets, it
     * hides the clock and expands categories, and it uses a category text size of 25.
     */
    public final void setBrandedPreset() {
        themeName = "emartdigital";
        wallpaperResId = DrawableRes.brandedWallpaper;
        widgetBubble = false;
        widgetBubbleColor = Color.WHITE;
        showClock = false;
        hideAppNames = false;
        expandCategories = true;

        iconColor = Color.parseColor("#13a7c7");
        topBarColor = Color.DKGRAY;
        themeColor = Color.parseColor("#b3bc20");
        categoryLetterColor = Color.parseColor("#13a7c7");
        categoryTextColor = Color.parseColor("#b3bc20");
        timeColor = Color.parseColor("#b3bc20");
        categoryLetterSize = 30;
        categoryTextSize = 25;
        timeTextSize = 25;

        backIconPath = "blankicons/snowflake.png";
    }

    /**
     * Pushes every value into LauncherSettings, then changes the system wallpaper. Wallpaper
     * errors are printed and swallowed, so the settings are applied even when the wallpaper stays
     * unchanged.
     */
    public final void applyToSettings(Context ctx) {
        // apply settings to the current settings
        LauncherSettings.setWidgetBubble(widgetBubble);
        LauncherSettings.setWidgetBubbleColor(widgetBubbleColor);
        LauncherSettings.setShowClock(showClock);
        LauncherSettings.setHideAppNames(hideAppNames);
        LauncherSettings.setExpandCategories(expandCategories);
        LauncherSettings.setIconColor(iconColor);
        LauncherSettings.setTopBarColor(topBarColor);
        LauncherSettings.setThemeColor(themeColor);
        LauncherSettings.setCategoryLetterColor(categoryLetterColor);
        LauncherSettings.setCategoryTextColor(categoryTextColor);
        LauncherSettings.setTimeColor(timeColor);
        LauncherSettings.setCategoryLetterSize(categoryLetterSize);
        LauncherSettings.setCategoryTextSize(categoryTextSize);
        LauncherSettings.setTimeTextSize(timeTextSize);
        // With an empty path only the flag is cleared, and the previously stored back icon name is
        // left as it is.
        if (backIconPath.length() != 0) {
            LauncherSettings.setCustomiseIcon(true);
            LauncherSettings.setBackIcon(backIconPath);
        } else {
            LauncherSettings.setCustomiseIcon(false);
        }

        //If applying pre-installed themes, set the wallpaper from its resource
        //otherwise, if applying the special "current" theme, retrieve the wallpaper from stored file
        WallpaperManager wpm = WallpaperManager.getInstance(ctx);
        try {
            InputStream stream;

            // A theme from fromCurrentWallpaper has id zero and takes the file branch.
            if (wallpaperResId != 0) {
                wpm.setResource(wallpaperResId);
            } else {
                // Reads the JPEG written by fromCurrentWallpaper. If no file exists, the
                // FileInputStream constructor throws and the outer catch leaves the wallpaper
                // unchanged.
                String filePath = Environment.getExternalStorageDirectory() + "/currentwallpaper.jpg";
                File outputFile = new File(filePath);
                stream = new FileInputStream(outputFile);

                try {
                    // The stream is closed in finally whether or not setStream succeeds.
                    wpm.setStream(stream);
                } finally {
                    stream.close();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        //Clean up data
        wpm.forgetLoadedWallpaper();

    }

    /**
     * Special preset placed at index 0 when createPresets gets 2. It hides the clock and app names
     * and expands categories, and it needs a Context only to read the holo green system color used
     * for themeColor.
     */
    public final void setHotelPreset(Context ctx) {
        themeName = "holidayinn";
        wallpaperResId = DrawableRes.hotelWallpaper;
        widgetBubble = false;
        widgetBubbleColor = Color.WHITE;
        showClock = false;
        hideAppNames = true;
        expandCategories = true;

        iconColor = Color.WHITE;
        topBarColor = Color.GRAY;
        themeColor = ctx.getResources().getColor(android.R.color.holo_green_light);
        categoryLetterColor = Color.GRAY;
        categoryTextColor = Color.WHITE;
        timeColor = Color.WHITE;
        categoryLetterSize = 30;
        categoryTextSize = 20;
        timeTextSize = 25;

        backIconPath = "";
    }
}
