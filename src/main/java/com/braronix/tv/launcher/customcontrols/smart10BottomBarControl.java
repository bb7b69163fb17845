/*
 * Button whose background follows focus and hover. At rest it shows the default background tinted
 * with the top bar colour; while focused or hovered it shows the focused background tinted with
 * the theme colour. Styling is applied once at construction and then by the focus and hover
 * callbacks, which the button registers on itself. A press fires the click at once instead of
 * waiting for release.
 */
package com.braronix.tv.launcher.customcontrols;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.braronix.tv.helpers.IconPackHelper;
import com.braronix.tv.launcher.appdata.LauncherSettings;
import com.braronix.tv.launcher.controller.DrawableRes;

public class smart10BottomBarControl extends Button implements View.OnFocusChangeListener, View.OnHoverListener {
	public smart10BottomBarControl(Context context) {
		super(context);
		this.init();
	}

	public smart10BottomBarControl(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		this.init();
	}

	public smart10BottomBarControl(Context context, AttributeSet attributeSet, int defStyleAttr) {
		super(context, attributeSet, defStyleAttr);
		this.init();
	}

	private void init() {
		this.setOnFocusChangeListener(this);
		this.setOnHoverListener(this);
		this.applyDefaultStyle();
	}

	public final void applyDefaultStyle() {
		this.setBackgroundResource(DrawableRes.defaultBackground);
		IconPackHelper.tintDrawable(this.getBackground(), LauncherSettings.getTopBarColor());
		this.setTextColor(LauncherSettings.getCategoryLetterColor());
		// bringToFront raises the button above its siblings in the parent's drawing order, here
		// and after every focus change.
		this.bringToFront();
	}

	public void onFocusChange(View view, boolean hasFocus) {
		if (hasFocus) {
			this.setBackgroundResource(DrawableRes.focusedBackground);
			IconPackHelper.tintDrawable(this.getBackground(), LauncherSettings.getThemeColor());
			this.bringToFront();
		} else {
			this.setBackgroundResource(DrawableRes.defaultBackground);
			IconPackHelper.tintDrawable(this.getBackground(), LauncherSettings.getTopBarColor());
			this.bringToFront();
		}
	}

	public boolean onHover(View view, MotionEvent motionEvent) {
		switch (motionEvent.getAction()) {
			case MotionEvent.ACTION_HOVER_ENTER: {
				this.setBackgroundResource(DrawableRes.focusedBackground);
				IconPackHelper.tintDrawable(this.getBackground(), LauncherSettings.getThemeColor());
				// Returning false leaves the hover event unconsumed, so the view's own hover
				// handling still runs.
				return false;
			}
			
			case MotionEvent.ACTION_HOVER_EXIT: {
				// On exit a selected button takes the selected background with the top bar colour;
				// any other button returns to the default background.
				if (view.isSelected()) {
					this.setBackgroundResource(DrawableRes.selectedBackground);
					IconPackHelper.tintDrawable(this.getBackground(), LauncherSettings.getTopBarColor());
					return false;
				}
				if (view.isSelected()) {
					return false;
				}
				this.setBackgroundResource(DrawableRes.defaultBackground);
				IconPackHelper.tintDrawable(this.getBackground(), LauncherSettings.getTopBarColor());
				return false;
			}
		}
		
		return false;
	}

	public boolean onTouchEvent(MotionEvent motionEvent) {
		switch (MotionEventCompat.getActionMasked(motionEvent)) {
			case MotionEvent.ACTION_DOWN: {
				// The click fires on ACTION_DOWN and the event is consumed, so Button never sees
				// this press; all other actions go to Button.
				this.callOnClick();
				return true;
			}
			
		}
		
		return super.onTouchEvent(motionEvent);
	}
}
