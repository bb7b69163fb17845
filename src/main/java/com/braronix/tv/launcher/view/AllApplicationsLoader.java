/*
 * Loads the launcher's app list off the UI thread and hands it to an AllApplicationsView.
 * doInBackground rebuilds the static allApps and otherApps caches on AllApplicationsView only when
 * they are still null or a reload was asked for, and it warms every app's icon when the view has
 * no category. onPostExecute then runs on the UI thread and builds the adapter from a copy of that
 * cache. A progress dialog covers the work, but only while the view is visible.
 */
package com.braronix.tv.launcher.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import com.braronix.tv.launcher.appdata.AppInfo;
import com.braronix.tv.launcher.appdata.AppList;
import com.braronix.tv.launcher.appdata.LauncherSettings;

import java.util.ArrayList;

final class AllApplicationsLoader extends AsyncTask
{
  final AllApplicationsView view;
  private Context context;
  /**
   * When true, both the cached lists and the adapter are rebuilt even if they already exist.
   */
  private final Boolean reload;
  ProgressDialog progressDialog;

  AllApplicationsLoader(AllApplicationsView paramAllApplicationsView, Boolean paramBoolean)
  {
    this.view = paramAllApplicationsView;
    this.reload = paramBoolean;
    this.progressDialog = new ProgressDialog(this.view.homeActivity);
  }

  protected final Object doInBackground(Object[] paramArrayOfObject)
  {
    // The task must be executed with Context arguments, and only the first one is used.
    Context[] arrayOfContext = (Context[])paramArrayOfObject;
    this.context = arrayOfContext[0];
    if ((AllApplicationsView.allApps == null) || (this.reload.booleanValue()))
    {
      AppList localAppList = new AppList(this.context);
      AllApplicationsView.allApps = localAppList.launcherApps;
      AllApplicationsView.otherApps = localAppList.categories;
    }
    if (this.view.categoryName == null)
      for (int j = 0; j < AllApplicationsView.allApps.size(); j++)
        AllApplicationsView.allApps.get(j).getIcon(this.context, this.context.getPackageManager(), LauncherSettings.getIconPackPackage(), LauncherSettings.isCustomiseIcon(), false, true);
    return Boolean.valueOf(true);
  }

  protected final void onPostExecute(Object paramObject)
  {
    super.onPostExecute((Boolean)paramObject);
    if ((this.view.adapter == null) || (this.reload.booleanValue()))
    {
      // ArrayList.clone copies the list but not its AppInfo entries, so changes to visibleItems
      // leave the shared cache's order and membership intact while the items themselves stay
      // shared.
      this.view.visibleItems = ((ArrayList)AllApplicationsView.allApps.clone());
      this.view.adapter = new AppListAdapter(this.view.homeActivity, this.view.visibleItems);
      this.view.setAdapter(this.view.adapter);
    }
    this.view.adapter.smallIcons = this.view.editMode;
    if (this.view.categoryName != null)
      this.view.refreshItems();
    this.progressDialog.dismiss();
  }

  protected final void onPreExecute()
  {
    super.onPreExecute();
    if (this.view.getVisibility() == View.VISIBLE)
    {
      this.progressDialog.setMessage("Please wait...");
      this.progressDialog.setIndeterminate(true);
      this.progressDialog.show();
    }
  }
}
