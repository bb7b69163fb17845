/*
 * Caches launcher preferences in static fields and writes them back to the default shared
 * preferences. load must run first because it sets the context, the preferences object and the
 * single shared editor, then copies each stored value into its field. A setter puts the value into
 * that editor, calls apply and updates its field, so getters returning fields see the change at
 * once. Widths, heights, visibility and custom icon names keyed per layout type or app are not
 * cached and are read from preferences on each call.
 */
package com.braronix.tv.launcher.appdata;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Toast;

import common.util.DisplayUtils;

import java.io.IOException;
import java.io.InputStream;

//Central location for static values to be cached

public final class LauncherSettings {
    /**
     * Set by load and used for resources, asset loading and the screen key, so methods that touch
     * it fail before load.
     */
    private static Context context;
    /**
     * These initial values hold only until load replaces them. load's fallbacks differ for some:
     * iconWidth is 100 here but 0 when no width was ever saved, and categoryLetterSize is 26 here
     * but 30 in load.
     */
    private static boolean customiseIcon = true;
    private static boolean hideAdBar = false;
    private static int iconColor = Color.parseColor("#FCCB35");
    private static int topBarColor = Color.BLACK;
    private static int themeColor = Color.GREEN;
    private static int categoryLetterColor = Color.parseColor("#FCCB35");
    private static int categoryTextColor = Color.WHITE;
    private static int timeColor = Color.GREEN;
    private static int categoryLetterSize = 26;
    private static int categoryTextSize = 20;
    private static int timeTextSize = 24;
    private static SharedPreferences prefs;
    /**
     * One editor is shared by all setters, so each apply also commits any change another method
     * left pending on it.
     */
    private static SharedPreferences.Editor prefsEditor;
    private static Drawable backIconDrawable;
    private static String backIconName;
    private static boolean widgetBubble = true;
    private static int widgetBubbleColor = Color.WHITE;
    /**
     * Both arrays hold nine entries after load; index n in the public methods maps to slot n-1 and
     * to key suffix n.
     */
    private static String[] appCategories = null;
    private static String[] appCategoryKeywords = null;
    private static boolean initCategories = false;
    private static Boolean showClock = Boolean.valueOf(true);
    private static Boolean hideAppNames = Boolean.valueOf(false);
    private static Boolean expandCategories = Boolean.valueOf(false);
    private static int iconWidth = 100;
    private static String customPassword = "";
    private static int widgetRows = 3;
    private static int widgetCols = 3;
    private static boolean disableAds = false;
    private static boolean themeApplied = false;
    private static boolean forceSmart10Launcher = false;
    private static int widgetTransparency = 0;
    /**
     * Null before load; getIconPackPackage then substitutes the default name.
     */
    private static String iconPackPackage = null;

    public static void resetFreeCustomisations() {
        // Writes only the stored counter; no cached field holds it.
        prefsEditor.putInt("freecustomisationsremaining", 25);
        prefsEditor.apply();
    }

    public static boolean isHideAppNames() {
        return hideAppNames.booleanValue();
    }

    public static Drawable getBackIcon() {
        return backIconDrawable;
    }

    public static String getBackIconName() {
        return backIconName;
    }

    public static boolean isThemeApplied() {
        return themeApplied;
    }

    public static void forceSmart10Launcher() {
        prefsEditor.putBoolean("forcesmart10Launcher", true);
        prefsEditor.apply();
        forceSmart10Launcher = true;
    }

    /**
     * The lazy fallback covers calls made before load or after a null was set, and it stores the
     * default back into the field.
     */
    public static String getIconPackPackage() {
        if (iconPackPackage == null) {
            iconPackPackage = "systemdefaulticonpack";
        }
        return iconPackPackage;
    }

    /**
     * Key is the type followed by the suffix, so type tv reads tvCHANNELSWIDTH; 0 means nothing
     * was saved.
     */
    public static int getChannelsWidth(String type) {
        return prefs.getInt(type + "CHANNELSWIDTH", 0);
    }

    public static void setWidgetBubbleColor(int color) {
        prefsEditor.putInt("WIDGETBUBBLECOLOR", color);
        prefsEditor.apply();
        widgetBubbleColor = color;
    }

    public static void setWidgetSize(int rows, int cols) {
        prefsEditor.putInt("WIDGETROWS", rows);
        prefsEditor.putInt("WIDGETCOLS", cols);
        prefsEditor.apply();
        widgetRows = rows;
        widgetCols = cols;
    }

    public static void setAppCategory(int index, String cat) {
        // Only 1 to 9 is accepted once load has built the array. Index 3 writes key appcategory3
        // and slot 2, and any other index is ignored.
        if (index > 0 && index <= appCategories.length) {
            prefsEditor.putString("appcategory" + index, cat);
            prefsEditor.apply();
            appCategories[index - 1] = cat;
        }
    }

    /**
     * The two default flags apply only when HIDEADBAR or disableads has never been stored.
     */
    public static void load(Context con, boolean hideAdBarDefault, boolean disabledAdsDefault) {
        context = con;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefsEditor = prefs.edit();
        // Any exception inside the block is shown as a toast with its message, and the fields not
        // yet read keep their earlier values.
        try {
            customiseIcon = prefs.getBoolean("DOCUSTOMISEICON", true);
            hideAdBar = prefs.getBoolean("HIDEADBAR", hideAdBarDefault);
            widgetBubble = prefs.getBoolean("WIDGETBUBBLE", true);
            widgetBubbleColor = prefs.getInt("WIDGETBUBBLECOLOR", Color.WHITE);
            initCategories = prefs.getBoolean("initappcategories", false);
            showClock = Boolean.valueOf(prefs.getBoolean("showclock", true));
            hideAppNames = Boolean.valueOf(prefs.getBoolean("hideappnames", false));
            expandCategories = Boolean.valueOf(prefs.getBoolean("expandcategories", false));
            // Missing categories and keywords load as empty strings, so no slot is null after
            // load.
            appCategories = new String[9];
            appCategoryKeywords = new String[9];
            for (int i = 0; i < 9; i++) {
                appCategories[i] = prefs.getString("appcategory" + (i + 1), "");
                appCategoryKeywords[i] = prefs.getString("appcategorykeywords" + (i + 1), "");
            }
            iconColor = prefs.getInt("ICONCOLOR", Color.parseColor("#FCCB35"));
            topBarColor = prefs.getInt("topbarcolor", Color.BLACK);
            themeColor = prefs.getInt("smart10themecolor", context.getResources().getColor(android.R.color.holo_green_light));
            categoryLetterColor = prefs.getInt("categoryfirstlettercolor", Color.parseColor("#FCCB35"));
            categoryTextColor = prefs.getInt("categorytextcolor", Color.WHITE);
            timeColor = prefs.getInt("timecolor", context.getResources().getColor(android.R.color.holo_green_light));
            categoryLetterSize = prefs.getInt("categoryfirstlettersize", 30);
            categoryTextSize = prefs.getInt("categorytextsize", 20);
            timeTextSize = prefs.getInt("timetextsize", 25);
            // Zero when the width was never saved, so the icon-width getters return 0 until
            // setIconWidth is called.
            iconWidth = prefs.getInt("iconwidth", 0);
            customPassword = prefs.getString("custpass", "");
            widgetRows = prefs.getInt("WIDGETROWS", 3);
            widgetCols = prefs.getInt("WIDGETCOLS", 3);
            disableAds = prefs.getBoolean("disableads", disabledAdsDefault);
            backIconName = prefs.getString("backicon", "blankicons/blankwhiteicon.png");
            themeApplied = prefs.getBoolean("wlthemeaplied", false);
            forceSmart10Launcher = prefs.getBoolean("forcesmart10Launcher", false);
            widgetTransparency = prefs.getInt("widgettransparency", 0);
            iconPackPackage = prefs.getString("iconpackpackagename", "systemdefaulticonpack");
            // The removal is only staged on the shared editor. It is committed by the apply inside
            // setBackIcon when that asset opens, otherwise by the next setter's apply.
            prefsEditor.remove("showthemesmessage");
            // Rebuilds the drawable from the stored asset path and writes the same path back.
            setBackIcon(backIconName);
        } catch (Exception ex) {
            Toast.makeText(context, ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    public static void setWidgetBubble(Boolean b) {
        prefsEditor.putBoolean("WIDGETBUBBLE", b.booleanValue());
        prefsEditor.apply();
        widgetBubble = b.booleanValue();
    }

    public static void saveChannelsAndAppsWidth(String type, int channelsWidth, int appsWidth) {
        // A null type stores nothing; getChannelsWidth and getAppsWidth read the values back with
        // the same type, or 0 if none was saved.
        if (type != null) {
            prefsEditor.putInt(type + "CHANNELSWIDTH", channelsWidth);
            prefsEditor.putInt(type + "APPSWIDTH", appsWidth);
            prefsEditor.apply();
        }
    }

    public static void setCustomAppIcon(String appName, String iconName) {
        prefsEditor.putString("cappicn" + appName, iconName);
        prefsEditor.apply();
    }

    public static void setHideAdBar(boolean val) {
        prefsEditor.putBoolean("HIDEADBAR", val);
        hideAdBar = val;
        prefsEditor.apply();
    }

    public static boolean isHideAdBar() {
        return hideAdBar;
    }

    public static int getAppsWidth(String type) {
        return prefs.getInt(type + "APPSWIDTH", 0);
    }

    public static String getAppCategory(int index) {
        if (index <= 0 || index > appCategories.length) {
            return null;
        }
        return appCategories[index - 1];
    }

    public static void setAppCategoryKeywords(int index, String cat) {
        // The check uses appCategories' length, and both arrays have nine slots, so the accepted
        // range is again 1 to 9.
        if (index > 0 && index <= appCategories.length) {
            prefsEditor.putString("appcategorykeywords" + index, cat);
            prefsEditor.apply();
            appCategoryKeywords[index - 1] = cat;
        }
    }

    public static void setShowClock(Boolean b) {
        prefsEditor.putBoolean("showclock", b.booleanValue());
        prefsEditor.apply();
        showClock = b;
    }

    public static void saveChannelsAndAppsHeight(String type, int channelsHeight, int appsHeight) {
        if (type != null) {
            prefsEditor.putInt(type + "CHANNELSHEIGHT", channelsHeight);
            prefsEditor.putInt(type + "APPSHEIGHT", appsHeight);
            prefsEditor.apply();
        }
    }

    public static void setCustomiseIcon(boolean val) {
        prefsEditor.putBoolean("DOCUSTOMISEICON", val);
        customiseIcon = val;
        prefsEditor.apply();
    }

    public static boolean isCustomiseIcon() {
        return customiseIcon;
    }

    public static int getWidgetRows() {
        return widgetRows;
    }

    public static int getChannelsHeight(String type) {
        return prefs.getInt(type + "CHANNELSHEIGHT", 0);
    }

    public static String getAppCategoryKeywords(int index) {
        if (index <= 0 || index > appCategories.length) {
            return null;
        }
        return appCategoryKeywords[index - 1];
    }

    public static void setExpandCategories(Boolean b) {
        prefsEditor.putBoolean("expandcategories", b.booleanValue());
        prefsEditor.apply();
        expandCategories = b;
    }

    public static void saveVisibility(String type, int channelsVisibilty, int appsVisibility) {
        if (type != null) {
            // The screen key is appended so each display configuration keeps its own visibility.
            // The getters build the same key, defaulting to INVISIBLE for channels and VISIBLE for
            // apps.
            prefsEditor.putInt(type + "CHANNELSVISIBILITY" + DisplayUtils.getScreenKey(context), channelsVisibilty);
            prefsEditor.putInt(type + "APPSVISIBILITY" + DisplayUtils.getScreenKey(context), appsVisibility);
            prefsEditor.apply();
        }
    }

    public static void setDisableAds(boolean b) {
        prefsEditor.putBoolean("disableads", b);
        prefsEditor.apply();
        disableAds = b;
    }

    public static int getWidgetCols() {
        return widgetCols;
    }

    public static int getAppsHeight(String type) {
        return prefs.getInt(type + "APPSHEIGHT", 0);
    }

    public static void setIconColor(int iconColor) {
        prefsEditor.putInt("ICONCOLOR", iconColor);
        prefsEditor.apply();
        LauncherSettings.iconColor = iconColor;
    }

    public static void setInitCategories(Boolean b) {
        prefsEditor.putBoolean("initappcategories", b.booleanValue());
        prefsEditor.apply();
        initCategories = b;
    }

    public static void setHideAppNames(boolean b) {
        prefsEditor.putBoolean("hideappnames", b);
        prefsEditor.apply();
        hideAppNames = Boolean.valueOf(b);
    }

    public static int getChannelsVisibility(String type) {
        return prefs.getInt(type + "CHANNELSVISIBILITY" + DisplayUtils.getScreenKey(context), View.INVISIBLE);
    }

    public static void setTopBarColor(int col) {
        prefsEditor.putInt("topbarcolor", col);
        prefsEditor.apply();
        topBarColor = col;
    }

    public static void setThemeApplied(Boolean b) {
        prefsEditor.putBoolean("wlthemeaplied", b.booleanValue());
        prefsEditor.apply();
        themeApplied = b.booleanValue();
    }

    public static boolean isWidgetBubble() {
        return widgetBubble;
    }

    public static int getWidgetBubbleColor() {
        return widgetBubbleColor;
    }

    public static int getAppsVisibility(String type) {
        return prefs.getInt(type + "APPSVISIBILITY" + DisplayUtils.getScreenKey(context), View.VISIBLE);
    }

    public static void setThemeColor(int col) {
        prefsEditor.putInt("smart10themecolor", col);
        prefsEditor.apply();
        themeColor = col;
    }

    public static void setCategoryLetterColor(int col) {
        prefsEditor.putInt("categoryfirstlettercolor", col);
        prefsEditor.apply();
        categoryLetterColor = col;
    }

    public static void setCustomPassword(String pass) {
        prefsEditor.putString("custpass", pass);
        prefsEditor.apply();
        customPassword = pass;
    }

    public static boolean isShowClock() {
        return showClock.booleanValue();
    }

    public static void setCategoryTextColor(int col) {
        prefsEditor.putInt("categorytextcolor", col);
        prefsEditor.apply();
        categoryTextColor = col;
    }

    public static void setBackIcon(String ic) {
        // Cleared first, so a failed load leaves no icon rather than the previous one; on
        // IOException the name and stored path stay unchanged.
        backIconDrawable = null;
        try {
            InputStream is = context.getAssets().open(ic);
            backIconDrawable = Drawable.createFromStream(is, null);
            backIconName = ic;
            is.close();
            prefsEditor.putString("backicon", ic);
            prefsEditor.apply();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static boolean isExpandCategories() {
        return expandCategories.booleanValue();
    }

    /**
     * Returns an empty string when no custom icon was set; setCustomAppIcon and
     * removeCustomAppIcon use the same cappicn prefix.
     */
    public static String getCustomAppIcon(String packageName) {
        return prefs.getString("cappicn" + packageName, "");
    }

    public static void setTimeColor(int col) {
        prefsEditor.putInt("timecolor", col);
        prefsEditor.apply();
        timeColor = col;
    }

    public static boolean isInitCategories() {
        return initCategories;
    }

    public static int getIconColor() {
        return iconColor;
    }

    public static void setCategoryLetterSize(int size) {
        prefsEditor.putInt("categoryfirstlettersize", size);
        prefsEditor.apply();
        categoryLetterSize = size;
    }

    public static void removeCustomAppIcon(String packageName) {
        prefsEditor.remove("cappicn" + packageName);
        prefsEditor.apply();
    }

    public static int getTopBarColor() {
        return topBarColor;
    }

    /**
     * Returns the same name it was given after storing it.
     */
    public static String setIconPackPackage(String iconPackPackage) {
        prefsEditor.putString("iconpackpackagename", iconPackPackage);
        prefsEditor.apply();
        LauncherSettings.iconPackPackage = iconPackPackage;
        return iconPackPackage;
    }

    public static void setCategoryTextSize(int size) {
        prefsEditor.putInt("categorytextsize", size);
        prefsEditor.apply();
        categoryTextSize = size;
    }

    public static int getThemeColor() {
        return themeColor;
    }

    public static void setTimeTextSize(int size) {
        prefsEditor.putInt("timetextsize", size);
        prefsEditor.apply();
        timeTextSize = size;
    }

    public static int getCategoryLetterColor() {
        return categoryLetterColor;
    }

    public static void setIconWidth(int width) {
        prefsEditor.putInt("iconwidth", width);
        prefsEditor.apply();
        iconWidth = width;
    }

    public static int getCategoryTextColor() {
        return categoryTextColor;
    }

    public static int getTimeColor() {
        return timeColor;
    }

    public static int getCategoryLetterSize() {
        return categoryLetterSize;
    }

    public static int getCategoryTextSize() {
        return categoryTextSize;
    }

    public static int getTimeTextSize() {
        return timeTextSize;
    }

    public static String getEditLabel() {
        return "EDIT";
    }

    public static int getIconWidth() {
        return iconWidth;
    }

    /**
     * The small, normal and large widths all return the stored iconWidth, so IconPack's preview
     * strip is w*4 by w.
     */
    public static int getIconWidthSmall() {
        return iconWidth;
    }

    public static int getIconWidthLarge() {
        return iconWidth;
    }

    /**
     * Truncates a 25 percent enlargement: 100 gives 125, and 90 gives 112 because 112.5 is cut
     * down.
     */
    public static int getScaledIconWidth() {
        return (int) (iconWidth * 1.25d);
    }

    public static int getWidgetIconWidth() {
        return getScaledIconWidth();
    }

    public static boolean isDisableAds() {
        return disableAds;
    }

    public static String getCustomPassword() {
        return customPassword;
    }
}
