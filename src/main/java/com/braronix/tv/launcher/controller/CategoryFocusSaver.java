/*
 * Focus listener for the category editor: when a view loses focus, it builds a short summary from
 * the first letter of each non-empty category field and shows it in a target TextView.
 */
package com.braronix.tv.launcher.controller;

import android.text.Editable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

final class CategoryFocusSaver implements View.OnFocusChangeListener {
   final TopBarController owner;
   private final ViewGroup container;
   private final TextView target;

   CategoryFocusSaver(TopBarController owner, ViewGroup container, TextView target) {
      this.owner = owner;
      this.container = container;
      this.target = target;
   }

   @Override
   public void onFocusChange(View view, boolean hasFocus) {
      if (!hasFocus) {
         String abbreviatedCategories = "";
         // Slots 1 to 9 are found by resource name, for example "etappcategory3", so each slot
         // needs a matching id in the layout.
         for (int i = 1; i <= 9; i++) {
            int editTextResId = owner.hostActivity.getResources().getIdentifier("etappcategory" + i, "id", owner.hostActivity.getPackageName());
            Editable text = ((EditText) container.findViewById(editTextResId)).getText();
            // Null or empty fields add nothing. For example, "Games", "", "Movies" in slots 1 to 3
            // give "GM".
            if ((text == null) || (text.length() == 0))
               continue;
            abbreviatedCategories += text.charAt(0);
         }
         target.setText(abbreviatedCategories);
      }
   }
}
