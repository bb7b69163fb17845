/*
 * Category tab for a LinearLayout bar that shows either the first letter of its primary text or,
 * when expanded, the whole text with the first letter styled apart. One static reference holds the
 * selected tab across all instances, so select() first deselects the previous one, and a selected
 * tab keeps its full label. Focus and hover expand a tab and losing them collapses it again,
 * unless the expand-categories setting keeps every tab expanded. Long clicks and touches are
 * forwarded to a HomeGestureDetector once one is set.
 */
package com.braronix.tv.launcher.customcontrols;

import common.util.DisplayUtils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braronix.tv.helpers.IconPackHelper;
import com.braronix.tv.launcher.appdata.LauncherSettings;
import com.braronix.tv.launcher.controller.DrawableRes;
import com.braronix.tv.launcher.controller.HomeGestureDetector;

public class smart10Button extends TextView implements View.OnFocusChangeListener, View.OnHoverListener, View.OnLongClickListener {
    /**
     * Label source for both refresh methods; setting it does not redraw, so callers follow with
     * refreshText or refreshLabel.
     */
    private CharSequence primaryText;
    private CharSequence secondaryText;
    /**
     * Own selection flag, returned by the isSelected override below instead of View's selected
     * state.
     */
    private boolean selected;
    /**
     * Shared by every instance; null until the first select().
     */
    private static smart10Button selectedButton;
    private HomeGestureDetector actionListener;
    
    public smart10Button(Context context) {
        super(context);
        this.selected = false;
        primaryText = null;
        secondaryText = null;
        this.initViews();
    }
    
    public smart10Button(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.selected = false;
        primaryText = null;
        secondaryText = null;
        this.initViews();
    }
    
    public smart10Button(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.selected = false;
        primaryText = null;
        secondaryText = null;
        this.initViews();
    }
    
    static {
        smart10Button.selectedButton = null;
    }
    
    // first letter gets its own colour, size and bold style
    private static SpannableString buildSpan(String letter_text, int letterColor, int textColor) {
        final int letterSize = LauncherSettings.getCategoryLetterSize();
        final int textSize = LauncherSettings.getCategoryTextSize();
        final SpannableString spannableString = new SpannableString(letter_text);
        spannableString.setSpan(new ForegroundColorSpan(letterColor), 0, 1, 0);
        if (spannableString.length() > 1) {
            spannableString.setSpan(new ForegroundColorSpan(textColor), 1, spannableString.length(), 0);
        }
        spannableString.setSpan(new AbsoluteSizeSpan(letterSize), 0, 1, 0);
        spannableString.setSpan(new AbsoluteSizeSpan(textSize), 1, spannableString.length(), 0);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, 1, 0);
        return spannableString;
    }
    
    // first three characters get their own colour, size and bold style
    public static SpannableString buildSpanWithSize(String s, int prefixColor, int restColor, int prefixSize, int restSize) {
        final SpannableString spannableString = new SpannableString(s);
        spannableString.setSpan(new ForegroundColorSpan(prefixColor), 0, 3, 0);
        if (spannableString.length() > 1) {
            spannableString.setSpan(new ForegroundColorSpan(restColor), 3, spannableString.length(), 0);
        }
        spannableString.setSpan(new AbsoluteSizeSpan(prefixSize), 0, 3, 0);
        spannableString.setSpan(new AbsoluteSizeSpan(restSize), 3, spannableString.length(), 0);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, 3, 0);
        return spannableString;
    }
    
    private void initViews() {
        this.setFocusable(true);
        this.setOnFocusChangeListener(this);
        this.setOnHoverListener(this);
        this.setClickable(true);
        this.setGravity(Gravity.CENTER);
    }
    
    public final void refreshLabel() {
        // An empty or unset label leaves the view untouched.
        if (primaryText == null || primaryText.length() <= 0) {
            return;
        }
        final SpannableString build_span = buildSpan(this.primaryText.toString(), LauncherSettings.getCategoryLetterColor(), LauncherSettings.getCategoryTextColor());
        // The cast needs the view to sit in a LinearLayout with layout params already set.
        final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)this.getLayoutParams();
        this.getPaint().setTextSize(LauncherSettings.getCategoryLetterSize());
        // Minimum width is the width of "O" at the letter size plus 20 dp, so an expanded tab is
        // never narrower than one letter with padding; the paint size is set just before so the
        // measurement uses that size.
        this.setMinimumWidth((int)(IconPackHelper.measureText("O", this.getPaint()).width() + 20.0f * DisplayUtils.getDensity(this.getContext())));
        layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        // Weight equals label length, so expanded tabs share spare width in proportion to their
        // text: "Games" gets 5 parts to 2 for "TV".
        layoutParams.weight = build_span.length();
        this.setLayoutParams(layoutParams);
        this.setText(build_span, BufferType.SPANNABLE);
    }
    
    public final void setActionListener(HomeGestureDetector actionListener) {
        this.actionListener = actionListener;
        // The long-click listener is registered only once an action listener exists.
        this.setOnLongClickListener(this);
    }
    
    public final void setPrimaryText(String primaryText) {
        this.primaryText = primaryText;
    }
    
    public final void refreshText() {
        // With expand-categories on, every tab shows its full label; otherwise only the first
        // letter shows, with weight and minimum width reset to zero so the tab wraps its single
        // letter.
        if(LauncherSettings.isExpandCategories()) {
			this.refreshLabel();
		} else {
			if(primaryText != null && primaryText.length() > 0) {
	            final SpannableString build_span = buildSpan(String.valueOf(this.primaryText.charAt(0)), LauncherSettings.getCategoryLetterColor(), LauncherSettings.getCategoryTextColor());
	            final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)this.getLayoutParams();
	            this.setMinimumWidth(0);
	            layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
	            layoutParams.weight = 0.0f;
	            this.setLayoutParams(layoutParams);
	            this.setText(build_span, BufferType.SPANNABLE);
	        }
		}
    }
    
    public final void setSecondaryText(String secondaryText) {
        this.secondaryText = secondaryText;
    }
    
    public final void select() {
        // A previous selection, possibly this same tab, is deselected first, so the static
        // reference and the selected style move together to this tab.
        if (smart10Button.selectedButton != null) {
            smart10Button.selectedButton.deselect();
            this.refreshText();
        }
        this.selected = true;
        // refreshLabel runs after the flag is set, so the selected tab shows its full label
        // whatever refreshText chose above.
        this.refreshLabel();
        smart10Button.selectedButton = this;
        this.setBackgroundResource(DrawableRes.selectedBackground);
        IconPackHelper.tintDrawable(this.getBackground(), LauncherSettings.getTopBarColor());
        this.invalidate();
    }
    
    public final void deselect() {
        this.selected = false;
        this.setBackgroundResource(DrawableRes.defaultBackground);
        IconPackHelper.tintDrawable(this.getBackground(), LauncherSettings.getTopBarColor());
        // Collapses the label back to one letter unless expand-categories is on.
        this.refreshText();
        this.invalidate();
    }
    
    public final CharSequence getPrimaryText() {
        return this.primaryText;
    }
    
    public final CharSequence getSecondaryText() {
        return this.secondaryText;
    }
    
    /**
     * Overrides View.isSelected, so the hover handler's view.isSelected() check, with view being
     * this tab, reads this flag.
     */
    public boolean isSelected() {
        return this.selected;
    }
    
    public void onFocusChange(View view, boolean hasFocus) {
        // A selected tab ignores focus changes, so it keeps its selected background and full
        // label.
        if (!selected) {
        	if (hasFocus) {
                this.setBackgroundResource(DrawableRes.focusedBackground);
                IconPackHelper.tintDrawable(this.getBackground(), LauncherSettings.getThemeColor());
                this.refreshLabel();
            } else {
                this.setBackgroundResource(DrawableRes.defaultBackground);
                IconPackHelper.tintDrawable(this.getBackground(), LauncherSettings.getTopBarColor());
                this.refreshText();
                view.invalidate();
            }
        }
    }
    
    public boolean onHover(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_HOVER_ENTER:
                this.setBackgroundResource(DrawableRes.focusedBackground);
                IconPackHelper.tintDrawable(this.getBackground(), LauncherSettings.getThemeColor());
                this.refreshLabel();
                return false;
                
            case MotionEvent.ACTION_HOVER_EXIT:
                // On exit a selected tab keeps the selected background; any other tab collapses
                // its label and returns to the default background.
                if (view.isSelected()) {
                    this.setBackgroundResource(DrawableRes.selectedBackground);
                    IconPackHelper.tintDrawable(this.getBackground(), LauncherSettings.getTopBarColor());
                }
                else if (!view.isSelected()) {
                    this.refreshText();
                    this.setBackgroundResource(DrawableRes.defaultBackground);
                    IconPackHelper.tintDrawable(this.getBackground(), LauncherSettings.getTopBarColor());
                }
                return false;
        }
        return false;
    }
    
    public boolean onLongClick(View view) {
        // Returning true consumes the long press so no click follows it; without a listener the
        // press falls through.
        if (this.actionListener != null) {
            this.actionListener.openWidgetsAndAppsConfig();
            return true;
        }
        return false;
    }
    
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (this.actionListener != null) {
            // The detector sees every touch before TextView handles it, so clicks and long clicks
            // still work.
            this.actionListener.handleTouch(this, motionEvent, true);
        }
        return super.onTouchEvent(motionEvent);
    }
}
