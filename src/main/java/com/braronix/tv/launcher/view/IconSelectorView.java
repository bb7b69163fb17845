/*
 * Shows the icons of one pack in a grid and loads them through IconListLoadTask on the serial
 * AsyncTask executor. show must be called first, since it stores the Home and pack that
 * getIconPack and the loader rely on. loadIcons reloads another list into the same pack.
 */
package com.braronix.tv.launcher.view;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.widget.GridView;

import com.braronix.tv.launcher.appdata.IconPack;
import com.braronix.tv.launcher.appdata.LauncherSettings;
import com.braronix.tv.launcher.controller.Home;

public class IconSelectorView extends GridView {
	IconPack iconPack;
	Home home;
	LazyIconAdapter adapter = null;

	public IconSelectorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public IconSelectorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public IconSelectorView(Context context) {
		super(context);
	}

	private void loadIconsAsync(String[] icons) {
		IconListLoadTask task = new IconListLoadTask(this, icons);
		task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, icons);
	}

	public final IconPack getIconPack() {
		return this.iconPack;
	}

	/**
	 * Starts the load before sizing the columns; both happen on the calling thread, and the icons
	 * arrive later.
	 */
	public final void show(Home homeActivity, IconPack pack, String[] icons) {
		// Shows the given icons of the icon pack
		this.home = homeActivity;
		this.iconPack = pack;
		this.loadIconsAsync(icons);
		int widgetIconWidth = LauncherSettings
				.getWidgetIconWidth();
		// Columns are half again as wide as launcher icons, so a width of 96 gives 144.
		int size = (int) (widgetIconWidth * 1.5);
		this.setColumnWidth(size);
	}

	public final void loadIcons(String[] icons) {
		this.loadIconsAsync(icons);
	}

	/**
	 * Posting delays the focus task until after the pending layout.
	 */
	public final void postRelayout() {
		post(new FocusFirstTask(this));
	}
}
