package com.braronix.tv.launcher.view;

/**
 * Task that selects the first item and requests the focus.
 * 
 */
final class FocusFirstTask implements Runnable {
	
	final IconSelectorView view;

	FocusFirstTask(IconSelectorView view) {
		this.view = view;
	}

	@Override
	public void run() {
		view.setSelection(0);
		view.requestFocus();
	}
}
