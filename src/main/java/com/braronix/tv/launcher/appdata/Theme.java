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
    boolean animated;
    int columns;
    int focusColor;
    int gridGap;
    int highlightColor;
    int iconColor;
    int accentColor;
    int iconSize;
    int labelColor;
    int labelSize;
    int textColor;
    boolean showLabels;
    boolean showNames;
    public String themeName;
    boolean useDefaultBackground;
    int wallpaperResId;
    String wallpaperPath;
    private Drawable cachedDrawable;

    public Theme() {
        cachedDrawable = null;
    }

    public static Theme fromCurrentWallpaper(Home ctx) {
        Theme theme = new Theme();
        theme.themeName = "current";
        theme.wallpaperResId = 0;
        theme.showLabels = LauncherSettings.isWidgetBubble();
        theme.columns = LauncherSettings.getWidgetBubbleColor();
        theme.showNames = LauncherSettings.isShowClock();
        theme.animated = LauncherSettings.isHideAppNames();
        theme.useDefaultBackground = LauncherSettings.isExpandCategories();
        theme.iconColor = LauncherSettings.getIconColor();
        theme.labelColor = LauncherSettings.getTopBarColor();
        theme.highlightColor = LauncherSettings.getThemeColor(); 
        theme.focusColor = LauncherSettings.getCategoryLetterColor();
        theme.accentColor = LauncherSettings.getCategoryTextColor();
        theme.textColor = LauncherSettings.getTimeColor();
        theme.iconSize = LauncherSettings.getCategoryLetterSize();
        theme.gridGap = LauncherSettings.getCategoryTextSize();
        theme.labelSize = LauncherSettings.getTimeTextSize();

        if (LauncherSettings.isCustomiseIcon())
            theme.wallpaperPath = LauncherSettings.getBackIconName();
        else
            theme.wallpaperPath = "";

        //try to get a copy of the current wallpaper
        WallpaperManager wpm = WallpaperManager.getInstance(ctx);
        try {
            Drawable wallpaper;

            if (DisplayUtils.getScreenWidth(ctx) > DisplayUtils.getScreenHeight(ctx)) {
                wallpaper = wpm.getDrawable();
            } else {
                // Fetch the wallpaper with swapped dimensions, then restore them
                wpm.suggestDesiredDimensions(DisplayUtils.getScreenHeight(ctx), DisplayUtils.getScreenWidth(ctx));
                wallpaper = wpm.getDrawable();
                wpm.suggestDesiredDimensions(DisplayUtils.getScreenWidth(ctx), DisplayUtils.getScreenHeight(ctx));
            }
            theme.cachedDrawable = wallpaper;

            if (wallpaper instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) wallpaper).getBitmap();
                String filePath = Environment.getExternalStorageDirectory() + "/currentwallpaper.jpg";
                File outputFile = new File(filePath);
                OutputStream outStream;

                outStream = new FileOutputStream(outputFile);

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
        return theme;
    }

    public static Theme[] createPresets(Home ctx, int theme) {
        int i = 0;
        int j = 0;
        Theme atheme[];

        if (theme != 0) {
            atheme = new Theme[11];
        } else {
            atheme = new Theme[10];
        }
        for (i = 0; i < atheme.length; i++) {
            atheme[i] = new Theme();
        }

        if (theme == 1) {
            atheme[j++].setBrandedPreset();
        } else if (theme == 2) {
            atheme[j++].setHotelPreset(ctx);
        }

        atheme[j].themeName = "celebration";
        atheme[j].wallpaperResId = DrawableRes.celebrationWallpaper;
        atheme[j].showLabels = true;
        atheme[j].columns = Color.WHITE;
        atheme[j].showNames = true;
        atheme[j].animated = false;
        atheme[j].useDefaultBackground = false;
        atheme[j].iconColor = Color.parseColor("#CFA83E");
        atheme[j].labelColor = Color.WHITE;
        atheme[j].highlightColor = Color.WHITE;
        atheme[j].focusColor = Color.parseColor("#CFA83E");
        atheme[j].accentColor = Color.WHITE;
        atheme[j].textColor = Color.parseColor("#CFA83E");
        atheme[j].iconSize = 30;
        atheme[j].gridGap = 20;
        atheme[j].labelSize = 25;
        atheme[j++].wallpaperPath = "blankicons/snowflake.png";

        atheme[j].themeName = "classic";
        atheme[j].wallpaperResId = DrawableRes.classicWallpaper;
        atheme[j].showLabels = true;
        atheme[j].columns = Color.WHITE;
        atheme[j].showNames = true;
        atheme[j].animated = false;
        atheme[j].useDefaultBackground = false;
        atheme[j].iconColor = Color.parseColor("#FCCB35");
        atheme[j].labelColor = Color.BLACK;
        atheme[j].highlightColor = ctx.getResources().getColor(android.R.color.holo_green_light);
        atheme[j].focusColor = Color.parseColor("#FCCB35");
        atheme[j].accentColor = Color.WHITE;
        atheme[j].textColor = ctx.getResources().getColor(android.R.color.holo_green_light);
        atheme[j].iconSize = 30;
        atheme[j].gridGap = 20;
        atheme[j].labelSize = 25;
        atheme[j++].wallpaperPath = "";

        atheme[j].themeName = "android";
        atheme[j].wallpaperResId = DrawableRes.androidWallpaper;
        atheme[j].showLabels = true;
        atheme[j].columns = Color.WHITE;
        atheme[j].showNames = true;
        atheme[j].animated = false;
        atheme[j].useDefaultBackground = false;
        atheme[j].iconColor = Color.BLUE;
        atheme[j].labelColor = Color.WHITE;
        atheme[j].highlightColor = Color.WHITE;
        atheme[j].focusColor = Color.BLUE;
        atheme[j].accentColor = Color.BLUE;
        atheme[j].textColor = Color.BLUE;
        atheme[j].iconSize = 30;
        atheme[j].gridGap = 20;
        atheme[j].labelSize = 25;
        atheme[j++].wallpaperPath = "blankicons/blankwhiteicon.png";

        atheme[j].themeName = "fighter";
        atheme[j].wallpaperResId = DrawableRes.fighterWallpaper;
        atheme[j].showLabels = true;
        atheme[j].columns = Color.parseColor("#DA8F45");
        atheme[j].showNames = true;
        atheme[j].animated = false;
        atheme[j].useDefaultBackground = false;
        atheme[j].iconColor = Color.parseColor("#DA8F45");
        atheme[j].labelColor = Color.parseColor("#bdb1a9");
        atheme[j].highlightColor = Color.WHITE;
        atheme[j].focusColor = Color.WHITE;
        atheme[j].accentColor = Color.WHITE;
        atheme[j].textColor = Color.parseColor("#DA8F45");
        atheme[j].iconSize = 30;
        atheme[j].gridGap = 20;
        atheme[j].labelSize = 25;
        atheme[j++].wallpaperPath = "blankicons/f16front2.png";

        atheme[j].themeName = "valentine";
        atheme[j].wallpaperResId = DrawableRes.valentineWallpaper;
        atheme[j].showLabels = true;
        atheme[j].columns = Color.parseColor("#FF5858");
        atheme[j].showNames = true;
        atheme[j].animated = false;
        atheme[j].useDefaultBackground = false;
        atheme[j].iconColor = Color.parseColor("#FF5858");
        atheme[j].labelColor = Color.WHITE;
        atheme[j].highlightColor = Color.WHITE;
        atheme[j].focusColor = Color.parseColor("#FF5858");
        atheme[j].accentColor = Color.WHITE;
        atheme[j].textColor = Color.parseColor("#FF5858");
        atheme[j].iconSize = 30;
        atheme[j].gridGap = 20;
        atheme[j].labelSize = 25;
        atheme[j++].wallpaperPath = "";

        atheme[j].themeName = "ironman";
        atheme[j].wallpaperResId = DrawableRes.ironmanWallpaper;
        atheme[j].showLabels = true;
        atheme[j].columns = Color.WHITE;
        atheme[j].showNames = true;
        atheme[j].animated = true;
        atheme[j].useDefaultBackground = false;
        atheme[j].iconColor = Color.parseColor("#FCCB35");
        atheme[j].labelColor = Color.parseColor("#D80505");
        atheme[j].highlightColor = Color.WHITE;
        atheme[j].focusColor = Color.parseColor("#FCCB35");
        atheme[j].accentColor = Color.WHITE;
        atheme[j].textColor = Color.parseColor("#FCCB35");
        atheme[j].iconSize = 30;
        atheme[j].gridGap = 20;
        atheme[j].labelSize = 25;
        atheme[j++].wallpaperPath = "blankicons/ironman.png";

        atheme[j].themeName = "sports";
        atheme[j].wallpaperResId = DrawableRes.sportsWallpaper;
        atheme[j].showLabels = false;
        atheme[j].columns = Color.GREEN;
        atheme[j].showNames = true;
        atheme[j].animated = false;
        atheme[j].useDefaultBackground = false;
        atheme[j].iconColor = ctx.getResources().getColor(android.R.color.holo_blue_light);
        atheme[j].labelColor = ctx.getResources().getColor(android.R.color.white);
        atheme[j].highlightColor = Color.WHITE;
        atheme[j].focusColor = ctx.getResources().getColor(android.R.color.holo_blue_light);
        atheme[j].accentColor = Color.WHITE;
        atheme[j].textColor = ctx.getResources().getColor(android.R.color.holo_blue_dark);
        atheme[j].iconSize = 30;
        atheme[j].gridGap = 20;
        atheme[j].labelSize = 25;
        atheme[j++].wallpaperPath = "blankicons/sports2.png";

        atheme[j].themeName = "music";
        atheme[j].wallpaperResId = DrawableRes.musicWallpaper;
        atheme[j].showLabels = false;
        atheme[j].columns = Color.parseColor("#3FEBFF");
        atheme[j].showNames = true;
        atheme[j].animated = false;
        atheme[j].useDefaultBackground = false;
        atheme[j].iconColor = Color.WHITE;
        atheme[j].labelColor = Color.parseColor("#782A2A");
        atheme[j].highlightColor = Color.parseColor("#bf8f7b");
        atheme[j].focusColor = Color.WHITE;
        atheme[j].accentColor = Color.WHITE;
        atheme[j].textColor = Color.WHITE;
        atheme[j].iconSize = 30;
        atheme[j].gridGap = 20;
        atheme[j].labelSize = 25;
        atheme[j++].wallpaperPath = "";

        atheme[j].themeName = "dance";
        atheme[j].wallpaperResId = DrawableRes.danceWallpaper;
        atheme[j].showLabels = false;
        atheme[j].columns = Color.parseColor("#3FEBFF");
        atheme[j].showNames = true;
        atheme[j].animated = false;
        atheme[j].useDefaultBackground = false;
        atheme[j].iconColor = Color.parseColor("#F32FE9");
        atheme[j].labelColor = Color.BLACK;
        atheme[j].highlightColor = Color.WHITE;
        atheme[j].focusColor = Color.parseColor("#F32FE9");
        atheme[j].accentColor = Color.WHITE;
        atheme[j].textColor = Color.parseColor("#F32FE9");
        atheme[j].iconSize = 30;
        atheme[j].gridGap = 20;
        atheme[j].labelSize = 25;
        atheme[j++].wallpaperPath = "blankicons/fire2.png";

        atheme[j].themeName = "robot";
        atheme[j].wallpaperResId = DrawableRes.robotWallpaper;
        atheme[j].showLabels = true;
        atheme[j].columns = Color.parseColor("#3FEBFF");
        atheme[j].showNames = true;
        atheme[j].animated = false;
        atheme[j].useDefaultBackground = false;
        atheme[j].iconColor = Color.parseColor("#FFFFFF");
        atheme[j].labelColor = Color.BLACK;
        atheme[j].highlightColor = Color.WHITE;
        atheme[j].focusColor = Color.parseColor("#23FA06");
        atheme[j].accentColor = Color.WHITE;
        atheme[j].textColor = Color.parseColor("#FF5858");
        atheme[j].iconSize = 30;
        atheme[j].gridGap = 20;
        atheme[j].labelSize = 25;
        atheme[j].wallpaperPath = "blankicons/blankroboticon.png";
        return atheme;
    }

    public final Drawable loadWallpaper(Context ctx) {
        Drawable theme = null;
        if (themeName.equalsIgnoreCase("current")) {
            return cachedDrawable;
        }

        try {
            InputStream inputStream = ctx.getAssets().open((new StringBuilder()).append("themes/").append(themeName).append(".jpg").toString());
            theme = Drawable.createFromStream(inputStream, themeName);
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return theme;
    }

    public final void setBrandedPreset() {
        themeName = "emartdigital";
        wallpaperResId = DrawableRes.brandedWallpaper;
        showLabels = false;
        columns = Color.WHITE;
        showNames = false;
        animated = false;
        useDefaultBackground = true;

        iconColor = Color.parseColor("#13a7c7");
        labelColor = Color.DKGRAY;
        highlightColor = Color.parseColor("#b3bc20");
        focusColor = Color.parseColor("#13a7c7");
        accentColor = Color.parseColor("#b3bc20");
        textColor = Color.parseColor("#b3bc20");
        iconSize = 30;
        gridGap = 25;
        labelSize = 25;

        wallpaperPath = "blankicons/snowflake.png";
    }

    public final void applyToSettings(Context ctx) {
        // apply settings to the current settings
        LauncherSettings.setWidgetBubble(showLabels);
        LauncherSettings.setWidgetBubbleColor(columns);
        LauncherSettings.setShowClock(showNames);
        LauncherSettings.setHideAppNames(animated);
        LauncherSettings.setExpandCategories(useDefaultBackground);
        LauncherSettings.setIconColor(iconColor);
        LauncherSettings.setTopBarColor(labelColor);
        LauncherSettings.setThemeColor(highlightColor);
        LauncherSettings.setCategoryLetterColor(focusColor);
        LauncherSettings.setCategoryTextColor(accentColor);
        LauncherSettings.setTimeColor(textColor);
        LauncherSettings.setCategoryLetterSize(iconSize);
        LauncherSettings.setCategoryTextSize(gridGap);
        LauncherSettings.setTimeTextSize(labelSize);
        if (wallpaperPath.length() != 0) {
            LauncherSettings.setCustomiseIcon(true);
            LauncherSettings.setBackIcon(wallpaperPath);
        } else {
            LauncherSettings.setCustomiseIcon(false);
        }

        //If applying pre-installed themes, set the wallpaper from its resource
        //otherwise, if applying the special "current" theme, retrieve the wallpaper from stored file
        WallpaperManager wpm = WallpaperManager.getInstance(ctx);
        try {
            InputStream stream;

            if (wallpaperResId != 0) {
                wpm.setResource(wallpaperResId);
            } else {
                String filePath = Environment.getExternalStorageDirectory() + "/currentwallpaper.jpg";
                File outputFile = new File(filePath);
                stream = new FileInputStream(outputFile);

                try {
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

    public final void setHotelPreset(Context ctx) {
        themeName = "holidayinn";
        wallpaperResId = DrawableRes.hotelWallpaper;
        showLabels = false;
        columns = Color.WHITE;
        showNames = false;
        animated = true;
        useDefaultBackground = true;

        iconColor = Color.WHITE;
        labelColor = Color.GRAY;
        highlightColor = ctx.getResources().getColor(android.R.color.holo_green_light);
        focusColor = Color.GRAY;
        accentColor = Color.WHITE;
        textColor = Color.WHITE;
        iconSize = 30;
        gridGap = 20;
        labelSize = 25;

        wallpaperPath = "";
    }
}
