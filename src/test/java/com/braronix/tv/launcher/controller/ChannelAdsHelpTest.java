/*
 * Robolectric tests of the launcher's Home screen on a 1280x720 landscape mdpi configuration. They
 * cover the channel pane opened from a category, the bottom ad bar, and the help screens. Each
 * test starts Home fresh, drives it by clicking views, and reads results back through Robolectric
 * shadows: the last URL a WebView was told to load, and the next activity that was started. Tests
 * that change the default time zone rely on restoreZone to put back the zone captured when the
 * test object was built.
 */
package com.braronix.tv.launcher.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import com.braronix.tv.launcher.appdata.LauncherSettings;
import com.braronix.tv.launcher.customcontrols.smart10WebView;
import device.Device;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class ChannelAdsHelpTest {
    /**
     * Captured when the test instance is built, before any test changes the default zone, so
     * restoreZone can undo the zones set in the ad bar test.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private ActivityController<Home> controller;
    private Home home;

    @Before
    public void startHome() {
        start();
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    private void start() {
        // setup() takes the activity through create, start and resume, so its views exist before
        // the first lookup.
        controller = Robolectric.buildActivity(Home.class).setup();
        home = controller.get();
        Device.settle(5000);
    }

    private void tap(int id) {
        home.findViewById(id).performClick();
        Device.settle(3000);
    }

    /**
     * The shadow records what loadUrl was last given, so this compares requests rather than
     * rendered pages.
     */
    private String url(int id) {
        return shadowOf((WebView) home.findViewById(id)).getLastLoadedUrl();
    }

    @Test
    public void channelLoadsTheCategorySearchAndItsPaneSizeComesBack() {
        // The pane must stay hidden after the category tap and appear only once the first web view
        // control is tapped. Its 200 width must survive leaving through Apps and coming back
        // through another category.
        View channel = home.findViewById(IdRes.leftSwipeView);
        tap(IdRes.categoryButton1);
        assertTrue(channel.getVisibility() != View.VISIBLE);
        tap(IdRes.firstWebViewControl);
        assertEquals(View.VISIBLE, channel.getVisibility());
        assertEquals("https://in.video.search.yahoo.com/search/video?p=news%20update&vsite=youtube", url(IdRes.channelWebView));
        assertEquals(200, channel.getLayoutParams().width);

        tap(IdRes.appsButton);
        assertEquals(View.GONE, channel.getVisibility());
        tap(IdRes.categoryButton3);
        assertTrue(channel.getVisibility() != View.VISIBLE);
        tap(IdRes.categoryButton1);
        assertEquals(View.VISIBLE, channel.getVisibility());
        assertEquals(200, channel.getLayoutParams().width);
    }

    @Test
    public void plusAndMinusShowForACategoryOnly() {
        View controls = home.findViewById(IdRes.webViewControls);
        assertEquals(View.GONE, controls.getVisibility());
        tap(IdRes.categoryButton1);
        assertEquals(View.VISIBLE, controls.getVisibility());
        tap(IdRes.appsButton);
        assertEquals(View.GONE, controls.getVisibility());
    }

    @Test
    public void channelErrorsShowTheOfflinePageAndEmbeddedVideosOpenAPlayer() {
        tap(IdRes.categoryButton1);
        tap(IdRes.firstWebViewControl);
        smart10WebView web = home.findViewById(IdRes.channelWebView);
        // Simulates a failed load; the client is expected to swap in the bundled offline page.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "offline", "https://in.video.search.yahoo.com/");
        assertEquals("file:///android_asset/featuredchannels/noconnection.html", url(IdRes.channelWebView));

        web.loadUrl("https://in.video.search.yahoo.com/");
        // A link that leaves the search site must be claimed by the client (true) and must not
        // replace what was loaded.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://ads.example/redirect"));
        assertEquals("file:///android_asset/featuredchannels/noconnection.html", url(IdRes.channelWebView));

        // The hit test type is set before onLoadResource so that the embed URL is treated as a
        // video. The started intent must carry the watch URL built from the embed id abc123.
        shadowOf(web).setHitTestResult(hitTest(7));
        shadowOf(web).getWebViewClient().onLoadResource(web, "https://www.youtube.com/embed/abc123");
        Intent video = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals(Uri.parse("https://www.youtube.com/watch?v=abc123"), video.getData());
    }

    /**
     * The constructor is reached by reflection with setAccessible, and setType is looked up by
     * name. Any reflective failure becomes an AssertionError, so the test fails instead of running
     * on with no result.
     */
    private static WebView.HitTestResult hitTest(int type) {
        try {
            java.lang.reflect.Constructor<WebView.HitTestResult> make = WebView.HitTestResult.class.getDeclaredConstructor();
            make.setAccessible(true);
            WebView.HitTestResult result = make.newInstance();
            WebView.HitTestResult.class.getMethod("setType", int.class).invoke(result, type);
            return result;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void adBarShowsTheZonePageOfTheTimeZoneAndHidesWithoutAds() {
        // Before the zone change the ad view holds the blank page. After 11 seconds of main-looper
        // time it must show the first zone page, and after a pause, a zone change and a resume,
        // the second.
        assertEquals("file:///android_asset/smartads/default/smartadsblank.html", url(IdRes.adView));
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals("file:///android_asset/smartads/default/smartadszone1.html", url(IdRes.adView));

        controller.pause();
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Paris"));
        controller.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals("file:///android_asset/smartads/default/smartadszone2.html", url(IdRes.adView));

        // Once ads are disabled and Home refreshes, the bottom swipe view must be GONE.
        LauncherSettings.setDisableAds(true);
        home.refreshAll();
        assertEquals(View.GONE, home.findViewById(IdRes.bottomSwipeView).getVisibility());
    }

    /**
     * Takes the next activity Home started, checks that it targets HelpScreensActivity, and runs
     * that activity with the same intent so any extras reach it.
     */
    private HelpScreensActivity startHelp() {
        Intent help = shadowOf(home).getNextStartedActivity();
        assertEquals(HelpScreensActivity.class.getName(), help.getComponent().getClassName());
        return Robolectric.buildActivity(HelpScreensActivity.class, help).setup().get();
    }

    @Test
    public void firstStartShowsTheFirstHintUntilGotIt() {
        HelpScreensActivity help = startHelp();
        assertEquals(home.getString(Labels.firstHintTitle), ((TextView) help.findViewById(IdRes.helpMessage)).getText().toString());
        help.findViewById(IdRes.helpNextButton).performClick();
        assertTrue(help.isFinishing());

        // Home is restarted after the hint is dismissed, and it must not launch help again, so the
        // dismissal has to be remembered across starts.
        controller.pause().stop().destroy();
        start();
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    private String helpFromSettings() {
        tap(IdRes.settingsButton);
        tap(com.braronix.tv.R.id.helpButton);
        return ((TextView) startHelp().findViewById(IdRes.helpMessage)).getText().toString();
    }

    @Test
    public void helpFromSettingsHintsTheSettingsOrTheOpenChannel() {
        // Drains the help screen launched at first start, so that startHelp inside
        // helpFromSettings gets the one opened from settings.
        shadowOf(home).getNextStartedActivity();
        assertEquals(home.getString(Labels.settingsHintTitle), helpFromSettings());
        tap(IdRes.categoryButton1);
        tap(IdRes.firstWebViewControl);
        assertEquals(home.getString(Labels.webViewHintTitle), helpFromSettings());
    }

    @Test
    public void helpScreensHandCrashesOnToThePreviousHandler() {
        // The default handler is process-wide, so the original is set aside here and put back in
        // finally.
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> seen = new ArrayList<>();
        Thread.UncaughtExceptionHandler previous = (thread, e) -> seen.add(e);
        Thread.setDefaultUncaughtExceptionHandler(previous);
        try {
            startHelp();
            RuntimeException crash = new RuntimeException("crash");
            // The handler the help screen installed must pass the crash on to the one set just
            // before, exactly once.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            assertEquals(List.of(crash), seen);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(original);
        }
    }

    @Test
    public void contactUsSendsTheDeviceFacts() {
        HelpScreensActivity help = startHelp();
        help.findViewById(com.braronix.tv.R.id.contactUsButton).performClick();
        String url = shadowOf(help).getNextStartedActivity().getDataString();
        assertTrue(url, url.startsWith("https://www.launcher.example/contactus/contactus.php?did="));
        // With mdpi one dp is one pixel, so the w1280dp-h720dp qualifier gives w=1280 and h=720,
        // and sd=1.0 is that density.
        assertTrue(url, url.contains("&w=1280&h=720&"));
        assertTrue(url, url.contains("&mn=" + Uri.encode(Build.MANUFACTURER + " " + Build.MODEL) + "&sdk=35&"));
        assertTrue(url, url.contains("&sd=1.0&"));
    }
}
