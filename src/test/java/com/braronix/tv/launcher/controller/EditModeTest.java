/*
 * Robolectric tests of Home's edit mode, with two fake apps installed and pkgA preset to the
 * Information category. They exercise hiding apps, moving apps between categories through popup
 * menus and through drops, picking custom icons from the gallery, and editing the smart links row.
 * They also check that these changes survive a restart. Menus are driven through the latest
 * ShadowPopupMenu. Drops are simulated with DragEvents built by reflection, whose local state
 * carries the dragged position as a String. Each test toggles edit mode on and off through
 * onClickConfigureWidgetsAndApps.
 */
package com.braronix.tv.launcher.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.CursorIndexOutOfBoundsException;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.DragEvent;
import android.view.Menu;
import android.widget.AdapterView;
import android.widget.PopupMenu;
import com.braronix.tv.R;
import com.braronix.tv.launcher.appdata.AppInfo;
import com.braronix.tv.launcher.appdata.LauncherSettings;
import com.braronix.tv.launcher.view.SmartLinksView;
import device.Device;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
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
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowPopupMenu;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class EditModeTest {
    private ActivityController<Home> controller;
    private Home home;

    @Before
    public void startHome() {
        Device.installApp("pkgA", "pkgA.ClassA", "Alpha");
        Device.installApp("pkgB", "pkgB.ClassB", "Beta");
        // Writes the category under the key package name plus "Category", the same key the
        // assertions later read back.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("pkgACategory", "Information").commit();
        start();
    }

    private void start() {
        controller = Robolectric.buildActivity(Home.class).setup();
        home = controller.get();
        Device.settle(10000);
    }

    private void restart() {
        // A full pause, stop and destroy before a new start, so only what Home saved can carry
        // over.
        controller.pause().stop().destroy();
        start();
    }

    /**
     * Collects labels in adapter order, so indexes found here match the positions passed to
     * performItemClick.
     */
    private static List<String> labels(AdapterView<?> view) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < view.getAdapter().getCount(); i++) labels.add(String.valueOf(((AppInfo) view.getAdapter().getItem(i)).getLabel()));
        return labels;
    }

    private static void click(AdapterView<?> view, String label) {
        // A label that is not listed gives index -1, and that is still clicked.
        int i = labels(view).indexOf(label);
        view.performItemClick(view, i, i);
    }

    private static Menu menu() {
        return ShadowPopupMenu.getLatestPopupMenu().getMenu();
    }

    private static void choose(String title) {
        // Fails the test at once when no item has that title, rather than continuing with the menu
        // still open.
        assertTrue(title, Device.chooseMenuItem(menu(), title));
        Device.settle(3000);
    }

    private void toggleEditMode() {
        // A null view is passed; the same call switches edit mode on and off.
        home.onClickConfigureWidgetsAndApps(null);
        Device.settle(5000);
    }

    /**
     * DragEvent has no public constructor, so the event is built by reflection. mAction gets the
     * action, and mLocalState gets the dragged position as a String, the form the drop handlers
     * are expected to read.
     */
    private static DragEvent drag(int action, int position) throws Exception {
        Constructor<DragEvent> make = DragEvent.class.getDeclaredConstructor();
        make.setAccessible(true);
        DragEvent event = make.newInstance();
        for (String[] field : new String[][] {{"mAction", null}, {"mLocalState", null}}) {
            Field f = DragEvent.class.getDeclaredField(field[0]);
            f.setAccessible(true);
            // The cast to Object makes both branches of the conditional the same type, so the int
            // action is boxed and not turned into a String.
            f.set(event, field[0].equals("mAction") ? (Object) action : String.valueOf(position));
        }
        return event;
    }

    @Test
    public void hiddenAppShowsOnlyInEditModeAndCategoryMovesAreKept() {
        toggleEditMode();
        click(home.allAppsView, "Beta");
        // Beta is hidden and then moved to Entertainment while still hidden. It stays listed while
        // editing and drops out once edit mode ends.
        choose("HIDE");
        click(home.allAppsView, "Beta");
        choose("Entertainment");
        assertTrue(labels(home.allAppsView).contains("Beta"));
        toggleEditMode();
        assertFalse(labels(home.allAppsView).contains("Beta"));

        restart();
        assertFalse(labels(home.allAppsView).contains("Beta"));
        home.findViewById(IdRes.categoryButton1).performClick();
        Device.settle(5000);
        toggleEditMode();
        click(home.allAppsView, "Alpha");
        // Choosing NONE takes Alpha out of Information, leaving only the News suggestion. The
        // stored category becomes an empty string, checked below.
        choose("NONE");
        assertEquals(List.of("News"), labels(home.allAppsView));
        toggleEditMode();
        home.findViewById(IdRes.categoryButton3).performClick();
        Device.settle(5000);
        toggleEditMode();
        // Beta shows under Entertainment in edit mode even though it is hidden, because the
        // category change was kept through the restart.
        assertEquals(List.of("Beta", "Movies"), labels(home.allAppsView));
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(home).getString("pkgACategory", null));
    }

    @Test
    public void appDroppedOnACategoryButtonOrTheRemoveTargetChangesItsCategory() throws Exception {
        toggleEditMode();
        int alpha = labels(home.allAppsView).indexOf("Alpha");
        // Dropping Alpha's position onto the third category button must set its category to
        // Entertainment.
        home.allAppsView.onDrag(home.findViewById(IdRes.categoryButton3), drag(DragEvent.ACTION_DROP, alpha));
        assertEquals("Entertainment", PreferenceManager.getDefaultSharedPreferences(home).getString("pkgACategory", null));

        home.findViewById(IdRes.categoryButton3).performClick();
        Device.settle(5000);
        int index = labels(home.allAppsView).indexOf("Alpha");
        // A drop on the remove button clears the category to "" and takes Alpha out of the
        // Entertainment grid.
        home.allAppsView.onDrag(home.findViewById(IdRes.removeButton), drag(DragEvent.ACTION_DROP, index));
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(home).getString("pkgACategory", null));
        assertFalse(labels(home.allAppsView).contains("Alpha"));
    }

    @Test
    public void galleryImageBecomesTheIconOfTheAppAndOfTheLink() {
        toggleEditMode();
        click(home.allAppsView, "Alpha");
        choose("GALLERY ...");
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/alpha.png")));
        // The icon key is the package name followed by the class name. The stored value is "0"
        // followed by the file path of the picked image.
        assertEquals("0/sdcard/alpha.png", LauncherSettings.getCustomAppIcon("pkgApkgA.ClassA"));
        // a picked image that the media store no longer lists: its own path
        Uri gone = Uri.parse("content://media/external/images/media/5");
        // The cursor has no rows, and getString throws if reached, so the icon must come from the
        // URI's own path.
        shadowOf(home.getContentResolver()).setCursor(gone, new BaseCursor() {
            public int getColumnIndex(String column) { return 0; }
            public boolean moveToFirst() { return false; }
            public String getString(int column) { throw new CursorIndexOutOfBoundsException(0, 0); }
            public void close() { }
        });
        click(home.allAppsView, "Alpha");
        choose("GALLERY ...");
        pick = shadowOf(home).getNextStartedActivityForResult().intent;
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(gone));
        assertEquals("0/external/images/media/5", LauncherSettings.getCustomAppIcon("pkgApkgA.ClassA"));

        // The same gallery flow is reached from a smart link's menu, through Change icon and then
        // Gallery, after Browser is replaced with Beta.
        click(Home.smartLinksView, "Browser");
        choose("Replace");
        choose("Beta");
        click(Home.smartLinksView, "Beta");
        choose("Change icon");
        choose("Gallery");
        pick = shadowOf(home).getNextStartedActivityForResult().intent;
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/beta.png")));
        assertEquals("0/sdcard/beta.png", LauncherSettings.getCustomAppIcon("pkgBpkgB.ClassB"));
    }

    @Test
    public void smartLinksAreReplacedInsertedReorderedRemovedAndKept() throws Exception {
        SmartLinksView links = Home.smartLinksView;
        assertEquals(List.of("Browser", "YouTube", "Play Store"), labels(links));
        toggleEditMode();
        click(links, "Browser");
        choose("Replace");
        choose("Alpha");
        click(links, "YouTube");
        choose("Insert after");
        choose("Beta");
        // Replace puts Alpha in Browser's place. Insert after puts Beta right after YouTube.
        assertEquals(List.of("Alpha", "YouTube", "Beta", "Play Store"), labels(links));

        android.view.View third = links.getAdapter().getView(2, null, links);
        // Dropping position 0 onto the view at index 2 moves Alpha there. Taking Alpha out leaves
        // [YouTube, Beta, Play Store], and inserting it at 2 gives the list below.
        links.onDrag(third, drag(DragEvent.ACTION_DROP, 0));
        assertEquals(List.of("YouTube", "Beta", "Alpha", "Play Store"), labels(links));
        // Position 3 is Play Store, removed by dropping it on the remove target.
        links.onDrag(home.findViewById(IdRes.removeTarget), drag(DragEvent.ACTION_DROP, 3));
        toggleEditMode();

        restart();
        assertEquals(List.of("YouTube", "Beta", "Alpha"), labels(Home.smartLinksView));
        toggleEditMode();
        click(Home.smartLinksView, "Alpha");
        // Reset brings back the three default links, whatever was saved.
        choose("Reset");
        assertEquals(List.of("Browser", "YouTube", "Play Store"), labels(Home.smartLinksView));
    }

    @Test
    public void lastSmartLinkCannotBeRemoved() {
        SmartLinksView links = Home.smartLinksView;
        toggleEditMode();
        click(links, "Browser");
        choose("Remove");
        click(links, "YouTube");
        choose("Remove");
        assertEquals(List.of("Play Store"), labels(links));
        click(links, "Play Store");
        // With one link left, the second menu item (Remove) is disabled and cannot be chosen, so
        // the list is unchanged.
        assertFalse(menu().getItem(1).isEnabled());
        assertFalse(Device.chooseMenuItem(menu(), "Remove"));
        assertEquals(List.of("Play Store"), labels(links));
    }

    @Test
    public void removedPackageLeavesTheLinksAndAShortcutAddsOne() {
        toggleEditMode();
        click(Home.smartLinksView, "Browser");
        choose("Replace");
        choose("Alpha");
        toggleEditMode();
        // Removing pkgA must drop the Alpha link that replaced Browser, leaving the other two.
        home.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:pkgA")));
        Device.settle(5000);
        assertEquals(List.of("YouTube", "Play Store"), labels(Home.smartLinksView));

        // A shortcut naming pkgB's component is added at the front under its own name.
        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, "Beta news");
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent().setClassName("pkgB", "pkgB.ClassB"));
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(home, R.drawable.icon_placeholder));
        home.sendBroadcast(shortcut);
        Device.settle(5000);
        assertEquals(List.of("Beta news", "YouTube", "Play Store"), labels(Home.smartLinksView));

        // a shortcut to a web page: no component, no icon
        shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, "News site");
        // The web shortcut has no icon extra and is still added at the front.
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(Intent.ACTION_VIEW, Uri.parse("https://news.example/")));
        home.sendBroadcast(shortcut);
        Device.settle(5000);
        assertEquals(List.of("News site", "Beta news", "YouTube", "Play Store"), labels(Home.smartLinksView));
    }

    @Test
    public void loadLinksRefreshesTheLinksOnce() throws Exception {
        // The real-time sleep lets any delayed work be posted. An idle main looper afterwards
        // means loadLinks left no repeated refresh queued.
        Home.smartLinksView.loadLinks("links");
        Device.settle(3000);
        Thread.sleep(300);
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
        assertEquals(List.of("Browser", "YouTube", "Play Store"), labels(Home.smartLinksView));
    }
}
