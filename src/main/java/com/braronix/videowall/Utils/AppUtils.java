/*
 * Static helpers: a file test, opening a link in whatever app handles it, and reading an installed
 * app's version code.
 */
package com.braronix.videowall.Utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import java.io.File;

public final class AppUtils {
    public static boolean fileExists(String path) {
        // Null paths and directories both count as missing.
        return (path != null) && new File(path).isFile();
    }

    public static void openLink(Context context, String link) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            // NEW_TASK lets a context that is not an activity start the viewer; any failure, such
            // as no app for the link, is logged and not thrown.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Log.e("AppUtils:openLink", "" + e.getMessage());
        }
    }

    // Version code of the installed app, -1 when it is not installed
    public static int getInstalledVersionCode(String packageName, Context context) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }
}
