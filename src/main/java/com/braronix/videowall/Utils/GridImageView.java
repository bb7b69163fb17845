/*
 * An ImageView that animates itself into a wall slot and is its own end action. setTargetSlot and
 * setAnimationDuration must be called before animateTo. animateTo sizes the view to the picture
 * and scales it up from a tenth of its size, pivoting on its top-left corner, while it moves onto
 * the slot's content. When the animation ends, run tells the OverlayListener to advance the wall.
 */
package com.braronix.videowall.Utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

// The image that moves into its slot of the wall, then lets the wall advance
public final class GridImageView extends ImageView implements Runnable {
    private final OverlayListener listener;
    private int animationDuration;
    private View targetSlot;

    public GridImageView(Context context, OverlayListener listener) {
        super(context);
        this.listener = listener;
        setScaleType(ScaleType.FIT_XY);
        // The view starts at zero size until animateTo gives it the picture's size.
        setLayoutParams(new FrameLayout.LayoutParams(0, 0));
    }

    public void setAnimationDuration(int duration) {
        animationDuration = duration;
    }

    public void setImage(Drawable image) {
        setImageDrawable(image);
    }

    public void setTargetSlot(View slot) {
        targetSlot = slot;
    }

    // Grows from the slot's corner to the picture's size over the slot, then calls advanceWall
    public void animateTo(int picHeight, int picWidth) {
        getLayoutParams().height = picHeight;
        getLayoutParams().width = picWidth;
        requestLayout();
        setPivotX(0);
        setPivotY(0);
        setScaleX(0.1F);
        setScaleY(0.1F);
        // The target adds the slot's padding to its position: a slot at x 480 with padding 6 lands
        // the image at 486.
        animate().scaleX(1.0F).scaleY(1.0F)
                .x(targetSlot.getX() + targetSlot.getPaddingLeft())
                .y(targetSlot.getY() + targetSlot.getPaddingTop())
                .setDuration(animationDuration).withEndAction(this);
    }

    public void run() {
        listener.advanceWall();
    }

    public void reset(Drawable logo) {
        // Cancelling skips the end action, because withEndAction runs only when the animation ends
        // normally, so a reset never advances the wall.
        animate().cancel();
        setImageDrawable(logo);
        setScaleX(1.0F);
        setScaleY(1.0F);
    }
}
