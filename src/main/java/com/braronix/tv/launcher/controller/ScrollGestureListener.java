/*
 * Turns touch gestures into actions on the control last given through setFocusedView. A single tap
 * focuses and clicks it, a double tap clicks it, and a scroll changes the style value tied to it
 * before refreshing the preview. Tap handling needs setFocusedView to have been called first.
 */
package com.braronix.tv.launcher.controller;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

final class ScrollGestureListener extends
	GestureDetector.SimpleOnGestureListener {
	// member variables
	final CustomiseCategoriesController owner;

	View focusedView;

	// constructor
	ScrollGestureListener(CustomiseCategoriesController owner) {
		this.owner = owner;
	}

	public final void setFocusedView(View view) {
		this.focusedView = view;
	}

	/**
	 * Returning true claims the gesture, so the detector keeps delivering the later tap and scroll
	 * callbacks.
	 */
	public final boolean onDown(MotionEvent e) {
		return true;
	}

	public final boolean onSingleTapConfirmed(MotionEvent e) {
		focusedView.requestFocus();
		focusedView.callOnClick();
		return false;
	}

	public final boolean onDoubleTap(MotionEvent e) {
		// simulate a keyboard single-click
		focusedView.callOnClick();
		return false;
	}

	public final boolean onScroll(MotionEvent e1, MotionEvent e2, float xDelta,
			float yDelta) {
		// The GestureDetector distance is the last x minus the current x, so dragging left raises
		// the value: a 12-pixel drag left adds 12. Each group of three or four buttons drives one
		// value. Any other focused view changes nothing, but the preview is still refreshed.
		if (focusedView == owner.categoryLetterSizeUpButton || focusedView == owner.categoryLetterSizeDownButton
				|| focusedView == owner.categoryLetterColorButton)
			owner.categoryLetterSize += xDelta;
		else if (focusedView == owner.categoryTextSizeUpButton || focusedView == owner.categoryTextSizeDownButton
				|| focusedView == owner.categoryTextColorButton)
			owner.categoryTextSize += xDelta;
		else if (focusedView == owner.textSizeUpButton || focusedView == owner.textSizeDownButton
				|| focusedView == owner.clockColorButton)
			owner.textSize += xDelta;
		else if (focusedView == owner.iconScaleUpButton || focusedView == owner.iconScaleDownButton || focusedView == owner.iconPickerButton || focusedView == owner.iconBackgroundButton)
			owner.iconScale += xDelta;
		owner.applyStyleToPreview();
		return true;
	}
}
