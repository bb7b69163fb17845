/*
 * Click handler for the category dialog's save button: it stores the name and keywords of all nine
 * category slots in LauncherSettings, closes the dialog, then rebuilds the top bar so the new
 * categories show.
 */
package com.braronix.tv.launcher.controller;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.braronix.tv.launcher.appdata.LauncherSettings;

final class CategorySaveClickListener implements View.OnClickListener {
   final TopBarController owner;
   private final AlertDialog dialog;
   private final ViewGroup container;

   CategorySaveClickListener(TopBarController owner, ViewGroup container, AlertDialog dialog) {
      this.owner = owner;
      this.container = container;
      this.dialog = dialog;
   }

   @Override
   public void onClick(View view) {
      for (int i = 1; i <= 9; i++) {
         // Slot i reads the field ids "etappcategory" + i and "etappcategorykeywords" + i, and i
         // is also the index that LauncherSettings stores under.
         int editTextResId = owner.hostActivity.getResources().getIdentifier("etappcategory" + i, "id", owner.hostActivity.getPackageName());
         int editTextKeywordsResId = owner.hostActivity.getResources().getIdentifier("etappcategorykeywords" + i, "id", owner.hostActivity.getPackageName());
         EditText editTextToSet = (EditText) container.findViewById(editTextResId);
         EditText editTextKeywordsToSet = (EditText) container.findViewById(editTextKeywordsResId);
         LauncherSettings.setAppCategory(i, editTextToSet.getText().toString());
         LauncherSettings.setAppCategoryKeywords(i, editTextKeywordsToSet.getText().toString());
      }
      dialog.dismiss();
      // Runs after all nine slots are saved, so setup sees the new values. The host activity must
      // be a Home, or the cast throws.
      owner.setup((Home) owner.hostActivity, null);
   }
}
