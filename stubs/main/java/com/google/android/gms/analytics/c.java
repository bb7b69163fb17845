/*
 * Stand-in for Google Analytics (com.google.android.gms:play-services-analytics, not served): the
 * analytics instance. a(Context) gives it, a(int trackerConfig) gives a tracker that logs its hits.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public class c {
    private static c instance;

    public static synchronized c a(Context context) {
        if (instance == null) {
            instance = new c();
        }
        return instance;
    }

    /**
     * The config id is ignored here; the library reads the tracker's settings from that XML
     * resource.
     */
    public m a(int trackerConfig) {
        return new m();
    }
}
