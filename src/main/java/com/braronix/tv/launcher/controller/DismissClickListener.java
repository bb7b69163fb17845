/*
 * Click handler for the theme dialog's cancel button: it closes the dialog and applies nothing, so
 * the current theme stays as it was.
 */
package com.braronix.tv.launcher.controller;

import android.app.AlertDialog;
import android.view.View;

final class DismissClickListener implements View.OnClickListener {
   private final AlertDialog dialog;
   final ThemeDialogController owner;

   DismissClickListener(ThemeDialogController owner, AlertDialog dialog) {
      this.owner = owner;
      this.dialog = dialog;
   }

   @Override
   public void onClick(View view) {
      dialog.dismiss();
   }
}
