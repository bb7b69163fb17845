/*
 * Stand-in for Google Analytics' event hit builder (not served): new g(category, action).a(label).a()
 * gives the hit's fields.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class g {
    private final Map<String, String> fields = new HashMap<String, String>();

    public g(String category, String action) {
        fields.put("type", "event");
        fields.put("category", category);
        fields.put("action", action);
    }

    public g a(String label) {
        fields.put("label", label);
        return this;
    }

    public Map<String, String> a() {
        return new HashMap<String, String>(fields);
    }
}
