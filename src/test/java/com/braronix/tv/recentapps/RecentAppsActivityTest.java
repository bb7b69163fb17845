/*
 * Tests RecentAppsActivity, which gets recent apps as a RECENTAPPS string list extra of
 * package/class entries and shows them in a grid. Two apps are installed before each test. The
 * tests check that entries for apps that are not installed are dropped, that a tap launches the
 * app, that a long press ends only a running app, and that the list saved by one run is merged
 * into the next.
 */
package com.braronix.tv.recentapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;
import device.Device;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class RecentAppsActivityTest {

    @Before
    public void installApps() {
        Device.installApp("pkgA", "pkgA.ClassA", "Alpha");
        Device.installApp("pkgB", "pkgB.ClassB", "Beta");
    }

    /**
     * The extra is added only when entries are given, so start() with no arguments builds an
     * intent without it.
     */
    private ActivityController<RecentAppsActivity> start(String... recent) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecentAppsActivity.class);
        if (recent.length > 0) intent.putStringArrayListExtra("RECENTAPPS", new ArrayList<>(Arrays.asList(recent)));
        return Robolectric.buildActivity(RecentAppsActivity.class, intent).setup();
    }

    private static String label(GridView grid, int position) {
        // Builds a fresh item view through the adapter, with no view to reuse, and reads its
        // label.
        return ((TextView) grid.getAdapter().getView(position, null, grid).findViewById(ViewIds.appLabelViewId)).getText().toString();
    }

    @Test
    public void showsInstalledRecentAppsAndLaunchesTheTappedOne() {
        RecentAppsActivity activity = start("pkgA/pkgA.ClassA", "pkgB/pkgB.ClassB", "not.installed/X").get();
        GridView grid = activity.findViewById(ViewIds.gridViewId);
        // The entry for the package that is not installed is left out, so three entries give two
        // items.
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("Alpha", label(grid, 0));
        assertEquals("Beta", label(grid, 1));

        // Position 1 is Beta, so the started intent must target pkgB.ClassB with ACTION_MAIN.
        grid.performItemClick(null, 1, 1);
        Intent started = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals("pkgB.ClassB", started.getComponent().getClassName());
        assertEquals(Intent.ACTION_MAIN, started.getAction());
    }

    @Test
    public void longPressEndsOnlyARunningApp() {
        ActivityManager.RunningAppProcessInfo running = new ActivityManager.RunningAppProcessInfo();
        running.processName = "pkgB";
        ActivityManager manager = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        // Only pkgB is reported as running.
        org.robolectric.Shadows.shadowOf(manager).setProcesses(List.of(running));
        RecentAppsActivity activity = start("pkgA/pkgA.ClassA", "pkgB/pkgB.ClassB").get();
        GridView grid = activity.findViewById(ViewIds.gridViewId);
        // pkgA has no running process, so the shadow records no killed background package.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
        assertNull(org.robolectric.Shadows.shadowOf(manager).getBackgroundPackage());
        // handled, so the item click does not start the ended app again
        assertTrue(grid.getOnItemLongClickListener().onItemLongClick(grid, null, 1, 1));
        // The shadow records the package last passed to killBackgroundProcesses.
        assertEquals("pkgB", org.robolectric.Shadows.shadowOf(manager).getBackgroundPackage());
    }

    @Test
    public void noExtraShowsAnEmptyGrid() {
        RecentAppsActivity activity = start().get();
        GridView grid = activity.findViewById(ViewIds.gridViewId);
        assertNotNull(grid.getAdapter());
        assertEquals(0, grid.getAdapter().getCount());
    }

    @Test
    public void savedListIsRestoredOnTheNextStart() {
        // The first run receives only Alpha and is destroyed, which saves its list.
        start("pkgA/pkgA.ClassA").pause().stop().destroy();
        RecentAppsActivity activity = start("pkgB/pkgB.ClassB").get();
        GridView grid = activity.findViewById(ViewIds.gridViewId);
        assertEquals(2, grid.getAdapter().getCount());
        // The new entry comes first and the restored Alpha follows it.
        assertEquals("Beta", label(grid, 0));
        assertEquals("Alpha", label(grid, 1));
    }
}
