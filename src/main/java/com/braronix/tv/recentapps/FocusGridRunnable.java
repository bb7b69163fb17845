/*
 * Moves input focus to the activity's grid view when run, looking the view up by its identifier on
 * each run.
 */
package com.braronix.tv.recentapps;

final class FocusGridRunnable implements Runnable {
    final RecentAppsActivity activity;

    FocusGridRunnable(RecentAppsActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        activity.findViewById(ViewIds.gridViewId).requestFocus();
    }
}
