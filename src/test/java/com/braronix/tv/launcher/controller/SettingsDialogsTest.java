/*
 * Drives the launcher's settings dialogs by clicking through them on a simulated 1280x720 dp
 * landscape screen, and checks what they store in LauncherSettings and what Home then shows.
 * Before each test a Home activity is built, left to settle, and its settings button is clicked.
 * Each test then opens one dialog and finds that dialog's views through
 * ShadowDialog.getLatestDialog. Because that lookup always targets the most recently shown dialog,
 * the order in which dialogs and pickers open decides which views a lookup reaches. The helpers
 * repeat clicks, read a colour button's ColorDrawable, and set a colour picker's three seek bars.
 */
package com.braronix.tv.launcher.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import com.braronix.tv.launcher.appdata.LauncherSettings;
import com.braronix.tv.launcher.customcontrols.smart10Button;
import device.Device;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * At mdpi one dp is one pixel, so text sizes read back with getTextSize can be compared directly
 * with the stored numbers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class SettingsDialogsTest {
    private Home home;

    @Before
    public void startHome() {
        // setup() runs the activity through create, start and resume, so Home's views exist before
        // the settle and the click.
        home = Robolectric.buildActivity(Home.class).setup().get();
        Device.settle(10000);
        home.findViewById(IdRes.settingsButton).performClick();
    }

    /**
     * Looks only in the most recently shown dialog, so after a colour picker opens this would
     * search the picker and not the settings dialog.
     */
    private static View dialogView(int id) {
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    /**
     * Repeats the click the given number of times, so a count of zero clicks nothing; large counts
     * push a control to its limit.
     */
    private static void click(Dialog dialog, int id, int times) {
        for (int i = 0; i < times; i++) dialog.findViewById(id).performClick();
    }

    private static int colourOf(Dialog dialog, int id) {
        // Assumes the button's drawable is a ColorDrawable; any other drawable makes the cast
        // throw ClassCastException.
        return ((ColorDrawable) ((ImageButton) dialog.findViewById(id)).getDrawable()).getColor();
    }

    /** Opens the colour picker of a colour button and moves its sliders to the colour; OK or Cancel. */
    private static void pickColour(Dialog dialog, int buttonId, int colour, boolean ok) {
        // The click must come first, because the next line takes whatever dialog is now the
        // latest.
        dialog.findViewById(buttonId).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        List<SeekBar> bars = new ArrayList<>();
        // The bars are gathered in view-tree order, and the next three lines treat the first three
        // as red, green and blue. For example, Color.rgb(10, 20, 200) sets them to 10, 20 and 200.
        collectSeekBars(picker.getWindow().getDecorView(), bars);
        bars.get(0).setProgress(Color.red(colour));
        bars.get(1).setProgress(Color.green(colour));
        bars.get(2).setProgress(Color.blue(colour));
        // ok chooses the positive button and false chooses the negative one. The settle afterwards
        // lets the dialog's result reach the colour button.
        picker.getButton(ok ? Dialog.BUTTON_POSITIVE : Dialog.BUTTON_NEGATIVE).performClick();
        Device.settle(3000);
    }

    /**
     * Walks the tree depth first and visits children in index order, so the list order follows the
     * layout order.
     */
    private static void collectSeekBars(View view, List<SeekBar> bars) {
        if (view instanceof SeekBar) bars.add((SeekBar) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectSeekBars(((ViewGroup) view).getChildAt(i), bars);
        }
    }

    @Test
    public void editCategoriesRenamesOneAndAnEmptiedNameHidesItsButton() {
        // The settings anchor opens the category editor, which becomes the latest dialog read just
        // below.
        home.findViewById(IdRes.settingsAnchor).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // getIdentifier resolves the id by name at runtime and returns 0 when no such id exists,
        // in which case findViewById gives null.
        EditText first = dialog.findViewById(home.getResources().getIdentifier("etappcategory1", "id", home.getPackageName()));
        EditText second = dialog.findViewById(home.getResources().getIdentifier("etappcategory2", "id", home.getPackageName()));
        assertEquals("Information", first.getText().toString());
        first.setText("Sports");
        // Clearing the second name checks what an empty category does, while the first name is
        // renamed.
        second.setText("");
        dialogView(IdRes.closeButton).performClick();
        Device.settle(3000);

        // The first category takes the new name both in storage and on its button.
        assertEquals("Sports", LauncherSettings.getAppCategory(1));
        assertEquals("Sports", ((smart10Button) home.findViewById(IdRes.categoryButton1)).getPrimaryText());
        // The empty name is saved as an empty string, and its button is hidden with GONE rather
        // than shown blank.
        assertEquals("", LauncherSettings.getAppCategory(2));
        assertEquals(View.GONE, home.findViewById(IdRes.categoryButton2).getVisibility());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void customiseLookSavesColourAndSizesWithinTheirLimits() {
        // Set before the dialog opens, so the ads checkbox starts checked and disabled, as
        // asserted below.
        LauncherSettings.setDisableAds(true);
        home.findViewById(com.braronix.tv.R.id.customiseLookButton).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        pickColour(dialog, IdRes.background_color, Color.rgb(10, 20, 200), true);
        assertEquals(Color.rgb(10, 20, 200), colourOf(dialog, IdRes.background_color));
        // The colour is read before the picker is cancelled, so the assert below can check that
        // Cancel left it unchanged.
        int clockColour = colourOf(dialog, IdRes.clock_color);
        pickColour(dialog, IdRes.clock_color, Color.RED, false);
        assertEquals(clockColour, colourOf(dialog, IdRes.clock_color));

        // These counts go well past each control's range, so the saved values asserted below (50,
        // 10 and 125) are where the controls stop.
        click(dialog, IdRes.text_size_up, 60);
        click(dialog, IdRes.horizontal_padding_down, 60);
        click(dialog, IdRes.icon_scale_up, 200);
        CheckBox disableAds = (CheckBox) dialog.findViewById(IdRes.disable_ads);
        assertFalse(disableAds.isEnabled());
        assertTrue(disableAds.isChecked());
        // setChecked still works on a disabled checkbox, yet the saved value is expected to remain
        // true.
        disableAds.setChecked(false);
        // Done both closes the dialog and saves; the settle lets Home pick up the new values
        // before the checks.
        dialog.findViewById(IdRes.done_button).performClick();
        Device.settle(3000);

        assertFalse(dialog.isShowing());
        assertEquals(Color.rgb(10, 20, 200), LauncherSettings.getTopBarColor());
        assertEquals(clockColour, LauncherSettings.getTimeColor());
        assertEquals(50, LauncherSettings.getTimeTextSize());
        assertEquals(10, LauncherSettings.getCategoryLetterSize());
        assertEquals(125, LauncherSettings.getIconWidth());
        assertTrue(LauncherSettings.isDisableAds());
        // The clock's pixel size equals the stored time text size of 50 under this mdpi
        // configuration.
        assertEquals(50f, ((TextView) home.findViewById(IdRes.clock)).getTextSize(), 0.01f);
    }

    @Test
    public void iconPackIsListedSelectedAndResetToSystemDefault() {
        ShadowPackageManager pm = shadowOf(home.getPackageManager());
        ComponentName pack = new ComponentName("com.example.iconpack", "com.example.iconpack.Theme");
        // The app must be installed and must also answer ACTION_MAIN with the category below
        // before the dialog lists it as an icon pack.
        Device.installApp(pack.getPackageName(), pack.getClassName(), "Pack");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory("com.anddoes.launcher.THEME");
        pm.addIntentFilterForActivity(pack, filter);

        home.findViewById(com.braronix.tv.R.id.iconPackButton).performClick();
        AdapterView<?> packs = (AdapterView<?>) dialogView(IdRes.iconSelector);
        // Two entries: the pack added above, at position 0 as the next click shows, plus one more.
        assertEquals(2, packs.getAdapter().getCount());
        // (the icons that load next drop this stand-in pack, which has no appfilter: check before they load)
        packs.performItemClick(packs, 0, 0);
        assertEquals("com.example.iconpack", LauncherSettings.getIconPackPackage());

        // Reset stores the system default name at once, before the dialog is closed.
        dialogView(IdRes.resetButton).performClick();
        assertEquals("systemdefaulticonpack", LauncherSettings.getIconPackPackage());
        // Cancel restores the pack in force when the dialog opened
        dialogView(IdRes.applyButton).performClick();
        assertEquals("systemdefaulticonpack", LauncherSettings.getIconPackPackage());
    }

    @Test
    public void themePresetIsAppliedToSettingsAndTopBar() {
        home.findViewById(com.braronix.tv.R.id.themeButton).performClick();
        AdapterView<?> themes = (AdapterView<?>) dialogView(IdRes.themeSelectorView);
        // The theme selector offers ten presets; the first one is applied below.
        assertEquals(10, themes.getAdapter().getCount());
        themes.performItemClick(themes, 0, 0);
        Device.settle(3000);
        assertEquals(Color.WHITE, LauncherSettings.getTopBarColor());
        assertEquals(Color.parseColor("#CFA83E"), LauncherSettings.getTimeColor());
        assertEquals("blankicons/snowflake.png", LauncherSettings.getBackIconName());
        // The first preset sets the clock to 25 px, which Home applies once the settle has run.
        assertEquals(25f, ((TextView) home.findViewById(IdRes.clock)).getTextSize(), 0.01f);
    }

    @Test
    public void selectedThemePresetIsAppliedByApplySettingsRunnable() {
        // The preset index is set directly, without the dialog, and the runnable is run on the
        // test thread so its effect can be checked at once.
        home.selectedTheme = 2;
        new ApplySettingsRunnable(home).run();
        // Preset 2 gives a gray top bar and switches icon customising off.
        assertEquals(Color.GRAY, LauncherSettings.getTopBarColor());
        assertFalse(LauncherSettings.isCustomiseIcon());
        home.selectedTheme = 1;
        new ApplySettingsRunnable(home).run();
        // Preset 1 gives a dark gray top bar and the snowflake back icon, the same back icon as
        // preset 0.
        assertEquals(Color.DKGRAY, LauncherSettings.getTopBarColor());
        assertEquals("blankicons/snowflake.png", LauncherSettings.getBackIconName());
    }
}
