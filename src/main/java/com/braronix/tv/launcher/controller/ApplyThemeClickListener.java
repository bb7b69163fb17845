/*
 * Click handler for the theme dialog's apply button: it applies the theme chosen in the owner's
 * selector, then closes the dialog.
 */
package com.braronix.tv.launcher.controller;

import android.app.AlertDialog;
import android.view.View;

final class ApplyThemeClickListener implements View.OnClickListener {
   private final AlertDialog dialog;
   final ThemeDialogController owner;

   ApplyThemeClickListener(ThemeDialogController owner, AlertDialog dialog) {
      this.owner = owner;
      this.dialog = dialog;
   }

   @Override
   public void onClick(View view) {
      // The owner sets themeSelector in onClickSelectTheme before it attaches this listener, so
      // the field is already set by the time a click arrives.
      owner.themeSelector.applyTheme();
      dialog.dismiss();
   }
}
