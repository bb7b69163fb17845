/*
 * Opens the panel's colour picker for the clicked icon button, passing the panel's preview label
 * along.
 */
package com.braronix.tv.launcher.controller;

import android.view.View;
import android.widget.ImageButton;

final class IconColorClickListener implements View.OnClickListener {
    final CustomiseCategoriesController panel;

    IconColorClickListener(CustomiseCategoriesController panel) {
        this.panel = panel;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        // The clicked view must be an ImageButton, or this cast throws ClassCastException.
        this.panel.showColorPicker((ImageButton) v, this.panel.previewLabel);
    }
}
