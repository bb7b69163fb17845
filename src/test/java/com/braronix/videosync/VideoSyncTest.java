/*
 * Tests the ad sync against a local HTTP server, AdServer, that serves a temporary folder. The
 * server's base URL is stored in preferences under serverurl, and the synced files are expected
 * under sm10 in the app's files dir. The tests cover the status counts in MainActivity and its
 * Sync Now button, the background service and its retry when connectivity changes, the rule for
 * five or fewer ads, the handling of files already on disk, and a server that does not answer.
 * sync() chains the list fetch to the file sync through a SyncListener, then settles and returns
 * what the listener received.
 */
package com.braronix.videosync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import adserver.AdServer;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;
import com.braronix.videosync.utils.AdInfo;
import com.braronix.videosync.utils.SyncListener;
import com.braronix.videosync.utils.Utils;
import com.sun.net.httpserver.HttpServer;
import device.Device;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VideoSyncTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    private HttpServer server;
    private Context context;
    private File sm10;

    @Before
    public void startServer() throws Exception {
        // The server serves the files that addAds writes into the temporary folder.
        server = AdServer.start(folder.getRoot(), 0);
        context = RuntimeEnvironment.getApplication();
        // Stores the local server's base URL under serverurl so the sync code talks to this
        // server.
        context.getSharedPreferences("", Context.MODE_PRIVATE).edit().putString("serverurl", AdServer.baseUrl(server)).commit();
        sm10 = new File(context.getFilesDir(), "sm10");
    }

    @After
    public void stopServer() {
        // HttpServer.stop(0) closes the server without waiting for open exchanges.
        server.stop(0);
    }

    /**
     * Writes count ads numbered from 1. For example, i = 3 gives id3__ad3.jpg holding "thumb 3"
     * and ad3.mp4 holding "video 3". A later, larger count rewrites the earlier files with the
     * same contents.
     */
    private void addAds(int count) throws Exception {
        for (int i = 1; i <= count; i++) {
            Files.writeString(new File(folder.getRoot(), "id" + i + "__ad" + i + ".jpg").toPath(), "thumb " + i);
            Files.writeString(new File(folder.getRoot(), "ad" + i + ".mp4").toPath(), "video " + i);
        }
    }

    private static String status(MainActivity activity) {
        return ((TextView) activity.findViewById(StatusViewIds.statusTextViewId)).getText().toString();
    }

    /** Fetches the list from the server through AdListFetchTask, then syncs it through AdsSyncTask. */
    private List<Boolean> sync() {
        // Holds one entry per onSyncFinished call, so it stays empty if the sync never reports
        // within the settle.
        List<Boolean> results = new ArrayList<>();
        SyncListener listener = new SyncListener() {
            public void onAdsFetched(ArrayList<AdInfo> ads) {
                ArrayList<String> thumbs = new ArrayList<>(), videos = new ArrayList<>();
                for (AdInfo ad : ads) {
                    thumbs.add(ad.getThumbName());
                    videos.add(ad.getVideoName());
                }
                // Both name lists are filled in the same ad order, so index i in each belongs to
                // the same ad.
                new AdsSyncTask(this, context, thumbs, videos, ads).execute();
            }

            public void onSyncFinished(Boolean finished) {
                results.add(finished);
            }
        };
        new AdListFetchTask(listener, context).execute();
        Device.settle(20000);
        return results;
    }

    @Test
    public void mainActivityShowsCountsAndSyncNowDownloadsTheAds() throws Exception {
        addAds(6);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Device.settle(10000);
        // The status text is passed as the failure message so a mismatch shows what was displayed.
        assertTrue(status(activity), status(activity).contains("List found in the server \n6 Videos\n6 Thumbnails"));
        assertTrue(status(activity).contains("New Files to download\n6 Videos\n6 Thumbnails"));

        activity.findViewById(com.braronix.tv.R.id.syncNow).performClick();
        Device.settle(20000);
        assertEquals(6, Utils.listFileNames(sm10 + "/thumbnails/").size());
        assertEquals("video 3", Files.readString(new File(sm10, "ads/ad3.mp4").toPath()));
        assertTrue(Utils.readFile(sm10.getPath(), "adlinks.txt").contains("id6__ad6"));

        // A second activity opened after the sync finds every listed file already present and
        // reports nothing new to download.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        Device.settle(10000);
        assertTrue(status(again), status(again).contains("New Files to download\n0 Videos\n0 Thumbnails"));
    }

    @Test
    public void backgroundServiceSyncsAndRetriesOnConnectivityChange() throws Exception {
        addAds(6);
        File broken = new File(folder.getRoot(), "id7__ad7.jpg");
        broken.mkdir(); // listed, but the server cannot send it: the sync is interrupted
        // Creates the service and delivers one start command with flags 0 and start id 1.
        Robolectric.buildService(AdsBackgroundService.class).create().startCommand(0, 1);
        Device.settle(20000);
        // The six complete ads are still synced even though the seventh thumbnail fails.
        assertEquals(6, Utils.listFileNames(sm10 + "/ads/").size());
        assertFalse(new File(sm10, "thumbnails/id7__ad7.jpg").exists());

        broken.delete();
        addAds(7);
        // The connectivity broadcast makes the service try again, now with the seventh ad present
        // on the server.
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Device.settle(20000);
        assertEquals(7, Utils.listFileNames(sm10 + "/ads/").size());
        assertEquals("thumb 7", Files.readString(new File(sm10, "thumbnails/id7__ad7.jpg").toPath()));
    }

    @Test
    public void fiveOrFewerAdsCountAsAlreadySynced() throws Exception {
        addAds(5);
        // With five ads the sync reports true, yet no thumbnails folder is ever created.
        assertEquals(List.of(true), sync());
        assertFalse(new File(sm10, "thumbnails").exists());
    }

    @Test
    public void presentFilesStayAndUnlistedFilesMoveToBackup1() throws Exception {
        addAds(6);
        new File(sm10, "thumbnails").mkdirs();
        // A listed thumbnail already present keeps its local contents, while old.jpg is not on the
        // server's list.
        Files.writeString(new File(sm10, "thumbnails/id2__ad2.jpg").toPath(), "kept");
        Files.writeString(new File(sm10, "thumbnails/old.jpg").toPath(), "stale");
        assertEquals(List.of(true), sync());
        assertEquals("kept", Files.readString(new File(sm10, "thumbnails/id2__ad2.jpg").toPath()));
        assertEquals("thumb 1", Files.readString(new File(sm10, "thumbnails/id1__ad1.jpg").toPath()));
        assertFalse(new File(sm10, "thumbnails/old.jpg").exists());
        // The unlisted file is moved under backup1, keeping its relative path.
        assertEquals("stale", Files.readString(new File(sm10, "backup1/thumbnails/old.jpg").toPath()));
    }

    @Test
    public void serverThatDoesNotAnswerGivesEmptyCounts() throws Exception {
        // The server is stopped before the activity starts, so the list cannot be fetched and both
        // counts show 0.
        server.stop(0);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Device.settle(10000);
        assertTrue(status(activity), status(activity).contains("List found in the server \n0 Videos\n0 Thumbnails"));
    }
}
