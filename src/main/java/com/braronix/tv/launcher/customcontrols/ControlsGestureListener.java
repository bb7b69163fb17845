package com.braronix.tv.launcher.customcontrols;

import common.util.DisplayUtils;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class ControlsGestureListener extends GestureDetector.SimpleOnGestureListener {
	final smart10WebViewControls controls;
	
	ControlsGestureListener(smart10WebViewControls controls) {
		this.controls = controls;
	}
	
	/**
	 * Each new touch starts with zero drag offsets, so a tap without scrolling leaves them at
	 * zero.
	 */
	public final boolean onDown(MotionEvent event) {
		this.controls.dragX = 0.0F;
		this.controls.dragY = 0.0F;
		return true;
	}
	
	public final boolean onFling(MotionEvent start, MotionEvent end, float velocityX, float velocityY) {
		return false;
	}
	
	public final void onLongPress(MotionEvent event) {
	}
	
	public final boolean onScroll(MotionEvent start, MotionEvent current, float distanceX, float distanceY) {
		if(!DisplayUtils.isPortrait(this.controls.getContext())) {
			// The offset is measured from the first touch: a start of 500 and a current of 460
			// give dragX 40 and a translation of -40, so the view follows the finger.
			this.controls.dragX = start.getRawX() - current.getRawX();
			smart10WebViewControls.parentView.setTranslationX(-this.controls.dragX);
		} else {
			this.controls.dragY = start.getRawY() - current.getRawY();
			smart10WebViewControls.parentView.setTranslationY(-this.controls.dragY);
		}
		return true;
	}
}
