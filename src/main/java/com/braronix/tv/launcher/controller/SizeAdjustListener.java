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
        if (view == this.panel.horizontalPaddingUpButton) {
            this.panel.horizontalPadding++;
        } else if (view == this.panel.horizontalPaddingDownButton) {
            this.panel.horizontalPadding--;
        } else if (view == this.panel.verticalPaddingUpButton) {
            this.panel.verticalPadding++;
        } else if (view == this.panel.verticalPaddingDownButton) {
            this.panel.verticalPadding--;
        } else if (view == this.panel.textSizeUpButton) {
            this.panel.textSize++;
        } else if (view == this.panel.textSizeDownButton) {
            this.panel.textSize--;
        } else if (view == this.panel.alphaUpButton) {
            this.panel.iconScale++;
        } else if (view == this.panel.alphaDownButton) {
            this.panel.iconScale--;
        }
        if (this.panel.horizontalPadding < 10) {
            this.panel.horizontalPadding = 10;
        }
        if (this.panel.horizontalPadding > 50) {
            this.panel.horizontalPadding = 50;
        }
        if (this.panel.verticalPadding < 10) {
            this.panel.verticalPadding = 10;
        }
        if (this.panel.verticalPadding > 50) {
            this.panel.verticalPadding = 50;
        }
        if (this.panel.textSize < 10) {
            this.panel.textSize = 10;
        }
        if (this.panel.textSize > 50) {
            this.panel.textSize = 50;
        }
        SpannableString message = smart10Button.buildSpanWithSize(
                this.panel.previewLabel.getText().toString(), CustomiseCategoriesController.getButtonColor(this.panel.textColorButton),
                CustomiseCategoriesController.getButtonColor(this.panel.strokeColorButton),
                this.panel.horizontalPadding,
                this.panel.verticalPadding
        );
        this.panel.previewLabel.setText(message, TextView.BufferType.SPANNABLE);
        this.panel.previewClock.setTextSize(this.panel.textSize);
        this.panel.refreshPreview();
    }
}
