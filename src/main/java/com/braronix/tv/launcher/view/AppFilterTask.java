/*
 * Reinitializes an AllApplicationsView with a filter string through an AsyncTask; the background
 * step only records a Context, and the view's initialize call in onPostExecute runs on the main
 * thread.
 */
package com.braronix.tv.launcher.view;

import android.content.Context;
import android.os.AsyncTask;

final class AppFilterTask extends AsyncTask
{
  final AllApplicationsView view;
  private Context context;
  private final String filter;

  AppFilterTask(AllApplicationsView paramAllApplicationsView, String paramString)
  {
    this.view = paramAllApplicationsView;
    this.filter = paramString;
  }

  protected final Object doInBackground(Object[] paramArrayOfObject)
  {
    // Expects a Context array as the execute arguments; only element zero is kept.
    Context[] arrayOfContext = (Context[])paramArrayOfObject;
    this.context = arrayOfContext[0];
    return Boolean.valueOf(true);
  }

  protected final void onPostExecute(Object paramObject)
  {
    super.onPostExecute((Boolean)paramObject);
    this.view.initialize(this.view.homeActivity, this.filter, false);
  }

  protected final void onPreExecute()
  {
    super.onPreExecute();
  }
}
