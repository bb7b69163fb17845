package com.braronix.tv.launcher.controller;

import android.graphics.drawable.Drawable;
import android.view.View;

final class ImageToggleListener implements View.OnClickListener {
	// member variables
	final CustomiseCategoriesController owner;

	// constructor
	ImageToggleListener(CustomiseCategoriesController owner) {
		this.owner = owner;
	}

	// switch the icon picker to the next image and show it in the preview
	public final void onClick(View ui) {
		Object tag = owner.iconPickerButton.getTag();
		String nextTag = owner.nextBlankIconPath(tag);
		Drawable image = owner.loadIconDrawable(nextTag);
		owner.iconPreview.setImageDrawable(image);
		image = owner.cropToStrip(image);
		owner.iconPickerButton.setImageDrawable(image);
		owner.iconPickerButton.setTag(nextTag);
	}	
}
