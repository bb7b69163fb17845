/*
 * Robolectric tests of Home's main behaviour on a 1280x720 landscape mdpi configuration, with
 * three fake apps installed and two of them preset to categories. They cover the default top bar
 * and smart links, grid contents per category, switching the grid by swiping, icon drawing,
 * recording of launched apps, and the hidden gesture that turns on pro mode. Swipes are fed
 * straight to home.touchDispatcher as synthetic MotionEvents. AppInfo.recentApps is static, so
 * setUp clears it before each test.
 */
package com.braronix.tv.launcher.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import com.braronix.tv.helpers.IconPackHelper;
import com.braronix.tv.launcher.appdata.AppInfo;
import com.braronix.tv.launcher.appdata.LauncherSettings;
import com.braronix.tv.launcher.customcontrols.smart10BottomBarControl;
import com.braronix.tv.launcher.customcontrols.smart10Button;
import com.braronix.tv.recentapps.RecentAppsActivity;
import device.Device;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class HomeTest {
    private Home home;

    @Before
    public void startHome() {
        Context context = RuntimeEnvironment.getApplication();
        Device.installApp("pkgA", "pkgA.ClassA", "Alpha");
        Device.installApp("pkgB", "pkgB.ClassB", "Beta");
        Device.installApp("pkgC", "pkgC.ClassC", "Gamma");
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("pkgACategory", "Information").putString("pkgBCategory", "Entertainment").commit();
        // recentApps is static and would otherwise keep launches from earlier tests.
        AppInfo.recentApps.clear();
        home = Robolectric.buildActivity(Home.class).setup().get();
        Device.settle(10000);
    }

    private List<String> gridLabels() {
        List<String> labels = new ArrayList<>();
        ListAdapter adapter = home.allAppsView.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) labels.add(((AppInfo) adapter.getItem(i)).getLabel().toString());
        return labels;
    }

    private void tap(int id) {
        home.findViewById(id).performClick();
        Device.settle(10000);
    }

    private void touch(View view, int action, long time, float x, float y) {
        // Built with a down time of 0 and the given event time, and recycled once handleTouch
        // returns.
        MotionEvent event = MotionEvent.obtain(0, time, action, x, y, 0);
        home.touchDispatcher.handleTouch(view, event, true);
        event.recycle();
    }

    /**
     * Down, two moves and up, 10 ms apart. For example, 100 to 600 covers 500 pixels in 30 ms,
     * with the midpoint at 350.
     */
    private void fling(View view, float fromX, float fromY, float toX, float toY) {
        long t = SystemClock.uptimeMillis();
        touch(view, MotionEvent.ACTION_DOWN, t, fromX, fromY);
        touch(view, MotionEvent.ACTION_MOVE, t + 10, (fromX + toX) / 2, (fromY + toY) / 2);
        touch(view, MotionEvent.ACTION_MOVE, t + 20, toX, toY);
        touch(view, MotionEvent.ACTION_UP, t + 30, toX, toY);
    }

    @Test
    public void startShowsDefaultCategoriesSmartLinksAndInstalledApps() {
        String[] names = {"Information", "Communication", "Entertainment"};
        for (int i = 0; i < 3; i++) {
            assertEquals(names[i], LauncherSettings.getAppCategory(i + 1));
            smart10Button button = home.findViewById(new int[] {IdRes.categoryButton1, IdRes.categoryButton2, IdRes.categoryButton3}[i]);
            assertEquals(names[i], button.getPrimaryText());
            assertEquals(View.VISIBLE, button.getVisibility());
        }
        assertEquals(View.GONE, home.findViewById(IdRes.categoryButton4).getVisibility());
        // focus moves along the visible buttons of the top bar
        assertEquals(IdRes.categoryButton1, home.findViewById(IdRes.appsButton).getNextFocusRightId());
        // categoryButton4 is GONE, so focus moves from the third category straight to settings.
        assertEquals(IdRes.settingsButton, home.findViewById(IdRes.categoryButton3).getNextFocusRightId());
        assertEquals(3, Home.smartLinksView.getAdapter().getCount());
        assertTrue(gridLabels().containsAll(List.of("Alpha", "Beta", "Gamma")));
    }

    @Test
    public void iconsOfNonBitmapDrawablesAndOfPackageOnlyAppsAreDrawn() {
        // A ColorDrawable has no intrinsic size, so the scaled result must take the requested
        // 50x40.
        Drawable scaled = IconPackHelper.scaleDrawable(home, new ColorDrawable(Color.RED), 50, 40);
        assertEquals(50, IconPackHelper.getDrawableWidth(scaled));
        assertEquals(40, IconPackHelper.getDrawableHeight(scaled));
        // This app has a package name but no class name, and it must still get an icon, here with
        // an icon pack name given.
        AppInfo packageOnly = new AppInfo("Alpha");
        packageOnly.setPackageName("pkgA");
        assertNotNull(packageOnly.getIcon(home, home.getPackageManager(), "some.icon.pack", false, false, false));
    }

    @Test
    public void bottomBarButtonClicksOncePerTap() {
        smart10BottomBarControl bar = new smart10BottomBarControl(home);
        ((ViewGroup) home.findViewById(android.R.id.content)).addView(bar, 100, 50);
        Device.settle(1000);
        int[] clicks = {0};
        bar.setOnClickListener(v -> clicks[0]++);
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // The down and the up at the same point 50 ms apart make one tap, which must fire the
        // listener exactly once.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        Device.settle(1000);
        assertEquals(1, clicks[0]);
    }

    @Test
    public void categoryShowsItsAppsAndSuggestionsAndAppsShowsAll() {
        tap(IdRes.categoryButton1);
        // A category lists its installed app first and then a suggestion that is not installed.
        assertEquals(List.of("Alpha", "News"), gridLabels());
        assertFalse(((AppInfo) home.allAppsView.getAdapter().getItem(1)).isInstalled());
        tap(IdRes.categoryButton3);
        assertEquals(List.of("Beta", "Movies"), gridLabels());
        tap(IdRes.appsButton);
        assertTrue(gridLabels().containsAll(List.of("Alpha", "Beta", "Gamma")));
        // Apps lists the installed apps but not the category suggestions.
        assertFalse(gridLabels().contains("News"));

        // a long horizontal swipe to the right shows the first category, one to the left all apps
        fling(home.allAppsView, 100, 300, 600, 300);
        Device.settle(10000);
        assertEquals(List.of("Alpha", "News"), gridLabels());
        fling(home.allAppsView, 600, 300, 100, 300);
        Device.settle(10000);
        // After the leftward swipe the grid is expected to hold four entries.
        assertEquals(4, gridLabels().size());
    }

    @Test
    public void launchedAppIsRecordedOnceAndRecentAppsListsIt() {
        int beta = gridLabels().indexOf("Beta");
        // Two clicks on Beta must start it and record it only once, as "package/class".
        home.allAppsView.performItemClick(home.allAppsView, beta, beta);
        home.allAppsView.performItemClick(home.allAppsView, beta, beta);
        Intent launched = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("pkgB.ClassB", launched.getComponent().getClassName());
        assertEquals(List.of("pkgB/pkgB.ClassB"), AppInfo.recentApps);

        tap(R_id_recentAppsButton());
        Intent recent = shadowOf(home).getNextStartedActivity();
        assertEquals(RecentAppsActivity.class.getName(), recent.getComponent().getClassName());
        // The recent apps screen gets the list as the RECENTAPPS string array extra.
        assertEquals(List.of("pkgB/pkgB.ClassB"), recent.getStringArrayListExtra("RECENTAPPS"));
    }

    private static int R_id_recentAppsButton() {
        return com.braronix.tv.R.id.recentAppsButton;
    }

    @Test
    public void atMostTenRecentAppsAreKept() {
        // Eleven launches with a limit of ten: p0, the oldest, is dropped, so the list runs from
        // p1 to p10 in launch order.
        for (int i = 0; i < 11; i++) {
            Device.installApp("p" + i, "p" + i + ".Main", "App " + i);
            AppInfo app = new AppInfo("App " + i);
            app.setPackageName("p" + i);
            app.setClassName("p" + i + ".Main");
            app.launch(home);
        }
        assertEquals(10, AppInfo.recentApps.size());
        assertEquals("p1/p1.Main", AppInfo.recentApps.get(0));
        assertEquals("p10/p10.Main", AppInfo.recentApps.get(9));
    }

    @Test
    public void proStaysOffUntilFiveVerticalFlingsOnACategoryButton() {
        View button = home.findViewById(IdRes.categoryButton1);
        // Four vertical flings on a category button are not enough; the fifth turns pro on and
        // disables ads together.
        for (int i = 0; i < 4; i++) fling(button, 50, 10, 50, 400);
        assertFalse(Home.isProVersion());
        assertFalse(LauncherSettings.isDisableAds());
        fling(button, 50, 10, 50, 400);
        assertTrue(Home.isProVersion());
        assertTrue(LauncherSettings.isDisableAds());
        // The pro flag is read statically through Home.isProVersion, so it is turned back off for
        // the tests that run after this one.
        home.setProVersion(false);
    }
}
