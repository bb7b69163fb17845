/*
 * Click handler for the theme dialog's info button. It shows a long toast saying where the theme
 * images came from and how an owner can ask for an image to be removed.
 */
package com.braronix.tv.launcher.controller;

import android.view.View;
import android.widget.Toast;

final class ThemeInfoClickListener implements View.OnClickListener {
   final ThemeDialogController owner;

   ThemeInfoClickListener(ThemeDialogController owner) {
      this.owner = owner;
   }

   @Override
   public void onClick(View view) {
      Toast.makeText(view.getContext(), "The images used in the themes are intended for personal use and have been taken from internet file sharing resources like http://gde-fon.com. If you find an image that belongs to you and wish to remove it, write us an email at support@tvlauncher.example", Toast.LENGTH_LONG).show();
   }
}
