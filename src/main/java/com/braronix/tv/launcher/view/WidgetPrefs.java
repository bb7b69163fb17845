/*
 * Wraps SharedPreferences for the widget layout so that, while the screen is portrait, every key
 * gets "portrait" appended and the two orientations keep separate values. Orientation is checked
 * on each call, so a rotation switches keys. Writes collect in one shared editor and are only
 * stored when commit calls apply.
 */
package com.braronix.tv.launcher.view;

import android.content.SharedPreferences;

import common.util.DisplayUtils;

final class WidgetPrefs {

	final WidgetHostLinearLayout layout;
	
	SharedPreferences prefs;

	SharedPreferences.Editor editor;

	public WidgetPrefs(WidgetHostLinearLayout view, SharedPreferences prefs) {
		this.layout = view;
		this.prefs = prefs;
		this.editor = prefs.edit();
	}

	public void commit() {
		this.editor.apply();
	}

	public void resetFlag(String key) {
		if (DisplayUtils.isPortrait(this.layout.context)) {
			key += "portrait";
		}
		editor.putBoolean(key, false);
	}
	
	public boolean isFirstTimeWidgetScreen() {
		String key = "widgetscreenfirsttime";
		if (DisplayUtils.isPortrait(this.layout.context)) {
			key += "portrait";
		}
		// Defaults to true until resetFlag stores false under the same orientation's key, for
		// example "widgetscreenfirsttime" or "widgetscreenfirsttimeportrait".
		return prefs.getBoolean(key, true);
	}

	public void saveInt(String key, int value) {
		if (DisplayUtils.isPortrait(this.layout.context)) {
			key += "portrait";
		}
		editor.putInt(key, value);
	}
	
	public int getInt(String key, int def) {
		if (DisplayUtils.isPortrait(this.layout.context)) {
			key += "portrait";
		}
		return prefs.getInt(key, def);
	}
	
	public void removeKey(String key) {
		if (DisplayUtils.isPortrait(layout.context)) {
			key += "portrait";
		}
		editor.remove(key);
	}
}
