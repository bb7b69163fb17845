/*
 * Stand-in for Google Analytics' tracker (not served): a(String) sets the screen name, a(Map) sends a
 * hit, which is logged under the tag "Analytics" instead of being sent.
 */
package com.google.android.gms.analytics;

import android.util.Log;
import java.util.Map;
import java.util.TreeMap;

public class m {
    private String screenName;

    public void a(String screenName) {
        this.screenName = screenName;
    }

    public void a(Map<String, String> hit) {
        Log.i("Analytics", "hit screen=" + screenName + " " + new TreeMap<String, String>(hit));
    }
}
