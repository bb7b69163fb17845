/*
 * Wires the Home activity's views together through three calls that each return this, so they
 * chain. prepare names the asset files that AppList and SmartLinksView read. load finds the views
 * in Home's layout, stores them in Home's topBar, allAppsView and widgetHost fields and its static
 * smartLinksView field, and sets each one up. start begins widget hosting, registers the
 * broadcasts and queues the help screen. start reads home.widgetHost, which only load assigns, so
 * load must run before start.
 */
package app.util;

import android.content.Intent;
import android.content.IntentFilter;

import com.braronix.tv.launcher.appdata.AppList;
import com.braronix.tv.launcher.controller.Home;
import com.braronix.tv.launcher.controller.IdRes;
import com.braronix.tv.launcher.controller.Labels;
import com.braronix.tv.launcher.controller.TopBarController;
import com.braronix.tv.launcher.controller.WidgetFocusHandler;
import com.braronix.tv.launcher.customcontrols.smart10WebView;
import com.braronix.tv.launcher.customcontrols.smart10WebViewControls;
import com.braronix.tv.launcher.view.AllApplicationsView;
import com.braronix.tv.launcher.view.Smart10AdView;
import com.braronix.tv.launcher.view.SmartLinksView;
import com.braronix.tv.launcher.view.WidgetHostLinearLayout;

import common.util.DisplayUtils;

// Starts the home screen in three steps
public final class HomeStartupTask {
    /**
     * The activity whose views are looked up and whose public fields this task fills in.
     */
    private final Home home;

    public HomeStartupTask(Home home) {
        this.home = home;
    }

    // The assets that the categories and the smart links come from
    public HomeStartupTask prepare() {
        AppList.setCategorySource("categories.xml");
        SmartLinksView.setPackageFilter("smartlinks.xml");
        return this;
    }

    // The top bar, smart links, app grid, widgets, channel and ad views
    public HomeStartupTask load() {
        // The top bar is set up here, but its selection is reset only after the app grid has been
        // initialised.
        home.topBar = (TopBarController) home.findViewById(IdRes.topBar);
        home.topBar.setup(home, null);
        Home.smartLinksView = (SmartLinksView) home.findViewById(IdRes.smartLinksView);
        Home.smartLinksView.setup(home, home.findViewById(IdRes.removeTarget), true, true);
        home.allAppsView = (AllApplicationsView) home.findViewById(IdRes.allAppsView);
        home.allAppsView.initialize(home, home.getString(Labels.allApps), true);
        home.topBar.resetSelection();
        home.widgetHost = (WidgetHostLinearLayout) home.findViewById(IdRes.widgetHost);
        home.widgetHost.initialize(home, new WidgetFocusHandler(), 0);
        smart10WebViewControls.setViews(home.findViewById(IdRes.leftSwipeView), home.findViewById(IdRes.rightSwipeView), home.findViewById(IdRes.panes));
        ((smart10WebView) home.findViewById(IdRes.channelWebView)).setControlListener(home.touchDispatcher);
        Smart10AdView adView = (Smart10AdView) home.findViewById(IdRes.adView);
        adView.loadAd(DisplayUtils.getDeviceModel());
        // With the ad bar shown, the ad refreshes on a schedule; otherwise the bottom strip is
        // taken out of the layout, and Home.refreshAll later sets it again from the same test.
        if (Home.isAdBarShown()) {
            adView.scheduleAdRefresh();
        } else {
            home.findViewById(IdRes.bottomSwipeView).setVisibility(android.view.View.GONE);
        }
        return this;
    }

    // Widget hosting, the package and shortcut broadcasts, and the first-run help
    public HomeStartupTask start() {
        home.widgetHost.startHosting();
        IntentFilter packages = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        packages.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package: URI, and a filter with no data scheme matches only
        // intents without data, so this scheme is needed.
        packages.addDataScheme("package");
        home.registerReceiver(home.packageReceiver, packages);
        // The shortcut broadcast gets its own filter because the package filter has a data scheme
        // and so would not match an intent without data.
        home.registerReceiver(home.packageReceiver, new IntentFilter("com.android.launcher.action.INSTALL_SHORTCUT"));
        // Posted so the help screen runs on the main thread after the current startup work.
        home.getWindow().getDecorView().post(home.helpLauncher);
        return this;
    }
}
