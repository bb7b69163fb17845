/*
 * Holds the recent-apps lists that the activity and the grid adapter share as static fields, and
 * builds the tile drawables the grid shows. loadAppIcon loads an app's extra-high-density icon,
 * scales bitmap icons to 96x96 and hands the result to buildTileIcon. buildTileIcon paints the
 * icon into a 100x125 tile and adds a badge chosen by the running state. The other helpers set
 * full-screen, low-profile display on an activity and test whether a package has a launch intent.
 */
package com.braronix.tv.recentapps;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.util.ArrayList;

public final class RecentAppsHelper {
    /**
     * packageNames and classNames are parallel, so index i of each comes from the same entry; both
     * are null until assigned, and RecentAppsActivity.onStart replaces both.
     */
    static ArrayList<String> packageNames = null;
    static ArrayList<String> classNames = null;
    static ArrayList<String> intentRecentApps = null;

    /**
     * Non-bitmap drawables report 96, so loadAppIcon treats them as already the right size and
     * never casts them.
     */
    private static int getIconWidth(Drawable drawable) {
        if (drawable instanceof BitmapDrawable)
            return ((BitmapDrawable) drawable).getBitmap().getWidth();
        return 96;
    }

    public static Drawable loadAppIcon(Context context, PackageManager packageManager, ApplicationInfo applicationInfo, Boolean notRunning) {
        Drawable drawable;
        try {
            Resources resources = packageManager.getResourcesForApplication(applicationInfo);
            Drawable appIcon = resources.getDrawableForDensity(applicationInfo.icon, DisplayMetrics.DENSITY_XHIGH);
            // Only BitmapDrawables can fail this test, so the cast below holds; for example, a
            // 144x144 bitmap is rescaled to 96x96 without filtering.
            if (getIconHeight(appIcon) != 96 || getIconWidth(appIcon) != 96) {
                appIcon = new BitmapDrawable(context.getResources(), Bitmap.createScaledBitmap(((BitmapDrawable) appIcon).getBitmap(), 96, 96, false));
            }
            drawable = buildTileIcon(context, appIcon, notRunning.booleanValue());
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package yields null, which the adapter then sets as the image.
            e.printStackTrace();
            drawable = null;
        }
        return drawable;
    }

    private static Drawable buildTileIcon(Context context, Drawable appIcon, boolean notRunning) {
        try {
            Bitmap bitmap = Bitmap.createBitmap(100, 125, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // For a 96x96 icon: left = 2, top = 125 - 96 - 2 = 27, right = 99 - 2 = 97 and bottom
            // = 122, so the icon is centred horizontally near the bottom of the tile.
            int left = (100 - getIconWidth(appIcon)) / 2;
            int top = 125 - getIconHeight(appIcon) - 2;
            appIcon.setBounds(left, top, 99 - ((100 - getIconWidth(appIcon)) / 2), 125 - 3);
            appIcon.draw(canvas);
            // Badge in the bottom-right corner of the tile
            if (notRunning) {
                Drawable badge = context.getResources().getDrawable(DrawableIds.badgeIdPrimary);
                // The badge ends at x = 98, y = 123, and its left and top edges sit its own width
                // and height plus 3 pixels in from the tile's right and bottom.
                badge.setBounds(100 - getIconWidth(badge) - 3, 125 - getIconHeight(badge) - 3, 100 - 2, 125 - 2);
                badge.draw(canvas);
            } else if (!notRunning) {
                Drawable badge = context.getResources().getDrawable(DrawableIds.badgeIdAlternate);
                badge.setBounds(100 - getIconWidth(badge) - 3, 125 - getIconHeight(badge) - 3, 100 - 2, 125 - 2);
                badge.draw(canvas);
            }
            return new BitmapDrawable(context.getResources(), bitmap);
        } catch (Exception e) {
            // Any drawing failure falls back to the unbadged icon.
            e.printStackTrace();
            return appIcon;
        }
    }

    public static void enterImmersiveMode(Activity activity, int topBarId) {
        ViewGroup topBar = (ViewGroup) activity.findViewById(topBarId);
        // Low-profile dims the system bars, and the fullscreen window flag hides the status bar.
        int uiOptions = View.SYSTEM_UI_FLAG_LOW_PROFILE;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        topBar.setSystemUiVisibility(uiOptions);
    }

    public static boolean isLaunchable(Context context, String packageName) {
        try {
            // Returns false for a null name, for a package with no launch intent and for any
            // exception from the lookup.
            return ((packageName != null) && (context.getPackageManager().getLaunchIntentForPackage(packageName) != null));
        } catch (Exception e) {
            return false;
        }
    }

    private static int getIconHeight(Drawable drawable) {
        if (drawable instanceof BitmapDrawable)
            return ((BitmapDrawable) drawable).getBitmap().getHeight();
        return 96;
    }
}
