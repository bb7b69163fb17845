/*
 * Tests the video wall and its helpers. Before each test, sample ad files are copied from
 * stubs/sample-wall into the app's files dir, with ads under sm10. runUntil advances the main
 * looper in steps, giving background loading time to finish, until a condition holds. Analytics
 * hits are read back from log entries tagged Analytics. The tests follow the fragment from a
 * loaded wall to ads playing in an overlay, and also check the ThumbnailLoader edge cases, the
 * filter for installed app versions, and the player for watch links.
 */
package com.braronix.videowall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import device.Device;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class VideoWallTest {
    private Context context;
    private File sm10;

    @Before
    public void placeAds() throws Exception {
        context = RuntimeEnvironment.getApplication();
        Device.copyTree(Paths.get("stubs/sample-wall"), context.getFilesDir().toPath());
        sm10 = new File(context.getFilesDir(), "sm10");
    }

    /** Runs the main looper in 100 ms steps, giving background tasks time, until the condition holds. */
    private static void runUntil(BooleanSupplier condition, long maxMillis) throws InterruptedException {
        // maxMillis counts looper time, so 20000 allows at most 200 steps; the 5 ms real sleep
        // lets worker threads move between steps.
        for (long t = 0; t < maxMillis && !condition.getAsBoolean(); t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        }
        // Fails once the time runs out with the condition still false, and checks the condition
        // one last time.
        assertTrue("condition not reached in " + maxMillis + " ms", condition.getAsBoolean());
    }

    private static String hits() {
        StringBuilder hits = new StringBuilder();
        // Joins the messages logged under the Analytics tag, one per line, so tests can search
        // them with contains.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) hits.append(item.msg).append('\n');
        return hits.toString();
    }

    @Test
    public void wallFillsThenPlaysEachAdInTheOverlay() throws Exception {
        VideoWallActivity activity = Robolectric.buildActivity(VideoWallActivity.class).setup().get();
        // The fragment sits in the activity's content container, so it is found by
        // android.R.id.content.
        VideoWallFragment fragment = (VideoWallFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
        runUntil(() -> fragment.state == VideoState.IMAGEWALL_LOADED, 20000);
        assertEquals(3, fragment.thumbnails.getThumbCount());
        // The overlay is a static field of VideoWallFragment and stays invisible until an ad
        // plays.
        View overlay = VideoWallFragment.overlayLayout;
        assertEquals(View.INVISIBLE, overlay.getVisibility());

        // The next image lands in the first slot and its ad, which has a video, plays over it
        runUntil(() -> overlay.getVisibility() == View.VISIBLE, 6000);
        assertEquals(VideoState.VIDEO_OR_IMAGE_AD_PLAYING, fragment.state);
        assertEquals(View.VISIBLE, fragment.videoAd.getVisibility());
        assertEquals(View.GONE, fragment.imageAd.getVisibility());
        // The overlay starts over the first slot: x 0 and the width of one thumbnail.
        assertEquals(0f, overlay.getX(), 0f);
        assertEquals(fragment.thumbnailWall.getThumbWidth(), overlay.getLayoutParams().width);

        // The first click only widens the overlay to the whole wall and starts nothing.
        overlay.performClick();
        assertTrue(fragment.thumbnailWall.isOverlayExpanded());
        assertEquals(fragment.thumbnailWall.getWidth(), overlay.getLayoutParams().width);
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        overlay.performClick();
        // The second click opens the ad's link; the intent is started from the application, so it
        // is read there.
        Intent link = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://play.example/store/apps/details?id=com.example.alpha&vc=3&ic=true", link.getDataString());
        assertTrue(hits(), hits().contains("action=CLICK") && hits().contains("label=Alpha"));

        // The video ends; the next ad has no video: its image shows for 10 s
        fragment.onCompletion(null);
        assertTrue(hits().contains("VIDEO AD COMPLETED"));
        runUntil(() -> overlay.getVisibility() == View.VISIBLE, 6000);
        assertEquals(View.VISIBLE, fragment.imageAd.getVisibility());
        assertEquals(View.GONE, fragment.videoAd.getVisibility());
        assertTrue(hits(), hits().contains("screen=IMAGE:AD:Bravo"));
        // The image ad stays up for about 10 s, so the wait allows 10500 ms before the overlay
        // must hide.
        runUntil(() -> overlay.getVisibility() == View.INVISIBLE, 10500);
        assertTrue(hits().contains("IMAGE AD COMPLETED"));
    }

    @Test
    public void imageAdStoppedByAPauseDoesNotEndLater() throws Exception {
        ActivityController<VideoWallActivity> controller = Robolectric.buildActivity(VideoWallActivity.class).setup();
        VideoWallFragment fragment = (VideoWallFragment) controller.get().getFragmentManager().findFragmentById(android.R.id.content);
        // The long limit covers both loading the wall and placing the first ad.
        runUntil(() -> VideoWallFragment.overlayLayout.getVisibility() == View.VISIBLE, 26000);
        fragment.onCompletion(null);
        runUntil(() -> VideoWallFragment.overlayLayout.getVisibility() == View.VISIBLE, 6000);
        assertEquals(View.VISIBLE, fragment.imageAd.getVisibility());
        // After a pause and resume, idling past the 10 s image time must not log a completed image
        // ad.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10100));
        assertFalse(hits(), hits().contains("IMAGE AD COMPLETED"));
    }

    @Test
    public void adImageIsShownInASlotNotYetMeasured() throws Exception {
        ImageView image = new ImageView(context);
        // Width and height of 0 act as a slot that has not been measured yet; the image must still
        // appear.
        ThumbnailLoader.showAdImage(context, image, null, sm10 + "/thumbnails/ad2__Bravo.jpg", 0, 0);
        runUntil(() -> image.getDrawable() != null, 3000);
    }

    private int loadedCount() throws Exception {
        List<Integer> counts = new ArrayList<>();
        // Returns the first count passed to scheduleWallRefresh, waiting up to 2000 ms for it.
        new ThumbnailLoader(context, false, sm10.getPath()).startLoading(new ThumbnailCallback() {
            public void scheduleWallRefresh(int i) { counts.add(i); }
            public void showWallImage(Drawable image) { }
        }, false);
        runUntil(() -> !counts.isEmpty(), 2000);
        return counts.get(0);
    }

    @Test
    public void missingOrEmptyAdLinksFallBackToTheThumbnailsOnDisk() throws Exception {
        ThumbnailLoader loader = new ThumbnailLoader(context, false, sm10.getPath());
        loader.loadInfoFromJson(); // straight after construction, without the load task
        assertEquals(3, loader.getThumbCount());
        // An empty adlinks.txt and a missing one both give the 3 thumbnails found on disk.
        Files.writeString(new File(sm10, "adlinks.txt").toPath(), "");
        assertEquals(3, loadedCount());
        new File(sm10, "adlinks.txt").delete();
        assertEquals(3, loadedCount());
    }

    @Test
    public void adOfAnAppInstalledAtItsVersionOrNewerIsLeftOut() throws Exception {
        PackageInfo app = new PackageInfo();
        app.packageName = "com.example.alpha";
        // The ad's link carries vc=3, so an installed version 2 keeps the ad and version 3 removes
        // it.
        app.versionCode = 2;
        shadowOf(context.getPackageManager()).installPackage(app);
        assertEquals(3, loadedCount());
        app.versionCode = 3;
        shadowOf(context.getPackageManager()).installPackage(app);
        assertEquals(2, loadedCount());
    }

    @Test
    public void youtubeWatchLinkOpensThePlayerWhichTogglesFullscreen() {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=abc123"));
        // The view intent must resolve to the player activity through the manifest.
        assertEquals(YoutubePlayVideoFromIntent.class.getName(),
                context.getPackageManager().resolveActivity(view, 0).activityInfo.name);

        YoutubePlayVideoFromIntent activity = Robolectric.buildActivity(YoutubePlayVideoFromIntent.class, view).setup().get();
        // The player view is the activity's default focus view and shows the video id from the
        // link.
        TextView player = (TextView) activity.defaultFocusView;
        assertEquals("YouTube video abc123", player.getText().toString());
        assertTrue(player.isFocused());
        // Each click toggles fullscreen: the window flag is set and the player width becomes -1,
        // which is MATCH_PARENT. The second click clears the flag again.
        player.performClick();
        assertTrue(activity.fullscreen);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(-1, player.getLayoutParams().width);
        player.performClick();
        assertFalse(activity.fullscreen);
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
