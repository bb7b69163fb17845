/*
 * Switches the bubble background of the category preview on and off, keeping the toggle image and
 * colour button in step with it.
 */
package com.braronix.tv.launcher.controller;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.braronix.tv.helpers.IconPackHelper;

final class BubbleToggleListener implements View.OnClickListener {
	// member variables
	final CustomiseCategoriesController owner;

	// constructor
	BubbleToggleListener(CustomiseCategoriesController owner) {
		this.owner = owner;
	}
	
	// toggle the bubble background on and off
	public final void onClick(View ui) {
		// A non-null tag marks the bubble as on; turning it off also disables the colour button,
		// as there is nothing to tint.
		if (owner.bubbleToggleButton.getTag() != null){
		owner.bubblePreview.setBackgroundResource(0);
		owner.bubbleToggleButton.setImageResource(android.R.color.transparent);
		owner.bubbleToggleButton.setTag(null);
		owner.bubbleColorButton.setEnabled(false);
		owner.bubbleColorButton.setFocusable(false);
		} else {
			owner.bubblePreview.setBackgroundResource(DrawableRes.bubble);
			Drawable backgroundRect = owner.bubblePreview.getBackground();
			// The newly set bubble is tinted with the colour the colour button currently shows.
			IconPackHelper.tintDrawable(backgroundRect, CustomiseCategoriesController.getButtonColor(owner.bubbleColorButton));
			owner.bubbleToggleButton.setImageResource(DrawableRes.bubble);
			owner.bubbleToggleButton.setTag("bubble");
			owner.bubbleColorButton.setEnabled(true);
			owner.bubbleColorButton.setFocusable(true);
		}
		
	}
}
