/*
 * Builds and shows the theme chooser dialog. It inflates the selector layout, loads themes with
 * the current one marked, and connects the cancel, apply and info buttons to their click
 * listeners. The selector it creates is kept in themeSelector, and ApplyThemeClickListener reads
 * that field later. Each call replaces the field with a new dialog's selector.
 */
package com.braronix.tv.launcher.controller;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;

import common.util.DisplayUtils;
import com.braronix.tv.launcher.view.ThemeSelectorView;

public final class ThemeDialogController {
   private Home home;
   private int themeStyle = android.R.style.Theme_Holo_Panel;
   private int currentTheme;
   ThemeSelectorView themeSelector;

   public ThemeDialogController(Home home, int currentTheme) {
      this.home = home;
      this.currentTheme = currentTheme;
   }

   public void onClickSelectTheme() {
      LayoutInflater inflater = LayoutInflater.from(this.home);
      final AlertDialog alertDialog = new AlertDialog.Builder(this.home, themeStyle).create();
      // Inflated with no parent, so the dialog gets its size only from setView and the minimum
      // width set below.
      ViewGroup container = (ViewGroup) inflater.inflate(LayoutRes.themeSelectorDialog, null);
      themeSelector = (ThemeSelectorView) container.findViewById(IdRes.themeSelectorView);
      themeSelector.loadThemes(this.home, currentTheme);
      ((Button) container.findViewById(IdRes.themeCancelButton)).setOnClickListener(new DismissClickListener(this, alertDialog));
      ((Button) container.findViewById(IdRes.themeApplyButton)).setOnClickListener(new ApplyThemeClickListener(this, alertDialog));
      ((Button) container.findViewById(IdRes.themeInfoButton)).setOnClickListener(new ThemeInfoClickListener(this));
      // Minimum width is the smaller of 95% of the screen width and 450 dp in pixels. For example,
      // a 1920 px screen at density 2 gives min(1824, 900) = 900 px, and an 800 px screen at
      // density 1 gives min(760, 450) = 450 px.
      container.setMinimumWidth((int) Math.min((int) (0.95 * DisplayUtils.getScreenWidth(this.home)), 450.0F * DisplayUtils.getDensity(this.home)));
      alertDialog.setView(container);
      alertDialog.setCancelable(true);
      alertDialog.show();
   }
}
