/*
 * Shows the recent apps passed in the "RECENTAPPS" intent extra as a grid, launches the tapped app
 * and kills the background process of a long-pressed one. onCreate fetches the ActivityManager.
 * onStart rebuilds the shared RecentAppsHelper package and class lists, takes a snapshot of
 * running process names and attaches a new AppGridAdapter, which reads those lists along with
 * packageManager and runningProcessNames from this activity. onPause writes up to nine entries to
 * the default shared preferences. The same position indexes packageNames and classNames
 * throughout, so the two lists must stay the same length.
 */
package com.braronix.tv.recentapps;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class RecentAppsActivity extends Activity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    Context context;
    GridView gridView;
    /**
     * Replaced, not cleared, on each onStart; read by the adapter for badges and by
     * onItemLongClick.
     */
    ArrayList<String> runningProcessNames = new ArrayList<String>();
    List<ActivityManager.RecentTaskInfo> recentTasks = null;
    ActivityManager activityManager;
    PackageManager packageManager;

    /**
     * Collects process names, not package names; later code compares them with package names, so
     * only processes named after their package match.
     */
    private void loadRunningProcessNames() {
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        runningProcessNames = new ArrayList<String>();
        for (int i = 0; i < processes.size(); i++) {
            runningProcessNames.add(processes.get(i).processName);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.mainLayoutId);
        // Must run after setContentView, since it looks up the top bar view in the content.
        RecentAppsHelper.enterImmersiveMode(this, ViewIds.topBarId);
        activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // Uses the same index into both parallel lists, so the class is the one parsed from
            // the same "package/class" entry.
            ComponentName componentName = new ComponentName(RecentAppsHelper.packageNames.get(position), RecentAppsHelper.classNames.get(position));
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            intent.setComponent(componentName);
            startActivity(intent);
            // Finishing closes the recent-apps screen once the chosen app's task has been started.
            finish();
        } catch (Exception e) {
            Log.d("RecentAppsActivity:OnItemClick", e.getMessage());
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Only packages that appear among the running process names are killed; a long press on
        // any other tile does nothing. recreate() rebuilds the activity, so onStart reloads the
        // process names and badges.
        for (int i = 0; i < runningProcessNames.size(); i++) {
            if (runningProcessNames.get(i).equals(RecentAppsHelper.packageNames.get(position))) {
                activityManager.killBackgroundProcesses(RecentAppsHelper.packageNames.get(position));
                recreate();
                break;
            }
        }
        // Returning true consumes the long press, so no item click follows it.
        return true;
    }

    @Override
    protected void onPause() {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        try {
            // Keys are 1-based: with three apps this writes "app Pack 1" to "app Pack 3" and the
            // matching class keys, and slots above the count keep whatever was stored earlier.
            for (int i = 1; i <= RecentAppsHelper.packageNames.size() && i <= 9; i++) {
                editor.putString("app Pack " + i, RecentAppsHelper.packageNames.get(i - 1));
                editor.putString("app Class " + i, RecentAppsHelper.classNames.get(i - 1));
            }
            editor.apply();
        } catch (Exception e) {
            Log.d("SavingRetrievingRecentApps:SavingInstanceintoSharedPreferences", e.getMessage());
        }
        editor.apply();
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // context is first set here and is used by onPause and the adapter, so onStart must run
        // before either of them.
        context = RecentAppsActivity.this;

        // Posts FocusGridRunnable to run one second later on this thread's looper.
        new Handler().postDelayed(new FocusGridRunnable(this), 1000);

        Toast.makeText(context, "Long Press on Application to close it", Toast.LENGTH_LONG).show();

        loadRunningProcessNames();

        // Resetting the static lists discards entries from an earlier onStart, so the lists are
        // rebuilt each time the activity becomes visible.
        RecentAppsHelper.packageNames = new ArrayList<String>();
        RecentAppsHelper.classNames = new ArrayList<String>();
        packageManager = context.getPackageManager();

        gridView = (GridView) findViewById(ViewIds.gridViewId);

        RecentAppsHelper.intentRecentApps = getIntent().getStringArrayListExtra("RECENTAPPS");

        try {
            // Each entry has the form "package/class"
            for (int i = 0; i < RecentAppsHelper.intentRecentApps.size(); i++) {
                String entry = RecentAppsHelper.intentRecentApps.get(i);

                // Splits at the first '/': "a.b/a.b.Main" gives package "a.b" and class
                // "a.b.Main". An entry without '/' makes substring(0, -1) throw, and the catch
                // below logs it and skips the remaining entries and the restore call.
                int position = entry.indexOf("/");
                String className = entry.substring(position + 1);
                String packName = entry.substring(0, position);

                // Entries whose package has no launch intent are dropped from both lists together,
                // so the indexes stay aligned.
                if (RecentAppsHelper.isLaunchable(context, packName)) {
                    RecentAppsHelper.packageNames.add(packName);
                    RecentAppsHelper.classNames.add(className);
                }
            }
            // Runs only after every intent entry has been parsed without throwing.
            RecentAppsRestorer.restoreSavedApps(context);
        } catch (Exception e) {
            Log.d("RecentAppsActivity:OnStart", e.getMessage());
        }

        // The adapter is attached even when parsing failed and shows whatever the lists hold at
        // that point.
        gridView.setAdapter(new AppGridAdapter(this));
        gridView.setOnItemClickListener(this);
        gridView.setOnItemLongClickListener(this);
    }
}
