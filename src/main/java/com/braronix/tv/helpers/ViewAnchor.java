package com.braronix.tv.helpers;

import android.util.Log;
import android.view.View;

public final class ViewAnchor {
	public int centerX;
	public int centerY;
	public int offsetX;
	public int offsetY;
	public int layout;

	public ViewAnchor(View anchorView, int layout, int offsetX, int offsetY) {
		try {

			if (anchorView == null) {
				this.centerX = 100;
				this.centerY = 100;
			} else {
				int[] coords = new int[2];
				anchorView.getLocationOnScreen(coords);
				int anchorWidth = anchorView.getWidth();
				int anchorHeight = anchorView.getHeight();
				this.centerX = coords[0] + (anchorWidth) / 2;
				this.centerY = coords[1] + anchorHeight / 2;
			}
			this.layout = layout;
			this.offsetX = offsetX;
			this.offsetY = offsetY;
		} catch (Exception ex) {
			Log.d("HELPSCREEN", ex.getMessage());
		}
	}
}
