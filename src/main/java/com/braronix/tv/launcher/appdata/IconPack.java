/*
 * Represents one selectable icon pack, identified by a package name, and builds a small preview
 * strip for it. loadIconPacks finds every activity that answers the theme category and wraps each
 * package. It appends the built-in default entry and stores the context that buildPreview later
 * reads, so it must run before any preview is built. Icon lookups go through IconPackHelper and
 * the pack's own resources, while selection and the current-pack check go through
 * LauncherSettings.
 */
package com.braronix.tv.launcher.appdata;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import com.braronix.tv.helpers.IconPackHelper;
import com.braronix.tv.launcher.controller.Home;
import com.braronix.tv.launcher.view.SmartLinksView;

import java.util.ArrayList;
import java.util.List;

/**
 * An icon pack: either an installed theme package or the system default
 */

public final class IconPack {
    /**
     * Shared by all instances and set only by loadIconPacks; buildPreview reads it, so it stays
     * null until a pack list has been loaded.
     */
    private static Context appContext;
    private String packageName;
    private ArrayList<Integer> iconIds;
    private Drawable previewDrawable;

    private IconPack(String packageName) {
        this.packageName = packageName;
    }

    public static boolean isSystemDefaultPack(String packname) {
        return packname.equalsIgnoreCase("systemdefaulticonpack");
    }

    public static IconPack[] loadIconPacks(Home home) {
        appContext = home;
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory("com.anddoes.launcher.THEME");
        List<ResolveInfo> themes = home.getPackageManager().queryIntentActivities(intent, 0);
        // One slot per matching activity plus one for the default entry, which always goes last;
        // with two themes found the array has length 3 and index 2 holds the default.
        IconPack[] iconPacks = new IconPack[(themes.size() + 1)];
        int i = 0;
        while (i < themes.size()) {
            iconPacks[i] = new IconPack(themes.get(i).activityInfo.packageName);
            i++;
        }
        iconPacks[i] = new IconPack("systemdefaulticonpack");
        return iconPacks;
    }

    /**
     * Returns null when iconId is not positive or the pack's package cannot be found; otherwise
     * the drawable comes from that package's resources at low density, not the device's own
     * density.
     */
    public final Drawable loadDrawable(Context c, int iconId) {
        Drawable d = null;
        try {
            String pkg = this.packageName;
            if (iconId > 0) {
                Resources res = c.getPackageManager().getResourcesForApplication(pkg);
                d = res.getDrawableForDensity(iconId, DisplayMetrics.DENSITY_LOW);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return d;
    }
    public final ArrayList<Integer> getIconIds() {
        return iconIds;
    }

    public final void loadIconIds(Context c, String[] iconList) {
        this.iconIds = IconPackHelper.getThemeDrawableIds(c, this.packageName, iconList);
    }

    /**
     * Draws a strip four icons wide and one icon tall, where slot i spans x from i*w to (i+1)*w-1.
     * With w = 100 the bitmap is 400x100 and the third slot covers 200 to 299. Each found icon is
     * scaled to w-4 by h-4 first; a slot whose icon is missing stays transparent.
     */
    public final void buildPreview() {
        Context c;
        String pkgName;
        Canvas canvas;
        int wIconWidth;
        int wIconWidthSmall;
        if (isSystemDefaultPack(this.packageName)) {
            c = appContext;
            wIconWidth = LauncherSettings.getIconWidth();
            wIconWidthSmall = LauncherSettings.getIconWidthSmall();
            Bitmap bitmap = Bitmap.createBitmap(wIconWidth * 4, wIconWidthSmall, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmap);
            ArrayList<AppInfo> apps = SmartLinksView.getApps();
            if (apps != null) {
                // Takes at most the first four apps of the shared list, fewer when the list is
                // shorter; a null list leaves the strip empty.
                for (int icn = 0; icn < SmartLinksView.getApps().size() && icn < 4; icn++) {
                    Drawable d = apps.get(icn).getIcon(c, c.getPackageManager(), "systemdefaulticonpack", false, false, true);
                    if (d != null) {
                        Drawable sc = IconPackHelper.scaleDrawable(c, d, wIconWidth - 4, wIconWidthSmall - 4);
                        sc.setBounds(icn * wIconWidth, 0, ((icn + 1) * wIconWidth) - 1, wIconWidthSmall - 1);
                        sc.draw(canvas);
                    }
                }
            }
            this.previewDrawable = new BitmapDrawable(c.getResources(), bitmap);
            return;
        }
        // Theme packs are previewed with four fixed name-suffix lookups, filled left to right into
        // slots 0 through 3.
        c = appContext;
        pkgName = this.packageName;
        wIconWidth = LauncherSettings.getIconWidth();
        wIconWidthSmall = LauncherSettings.getIconWidthSmall();
        Bitmap bitmap = Bitmap.createBitmap(wIconWidth * 4, wIconWidthSmall, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        Drawable d = IconPackHelper.loadAppIcon(c, pkgName, ".browser", "", false);
        if (d != null) {
            Drawable sc = IconPackHelper.scaleDrawable(c, d, wIconWidth - 4, wIconWidthSmall - 4);
            sc.setBounds(0, 0, wIconWidth - 1, wIconWidthSmall - 1);
            sc.draw(canvas);
        }
        d = IconPackHelper.loadAppIcon(c, pkgName, ".camera", "", false);
        if (d != null) {
            Drawable sc = IconPackHelper.scaleDrawable(c, d, wIconWidth - 4, wIconWidthSmall - 4);
            sc.setBounds(wIconWidth, 0, (wIconWidth * 2) - 1, wIconWidthSmall - 1);
            sc.draw(canvas);
        }
        d = IconPackHelper.loadAppIcon(c, pkgName, ".app.gallery", "", false);
        if (d != null) {
            Drawable sc = IconPackHelper.scaleDrawable(c, d, wIconWidth - 4, wIconWidthSmall - 4);
            sc.setBounds(wIconWidth * 2, 0, (wIconWidth * 3) - 1, wIconWidthSmall - 1);
            sc.draw(canvas);
        }
        d = IconPackHelper.loadAppIcon(c, pkgName, ".music", "", false);
        if (d != null) {
            Drawable sc = IconPackHelper.scaleDrawable(c, d, wIconWidth - 4, wIconWidthSmall - 4);
            sc.setBounds(wIconWidth * 3, 0, (wIconWidth * 4) - 1, wIconWidthSmall - 1);
            sc.draw(canvas);
        }
        this.previewDrawable = new BitmapDrawable(c.getResources(), bitmap);
        return;
    }


    public final Drawable getPreview() {
        return this.previewDrawable;
    }

    /**
     * Other packs show the text after the last dot, so a.b.glass gives glass; a name with no dot
     * is shown whole because lastIndexOf returns -1.
     */
    public final String getDisplayName() {
        return isSystemDefaultPack(this.packageName) ? "System Default" : this.packageName.substring(this.packageName.lastIndexOf(".") + 1);
    }

    /**
     * Compared case-insensitively with the stored choice, which falls back to the default name
     * when unset, so the default pack counts as current until another is selected.
     */
    public final boolean isCurrent() {
        return LauncherSettings.getIconPackPackage().equalsIgnoreCase(this.packageName);
    }

    public final void select() {
        LauncherSettings.setIconPackPackage(this.packageName);
    }

    public final String getPackageName() {
        return this.packageName;
    }
}
