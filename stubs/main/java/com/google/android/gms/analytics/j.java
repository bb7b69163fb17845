/*
 * Stand-in for Google Analytics' screen view hit builder (not served): new j().a() gives the hit's fields.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class j {
    public Map<String, String> a() {
        Map<String, String> fields = new HashMap<String, String>();
        fields.put("type", "screenview");
        return fields;
    }
}
