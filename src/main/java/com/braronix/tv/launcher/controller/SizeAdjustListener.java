/*
 * Handles the eight +/- buttons. It finds the clicked one by comparing the view with the
 * controller's button fields, moves the matching working value by one, and then clamps and
 * redraws. A click from any other view changes no value but still runs the clamp and the redraw.
 */
package com.braronix.tv.launcher.controller;

import android.text.SpannableString;
import android.view.View;
import android.widget.TextView;

import com.braronix.tv.launcher.customcontrols.smart10Button;

final class SizeAdjustListener implements View.OnClickListener {
    final CustomiseCategoriesController panel;

    SizeAdjustListener(CustomiseCategoriesController panel) {
        this.panel = panel;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // The comparison is by identity, so only the button instances of the current dialog match.
        if (view == this.panel.categoryLetterSizeUpButton) {
            this.panel.categoryLetterSize++;
        } else if (view == this.panel.categoryLetterSizeDownButton) {
            this.panel.categoryLetterSize--;
        } else if (view == this.panel.categoryTextSizeUpButton) {
            this.panel.categoryTextSize++;
        } else if (view == this.panel.categoryTextSizeDownButton) {
            this.panel.categoryTextSize--;
        } else if (view == this.panel.textSizeUpButton) {
            this.panel.textSize++;
        } else if (view == this.panel.textSizeDownButton) {
            this.panel.textSize--;
        } else if (view == this.panel.iconScaleUpButton) {
            this.panel.iconScale++;
        } else if (view == this.panel.iconScaleDownButton) {
            this.panel.iconScale--;
        }
        // The letter, text and clock sizes are clamped to 10–50; for example, pressing down at 10
        // gives 9, which resets to 10. iconScale is clamped by refreshPreview below instead.
        if (this.panel.categoryLetterSize < 10) {
            this.panel.categoryLetterSize = 10;
        }
        if (this.panel.categoryLetterSize > 50) {
            this.panel.categoryLetterSize = 50;
        }
        if (this.panel.categoryTextSize < 10) {
            this.panel.categoryTextSize = 10;
        }
        if (this.panel.categoryTextSize > 50) {
            this.panel.categoryTextSize = 50;
        }
        if (this.panel.textSize < 10) {
            this.panel.textSize = 10;
        }
        if (this.panel.textSize > 50) {
            this.panel.textSize = 50;
        }
        // A size step changes no colour, so only the label span and the clock size are rebuilt
        // here, and refreshPreview re-renders the icon at the new scale.
        SpannableString message = smart10Button.buildSpanWithSize(
                this.panel.previewLabel.getText().toString(), CustomiseCategoriesController.getButtonColor(this.panel.categoryLetterColorButton),
                CustomiseCategoriesController.getButtonColor(this.panel.categoryTextColorButton),
                this.panel.categoryLetterSize,
                this.panel.categoryTextSize
        );
        this.panel.previewLabel.setText(message, TextView.BufferType.SPANNABLE);
        this.panel.previewClock.setTextSize(this.panel.textSize);
        this.panel.refreshPreview();
    }
}
