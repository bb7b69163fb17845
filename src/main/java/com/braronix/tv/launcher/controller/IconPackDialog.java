/*
 * Builds and shows the icon pack selection dialog for the Home activity. Each call inflates a
 * fresh layout and keeps its selector in iconPackView, so listeners given this object can reach
 * it. Close, apply and reset buttons are each wired to their own listener.
 */
package com.braronix.tv.launcher.controller;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;

import common.util.DisplayUtils;
import com.braronix.tv.launcher.view.IconPackSelectorView;

// Icon pack dialog.
public final class IconPackDialog {

	// member variables
	Home home;
	IconPackSelectorView iconPackView;
	private int dialogTheme = android.R.style.Theme_Holo_Panel;

	// constructor
	public IconPackDialog(Home home) {
		this.home = home;
	}

	public final void onClickSelectIconPack() {
		LayoutInflater inflater = LayoutInflater.from(home);
		final AlertDialog d = new AlertDialog.Builder(home, dialogTheme).create();
		ViewGroup vg = (ViewGroup) inflater.inflate(LayoutRes.iconPackDialog, null);
		iconPackView = (IconPackSelectorView) vg.findViewById(IdRes.iconSelector);
		iconPackView.loadIconPacks(home);

		Button close = (Button) vg.findViewById(IdRes.closeButton);
		close.setOnClickListener(new DismissDialogListener(this, d));

		Button apply = (Button) vg.findViewById(IdRes.applyButton);
		apply.setOnClickListener(new ApplyDialogListener(this, d));

		Button reset = (Button) vg.findViewById(IdRes.resetButton);
		reset.setOnClickListener(new ResetIconPackListener(this));

		int screenWidth = DisplayUtils.getScreenWidth(home);
		// The width is 95% of the screen, capped at 450 dp; for example, 1920 px at density 2.0
		// gives min(1824, 900) = 900 px.
		int dialogWidth = (int) (0.95 * screenWidth);
		dialogWidth = Math.min(
			dialogWidth,
			(int) (450 * DisplayUtils.getDensity(home)));
		vg.setMinimumWidth(dialogWidth);

		d.setView(vg);
		// The back key can also close the dialog without pressing apply.
		d.setCancelable(true);
		d.show();
	}

}
