/*
 * Runs as a started service that fetches the ad list and then downloads the listed thumbnails and
 * videos in the background. The first start command creates a single-thread scheduler that runs
 * PeriodicAdsRunnable at once and then every eight hours, and the network receivers can also call
 * fetchAds. fetchAds starts an AdListFetchTask, whose result comes back through onAdsFetched,
 * which starts an AdsSyncTask. onSyncFinished unregisters the network receiver when called with
 * true. The status of the two task fields guards against starting a second fetch or download while
 * one is running. onDestroy unregisters the receiver and stops the scheduler.
 */
package com.braronix.videosync;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;

import com.braronix.videosync.utils.AdInfo;
import com.braronix.videosync.utils.SyncListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class AdsBackgroundService extends Service implements SyncListener {
    Context context;
    NetworkStateReceiver networkReceiver;
    private AdListFetchTask fetchAdsTask = null;
    private AdsSyncTask downloadTask = null;
    private ScheduledExecutorService scheduler = null;

    @Override
    public void onCreate() {
        super.onCreate();
        context = AdsBackgroundService.this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // Later start commands find the scheduler already set, so the eight-hour job is
            // scheduled only once per service instance.
            if (scheduler == null) {
                scheduler = Executors.newSingleThreadScheduledExecutor();
                scheduler.scheduleAtFixedRate(new PeriodicAdsRunnable(this), 0, 8, TimeUnit.HOURS);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("AdsBackgroundService:onStartCommand", e.getMessage());
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; clients can only start the service.
        return null;
    }

    @Override
    public void onDestroy() {
        unregisterNetworkReceiver();
        if (scheduler != null) {
            // shutdownNow interrupts a running periodic job and drops all later runs.
            scheduler.shutdownNow();
        }
        super.onDestroy();
    }

    private void unregisterNetworkReceiver() {
        try {
            // Does nothing while networkReceiver is null; the catch absorbs the exception
            // unregisterReceiver throws for a receiver that is not registered.
            if (networkReceiver != null) {
                unregisterReceiver(networkReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls fetchAds whenever a connectivity broadcast finds an active network that is connected
     * or connecting; fetchAds itself drops the call while a fetch or download is running.
     */
    public static class NetworkStateReceiver extends BroadcastReceiver {
        final AdsBackgroundService service;

        public NetworkStateReceiver(AdsBackgroundService service) {
            this.service = service;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(this.getClass().getName(), "Network connectivity change");
            // Queries the current active network instead of reading the broadcast's extras.
            ConnectivityManager cm = (ConnectivityManager) service.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            boolean isConnected = (activeNetwork != null) && (activeNetwork.isConnectedOrConnecting());
            if (isConnected) {
                Log.d(this.getClass().getName(), "There is network connectivity");
                service.fetchAds();
            } else {
                Log.d(this.getClass().getName(), "There's no network connectivity");
            }
        }
    }

    /**
     * Variant receiver that reads the network info from the broadcast extras and fetches only when
     * at least a day has passed since the time stored under "synctime".
     */
    public static class NetworkStateReceiverbak extends BroadcastReceiver {
        AdsBackgroundService service;

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(this.getClass().getName(), "Network connectivity change");
            if (intent.getExtras() != null) {
                NetworkInfo ni = (NetworkInfo) intent.getExtras().get(ConnectivityManager.EXTRA_NETWORK_INFO);
                if (ni != null && ni.getState() == NetworkInfo.State.CONNECTED) {
                    SharedPreferences sr = context.getSharedPreferences("", Context.MODE_PRIVATE);
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
                    String date_str = sdf.format(new Date());
                    try {
                        // With no stored value the default is the current time, which gives a
                        // difference near zero and no fetch.
                        date_str = sr.getString("synctime", sdf.format(new Date()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Date lastSyncDate = new Date();
                    String date_str2 = sdf.format(new Date());
                    Date todaysDate = new Date();
                    // Both times pass through the same format, so they are compared at
                    // whole-second precision; if parsing fails, the Date objects created just
                    // above stay near now and no fetch follows.
                    try {
                        lastSyncDate = sdf.parse(date_str);
                        todaysDate = sdf.parse(date_str2);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // Fetch again once at least a day has passed since the stored sync time
                    long diffInMillisec = todaysDate.getTime() - lastSyncDate.getTime();
                    // 24 * 60 * 60 * 1000 = 86,400,000 ms; a stored time 25 hours back gives
                    // 90,000,000 and triggers a fetch, while one 23 hours back does not.
                    if (diffInMillisec >= (24 * 60 * 60 * 1000)) {
                        service.fetchAds();
                    }
                }
            }
            if (intent.getExtras().getBoolean(ConnectivityManager.EXTRA_NO_CONNECTIVITY, Boolean.FALSE)) {
                Log.d("app", "There's no network connectivity");
            }
        }
    }

    public final void fetchAds() {
        // Starts a fetch only when neither task is running; a call made during either one is
        // dropped.
        if ((downloadTask == null || !downloadTask.getStatus().equals(AsyncTask.Status.RUNNING)) && ((fetchAdsTask == null || !fetchAdsTask.getStatus().equals(AsyncTask.Status.RUNNING)))) {
            if (fetchAdsTask != null) {
                // An AsyncTask instance can execute only once, so the previous fetch task is
                // cancelled and replaced by a new instance.
                fetchAdsTask.cancel(true);
            }
            fetchAdsTask = new AdListFetchTask(this, this);
            if (fetchAdsTask != null) {
                fetchAdsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    @Override
    public final void onSyncFinished(Boolean finished) {
        // Unregisters after a completed sync, so later connectivity changes no longer trigger
        // fetches; a false result leaves the receiver in place.
        if (finished) {
            unregisterNetworkReceiver();
        }
    }

    @Override
    public final void onAdsFetched(ArrayList<AdInfo> listAds) {
        try {
            if (listAds != null) {
                // Builds thumbnail and video name lists with the same indexes as listAds, and
                // AdsSyncTask receives all three together.
                ArrayList<String> serverThumbnailNames = new ArrayList<>();
                ArrayList<String> videoNames = new ArrayList<>();
                for (int j = 0; j < listAds.size(); j++) {
                    serverThumbnailNames.add(listAds.get(j).getThumbName());
                    videoNames.add(listAds.get(j).getVideoName());
                }
                // A result that arrives while a download is running is dropped, not queued.
                if (downloadTask == null || !downloadTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
                    if (downloadTask != null) {
                        downloadTask.cancel(true);
                    }
                    downloadTask = new AdsSyncTask(this, context, serverThumbnailNames, videoNames, listAds);
                    if (downloadTask != null) {
                        downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }
            } else {
                Log.d("AdsBackgroundService", "listAds == null");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("AdsBackgroundService:onDataReceivedFromServer", e.getMessage());
        }
    }
}
