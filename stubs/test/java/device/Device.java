/*
 * Stand-in for the TV box (the host's part only): starts a named activity or service of the app
 * under Robolectric at 1280x720 with native graphics, after installing stand-in apps, setting
 * preferences and copying files; taps views, lets queued and background work finish, prints the
 * visible texts and writes a PNG of the screen.
 *
 * Options: --start CLASS         the activity or service to start (required)
 *          --app PKG/CLASS/LABEL  install a stand-in launcher app (repeatable)
 *          --widget PKG/CLASS     install a stand-in app widget provider; the device's widget picker binds
 *                                 the first installed provider to the id that the app asks it for
 *          --extra NAME=A,B,...   a string-list intent extra
 *          --data URI             the intent's data (with the action VIEW)
 *          --pref [FILE:]KEY=VAL  a string preference (default preferences unless FILE is given)
 *          --files DIR            copy DIR into the app's files dir first
 *          --tap IDNAME[:N]       tap the view with that id entry name, or item N of that list or grid
 *                                 (repeatable, in order)
 *          --shot FILE.png        write a screenshot (in order with the taps)
 *          --long IDNAME[:N]      long-press that view, or item N of that list or grid (in order with the taps)
 *          --menu TITLE           choose the item with that title (_ for a space) in the showing popup menu
 *          --remove PKG           uninstall that stand-in app and broadcast its removal (in order with the taps)
 *          --follow               go on in the activity of this app that was started last (in order with the taps)
 *          --restart              end the activity and start it again on the same device (in order with the taps)
 *          --list                 list the app's files dir at the end
 */
package device;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class Device {

    public static void main(String[] args) {
        System.setProperty("device.args", String.join("\u0000", args));
        Result result = new JUnitCore().run(Device.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Installs a stand-in launcher app: package, launcher activity class and label. */
    public static void installApp(String pkg, String cls, String label) {
        Application app = RuntimeEnvironment.getApplication();
        ShadowPackageManager spm = Shadows.shadowOf(app.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = 1;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.icon = android.R.drawable.sym_def_app_icon;
        spm.installPackage(info);
        ComponentName component = new ComponentName(pkg, cls.startsWith(".") ? pkg + cls : cls);
        ActivityInfo activityInfo = spm.addActivityIfNotPresent(component);
        activityInfo.nonLocalizedLabel = label;
        activityInfo.applicationInfo = info.applicationInfo;
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        spm.addIntentFilterForActivity(component, filter);
    }

    /** Runs queued and delayed main-looper work (2 s of looper time a real second) while background tasks finish:
     *  stops when nothing new came due and no AsyncTask ran for a real second, at most maxMillis. */
    public static void settle(long maxMillis) {
        long end = System.currentTimeMillis() + maxMillis;
        int quiet = 0;
        while (quiet < 20 && System.currentTimeMillis() < end) {
            ShadowLooper looper = Shadows.shadowOf(Looper.getMainLooper());
            boolean pending = !looper.isIdle();
            if (android.os.AsyncTask.THREAD_POOL_EXECUTOR instanceof java.util.concurrent.ThreadPoolExecutor) {
                java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR;
                pending |= pool.getActiveCount() > 0 || !pool.getQueue().isEmpty();
            }
            looper.idleFor(Duration.ofMillis(100));
            quiet = pending ? 0 : quiet + 1;
            try { Thread.sleep(50); } catch (InterruptedException e) { return; }
        }
    }

    /** The texts of the visible views under root, in drawing order. */
    public static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.add(((TextView) view).getText().toString());
        if (view instanceof android.webkit.WebView) {
            texts.add("[web " + (view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId()) + " ") + ((android.webkit.WebView) view).getUrl() + "]");
        }
        if (view instanceof android.appwidget.AppWidgetHostView) {
            android.appwidget.AppWidgetHostView widget = (android.appwidget.AppWidgetHostView) view;
            texts.add("[widget " + widget.getAppWidgetId() + " of " + widget.getAppWidgetInfo().provider.flattenToShortString()
                    + " in " + view.getResources().getResourceEntryName(((View) view.getParent()).getId()) + ", " + view.getWidth() + "x" + view.getHeight() + "]");
        }
        if (view instanceof AdapterView && view.getId() != View.NO_ID && ((AdapterView<?>) view).getAdapter() != null) {
            texts.add("[" + view.getResources().getResourceEntryName(view.getId()) + ": " + ((AdapterView<?>) view).getAdapter().getCount() + " items]");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }

    /** Clicks the enabled item with that title, in the menu or its submenus. */
    public static boolean chooseMenuItem(android.view.Menu menu, String title) {
        for (int i = 0; i < menu.size(); i++) {
            android.view.MenuItem item = menu.getItem(i);
            if (item.hasSubMenu() && chooseMenuItem(item.getSubMenu(), title)) return true;
            if (!item.hasSubMenu() && item.isEnabled() && title.equalsIgnoreCase(String.valueOf(item.getTitle()))) {
                return Shadows.shadowOf(ShadowPopupMenu.getLatestPopupMenu()).getOnMenuItemClickListener().onMenuItemClick(item);
            }
        }
        return false;
    }

    private static int pickedWidgets;
    private static Intent lastStarted;

    private static void printStarted(Activity activity) {
        for (org.robolectric.shadows.ShadowActivity.IntentForResult request; (request = Shadows.shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            if (android.appwidget.AppWidgetManager.ACTION_APPWIDGET_PICK.equals(request.intent.getAction())) {
                android.appwidget.AppWidgetManager widgets = android.appwidget.AppWidgetManager.getInstance(activity);
                // (Robolectric's widget host allocates 0 every time: the picker numbers the widgets itself)
                int id = ++pickedWidgets;
                ComponentName provider = widgets.getInstalledProviders().get(0).provider;
                Shadows.shadowOf(widgets).bindAppWidgetId(id, provider);
                System.out.println("widget picker: bound " + provider.flattenToShortString() + " as widget " + id);
                Shadows.shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK,
                        new Intent().putExtra(android.appwidget.AppWidgetManager.EXTRA_APPWIDGET_ID, id));
                settle(10000);
            }
        }
        for (Intent next; (next = Shadows.shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && next.getComponent().getPackageName().equals(activity.getPackageName())) lastStarted = next;
            android.os.Bundle extras = next.getExtras();
            System.out.println("started activity: " + next.getComponent() + " " + next.getAction() + " " + next.getDataString()
                    + (extras == null ? "" : " " + extras.keySet().stream().map(k -> k + "=" + extras.get(k)).toList()));
        }
    }

    /** Lays the view out at 1280x720 and writes it as a PNG, with the showing dialog, if any, drawn centred over it. */
    public static void screenshot(View root, String file) throws Exception {
        root.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1280, 720);
        Bitmap bitmap = Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View top = dialog.getWindow().getDecorView();
            top.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.AT_MOST));
            top.layout(0, 0, top.getMeasuredWidth(), top.getMeasuredHeight());
            canvas.translate((1280 - top.getMeasuredWidth()) / 2f, (720 - top.getMeasuredHeight()) / 2f);
            top.draw(canvas);
            System.out.println("dialog drawn " + top.getMeasuredWidth() + "x" + top.getMeasuredHeight());
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    public static void copyTree(Path from, Path to) throws Exception {
        try (Stream<Path> paths = Files.walk(from)) {
            for (Path p : (Iterable<Path>) paths::iterator) {
                Path target = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(target);
                else Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    @Test
    public void run() throws Exception {
        List<String> args = Arrays.asList(System.getProperty("device.args", "").split("\u0000"));
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent();
        String start = null;
        List<String> taps = new ArrayList<>();
        boolean list = false;
        for (int i = 0; i < args.size(); i++) {
            String a = args.get(i);
            if (a.equals("--list")) { list = true; continue; }
            if (a.equals("--restart") || a.equals("--follow")) { taps.add(a.substring(2)); continue; }
            if (i + 1 >= args.size()) break;
            String v = args.get(++i);
            switch (a) {
                case "--start": start = v; break;
                case "--shot": taps.add("shot " + v); break;
                case "--tap": taps.add(v); break;
                case "--widget": {
                    android.appwidget.AppWidgetProviderInfo info = new android.appwidget.AppWidgetProviderInfo();
                    info.provider = ComponentName.unflattenFromString(v);
                    Shadows.shadowOf(android.appwidget.AppWidgetManager.getInstance(app)).addInstalledProvider(info);
                    break;
                }
                case "--long": taps.add("long " + v); break;
                case "--menu": taps.add("menu " + v); break;
                case "--remove": taps.add("remove " + v); break;
                case "--data": intent.setAction(Intent.ACTION_VIEW).setData(android.net.Uri.parse(v)); break;
                case "--files": copyTree(new File(v).toPath(), app.getFilesDir().toPath()); break;
                case "--app": {
                    String[] p = v.split("/", 3);
                    installApp(p[0], p[1], p.length > 2 ? p[2] : p[1]);
                    break;
                }
                case "--extra": {
                    String[] p = v.split("=", 2);
                    intent.putStringArrayListExtra(p[0], new ArrayList<>(Arrays.asList(p[1].split(","))));
                    break;
                }
                case "--pref": {
                    String[] p = v.split("=", 2);
                    int colon = p[0].indexOf(':');
                    SharedPreferences prefs = colon < 0 ? PreferenceManager.getDefaultSharedPreferences(app)
                            : app.getSharedPreferences(p[0].substring(0, colon), 0);
                    prefs.edit().putString(p[0].substring(colon + 1), p[1]).commit();
                    break;
                }
                default: System.out.println("unknown option " + a);
            }
        }
        if (start == null) throw new IllegalArgumentException("--start CLASS is required");
        Class<?> cls = Class.forName(start);
        intent.setComponent(new ComponentName(app, cls));
        if (Service.class.isAssignableFrom(cls)) {
            Robolectric.buildService(cls.asSubclass(Service.class), intent).create().startCommand(0, 1);
            settle(10000);
            System.out.println("service " + start + " started");
        } else {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls.asSubclass(Activity.class), intent).setup();
            Activity activity = controller.get();
            settle(10000);
            printStarted(activity);
            for (String tap : taps) {
                if (tap.startsWith("shot ")) {
                    screenshot(activity.getWindow().getDecorView(), tap.substring(5));
                    System.out.println("screenshot: " + tap.substring(5));
                    continue;
                }
                if (tap.equals("follow")) {
                    Class<?> next = Class.forName(lastStarted.getComponent().getClassName());
                    controller = Robolectric.buildActivity(next.asSubclass(Activity.class), lastStarted).setup();
                    activity = controller.get();
                    settle(10000);
                    System.out.println("following " + next.getName());
                    printStarted(activity);
                    continue;
                }
                if (tap.equals("restart")) {
                    controller.pause().stop().destroy();
                    settle(10000);
                    controller = Robolectric.buildActivity(cls.asSubclass(Activity.class), intent).setup();
                    activity = controller.get();
                    settle(10000);
                    System.out.println("restarted " + start);
                    printStarted(activity);
                    continue;
                }
                if (tap.startsWith("remove ")) {
                    String pkg = tap.substring(7);
                    for (android.content.pm.ResolveInfo info : app.getPackageManager().queryIntentActivities(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg), 0)) {
                        Shadows.shadowOf(app.getPackageManager()).removeActivity(new ComponentName(pkg, info.activityInfo.name));
                    }
                    Shadows.shadowOf(app.getPackageManager()).removePackage(pkg);
                    app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, android.net.Uri.parse("package:" + tap.substring(7))));
                    settle(10000);
                    System.out.println("removed " + tap.substring(7));
                    continue;
                }
                if (tap.startsWith("menu ")) {
                    System.out.println(tap + ": " + chooseMenuItem(ShadowPopupMenu.getLatestPopupMenu().getMenu(), tap.substring(5).replace('_', ' ')));
                    settle(10000);
                    printStarted(activity);
                    continue;
                }
                boolean longPress = tap.startsWith("long ");
                String[] p = tap.substring(longPress ? 5 : 0).split(":");
                View view = activity.findViewById(activity.getResources().getIdentifier(p[0], "id", app.getPackageName()));
                if (view == null) {
                    System.out.println("no view with id " + p[0]);
                    continue;
                }
                if (!view.isShown()) {
                    System.out.println(p[0] + " is not shown");
                    continue;
                }
                if (p.length > 1) {
                    AdapterView<?> items = (AdapterView<?>) view;
                    int n = Integer.parseInt(p[1]);
                    View item = items.getAdapter().getView(n, null, items);
                    System.out.println("tap " + tap + ": " + (longPress ? items.getOnItemLongClickListener().onItemLongClick(items, item, n, n)
                            : items.performItemClick(item, n, n)));
                } else if (longPress) {
                    System.out.println(tap + ": " + view.performLongClick());
                } else {
                    System.out.println("tap " + tap + ": " + view.performClick());
                }
                settle(10000);
                printStarted(activity);
            }
            View root = activity.getWindow().getDecorView();
            System.out.println("visible texts:");
            for (String t : visibleTexts(root)) System.out.println("  " + t);
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) System.out.println("dialog: " + visibleTexts(dialog.getWindow().getDecorView()));
            if (ShadowToast.getTextOfLatestToast() != null) System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        if (list) {
            Path files = app.getFilesDir().toPath();
            try (Stream<Path> paths = Files.walk(files)) {
                paths.filter(Files::isRegularFile).sorted().forEach(p -> System.out.println("file " + files.relativize(p) + " " + p.toFile().length()));
            }
        }
    }
}
