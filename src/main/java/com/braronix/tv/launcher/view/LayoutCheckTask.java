/*
 * Runnable that makes the widget layout leave edit mode within the given parent, unless it still
 * reports that it is editing.
 */
package com.braronix.tv.launcher.view;

import android.view.ViewGroup;

final class LayoutCheckTask implements Runnable {

	final WidgetHostLinearLayout layout;
	
	private final ViewGroup parent;

	LayoutCheckTask(WidgetHostLinearLayout view, ViewGroup layoutParent) {
		this.layout = view;
		this.parent = layoutParent;
	}

	@Override
	public void run() {
		if (!this.layout.isEditing()) {
			this.layout.exitEditLayout(this.parent);
		}
	}
}
