/*
 * Click handler for the icon pack dialog's close button; it only dismisses the alert and leaves
 * the selector untouched.
 */
package com.braronix.tv.launcher.controller;

import android.app.AlertDialog;
import android.view.View;

final class DismissDialogListener implements View.OnClickListener {

	// constructor
	DismissDialogListener(IconPackDialog owner, AlertDialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	public final void onClick(View v) {
		dialog.dismiss();
	}
	
	// member variables
	final IconPackDialog owner;

	private final AlertDialog dialog;
}
