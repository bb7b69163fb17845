/*
 * Feeds the recent-apps grid from the shared static package list in RecentAppsHelper, showing at
 * most nine entries. For each position it looks up the package's ApplicationInfo through the
 * activity's PackageManager and checks whether the package appears among the activity's running
 * process names. It then asks RecentAppsHelper for a badged tile icon and shows the app label. The
 * activity must fill the static lists, packageManager and runningProcessNames before the grid asks
 * for views.
 */
package com.braronix.tv.recentapps;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

final class AppGridAdapter extends BaseAdapter {
    final RecentAppsActivity activity;

    AppGridAdapter(RecentAppsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final int getCount() {
        // Caps the grid at nine cells, matching the nine slots onPause saves; with 12 packages the
        // grid shows the first 9.
        if (RecentAppsHelper.packageNames.size() <= 9) {
            return RecentAppsHelper.packageNames.size();
        } else {
            return 9;
        }
    }

    @Override
    public final Object getItem(int position) {
        return RecentAppsHelper.packageNames.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(final int position, final View convertView, ViewGroup parent) {
        final View view = ((Activity) activity.context).getLayoutInflater().inflate(LayoutIds.gridItemLayoutId, null);

        ImageView imageView = (ImageView) view.findViewById(ViewIds.appIconViewId);
        TextView textView = (TextView) view.findViewById(ViewIds.appLabelViewId);

        try {
            ApplicationInfo applicationInfo = activity.packageManager.getApplicationInfo(RecentAppsHelper.packageNames.get(position), 0);

            // Starts as TRUE and becomes FALSE when any running process name equals the package
            // name, which decides which badge the tile gets.
            Boolean notRunning = Boolean.TRUE;

            for (int i = 0; i < activity.runningProcessNames.size(); i++) {
                if (RecentAppsHelper.packageNames.get(position).equals(activity.runningProcessNames.get(i))) {
                    notRunning = Boolean.FALSE;
                }
            }

            imageView.setImageDrawable(RecentAppsHelper.loadAppIcon(activity.context, activity.packageManager, applicationInfo, notRunning));
            textView.setText(applicationInfo.loadLabel(activity.packageManager));
            return view;
        } catch (Exception e) {
            // If the package lookup or icon building throws, the inflated view is still returned,
            // with no icon or label set.
            Log.d("RecentAppsActivity:getView", e.getMessage());
            return view;
        }
    }
}
