/*
 * Builds and shows the launcher's customisation dialog for the category bar, clock, icon and
 * widget bubble: it inflates the layout, looks up every control, seeds each one from
 * LauncherSettings, then attaches shared click and touch listeners. The working state lives in
 * this object, with sizes held as int fields and colours held as the ColorDrawable each colour
 * button shows. The listener classes read and change that state directly and call
 * applyStyleToPreview or refreshPreview to redraw. LauncherSettings is written only when
 * SaveAndDismissListener runs, apart from loadIconDrawable's temporary changes, which it restores.
 * onClickCustomiseCategories must run before the preview and picker methods, because they use the
 * views and paths it assigns.
 */
package com.braronix.tv.launcher.controller;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.GestureDetectorCompat;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DigitalClock;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.braronix.tv.helpers.IconPackHelper;
import com.braronix.tv.launcher.appdata.AppInfo;
import com.braronix.tv.launcher.appdata.LauncherSettings;
import com.braronix.tv.launcher.customcontrols.smart10Button;
import common.util.DisplayUtils;

import java.io.IOException;

public final class CustomiseCategoriesController implements View.OnTouchListener {
    Button categoryLetterSizeUpButton;
    Button categoryLetterSizeDownButton;
    ImageButton categoryLetterColorButton;
    Button categoryTextSizeUpButton;
    Button categoryTextSizeDownButton;
    ImageButton categoryTextColorButton;
    ImageButton backgroundColorButton;
    TextView previewLabel;
    Button textSizeUpButton;
    Button textSizeDownButton;
    DigitalClock previewClock;
    /**
     * Asset-relative paths of the form "blankicons/<name>", in the order AssetManager.list returns
     * them; stays null if the first listing throws IOException.
     */
    String[] blankIconPaths;
    ImageButton clockColorButton;
    ImageView iconTintPreview;
    ImageButton iconTintButton;
    ImageView iconPreview;
    ImageButton iconBackgroundButton;
    ImageButton bubbleToggleButton;
    ImageButton bubbleColorButton;
    Button iconScaleUpButton;
    Button iconScaleDownButton;
    CheckBox labelsCheckBox;
    CheckBox clockCheckBox;
    CheckBox compactCheckBox;
    CheckBox proOnlyCheckBox;

    /**
     * Activity used as the Context for inflation, resources, assets and the package manager;
     * refreshAll is called on it after saving.
     */
    Home home;

    // tagged with the chosen blank icon path when a custom icon is active
    ImageButton iconPickerButton;

    ImageView bubblePreview;

    /**
     * touchHandler receives the most recently touched view from onTouch, and gestureDetector
     * passes gesture callbacks to it; both are created in onClickCustomiseCategories.
     */
    ScrollGestureListener touchHandler;
    GestureDetectorCompat gestureDetector;

    /**
     * Attached to all seven colour buttons in onClickCustomiseCategories.
     */
    View.OnClickListener colorClickListener = new IconColorClickListener(this);

    // shared listener for all +/- buttons
    View.OnClickListener sizeClickListener = new SizeAdjustListener(this);
    /**
     * Theme passed to the colour picker dialog; the main dialog uses the same Holo panel style
     * directly.
     */
    private int dialogTheme = android.R.style.Theme_Holo_Panel;

    /**
     * Stores home only; the views, sizes and blankIconPaths stay unset until
     * onClickCustomiseCategories runs.
     */
    public CustomiseCategoriesController(Home home) {
        this.home = home;
    }

    // crops the icon to a 100x30 strip for the icon picker button
    Drawable cropToStrip(Drawable icon) {
        // The strip is the top-left 100x30 pixels. The drawable must be a BitmapDrawable at least
        // that large, or the cast or Bitmap.createBitmap throws.
        return new BitmapDrawable(home.getResources(), Bitmap.createBitmap(((BitmapDrawable) icon).getBitmap(), 0, 0, 100, 30));
    }

    // renders an icon at width 100 with the given back icon, then restores the previous settings
    Drawable loadIconDrawable(String tag) {
        // The preview icon is rendered for this launcher's own package with an empty class name;
        // "Browser" is only the label passed to the constructor.
        AppInfo appInfo = new AppInfo("Browser");
        appInfo.setPackageName(home.getPackageName());
        appInfo.setClassName("");
        // The global back icon and icon width are swapped in before getIcon and written back
        // afterwards, so rendering a preview leaves the saved settings as they were. The bitmap is
        // always built at width 100 and scaled on screen by refreshPreview.
        String prevBackIcon = LauncherSettings.getBackIconName();
        int prevWidth = LauncherSettings.getIconWidth();
        LauncherSettings.setIconWidth(100);
        Drawable result;
        // The fourth getIcon argument is true only when a back icon path is given. With null,
        // setBackIcon is not called before rendering, but the previous name is still written back
        // afterwards.
        if (tag != null) {
            LauncherSettings.setBackIcon(tag);
            result = appInfo.getIcon(home, home.getPackageManager(), "systemdefaulticonpack", true, false, true);
        } else {
            result = appInfo.getIcon(home, home.getPackageManager(), "systemdefaulticonpack", false, false, true);
        }
        LauncherSettings.setIconWidth(prevWidth);
        LauncherSettings.setBackIcon(prevBackIcon);
        return result;
    }

    // returns the blank icon path after the given one, the first one for null, and null after the last
    String nextBlankIconPath(Object currentPath) {
        // Example with paths [a, b, c]: null gives a, "A" matches a case-insensitively and gives
        // b, c gives null, and a path that is not in the array also gives null. Repeated calls
        // therefore cycle a, b, c, null, a. With an empty array, the null case throws
        // ArrayIndexOutOfBoundsException.
        if (currentPath != null) {
            for (int i = 0; i < blankIconPaths.length; i++) {
                if (((String) currentPath).equalsIgnoreCase(blankIconPaths[i])) {
                    if (i == blankIconPaths.length - 1) {
                        return null;
                    }
                    return blankIconPaths[i + 1];
                }
            }
            return null;
        }
        return blankIconPaths[0];
    }

    // refreshes the iconPreview and iconPickerButton drawables with the current state
    final void refreshPreview() {
        // Clamps iconScale to 20–125 before each render, writing the result back to the field; for
        // example, 130 becomes 125 and scales the preview by 1.25.
        if (this.iconScale < 20) this.iconScale = 20;
        if (this.iconScale > 125) this.iconScale = 125;
        Drawable icon;
        // A non-null tag means a custom back icon is selected, and its path is passed on;
        // otherwise the icon is rendered without a back icon.
        Object customiseTag = this.iconPickerButton.getTag();
        icon = customiseTag != null
                ? loadIconDrawable((String) customiseTag)
                : loadIconDrawable(null);
        this.iconPreview.setImageDrawable(icon);
        this.iconPickerButton.setImageDrawable(cropToStrip(icon));
        // The bitmap is built at width 100, so iconScale acts as a percentage: 80 scales the
        // preview to 0.8 on both axes.
        float scale = this.iconScale / 100.0f;
        this.iconPreview.setScaleX(scale);
        this.iconPreview.setScaleY(scale);
    }

    /**
     * Colour buttons hold their current colour as a ColorDrawable, which the previews and
     * SaveAndDismissListener both read. Any other drawable, or none at all, yields Color.GRAY.
     */
    static int getButtonColor(ImageButton button) {
        Drawable drawable = button.getDrawable();
        return drawable instanceof ColorDrawable ? ((ColorDrawable) drawable).getColor() : Color.GRAY;
    }

    // applies styling to all live previews in the dialog
    final void applyStyleToPreview() {
        // The label's current text is restyled using the working colours and sizes, not the values
        // stored in LauncherSettings.
        String text = previewLabel.getText().toString();
        SpannableString spannable = smart10Button.buildSpanWithSize(
                text,
                getButtonColor(categoryLetterColorButton),
                getButtonColor(categoryTextColorButton),
                categoryLetterSize,
                categoryTextSize
        );
        previewLabel.setText(spannable);
        // The category bar background colour tints both the label background and the clock
        // background.
        IconPackHelper.tintDrawable(previewLabel.getBackground(), getButtonColor(backgroundColorButton));
        IconPackHelper.tintDrawable(previewClock.getBackground(), getButtonColor(backgroundColorButton));
        previewClock.setTextSize(textSize);
        previewClock.setTextColor(getButtonColor(clockColorButton));
        IconPackHelper.tintDrawable(iconTintPreview.getDrawable(), getButtonColor(iconTintButton));
        // refreshPreview rebuilds the icon image and its scale; the icon background colour is
        // applied separately to iconPreview's background.
        refreshPreview();
        IconPackHelper.tintDrawable(iconPreview.getBackground(), getButtonColor(iconBackgroundButton));
        // bubble preview follows whether bubbleToggleButton has a tag (= bubble enabled)
        if (bubbleToggleButton.getTag() != null) {
            bubblePreview.setBackgroundResource(DrawableRes.bubble);
            IconPackHelper.tintDrawable(bubblePreview.getBackground(), getButtonColor(bubbleColorButton));
            // The bubble colour button is enabled and focusable only while the bubble is on, so
            // focus navigation skips it when the bubble is off.
            bubbleColorButton.setEnabled(true);
            bubbleColorButton.setFocusable(true);
        } else {
            // A resource id of 0 clears the bubble background.
            bubblePreview.setBackgroundResource(0);
            bubbleColorButton.setEnabled(false);
            bubbleColorButton.setFocusable(false);
        }
    }

    // collects all blankicon asset paths
    private void loadBlankIcons() {
        try {
            // AssetManager.list returns bare file names, so the folder prefix is added to turn
            // them into asset paths that can be compared with the stored back icon name.
            blankIconPaths = this.home.getAssets().list("blankicons");
            for (int i = 0; i < blankIconPaths.length; i++) {
                blankIconPaths[i] = "blankicons/" + blankIconPaths[i];
            }
        } catch (IOException e) {
            // On failure the stack trace is printed, and blankIconPaths keeps its previous value,
            // which is null on the first open.
            e.printStackTrace();
        }
    }

    // opens the AmbilWarna colour picker, updates the button on pick, then clicks clickTarget to refresh the preview
    public final void showColorPicker(ImageButton colorButton, View clickTarget) {
        // The cast requires colorButton to already show a ColorDrawable;
        // onClickCustomiseCategories seeds every colour button before attaching its listener.
        ColorDrawable colorDrawable = (ColorDrawable) colorButton.getDrawable();
        yuku.ambilwarna.a_2 picker = new yuku.ambilwarna.a_2(home, dialogTheme, colorDrawable.getColor(), new ColorPickedListener(this,colorButton, clickTarget ));
        picker.e();
    }

    // builds and shows the whole dialog
    public final void onClickCustomiseCategories() {
        LayoutInflater inflater = LayoutInflater.from(home);
        AlertDialog dialog = new AlertDialog.Builder(home, android.R.style.Theme_Holo_Panel).create();
        // Each call inflates a new layout and overwrites all the view fields. The listeners reach
        // views through this controller, so they always act on the latest dialog.
        ViewGroup dialogView = (ViewGroup) inflater.inflate(LayoutRes.customise_categories_dialog, null);
        // wire up all views
        previewLabel = dialogView.findViewById(IdRes.preview_label);
        categoryLetterSizeUpButton = dialogView.findViewById(IdRes.horizontal_padding_up);
        categoryLetterSizeDownButton = dialogView.findViewById(IdRes.horizontal_padding_down);
        categoryLetterColorButton = dialogView.findViewById(IdRes.text_color);
        categoryTextSizeUpButton = dialogView.findViewById(IdRes.vertical_padding_up);
        categoryTextSizeDownButton = dialogView.findViewById(IdRes.vertical_padding_down);
        categoryTextColorButton = dialogView.findViewById(IdRes.stroke_color);
        backgroundColorButton = dialogView.findViewById(IdRes.background_color);
        previewClock = dialogView.findViewById(IdRes.preview_clock);
        textSizeUpButton = dialogView.findViewById(IdRes.text_size_up);
        textSizeDownButton = dialogView.findViewById(IdRes.text_size_down);
        clockColorButton = dialogView.findViewById(IdRes.clock_color);
        iconTintPreview = dialogView.findViewById(IdRes.icon_tint_preview);
        iconTintButton = dialogView.findViewById(IdRes.icon_tint_color);
        iconPreview = dialogView.findViewById(IdRes.icon_preview);
        iconPickerButton = dialogView.findViewById(IdRes.icon_picker);
        iconScaleUpButton = dialogView.findViewById(IdRes.icon_scale_up);
        iconScaleDownButton = dialogView.findViewById(IdRes.icon_scale_down);
        iconBackgroundButton = dialogView.findViewById(IdRes.icon_background_color);
        bubblePreview = dialogView.findViewById(IdRes.bubble_preview);
        bubbleToggleButton = dialogView.findViewById(IdRes.bubble_toggle);
        bubbleColorButton = dialogView.findViewById(IdRes.bubble_color);
        labelsCheckBox = dialogView.findViewById(IdRes.expand_categories);
        clockCheckBox = dialogView.findViewById(IdRes.show_clock);
        compactCheckBox = dialogView.findViewById(IdRes.hide_app_names);
        proOnlyCheckBox = dialogView.findViewById(IdRes.disable_ads);
        // Outside the pro version the checkbox is shown but disabled, and SaveAndDismissListener
        // skips it, so the ads setting cannot change.
        if (!Home.isProVersion()) {
            proOnlyCheckBox.setText(proOnlyCheckBox.getText() + " (PRO Version)");
            proOnlyCheckBox.setEnabled(false);
        }
        // The blank icon paths are reloaded on every open, before the icon tag is seeded and
        // before any picker click.
        loadBlankIcons();

        // seed all controls from current settings
        categoryLetterSize = LauncherSettings.getCategoryLetterSize();
        categoryLetterColorButton.setImageDrawable(new ColorDrawable(LauncherSettings.getCategoryLetterColor()));
        categoryTextSize = LauncherSettings.getCategoryTextSize();
        categoryTextColorButton.setImageDrawable(new ColorDrawable(LauncherSettings.getCategoryTextColor()));
        backgroundColorButton.setImageDrawable(new ColorDrawable(LauncherSettings.getTopBarColor()));
        textSize = LauncherSettings.getTimeTextSize();
        clockColorButton.setImageDrawable(new ColorDrawable(LauncherSettings.getTimeColor()));
        iconTintButton.setImageDrawable(new ColorDrawable(LauncherSettings.getIconColor()));
        iconBackgroundButton.setImageDrawable(new ColorDrawable(LauncherSettings.getThemeColor()));
        // icon picker tagged with the back icon if a custom icon is active
        iconScale = LauncherSettings.getIconWidth();
        // iconScale is seeded from the saved icon width, the same setting loadIconDrawable forces
        // to 100 while rendering; the tag is set only when a custom icon is active.
        if (LauncherSettings.isCustomiseIcon()) {
            iconPickerButton.setTag(LauncherSettings.getBackIconName());
        } else {
            iconPickerButton.setTag(null);
        }
        // seed bubble toggle tag and colour from current settings
        if (LauncherSettings.isWidgetBubble()) {
            // The string "bubble" is only a non-null marker: applyStyleToPreview and
            // SaveAndDismissListener test the tag for null only.
            bubbleToggleButton.setImageResource(DrawableRes.bubble);
            bubbleToggleButton.setTag("bubble");
        } else {
            bubbleToggleButton.setImageResource(android.R.color.transparent);
            bubbleToggleButton.setTag(null);
        }
        bubbleColorButton.setImageDrawable(new ColorDrawable(LauncherSettings.getWidgetBubbleColor()));
        labelsCheckBox.setChecked(LauncherSettings.isExpandCategories());
        clockCheckBox.setChecked(LauncherSettings.isShowClock());
        compactCheckBox.setChecked(LauncherSettings.isHideAppNames());
        proOnlyCheckBox.setChecked(LauncherSettings.isDisableAds());

        // Every value is seeded before this first render, so the previews match the saved settings
        // when the dialog opens.
        applyStyleToPreview();

        this.categoryLetterColorButton.setOnClickListener(this.colorClickListener);
        this.categoryTextColorButton.setOnClickListener(this.colorClickListener);
        this.backgroundColorButton.setOnClickListener(this.colorClickListener);
        this.clockColorButton.setOnClickListener(this.colorClickListener);
        this.iconTintButton.setOnClickListener(this.colorClickListener);
        // The icon picker's state is a tag holding a path, not a ColorDrawable, so it gets its own
        // listener instead of the colour one.
        iconPickerButton.setOnClickListener(new ImageToggleListener(this));
        iconBackgroundButton.setOnClickListener(colorClickListener);
        // bubble controls
        bubbleToggleButton.setOnClickListener(new BubbleToggleListener(this));
        this.bubbleColorButton.setOnClickListener(this.colorClickListener);

        // One SizeAdjustListener serves all eight +/- buttons, telling them apart by identity and
        // then clamping and redrawing.
        this.categoryLetterSizeUpButton.setOnClickListener(this.sizeClickListener);
        this.categoryLetterSizeDownButton.setOnClickListener(this.sizeClickListener);
        this.categoryTextSizeUpButton.setOnClickListener(this.sizeClickListener);
        this.categoryTextSizeDownButton.setOnClickListener(this.sizeClickListener);
        this.textSizeUpButton.setOnClickListener(this.sizeClickListener);
        this.textSizeDownButton.setOnClickListener(this.sizeClickListener);
        this.iconScaleUpButton.setOnClickListener(this.sizeClickListener);
        this.iconScaleDownButton.setOnClickListener(this.sizeClickListener);

        // touchHandler must exist before any touch listener is attached, because onTouch calls it
        // directly.
        this.touchHandler = new ScrollGestureListener(this);
        this.gestureDetector = new GestureDetectorCompat(this.home, this.touchHandler);
        // Touch routing covers the size buttons, the letter, text and clock colour buttons, and
        // the icon picker. The background, icon tint, icon background and bubble buttons get no
        // touch listener.
        this.categoryLetterSizeUpButton.setOnTouchListener(this);
        this.categoryLetterSizeDownButton.setOnTouchListener(this);
        this.categoryLetterColorButton.setOnTouchListener(this);
        this.categoryTextSizeUpButton.setOnTouchListener(this);
        this.categoryTextSizeDownButton.setOnTouchListener(this);
        this.categoryTextColorButton.setOnTouchListener(this);
        this.textSizeUpButton.setOnTouchListener(this);
        this.textSizeDownButton.setOnTouchListener(this);
        this.clockColorButton.setOnTouchListener(this);
        this.iconScaleUpButton.setOnTouchListener(this);
        this.iconScaleDownButton.setOnTouchListener(this);
        this.iconPickerButton.setOnTouchListener(this);
        this.iconPickerButton.setOnTouchListener(this);

        // tapping the preview label refreshes all previews
        this.previewLabel.setOnClickListener(new PreviewRefreshListener(this));
        // save and close
        Button doneButton = (Button) dialogView.findViewById(IdRes.done_button);
        // The done button is the only place settings are written; cancelling with back, which
        // setCancelable(true) allows, discards the edits.
        doneButton.setOnClickListener(new SaveAndDismissListener(this, dialog));
        // The width is 95% of the screen, capped at 450 dp, and is applied as the minimum width.
        // For example, a 1920 px screen at density 2.0 gives min(1824, 900) = 900 px.
        int maxWidth = (int) Math.min((int) (0.95 * DisplayUtils.getScreenWidth(home)), 450.0F * DisplayUtils.getDensity(home));
        dialogView.setMinimumWidth(maxWidth);
        dialog.setView(dialogView);
        dialog.setCancelable(true);
        dialog.show();
    }

    // forwards touch events to the gesture detector; remembers the touched view on action 0
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Action 0 is ACTION_DOWN, so the view is recorded at the start of each gesture, before
        // the detector sees the event. Touching a control also gives it focus.
        int action = android.support.v4.view.MotionEventCompat.getActionMasked(event);
        v.requestFocus();
        if (action == 0) {
            this.touchHandler.setFocusedView(v);
        }
        this.gestureDetector.onTouchEvent(event);
        // Returning true consumes touches on ImageButtons, so their normal touch click is skipped.
        // Plain Buttons return false, so touching a size button still fires its click.
        return v instanceof ImageButton;
    }

    /**
     * Working values changed by SizeAdjustListener and saved by SaveAndDismissListener; textSize
     * is the clock's text size. The letter and text sizes are clamped to 10–50 by
     * SizeAdjustListener, and iconScale is clamped to 20–125 by refreshPreview.
     */
    int categoryLetterSize;
    int categoryTextSize;
    int textSize;
    int iconScale;
}
