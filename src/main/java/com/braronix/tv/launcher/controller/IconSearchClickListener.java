/*
 * Searches icons from the dialog's text: the trimmed text is split on single spaces, or null is
 * passed when the text is empty, and the soft keyboard is then hidden.
 */
package com.braronix.tv.launcher.controller;

import android.view.View;

final class IconSearchClickListener implements View.OnClickListener {
	// member variables
	final IconSelectorDialog owner;
	
	// constructor
	IconSearchClickListener(IconSelectorDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		String keywords = owner.searchField.getText().toString().trim();
		String words[] = null;

		// Two spaces in a row, as in "red  car", give an empty middle token.
		if( keywords != null && keywords.length() > 0 )
			words = keywords.split(" ");
		owner.iconSelector.loadIcons(words);

		/*
		 * Hide the keyboard when search clicked
		 */
		owner.dialog.getWindow().setSoftInputMode(
				android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);		
	}
}
