/*
 * Builds and shows an icon picker for one app as soon as it is constructed. It fills the selector
 * and search field with keywords taken from the app's package name and label, and wires the search
 * button and item clicks. Picking an icon saves the pack and resource id as the app's icon
 * setting, refreshes the adapter and closes the dialog. The package-visible fields let
 * IconSearchClickListener read the search text, selector and dialog.
 */
package com.braronix.tv.launcher.controller;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;

import common.util.DisplayUtils;
import com.braronix.tv.launcher.appdata.AppInfo;
import com.braronix.tv.launcher.appdata.IconPack;
import com.braronix.tv.launcher.view.IconSelectorView;

public final class IconSelectorDialog implements AdapterView.OnItemClickListener {
	// member variables
	private Home home;
	private IconPack iconPackProvider;
	private BaseAdapter adapter;
	private AppInfo iconSource;
	AlertDialog.Builder dialogBuilder;
	AlertDialog dialog;
	ViewGroup contentView;
	IconSelectorView iconSelector;
	EditText searchField;

	/* Keywords: the last part of the app's package name, then the app's label in lower case if the first does not contain it */
	String[] keywords = new String[2];
	
	// constructor
	public IconSelectorDialog(Home home, IconPack provider, BaseAdapter adapter, AppInfo source){
		this.home = home;
		iconPackProvider = provider;
		this.adapter = adapter;
		iconSource = source;
		setupDialog();
	}

	private void setupDialog()
	{
	    LayoutInflater inflater = LayoutInflater.from(this.home);
	    int dialogTheme = android.R.style.Theme_Holo_Panel;

	    dialogBuilder = new AlertDialog.Builder(this.home, dialogTheme);
	    // create() builds the dialog without showing it. It is shown only after its content view
	    // is set further down.
	    dialog = dialogBuilder.create();
	    
	    // set soft-keyboard behavior
	    dialog.getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

	    contentView = (ViewGroup)inflater.inflate(LayoutRes.iconSelectorDialog, null);
	    
	    ImageButton searchButton = (ImageButton)contentView.findViewById(IdRes.searchButton);
	    searchField = (EditText)contentView.findViewById(IdRes.searchText);

	    searchButton.setOnClickListener(new IconSearchClickListener(this)); 

	    int screenWidth = DisplayUtils.getScreenWidth(home);
	    // The width is 95% of the screen but never below 450 density-scaled pixels. A 960 screen
	    // at density 1.5 gives 912, above 675. A 400 screen at density 1 gives 380, which is
	    // raised to 450.
	    int dialogWidth = (int)(0.95 * screenWidth);
	    dialogWidth = Math.max(dialogWidth, (int)(450 * DisplayUtils.getDensity(home)));
	    contentView.setMinimumWidth(dialogWidth);
	    dialog.setView(contentView);
	    dialog.setCancelable(true);
	    dialog.show();
	    
	    searchButton.requestFocus();
	    
	    iconSelector = (IconSelectorView)contentView.findViewById(IdRes.iconSelector);

	    String label = this.iconSource.getLabel().toString().toLowerCase();
	    String packageName = this.iconSource.getPackageName().toString();
	    // "com.example.player" gives "player". With no dot, lastIndexOf returns -1 and the whole
	    // name is used.
	    keywords[0] = packageName.substring(packageName.lastIndexOf(".") + 1);
	    // A label of "player" is already inside "player", so keywords[1] stays null. A label of
	    // "music player" is not, so it becomes the second keyword.
	    if (!keywords[0].contains(label))
	    	keywords[1] = label;

	    iconSelector.show(this.home, iconPackProvider, keywords);

	    iconSelector.setOnItemClickListener(this);
	    
	    if (keywords != null) {
	    	String allkeywords = "";
	    	// Null entries are skipped. Each kept keyword is prefixed with a space, for example "
	    	// player music player".
	    	for(int i = 0; i < keywords.length; i++) {
	    		if (keywords[i] != null)
	    			allkeywords += " " + keywords[i];
	    	}
	    	searchField.setText(allkeywords);
	    }
	}

	// click listener for choosing an icon in the icon picker dialog
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id)
	{
		// save the icon setting
		int resId = iconSelector.getIconPack().getIconIds().get(position);
		// position indexes the icon id list of the pack the selector currently holds, so the saved
		// resource id belongs to that pack's package.
		iconSource.saveIconSetting(null, iconSelector.getIconPack().getPackageName(), resId, 1);
		adapter.notifyDataSetChanged();

		// hide the dialog
		dialog.dismiss();
	}
}
