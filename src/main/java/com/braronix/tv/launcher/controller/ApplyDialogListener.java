/*
 * Click handler for the icon pack dialog's apply button: it asks the owner's selector view to
 * reset its icon pack, then closes the alert.
 */
package com.braronix.tv.launcher.controller;

import android.app.AlertDialog;
import android.view.View;

final class ApplyDialogListener implements View.OnClickListener {

	// constructor
	ApplyDialogListener(IconPackDialog owner, AlertDialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	public final void onClick(View view) {
		owner.iconPackView.resetIconPack();
		dialog.dismiss();
	}
	
	// member variables
	final IconPackDialog owner;

	private final AlertDialog dialog;
}
