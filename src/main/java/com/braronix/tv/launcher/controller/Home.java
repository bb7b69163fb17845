/*
 * Activity for the launcher's home screen. onCreate inflates the layout, loads LauncherSettings,
 * builds the gesture detector and posts the rest of startup to the decor view. topBar,
 * allAppsView, widgetHost and smartLinksView are assigned by HomeStartupTask.load rather than in
 * onCreate, and they stay null until it runs. The lifecycle methods start and stop widget hosting
 * and ad refresh around this, and test widgetHost for null as the sign that startup has run. The
 * public methods switch category, toggle edit mode, open dialogs and reapply settings through
 * refreshAll.
 */
package com.braronix.tv.launcher.controller;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.braronix.tv.helpers.IconPackHelper;
import com.braronix.tv.launcher.appdata.AppInfo;
import com.braronix.tv.launcher.appdata.LauncherSettings;
import com.braronix.tv.launcher.customcontrols.smart10Button;
import com.braronix.tv.launcher.customcontrols.smart10WebView;
import com.braronix.tv.launcher.customcontrols.smart10WebViewControls;
import com.braronix.tv.launcher.view.AllApplicationsView;
import com.braronix.tv.launcher.view.Smart10AdView;
import com.braronix.tv.launcher.view.SmartLinksView;
import com.braronix.tv.launcher.view.WidgetHostLinearLayout;
import com.braronix.tv.recentapps.RecentAppsActivity;

import app.util.HomeStartupTask;

// The launcher's home screen
public class Home extends Activity {
   /**
    * Built in onCreate; HomeStartupTask.load hands it to the channel web view as its control
    * listener.
    */
   public HomeGestureDetector touchDispatcher;
   /**
    * Static, so one view is shared by every Home instance; HomeStartupTask.load assigns it.
    */
   public static SmartLinksView smartLinksView;
   public AllApplicationsView allAppsView;
   public Activity activity;
   /**
    * A nonzero value makes onCreate post ApplySettingsRunnable while the theme is not yet applied;
    * the value is also handed to ThemeDialogController.
    */
   int selectedTheme;
   boolean smartLinksEditable = true;
   boolean listenAppShortcut = true;
   /**
    * Static, so the flag is shared by every Home instance and isProVersion can read it without
    * one.
    */
   private static boolean proVersion = false;

   // parts that HomeStartupTask sets up and starts
   public TopBarController topBar;
   public WidgetHostLinearLayout widgetHost;
   /**
    * Registered by HomeStartupTask.start for the package and shortcut broadcasts, and unregistered
    * in onDestroy.
    */
   public final BroadcastReceiver packageReceiver = new PackageChangeReceiver(this);
   public final Runnable helpLauncher = new HelpScreenLauncher(this);

   public static boolean isProVersion() {
      return proVersion;
   }

   void setProVersion(boolean pro) {
      proVersion = pro;
   }

   // The ad bar shows unless ads are disabled or it is hidden by setting
   public static boolean isAdBarShown() {
      return !LauncherSettings.isDisableAds() && !LauncherSettings.isHideAdBar();
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      activity = this;
      setContentView(LayoutRes.home);
      LauncherSettings.load(this, false, false);
      touchDispatcher = new HomeGestureDetector(this, new HomeGestureListener());
      // Posting defers this work until after onCreate returns, still on the main thread.
      getWindow().getDecorView().post(new HomeStartupRunnable(this));
      // The flag is set right after posting, so a later onCreate does not post the runnable again
      // while the flag stays set.
      if (selectedTheme != 0 && !LauncherSettings.isThemeApplied()) {
         getWindow().getDecorView().post(new ApplySettingsRunnable(this));
         LauncherSettings.setThemeApplied(true);
      }
   }

   @Override
   protected void onStart() {
      super.onStart();
      // Null until HomeStartupTask.load has run; the first hosting then starts in
      // HomeStartupTask.start.
      if (widgetHost != null) {
         widgetHost.startHosting();
      }
   }

   @Override
   protected void onStop() {
      // Hosting stops before super.onStop, the reverse of onStart, which starts it after
      // super.onStart.
      if (widgetHost != null) {
         widgetHost.stopHosting();
      }
      super.onStop();
   }

   @Override
   protected void onResume() {
      super.onResume();
      // A set widgetHost shows that startup has run; before that, HomeStartupTask.load schedules
      // the refresh itself.
      if (widgetHost != null && isAdBarShown()) {
         ((Smart10AdView) findViewById(IdRes.adView)).scheduleAdRefresh();
      }
   }

   /**
    * Ad refresh is cancelled on every pause and scheduled again by onResume.
    */
   @Override
   protected void onPause() {
      ((Smart10AdView) findViewById(IdRes.adView)).cancelAdRefresh();
      super.onPause();
   }

   // A gallery image for an app or a smart link (a pick that carries no widget id), else a widget result
   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // pickRequestCode is shared by the smart link image pick and the widget pick, and the widget
      // id extra tells them apart. Example: pickRequestCode with no extra sets a smart link icon,
      // while with the extra the result goes to widgetHost.
      boolean widgetResult = data != null && data.hasExtra(AppWidgetManager.EXTRA_APPWIDGET_ID);
      if (requestCode == IdRes.galleryPick || (requestCode == IdRes.pickRequestCode && !widgetResult)) {
         // A cancelled pick, or one without a URI, changes nothing.
         if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            String path = IconPackHelper.getFilePathFromUri(data.getData(), this);
            if (requestCode == IdRes.galleryPick) {
               AllApplicationsView.setItemIcon(allAppsView, path);
            } else {
               smartLinksView.applyCustomIcon(path);
            }
         }
      } else {
         // Every other request code, failed widget picks included, is handled by the widget host.
         widgetHost.handleActivityResult(requestCode, resultCode, data);
      }
   }

   @Override
   protected void onDestroy() {
      unregisterReceiver(packageReceiver);
      super.onDestroy();
   }

   // The top bar's buttons: Settings (or the menu toggle) shows the settings panel, Apps all apps, a category its apps and channel
   public void changeCategory(View view) {
      View settings = findViewById(IdRes.settingsView);
      View panes = findViewById(IdRes.panes);
      // Settings and the menu toggle only swap the panes for the settings panel and leave the
      // category as it is.
      if (view.getId() == IdRes.settingsButton || view.getId() == IdRes.menuToggle) {
         new ScaleSwapRunnable(this, panes, settings).run();
         return;
      }
      // Any other button first swaps the settings panel back out if it is showing.
      if (settings.getVisibility() == View.VISIBLE) {
         new ScaleSwapPlainRunnable(this, settings, panes).run();
      }
      smart10Button button = (smart10Button) view;
      TopBarController.setSelected(button);
      boolean allApps = view.getId() == IdRes.appsButton;
      // Example: the Apps button loads the all-apps label, while a category button loads its
      // primary text, which also names its channel.
      String category = allApps ? getString(Labels.allApps) : button.getPrimaryText().toString();
      allAppsView.loadCategory(category);
      smart10WebViewControls.updateForChannel(this, allApps ? null : category);
      // + and - resize the channel, which Apps does not have
      findViewById(IdRes.webViewControls).setVisibility(allApps ? View.GONE : View.VISIBLE);
      // Only a category binds a channel, using the left swipe view and the button's secondary
      // text.
      if (!allApps) {
         ((smart10WebView) findViewById(IdRes.channelWebView)).bindChannel(findViewById(IdRes.leftSwipeView), category, button.getSecondaryText());
      }
   }

   private void resetSwipeViews() {
      new AnimateViewsRunnable(this, findViewById(IdRes.leftSwipeView), 0, 1, 1, 0, 1, 300, findViewById(IdRes.rightSwipeView)).run();
   }

   // Swipe right: the first category
   public void showHomeCategory() {
      resetSwipeViews();
      // When the first category button is hidden, the Apps button is used instead; the change is
      // posted, so it runs after the swipe views have started resetting.
      View first = findViewById(IdRes.categoryButton1);
      getWindow().getDecorView().post(new ChangeCategoryRunnable(this, first.getVisibility() == View.VISIBLE ? first : findViewById(IdRes.appsButton)));
   }

   // Swipe left: all apps
   public void showAllCategories() {
      resetSwipeViews();
      getWindow().getDecorView().post(new ChangeCategoryAltRunnable(this, findViewById(IdRes.appsButton)));
   }

   /**
    * showStatusBar and hideStatusBar both put the bottom strip back at its rest position and
    * differ only in the fullscreen flag.
    */
   public void showStatusBar() {
      findViewById(IdRes.bottomSwipeView).setTranslationY(0);
      getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
   }

   public void hideStatusBar() {
      findViewById(IdRes.bottomSwipeView).setTranslationY(0);
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
   }

   // Long press: edit mode of the smart links, the app grid and the widgets, on and off
   public void onClickConfigureWidgetsAndApps(View view) {
      // The grid's current mode decides the new one, and the smart links and widgets follow it so
      // all three stay in step.
      boolean edit = !allAppsView.isEditMode();
      smartLinksView.setEditMode(edit);
      allAppsView.setEditMode(edit);
      if (edit) {
         widgetHost.enterEditMode();
      } else {
         widgetHost.exitEditMode();
      }
   }

   // Applies the changed LauncherSettings to every view
   public void refreshAll() {
      // The icon cache is cleared first so the views below rebuild their icons with the new
      // settings.
      AppInfo.clearCache();
      topBar.setup(this, null);
      smartLinksView.updateSelectorColor();
      smartLinksView.refreshList();
      allAppsView.applySelectorTheme();
      allAppsView.setColumnWidth(LauncherSettings.getWidgetIconWidth());
      allAppsView.sortAdapter();
      widgetHost.refreshGridSettings();
      widgetHost.setBorderVisible(LauncherSettings.isWidgetBubble());
      widgetHost.updateChildrenStyle(widgetHost);
      smart10WebViewControls.refreshAll();
      ((Smart10AdView) findViewById(IdRes.adView)).applyThemeBackground();
      // The bottom strip's visibility is reapplied from isAdBarShown, the same test that
      // HomeStartupTask.load uses.
      new SetVisibilityRunnable(this, findViewById(IdRes.bottomSwipeView), isAdBarShown() ? View.VISIBLE : View.GONE, Build.VERSION.SDK_INT).run();
   }

   // An app was launched from the grid: the home screen goes back to its panes
   public void onAppsLoaded() {
      View settings = findViewById(IdRes.settingsView);
      if (settings.getVisibility() == View.VISIBLE) {
         new ScaleSwapPlainRunnable(this, settings, findViewById(IdRes.panes)).run();
      }
   }

   public void onClickRecentApps(View view) {
      Intent intent = new Intent(this, RecentAppsActivity.class);
      // The recent apps list goes to RecentAppsActivity under the RECENTAPPS extra.
      intent.putStringArrayListExtra("RECENTAPPS", AppInfo.recentApps);
      startActivity(intent);
   }

   public void onClickEditCategories(View view) {
      topBar.onClickCustomiseCategories();
   }

   public void onClickCustomiseLook(View view) {
      new CustomiseCategoriesController(this).onClickCustomiseCategories();
   }

   public void onClickIconPack(View view) {
      new IconPackDialog(this).onClickSelectIconPack();
   }

   public void onClickTheme(View view) {
      new ThemeDialogController(this, selectedTheme).onClickSelectTheme();
   }

   public void onClickHelp(View view) {
      getWindow().getDecorView().post(new LaunchActivityRunnable(this, this, new Intent(this, HelpScreensActivity.class)));
   }
}
