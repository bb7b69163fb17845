/*
 * Commits the dialog's working state when the done button is clicked. Sizes come from the
 * controller's int fields, and colours come from getButtonColor on each button. The custom-icon
 * and bubble flags depend only on whether their buttons carry a tag. Once every LauncherSettings
 * write is done, it calls refreshAll on Home and then dismisses the dialog. The ads flag is
 * written only in the pro version; otherwise the stored value is left unchanged.
 */
package com.braronix.tv.launcher.controller;

import android.app.AlertDialog;
import android.view.View;

import com.braronix.tv.launcher.appdata.LauncherSettings;

// reads all controls, writes them to LauncherSettings, refreshes Home and dismisses the dialog
final class SaveAndDismissListener implements View.OnClickListener {
    final CustomiseCategoriesController panel;
    private final AlertDialog dialog;

    SaveAndDismissListener(CustomiseCategoriesController panel, AlertDialog dialog) {
        this.panel = panel;
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        LauncherSettings.setCategoryLetterSize(this.panel.categoryLetterSize);
        LauncherSettings.setCategoryLetterColor(CustomiseCategoriesController.getButtonColor(this.panel.categoryLetterColorButton));
        LauncherSettings.setCategoryTextSize(this.panel.categoryTextSize);
        LauncherSettings.setCategoryTextColor(CustomiseCategoriesController.getButtonColor(this.panel.categoryTextColorButton));
        LauncherSettings.setTopBarColor(CustomiseCategoriesController.getButtonColor(this.panel.backgroundColorButton));
        LauncherSettings.setTimeTextSize(this.panel.textSize);
        LauncherSettings.setTimeColor(CustomiseCategoriesController.getButtonColor(this.panel.clockColorButton));
        LauncherSettings.setIconColor(CustomiseCategoriesController.getButtonColor(this.panel.iconTintButton));
        // save icon settings — tag is set if a custom icon is chosen
        Object iconTag = this.panel.iconPickerButton.getTag();
        LauncherSettings.setThemeColor(CustomiseCategoriesController.getButtonColor(this.panel.iconBackgroundButton));
        // refreshPreview clamps iconScale at the opening render and after each size step, so the
        // width stored here is within 20–125.
        LauncherSettings.setIconWidth(this.panel.iconScale);
        // When there is no tag, only the flag is cleared, and the previously stored back icon name
        // stays in LauncherSettings.
        if (iconTag != null) {
            LauncherSettings.setCustomiseIcon(true);
            LauncherSettings.setBackIcon((String) iconTag);
        } else {
            LauncherSettings.setCustomiseIcon(false);
        }
        // save bubble settings — bubble enabled if tag is non-null
        if (this.panel.bubbleToggleButton.getTag() != null) {
            LauncherSettings.setWidgetBubble(true);
        } else {
            LauncherSettings.setWidgetBubble(false);
        }
        // The bubble colour is saved even when the bubble is off, so turning it back on later
        // restores that colour.
        LauncherSettings.setWidgetBubbleColor(CustomiseCategoriesController.getButtonColor(this.panel.bubbleColorButton));
        LauncherSettings.setExpandCategories(this.panel.labelsCheckBox.isChecked());
        LauncherSettings.setShowClock(this.panel.clockCheckBox.isChecked());
        LauncherSettings.setHideAppNames(this.panel.compactCheckBox.isChecked());
        if (Home.isProVersion()) {
            LauncherSettings.setDisableAds(this.panel.proOnlyCheckBox.isChecked());
        }
        // refreshAll runs only after every setting has been written, so Home redraws from the
        // complete new state; the dialog is dismissed last.
        this.panel.home.refreshAll();
        dialog.dismiss();
    }
}
