/*
 * Screen that compares the ad list on the server with the files already stored on the device and
 * lets the user start a download. onCreate lists the local video and thumbnail files under the
 * app's files directory and starts an AdListFetchTask. The result arrives in onAdsFetched, which
 * stores the server lists and posts counts through showStatus. syncNow then starts an AdsSyncTask
 * with the stored server lists.
 */
package com.braronix.videosync;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.braronix.videosync.utils.AdInfo;
import com.braronix.videosync.utils.SyncListener;

import java.util.ArrayList;

public class MainActivity extends ActionBarActivity implements SyncListener {
    /**
     * serverThumbnailNames and serverVideoNames share indexes with serverAds; the device lists
     * hold file names read in onCreate.
     */
    ArrayList<String> serverThumbnailNames, deviceThumbnails, deviceVideos, serverVideoNames;
    ArrayList<AdInfo> serverAds;
    TextView statusView;
    private AdListFetchTask fetchTask = null;
    private AdsSyncTask syncTask = null;

    private void showStatus(String message) {
        // runOnUiThread lets background callers post status; the message is handed to
        // AppendStatusRunnable on the UI thread.
        runOnUiThread(new AppendStatusRunnable(this, message));
    }

    @Override
    public final void onSyncFinished(Boolean finished) {
        // Not Implemented
    }

    @Override
    public final void onAdsFetched(ArrayList<AdInfo> listAds) {
        if (listAds != null) {
            serverAds = listAds;
            serverThumbnailNames = new ArrayList<>();
            serverVideoNames = new ArrayList<>();
            for (int j = 0; j < listAds.size(); j++) {
                serverThumbnailNames.add(listAds.get(j).getThumbName());
                serverVideoNames.add(listAds.get(j).getVideoName());
            }
            showStatus("List found in the server \n" + serverVideoNames.size() + " Videos\n" + serverThumbnailNames.size() + " Thumbnails");
            showStatus("List found in the device \n" + deviceVideos.size() + " Videos\n" + deviceThumbnails.size() + " Thumbnails");
            // Counts are plain differences, not a comparison of names: 10 server videos and 7 on
            // the device report 3 new videos, and more local files than server entries gives a
            // negative number.
            showStatus("New Files to download\n" + (serverVideoNames.size() - deviceVideos.size()) + " Videos\n" + (serverThumbnailNames.size() - deviceThumbnails.size()) + " Thumbnails\n");
        } else {
            Toast.makeText(this, "No response", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.mainLayoutId);
        findViewById(com.braronix.tv.R.id.syncNow).setVisibility(View.VISIBLE);
        try {
            statusView = (TextView) findViewById(StatusViewIds.statusTextViewId);
            // Both lists come from the sm10 subfolders of the app's files directory; if listing
            // throws, the catch below leaves the remaining fields unset.
            deviceVideos = com.braronix.videosync.utils.Utils.listFileNames(this.getFilesDir() + "/" + "sm10/ads/");
            deviceThumbnails = com.braronix.videosync.utils.Utils.listFileNames(this.getFilesDir() + "/" + "sm10/thumbnails/");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Toast.makeText(this, "" + this.getFilesDir().getAbsolutePath(), Toast.LENGTH_LONG).show();

        // On a fresh activity both task fields are null, so the fetch always starts here.
        if ((syncTask == null || !syncTask.getStatus().equals(AsyncTask.Status.RUNNING))
            && (fetchTask == null || !fetchTask.getStatus().equals(AsyncTask.Status.RUNNING))) {
            if(fetchTask != null) {
                fetchTask.cancel(true);
            }
            fetchTask = new AdListFetchTask(this, this);
            if (fetchTask != null) {
                fetchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    public void syncNow(View v) {
        // A press while a sync is running is ignored; until onAdsFetched has stored a non-null
        // list, the server fields are still null and are passed as they are.
        if (syncTask == null || !syncTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
            if (syncTask != null) {
                syncTask.cancel(true);
            }
            syncTask = new AdsSyncTask(this, this, serverThumbnailNames, serverVideoNames, serverAds);
            if (syncTask != null) {
                syncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }
}
