/*
 * Tests Home's widget slots: adding a widget through a slot's popup menu and the system pick flow,
 * restoring it when Home is rebuilt, binding the bookmarks widget on first start, cycling the grid
 * size, clamping alpha and resize, and removing a widget. Before each Home starts, one provider is
 * registered with the shadow AppWidgetManager so that there is something to bind. The system
 * picker is imitated by reading the intent Home started for a result, binding the id in the shadow
 * manager, and feeding a result back through receiveResult. Device.settle runs after starts and
 * results, before the slots are checked. Menu actions go through the latest popup menu, so a slot
 * button must be clicked before choose.
 */
package com.braronix.tv.launcher.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import com.braronix.tv.launcher.appdata.LauncherSettings;
import com.braronix.tv.launcher.view.WidgetHostLinearLayout;
import device.Device;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPopupMenu;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class WidgetsTest {
    /**
     * The one provider registered in setup and bound to every widget added through addWidget.
     */
    private static final ComponentName PROVIDER = new ComponentName("pkgW", "pkgW.ClockProvider");
    private ActivityController<Home> controller;
    private Home home;

    @Before
    public void startHome() {
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = PROVIDER;
        // The provider is registered before start so Home can find it from its first launch.
        shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication())).addInstalledProvider(info);
        start();
    }

    private void start() {
        // start replaces both fields, so later lifecycle calls and lookups act on the newest Home
        // after a rebuild.
        controller = Robolectric.buildActivity(Home.class).setup();
        home = controller.get();
        Device.settle(10000);
    }

    private Button slotButton(int slot) {
        // Each slot has its own widget button with the same id, so the search runs inside the slot
        // to get that slot's button.
        return (Button) home.findViewById(slot).findViewById(IdRes.widgetButtonId);
    }

    private static AppWidgetHostView hosted(ViewGroup slot) {
        // Checks only the slot's direct children and returns the first host view found, or null
        // when the slot holds no widget.
        for (int i = 0; i < slot.getChildCount(); i++) {
            if (slot.getChildAt(i) instanceof AppWidgetHostView) return (AppWidgetHostView) slot.getChildAt(i);
        }
        return null;
    }

    private void choose(String title) {
        // Fails with the title as its message when the latest popup menu has no item with that
        // title.
        assertTrue(title, Device.chooseMenuItem(ShadowPopupMenu.getLatestPopupMenu().getMenu(), title));
    }

    /** Adds the provider's widget to a slot through the widget menu and the system picker. */
    private AppWidgetHostView addWidget(int slot, int widgetId) {
        slotButton(slot).performClick();
        choose("Add widget");
        // Takes the next intent Home started for a result, which must be the widget pick request.
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_PICK, pick.getAction());
        // Binding in the shadow manager lets the hosted view report PROVIDER from
        // getAppWidgetInfo.
        shadowOf(AppWidgetManager.getInstance(home)).bindAppWidgetId(widgetId, PROVIDER);
        // Returns the chosen id to Home as if the system picker had finished with RESULT_OK.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId));
        Device.settle(3000);
        return hosted((ViewGroup) home.findViewById(slot));
    }

    @Test
    public void widgetAddedInEditModeIsHostedAndRestored() {
        // The first call switches edit mode on and the second, after the add, switches it off.
        home.onClickConfigureWidgetsAndApps(null);
        AppWidgetHostView widget = addWidget(IdRes.primarySlot2, 7);
        assertNotNull(widget);
        assertEquals(7, widget.getAppWidgetId());
        assertEquals(PROVIDER, widget.getAppWidgetInfo().provider);
        home.onClickConfigureWidgetsAndApps(null);

        // Destroys Home and builds a new one, so the widget can only come back from what was
        // saved.
        controller.pause().stop().destroy();
        start();
        AppWidgetHostView restored = hosted((ViewGroup) home.findViewById(IdRes.primarySlot2));
        assertNotNull(restored);
        assertEquals(7, restored.getAppWidgetId());
    }

    @Test
    public void firstStartBindsTheBookmarksWidgetWhenItIsThere() {
        controller.pause().stop().destroy();
        // Clearing the default preferences makes the next start behave as a first start.
        PreferenceManager.getDefaultSharedPreferences(home).edit().clear().commit();
        AppWidgetProviderInfo bookmarks = new AppWidgetProviderInfo();
        bookmarks.provider = new ComponentName("com.android.browser", "com.android.browser.widget.BookmarkThumbnailWidgetProvider");
        // The bookmarks provider is installed, so first start asks to bind it.
        shadowOf(AppWidgetManager.getInstance(home)).addInstalledProvider(bookmarks);
        start();
        Intent bind = shadowOf(home).getNextStartedActivityForResult().intent;
        if (bind.getAction() == null) bind = shadowOf(home).getNextStartedActivityForResult().intent; // the help screen first
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_BIND, bind.getAction());
        // Binds the id Home placed in the bind request, so the hosted view below reports the
        // bookmarks provider; -1 stands for a missing extra.
        shadowOf(AppWidgetManager.getInstance(home)).bindAppWidgetId(bind.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1), bookmarks.provider);
        shadowOf(home).receiveResult(bind, Activity.RESULT_OK, new Intent());
        AppWidgetHostView widget = hosted((ViewGroup) home.findViewById(IdRes.bookmarkContainerId));
        assertNotNull(widget);
        assertEquals(bookmarks.provider, widget.getAppWidgetInfo().provider);
    }

    @Test
    public void touchBeforeInitializeIsNotIntercepted() {
        WidgetHostLinearLayout widgets = new WidgetHostLinearLayout(home);
        // A layout built without initialization must return false for a down event at (1, 1).
        assertFalse(widgets.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0)));
    }

    @Test
    public void gridSizeCyclesThroughAllNineSizes() {
        home.onClickConfigureWidgetsAndApps(null);
        slotButton(IdRes.primarySlot1).performClick();
        List<String> sizes = new ArrayList<>();
        // Each choice records rows x cols. The list asserted below shows rows as the outer step
        // and columns as the inner step, from 1x1 to 3x3.
        for (int i = 0; i < 9; i++) {
            choose("Grid size");
            sizes.add(LauncherSettings.getWidgetRows() + "x" + LauncherSettings.getWidgetCols());
        }
        assertEquals(List.of("1x1", "1x2", "1x3", "2x1", "2x2", "2x3", "3x1", "3x2", "3x3"), sizes);
        // At 3x3 the third slot of the first secondary row is visible, and the tenth choice wraps
        // to 1x1 and hides it again.
        assertEquals(View.VISIBLE, home.findViewById(IdRes.secondaryRow1Slot3).getVisibility());
        choose("Grid size");
        assertEquals("1x1", LauncherSettings.getWidgetRows() + "x" + LauncherSettings.getWidgetCols());
        assertEquals(View.GONE, home.findViewById(IdRes.secondaryRow1Slot3).getVisibility());
    }

    @Test
    public void alphaStaysWithinItsRangeAndResizeNeverGoesNegative() {
        home.onClickConfigureWidgetsAndApps(null);
        AppWidgetHostView widget = addWidget(IdRes.primarySlot1, 3);
        slotButton(IdRes.primarySlot1).performClick();
        // Twelve steps down end at 0 and twelve up end at 255; the alpha is kept as an Integer tag
        // on the host view.
        for (int i = 0; i < 12; i++) choose("Decrease alpha");
        assertEquals(0, widget.getTag(LayoutRes.alphaTag));
        for (int i = 0; i < 12; i++) choose("Increase alpha");
        assertEquals(255, widget.getTag(LayoutRes.alphaTag));

        choose("Resize");
        View slot = home.findViewById(IdRes.primarySlot1);
        // Fixed small sizes let the test check the steps and the floor without depending on the
        // layout's measured sizes.
        slot.getLayoutParams().width = 15;
        ((View) slot.getParent()).getLayoutParams().height = 5;
        // Width + from 5 gives 15, a step of 10. So the first Width - goes from 15 to 5, and the
        // second, which would reach -5, leaves 5.
        choose("Width -");
        choose("Width -");
        // Height at 5 would also drop below zero, so it stays at 5.
        choose("Height -");
        assertEquals(5, slot.getLayoutParams().width);
        assertEquals(5, ((View) slot.getParent()).getLayoutParams().height);
        choose("Width +");
        assertEquals(15, slot.getLayoutParams().width);
    }

    @Test
    public void removedWidgetLeavesItsSlotAndItsSavedEntry() {
        home.onClickConfigureWidgetsAndApps(null);
        addWidget(IdRes.secondaryRow1Slot1, 4);
        home.onClickConfigureWidgetsAndApps(null);
        // The saved entry key is the slot name followed by :AppWidgetID in the default
        // preferences, and -1 means no entry.
        assertEquals(4, PreferenceManager.getDefaultSharedPreferences(home).getInt("secondaryRow1Slot1:AppWidgetID", -1));

        home.onClickConfigureWidgetsAndApps(null);
        slotButton(IdRes.secondaryRow1Slot1).performClick();
        choose("Remove");
        assertNull(hosted((ViewGroup) home.findViewById(IdRes.secondaryRow1Slot1)));
        // Remove both detaches the host view and deletes the saved id, so reading the key falls
        // back to -1.
        assertEquals(-1, PreferenceManager.getDefaultSharedPreferences(home).getInt("secondaryRow1Slot1:AppWidgetID", -1));
    }
}
