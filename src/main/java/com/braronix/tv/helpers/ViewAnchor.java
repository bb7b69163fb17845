/*
 * Records the on-screen center point of an anchor view together with three int values, using (100,
 * 100) as the center when no view is given.
 */
package com.braronix.tv.helpers;

import android.util.Log;
import android.view.View;

public final class ViewAnchor {
	public int centerX;
	public int centerY;
	public int title;
	public int text;
	public int label;

	public ViewAnchor(View anchorView, int label, int title, int text) {
		try {

			if (anchorView == null) {
				this.centerX = 100;
				this.centerY = 100;
			} else {
				int[] coords = new int[2];
				anchorView.getLocationOnScreen(coords);
				int anchorWidth = anchorView.getWidth();
				int anchorHeight = anchorView.getHeight();
				// Integer division truncates half the size; a view at x 200 with width 101 gives
				// centerX 250.
				this.centerX = coords[0] + (anchorWidth) / 2;
				this.centerY = coords[1] + anchorHeight / 2;
			}
			this.label = label;
			this.title = title;
			this.text = text;
		} catch (Exception ex) {
			Log.d("HELPSCREEN", ex.getMessage());
		}
	}
}
