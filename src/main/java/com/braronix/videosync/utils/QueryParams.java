package com.braronix.videosync.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

public final class QueryParams {
    // The device query string of the ad list request
    public static String build(Context context) {
        return "?model=" + Uri.encode(Build.MODEL) + "&sdk=" + Build.VERSION.SDK_INT
                + "&package=" + Uri.encode(context.getPackageName());
    }
}
