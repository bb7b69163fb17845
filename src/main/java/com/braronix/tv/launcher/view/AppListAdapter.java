/*
 * Binds AppInfo entries to recycled list rows and loads their icons asynchronously. Each getView
 * call hides the row's icon, records the bound position in the row's ViewHolder and starts an
 * IconLoadTask on the thread pool. That task shows the icon only if the holder still points at the
 * same position when loading ends. Labels and hover backgrounds follow LauncherSettings values
 * read at bind time.
 */
package com.braronix.tv.launcher.view;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braronix.tv.helpers.IconPackHelper;
import com.braronix.tv.launcher.appdata.AppInfo;
import com.braronix.tv.launcher.appdata.LauncherSettings;
import com.braronix.tv.launcher.controller.DrawableRes;
import com.braronix.tv.launcher.controller.IdRes;
import com.braronix.tv.launcher.controller.LayoutRes;

import java.util.ArrayList;

public final class AppListAdapter extends ArrayAdapter<AppInfo>
  implements View.OnHoverListener
{
  private static final int layoutRes = LayoutRes.appItem;
  private final int rowViewId = IdRes.itemRow;
  Activity activity;
  private ArrayList<AppInfo> items;
  /**
   * Each IconLoadTask narrows this flag by ANDing in isCustomiseIcon, so once it turns false it
   * stays false until resetIcons sets it back and rebinds every row.
   */
  boolean iconsEnabled = true;
  /**
   * Each IconLoadTask passes this flag to AppInfo.getIcon, and AllApplicationsLoader sets it from
   * the view's edit mode.
   */
  public boolean smallIcons = false;

  public AppListAdapter(Activity paramActivity, ArrayList<AppInfo> paramArrayList)
  {
    super(paramActivity, layoutRes, paramArrayList);
    this.items = paramArrayList;
    this.activity = paramActivity;
  }

  public final void resetIcons()
  {
    this.iconsEnabled = true;
    notifyDataSetChanged();
  }

  public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    AppInfo localAppInfo = this.items.get(paramInt);
    ViewHolder localViewHolder;
    // A fresh row is inflated and its child views are cached in a ViewHolder tag, so recycled rows
    // skip the findViewById lookups.
    if (paramView == null)
    {
      paramView = this.activity.getLayoutInflater().inflate(layoutRes, paramViewGroup, false);
      localViewHolder = new ViewHolder();
      localViewHolder.row = ((LinearLayout)paramView.findViewById(this.rowViewId));
      localViewHolder.label = ((TextView)localViewHolder.row.findViewById(IdRes.itemLabel));
      localViewHolder.icon = ((ImageView)localViewHolder.row.findViewById(IdRes.itemIcon));
      paramView.setTag(localViewHolder);
    }
    else
    {
      localViewHolder = (ViewHolder)paramView.getTag();
    }
    // Set before the task starts, so an older task still running for this recycled row sees a
    // different position and drops its result.
    localViewHolder.position = paramInt;
    // The icon stays hidden until loading finishes, so a recycled row never shows the previous
    // app's icon.
    localViewHolder.icon.setVisibility(View.INVISIBLE);
    new IconLoadTask(this, localAppInfo, paramInt).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new ViewHolder[] { localViewHolder });
    if (LauncherSettings.isHideAppNames())
    {
      localViewHolder.label.setVisibility(View.GONE);
    }
    else
    {
      localViewHolder.label.setVisibility(View.VISIBLE);
      localViewHolder.label.setTextColor(LauncherSettings.getCategoryTextColor());
      localViewHolder.label.setTextSize(TypedValue.COMPLEX_UNIT_PX, LauncherSettings.getCategoryTextSize());
      localViewHolder.label.setText(localAppInfo.getLabel());
    }
    paramView.setOnHoverListener(this);
    return paramView;
  }

  public final boolean onHover(View paramView, MotionEvent paramMotionEvent)
  {
    switch (paramMotionEvent.getAction())
    {
    case MotionEvent.ACTION_HOVER_ENTER:
      paramView.setBackgroundResource(DrawableRes.hoverBackground);
      IconPackHelper.tintDrawable(paramView.getBackground(), LauncherSettings.getThemeColor());
      break;
    case MotionEvent.ACTION_HOVER_EXIT:
      paramView.setBackgroundResource(DrawableRes.bubbleBackground);
      IconPackHelper.tintDrawable(paramView.getBackground(), LauncherSettings.getWidgetBubbleColor());
      break;
    default:
      break;
    }
    // Returning false leaves the hover event unconsumed, so other handling still runs after the
    // background swap.
    return false;
  }
}
