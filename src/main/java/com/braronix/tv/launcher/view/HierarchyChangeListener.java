/*
 * Hierarchy listener that passes each child added to the watched view group to the layout's
 * applyAlpha, always with the index fixed at construction; removals are ignored.
 */
package com.braronix.tv.launcher.view;

import android.view.View;
import android.view.ViewGroup;

final class HierarchyChangeListener implements ViewGroup.OnHierarchyChangeListener {

	final WidgetHostLinearLayout layout;
	
	private final Integer index;

	HierarchyChangeListener(WidgetHostLinearLayout view, Integer globalIndex) {
		this.layout = view;
		this.index = globalIndex;
	}

	@Override
	public void onChildViewAdded(View parent, View child) {
		layout.applyAlpha(child, index);
	}

	@Override
	public void onChildViewRemoved(View parent, View child) {
	}
}
