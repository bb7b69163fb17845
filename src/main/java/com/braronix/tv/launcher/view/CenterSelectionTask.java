/*
 * Runnable that gives the links view focus and selects its middle adapter position.
 */
package com.braronix.tv.launcher.view;

final class CenterSelectionTask implements Runnable {

	final SmartLinksView links;
	
	CenterSelectionTask(SmartLinksView view) {
		this.links = view;
	}
	
	@Override
	public void run() {
		links.requestFocus();
		// Integer division picks the middle, so 7 items select index 3 and 6 items also select 3.
		int centerPos = links.getAdapter().getCount() / 2;
		links.setSelection(centerPos);
	}

}
