/*
 * A FrameLayout that lays out a 4 by 3 grid of slot views itself and keeps each slot's pending
 * image, id and name, all indexed by column, then row. nextSlot hands out positions in row order
 * and counts them for isWallLoaded; setSlotImage stores content that refreshSlot shows later, and
 * showSlot makes a slot visible. It also tracks which slot is playing and whether the overlay
 * covers the wall, and tells the WallListener where to place the overlay. A click on a slot that
 * has an id asks the listener to play it.
 */
package com.braronix.videowall.Utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Pair;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

// The wall: a grid of thumbnail slots, filled one at a time, and the state of the ad overlay over one slot
public final class ThumbnailWallView extends FrameLayout implements View.OnClickListener {
    static final int COLUMNS = 4;
    static final int ROWS = 3;
    static final int PADDING = 6;

    private final WallListener listener;
    /**
     * All the slot arrays are [column][row], so x comes first.
     */
    private final ImageView[][] slots = new ImageView[COLUMNS][ROWS];
    private final Drawable[][] slotImages = new Drawable[COLUMNS][ROWS];
    private final String[][] slotIds = new String[COLUMNS][ROWS];
    private final String[][] slotNames = new String[COLUMNS][ROWS];
    private boolean overlayExpanded;
    private int nextSlot;
    private int filledSlots;
    /**
     * -1 means no slot is playing.
     */
    private int playingX = -1;
    private int playingY = -1;

    public ThumbnailWallView(Context context, WallListener listener, Drawable logo, boolean overlayExpanded) {
        super(context);
        this.listener = listener;
        this.overlayExpanded = overlayExpanded;
        for (int x = 0; x < COLUMNS; x++) {
            for (int y = 0; y < ROWS; y++) {
                ImageView slot = new ImageView(context);
                slot.setId(View.generateViewId());
                slot.setScaleType(ImageView.ScaleType.FIT_XY);
                slot.setPadding(PADDING, PADDING, PADDING, PADDING);
                slot.setImageDrawable(logo);
                slot.setFocusable(true);
                // Slots stay invisible, showing the logo, until showSlot; the tag keeps each
                // slot's column and row for onClick.
                slot.setVisibility(View.INVISIBLE);
                slot.setTag(new int[] {x, y});
                slot.setOnClickListener(this);
                slots[x][y] = slot;
                addView(slot);
            }
        }
    }

    private int wallWidth() {
        // Before the first layout the width is 0, so the display width is used.
        return getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
    }

    private int wallHeight() {
        return getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Example: a 1920 by 1080 wall gives 480 by 360 slots and 468 by 348 pictures, and slot
        // (2, 1) spans 960,360 to 1440,720; integer division drops any remainder at the right and
        // bottom.
        for (int x = 0; x < COLUMNS; x++) {
            for (int y = 0; y < ROWS; y++) {
                slots[x][y].layout(getSlotX(x, y), getSlotY(x, y), getSlotX(x, y) + getThumbWidth(), getSlotY(x, y) + getThumbHeight());
            }
        }
    }

    public int getThumbWidth() {
        return wallWidth() / COLUMNS;
    }

    public int getThumbHeight() {
        return wallHeight() / ROWS;
    }

    public int getPicWidth() {
        return getThumbWidth() - 2 * PADDING;
    }

    public int getPicHeight() {
        return getThumbHeight() - 2 * PADDING;
    }

    public int getSlotX(int x, int y) {
        return x * getThumbWidth();
    }

    public int getSlotY(int x, int y) {
        return y * getThumbHeight();
    }

    public View getSlot(int x, int y) {
        return slots[x][y];
    }

    // The slot that the next image goes to, row by row, starting again after the last
    public Pair<Integer, Integer> nextSlot() {
        // Example: counter 5 gives column 1, row 1; counter 11 gives column 3, row 2, and the
        // counter then wraps back to 0.
        Pair<Integer, Integer> slot = new Pair<Integer, Integer>(nextSlot % COLUMNS, nextSlot / COLUMNS);
        nextSlot = (nextSlot + 1) % (COLUMNS * ROWS);
        // The count keeps growing past 12, so the wall stays loaded until stop resets it.
        filledSlots++;
        return slot;
    }

    public boolean isWallLoaded() {
        return filledSlots >= COLUMNS * ROWS;
    }

    public void setSlotImage(int x, int y, Drawable image, String id, String name) {
        slotImages[x][y] = image;
        slotIds[x][y] = id;
        slotNames[x][y] = name;
    }

    public void showSlot(int x, int y) {
        slots[x][y].setVisibility(View.VISIBLE);
    }

    // Shows the slot's new image once the moving image has landed
    public void refreshSlot(int x, int y) {
        slots[x][y].setImageDrawable(slotImages[x][y]);
    }

    public void setPlayingSlot(int x, int y, String id) {
        playingX = x;
        playingY = y;
        // If the slot has focus, the listener's focusOverlay is called.
        listener.setNextFocusElements(slots[x][y]);
        if (slots[x][y].hasFocus()) {
            listener.focusOverlay();
        }
    }

    public void clearPlayingSlot(int x, int y) {
        // The playing coordinates are cleared only when they match this slot, but the overlay
        // counts as collapsed either way.
        if ((playingX == x) && (playingY == y)) {
            playingX = -1;
            playingY = -1;
        }
        overlayExpanded = false;
    }

    public boolean isOverlayExpanded() {
        return overlayExpanded;
    }

    // The overlay covers the whole wall
    public void expandOverlay() {
        overlayExpanded = true;
        listener.placeOverlay(0, 0, wallHeight(), wallWidth());
    }

    // The overlay goes back over its slot
    public void collapseOverlay() {
        overlayExpanded = false;
        // With no slot playing, the flag is still cleared but the overlay is not moved.
        if (playingX >= 0) {
            listener.placeOverlay(getSlotX(playingX, playingY), getSlotY(playingX, playingY), getThumbHeight(), getThumbWidth());
        }
    }

    // Ends the loading: the next start fills the wall again
    public void stop() {
        // Slot images, ids and names are kept, so filled slots can still be clicked.
        nextSlot = 0;
        filledSlots = 0;
        overlayExpanded = false;
    }

    // A chosen slot plays its ad
    public void onClick(View v) {
        int[] slot = (int[]) v.getTag();
        // A slot without an id has no ad yet and ignores the click.
        if (slotIds[slot[0]][slot[1]] == null) {
            return;
        }
        if (playingX >= 0) {
            listener.resetPlayback();
        }
        // The row is passed before the column.
        listener.playThumbnail(slot[1], slot[0], -1, slotIds[slot[0]][slot[1]], slotNames[slot[0]][slot[1]]);
    }
}
