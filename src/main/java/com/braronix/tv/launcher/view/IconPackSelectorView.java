/*
 * Shows the installed icon packs in a grid. Tapping one selects it, clears AppInfo's cache and the
 * ICONPACK preferences, then asks Home to reload everything. loadIconPacks must run before any
 * click or resetIconPack, because those use the home and iconPacks it sets.
 */
package com.braronix.tv.launcher.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.braronix.tv.launcher.appdata.AppInfo;
import com.braronix.tv.launcher.appdata.IconPack;
import com.braronix.tv.launcher.appdata.LauncherSettings;
import com.braronix.tv.launcher.controller.Home;

//This is the view responsible for the list of theme/icon packs
//It shows each of the packs and if you tap one it will apply it
public class IconPackSelectorView extends GridView implements
		AdapterView.OnItemClickListener {
	private ThemeListAdapter adapter = null;
	private IconPack[] iconPacks;
	private Context context;
	private Home home;
	/**
	 * Static, set from the settings when the packs load; resetIconPack writes it back to undo a
	 * pack tapped since then.
	 */
	public static String currentPack;

	public IconPackSelectorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public IconPackSelectorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public IconPackSelectorView(Context context) {
		super(context);
		this.context = context;
	}

	public final void resetIconPack() {
		LauncherSettings.setIconPackPackage(currentPack);
		AppInfo.clearCache();
		home.refreshAll();
	}

	/**
	 * A failure while loading is only printed, leaving the grid without an adapter and home still
	 * set.
	 */
	public final void loadIconPacks(Home homeActivity) {
		this.home = homeActivity;
		try {
			iconPacks = IconPack.loadIconPacks(homeActivity);
			adapter = new ThemeListAdapter(context, iconPacks);
			this.setAdapter(adapter);
			this.setOnItemClickListener(this);
			currentPack = LauncherSettings.getIconPackPackage();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes iconPacks directly, which holds because the adapter was built from
		// the same array.
		IconPack pack = iconPacks[position];
		pack.select();
		AppInfo.clearCache();
		SharedPreferences preferences = home.getApplicationContext()
				.getSharedPreferences("ICONPACK", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		// Clears every stored entry of the ICONPACK preferences, not only the one for the chosen
		// pack.
		editor.clear();
		editor.apply();
		home.refreshAll();
	}
}
