package com.braronix.tv.launcher.controller;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageButton;

// fired when a colour is picked: updates the swatch button and triggers a refresh
final class ColorPickedListener implements yuku.ambilwarna.h {
    private final ImageButton targetButton;
    private final View clickTarget;
    final CustomiseCategoriesController owner;
    ColorPickedListener(CustomiseCategoriesController owner, ImageButton targetButton, View clickTarget) {
        this.owner = owner;
        this.targetButton = targetButton;
        this.clickTarget = clickTarget;
    }

    @Override // yuku.ambilwarna.h
    public void a(int color) {
        // The swatch must hold a ColorDrawable, because getButtonColor and showColorPicker only
        // read the colour back from that drawable type.
        targetButton.setImageDrawable(new ColorDrawable(color));
        // The new drawable is set first, so anything this click refreshes through getButtonColor
        // already sees the picked colour.
        clickTarget.performClick();
    }
}
