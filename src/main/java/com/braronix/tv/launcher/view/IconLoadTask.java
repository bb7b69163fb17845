/*
 * Loads one list row's icon on a background thread for AppListAdapter and applies it on the UI
 * thread. doInBackground captures the row's views from the ViewHolder and asks the AppInfo for its
 * icon. onPostExecute sets the drawable, the row background and the icon's visibility, but only if
 * the holder still holds the position this task was created for.
 */
package com.braronix.tv.launcher.view;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braronix.tv.helpers.IconPackHelper;
import com.braronix.tv.launcher.appdata.AppInfo;
import com.braronix.tv.launcher.appdata.LauncherSettings;
import com.braronix.tv.launcher.controller.DrawableRes;

final class IconLoadTask extends AsyncTask
{
  final AppListAdapter adapter;
  private final AppInfo appEntry;
  private final int position;
  private LinearLayout row;
  private TextView label;
  private ImageView icon;
  private ViewHolder holder;

  IconLoadTask(AppListAdapter paramAppListAdapter, AppInfo paramAppInfo, int paramInt)
  {
    this.adapter = paramAppListAdapter;
    this.appEntry = paramAppInfo;
    this.position = paramInt;
  }

  protected final Object doInBackground(Object[] paramArrayOfObject)
  {
    ViewHolder[] arrayOfViewHolder = (ViewHolder[])paramArrayOfObject;
    this.holder = arrayOfViewHolder[0];
    this.row = arrayOfViewHolder[0].row;
    this.label = arrayOfViewHolder[0].label;
    this.icon = arrayOfViewHolder[0].icon;
    // This narrows the adapter's shared flag from a pool thread, so several tasks may write it
    // concurrently.
    this.adapter.iconsEnabled = this.adapter.iconsEnabled && LauncherSettings.isCustomiseIcon();
    return this.appEntry.getIcon(this.adapter.getContext(), this.adapter.getContext().getPackageManager(), LauncherSettings.getIconPackPackage(), this.adapter.iconsEnabled, this.adapter.smallIcons, true);
  }

  protected final void onPostExecute(Object paramObject)
  {
    Drawable localDrawable = (Drawable)paramObject;
    super.onPostExecute(localDrawable);
    // For example, a task for position 3 may finish after its row was rebound to position 10;
    // holder.position is then 10, so the stale icon is dropped.
    if (this.holder.position == this.position)
    {
      this.icon.setImageDrawable(localDrawable);
      if (LauncherSettings.isWidgetBubble())
      {
        this.row.setBackgroundResource(DrawableRes.bubbleBackground);
        IconPackHelper.tintDrawable(this.row.getBackground(), LauncherSettings.getWidgetBubbleColor());
      }
      else
      {
        // Resource id 0 clears any bubble background left over from the row's earlier use.
        this.row.setBackgroundResource(0);
      }
      this.icon.setVisibility(View.VISIBLE);
    }
  }
}
