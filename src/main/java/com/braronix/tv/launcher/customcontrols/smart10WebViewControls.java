/*
 * Divider buttons that resize two panes sharing a LinearLayout: a left pane holding the channel
 * web view and a right pane. The split is by width in landscape and by height in portrait. The
 * panes and their parent are static, set through setViews and shared by every instance, so
 * setViews must run before any touch, click, updateForChannel or refreshAll. A tap moves the split
 * 200 pixels, a long press moves it by 10000, and a drag moves it by the drag offset on release.
 * Each change is saved under the top bar's selected text by persistState, and updateForChannel
 * restores the saved sizes and visibility.
 */
package com.braronix.tv.launcher.customcontrols;

import common.util.DisplayUtils;

import android.content.Context;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.braronix.tv.helpers.IconPackHelper;
import com.braronix.tv.launcher.appdata.LauncherSettings;
import com.braronix.tv.launcher.controller.DrawableRes;
import com.braronix.tv.launcher.controller.IdRes;
import com.braronix.tv.launcher.controller.TopBarController;

public class smart10WebViewControls extends Button implements View.OnClickListener, View.OnFocusChangeListener, View.OnLongClickListener {
    private static View leftView;
    static View parentView;
    private static View rightView;
    /**
     * Drag offset in pixels, read on ACTION_UP and by onLongClick. A positive value grows the left
     * pane and a negative one the right; both below 5 in size count as no drag.
     */
    public float dragX;
    public float dragY;
    /**
     * Receives every touch event before the switch in onTouchEvent.
     */
    GestureDetectorCompat gestureDetector;
    
    public smart10WebViewControls(Context context) {
        super(context);
        this.dragX = 0.0f;
        this.dragY = 0.0f;
        this.init(context);
    }
    
    public smart10WebViewControls(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.dragX = 0.0f;
        this.dragY = 0.0f;
        this.init(context);
    }
    
    public smart10WebViewControls(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.dragX = 0.0f;
        this.dragY = 0.0f;
        this.init(context);
    }
    
    /**
     * Both controls must be found under parentView with these ids for the casts and calls to
     * succeed.
     */
    public static void refreshAll() {
        final smart10WebViewControls firstControl = (smart10WebViewControls)smart10WebViewControls.parentView.findViewById(IdRes.firstWebViewControl);
        final smart10WebViewControls secondControl = (smart10WebViewControls)smart10WebViewControls.parentView.findViewById(IdRes.secondWebViewControl);
        firstControl.applyTheme();
        secondControl.applyTheme();
    }
    
    private void expandLeft(final int distance) {
        final LinearLayout.LayoutParams leftParams = (LinearLayout.LayoutParams)smart10WebViewControls.leftView.getLayoutParams();
        final LinearLayout.LayoutParams rightParams = (LinearLayout.LayoutParams)smart10WebViewControls.rightView.getLayoutParams();
        // Showing a hidden left pane also starts its search page, so a pane revealed by resizing
        // has content.
        if (smart10WebViewControls.leftView.getVisibility() != View.VISIBLE) {
            smart10WebViewControls.leftView.setVisibility(View.VISIBLE);
            ((smart10WebView)smart10WebViewControls.leftView.findViewById(IdRes.channelWebView)).loadSearchPage();
        }
        if (!DisplayUtils.isPortrait(this.getContext())) {
            // Sizes come from the measured size, not the layout params, so the panes must already
            // be laid out; their sum stays the same.
            final int leftWidth = smart10WebViewControls.leftView.getWidth();
            final int rightWidth = smart10WebViewControls.rightView.getWidth();
            // For left 600 and right 400, a distance of 200 gives 800 and 200. A distance of 10000
            // gives 999 and 1 and hides the right pane, which keeps one pixel rather than zero.
            if (rightWidth - distance > 1) {
                leftParams.width = leftWidth + distance;
                rightParams.width = rightWidth - distance;
            }
            else {
                leftParams.width = leftWidth + rightWidth - 1;
                rightParams.width = 1;
                smart10WebViewControls.rightView.setVisibility(View.INVISIBLE);
            }
        }
        else {
            // Portrait repeats the same arithmetic on heights.
            final int leftHeight = smart10WebViewControls.leftView.getHeight();
            final int rightHeight = smart10WebViewControls.rightView.getHeight();
            if (rightHeight - distance > 1) {
                leftParams.height = leftHeight + distance;
                rightParams.height = rightHeight - distance;
            }
            else {
                leftParams.height = leftHeight + rightHeight - 1;
                rightParams.height = 1;
                smart10WebViewControls.rightView.setVisibility(View.INVISIBLE);
            }
        }
        smart10WebViewControls.leftView.setLayoutParams(leftParams);
        smart10WebViewControls.rightView.setLayoutParams(rightParams);
    }
    
    private void init(final Context context) {
        this.gestureDetector = new GestureDetectorCompat(context, new ControlsGestureListener(this));
        this.setOnClickListener(this);
        this.setOnLongClickListener(this);
        this.setOnFocusChangeListener(this);
        this.applyTheme();
    }
    
    public static void updateForChannel(final Context context, final String channel) {
        // With no channel the left pane is gone and the right pane's size is set to 0, while the
        // left pane's params keep their previous size.
        if (channel != null) {
            smart10WebViewControls.leftView.setVisibility(LauncherSettings.getChannelsVisibility(channel));
        }
        else {
            smart10WebViewControls.leftView.setVisibility(View.GONE);
        }
        smart10WebViewControls.rightView.setVisibility(LauncherSettings.getAppsVisibility(channel));
        final LinearLayout.LayoutParams leftParams = (LinearLayout.LayoutParams)smart10WebViewControls.leftView.getLayoutParams();
        final LinearLayout.LayoutParams rightParams = (LinearLayout.LayoutParams)smart10WebViewControls.rightView.getLayoutParams();
        if (!DisplayUtils.isPortrait(context)) {
            if (channel != null) {
                leftParams.width = LauncherSettings.getChannelsWidth(channel);
                rightParams.width = LauncherSettings.getAppsWidth(channel);
            }
            else {
                rightParams.width = 0;
            }
        }
        else if (channel != null) {
            leftParams.height = LauncherSettings.getChannelsHeight(channel);
            rightParams.height = LauncherSettings.getAppsHeight(channel);
        }
        else {
            rightParams.height = 0;
        }
        smart10WebViewControls.leftView.setLayoutParams(leftParams);
        smart10WebViewControls.rightView.setLayoutParams(rightParams);
        smart10WebViewControls.rightView.invalidate();
    }
    
    /**
     * Must run before any other member that touches the panes; the references are replaced for
     * every instance at once.
     */
    public static void setViews(final View leftView, final View rightView, final View parentView) {
        smart10WebViewControls.leftView = leftView;
        smart10WebViewControls.rightView = rightView;
        smart10WebViewControls.parentView = parentView;
    }
    
    private void expandRight(final int distance) {
        final LinearLayout.LayoutParams leftParams = (LinearLayout.LayoutParams)smart10WebViewControls.leftView.getLayoutParams();
        final LinearLayout.LayoutParams rightParams = (LinearLayout.LayoutParams)smart10WebViewControls.rightView.getLayoutParams();
        // Unlike expandLeft, revealing the right pane starts no load.
        smart10WebViewControls.rightView.setVisibility(View.VISIBLE);
        if (!DisplayUtils.isPortrait(this.getContext())) {
            final int leftWidth = smart10WebViewControls.leftView.getWidth();
            final int rightWidth = smart10WebViewControls.rightView.getWidth();
            // For left 600 and right 400, a distance of 200 gives 400 and 600. A distance of 10000
            // gives 1 and 999 and hides the left pane.
            if (leftWidth - distance > 1) {
                leftParams.width = leftWidth - distance;
                rightParams.width = rightWidth + distance;
            }
            else {
                leftParams.width = 1;
                rightParams.width = leftWidth + rightWidth - 1;
                smart10WebViewControls.leftView.setVisibility(View.INVISIBLE);
            }
        }
        else {
            final int leftHeight = smart10WebViewControls.leftView.getHeight();
            final int rightHeight = smart10WebViewControls.rightView.getHeight();
            if (leftHeight - distance > 1) {
                leftParams.height = leftHeight - distance;
                rightParams.height = rightHeight + distance;
            }
            else {
                leftParams.height = 1;
                rightParams.height = leftHeight + rightHeight - 1;
                smart10WebViewControls.leftView.setVisibility(View.INVISIBLE);
            }
        }
        smart10WebViewControls.leftView.setLayoutParams(leftParams);
        smart10WebViewControls.rightView.setLayoutParams(rightParams);
    }
    
    private void applyTheme() {
        // Tints whichever background is set at the time, without replacing it.
        IconPackHelper.tintDrawable(this.getBackground(), LauncherSettings.getTopBarColor());
        this.setTextColor(LauncherSettings.getCategoryLetterColor());
    }
    
    /**
     * Only the dimension of the current orientation is saved, so the other orientation keeps what
     * was stored before; the visibilities of both panes are saved every time.
     */
    private void persistState() {
        final LinearLayout.LayoutParams leftParams = (LinearLayout.LayoutParams)smart10WebViewControls.leftView.getLayoutParams();
        final LinearLayout.LayoutParams rightParams = (LinearLayout.LayoutParams)smart10WebViewControls.rightView.getLayoutParams();
        if (!DisplayUtils.isPortrait(this.getContext())) {
            LauncherSettings.saveChannelsAndAppsWidth(TopBarController.getSelectedText(), leftParams.width, rightParams.width);
        }
        else {
            LauncherSettings.saveChannelsAndAppsHeight(TopBarController.getSelectedText(), leftParams.height, rightParams.height);
        }
        LauncherSettings.saveVisibility(TopBarController.getSelectedText(), smart10WebViewControls.leftView.getVisibility(), smart10WebViewControls.rightView.getVisibility());
    }
    
    public void onClick(final View view) {
        // A label of "+", compared ignoring case, grows the left pane; any other label grows the
        // right.
        if (this.getText().toString().equalsIgnoreCase("+")) {
            this.expandLeft(200);
        }
        else {
            this.expandRight(200);
        }
        this.persistState();
    }
    
    public void onFocusChange(final View view, final boolean hasFocus) {
        if (view.hasFocus()) {
            IconPackHelper.tintDrawable(this.getBackground(), LauncherSettings.getThemeColor());
        }
        else {
            IconPackHelper.tintDrawable(this.getBackground(), LauncherSettings.getTopBarColor());
        }
    }
    
    public boolean onLongClick(final View view) {
        // ignored while the control is being dragged
        if (Math.abs(this.dragX) < 5.0f && Math.abs(this.dragY) < 5.0f) {
            if (this.getText().toString().equalsIgnoreCase("+")) {
                this.expandLeft(10000);
            }
            else {
                this.expandRight(10000);
            }
            this.persistState();
        }
        // Returning true even when the press is ignored consumes the long press, so no click
        // follows on release.
        return true;
    }
    
    public boolean onTouchEvent(final MotionEvent motionEvent) {
        this.gestureDetector.onTouchEvent(motionEvent);
        switch (MotionEventCompat.getActionMasked(motionEvent)) {
            case MotionEvent.ACTION_DOWN: {
                this.setBackgroundResource(DrawableRes.controlPressedBackground);
                IconPackHelper.tintDrawable(this.getBackground(), LauncherSettings.getThemeColor());
                // Both panes turn half transparent while the control is held.
                smart10WebViewControls.rightView.setAlpha(0.5f);
                smart10WebViewControls.leftView.setAlpha(0.5f);
                break;
            }
            case MotionEvent.ACTION_UP: {
                // Releasing puts the parent back at its layout position before the panes are
                // resized.
                smart10WebViewControls.parentView.setTranslationX(0.0f);
                smart10WebViewControls.parentView.setTranslationY(0.0f);
                // Landscape uses dragX and portrait uses dragY. A drag of 150 right or down grows
                // the left pane by 150, and -150 grows the right pane by 150.
                if (!DisplayUtils.isPortrait(this.getContext())) {
                    if (this.dragX > 0.0f) {
                        this.expandLeft((int)this.dragX);
                    }
                    else if (this.dragX < 0.0f) {
                        this.expandRight((int)(-this.dragX));
                    }
                }
                else if (this.dragY > 0.0f) {
                    this.expandLeft((int)this.dragY);
                }
                else if (this.dragY < 0.0f) {
                    this.expandRight((int)(-this.dragY));
                }
                // State is saved on every release, drag or not. A plain tap then reaches onClick
                // through super.onTouchEvent and moves the split by 200.
                this.persistState();
                smart10WebViewControls.rightView.setAlpha(1.0f);
                smart10WebViewControls.leftView.setAlpha(1.0f);
                this.setBackgroundResource(DrawableRes.controlBackground);
                IconPackHelper.tintDrawable(this.getBackground(), LauncherSettings.getTopBarColor());
                break;
            }
        }
        return super.onTouchEvent(motionEvent);
    }
}
