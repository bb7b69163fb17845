/*
 * Lists icon packs, each row showing a name label and a preview image. For each row, getView sets
 * the label, marks the current pack with a "(CURRENT)" suffix, shows a placeholder and starts
 * IconLoadTask2 on the serial executor to fill in the preview. Hovering swaps the row background
 * between a highlight tinted with the theme color and a bubble tinted with the bubble color.
 */
package com.braronix.tv.launcher.view;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.braronix.tv.helpers.IconPackHelper;
import com.braronix.tv.launcher.appdata.IconPack;
import com.braronix.tv.launcher.appdata.LauncherSettings;
import com.braronix.tv.launcher.controller.DrawableRes;
import com.braronix.tv.launcher.controller.IdRes;
import com.braronix.tv.launcher.controller.LayoutRes;

public final class ThemeListAdapter extends ArrayAdapter<IconPack>
  implements View.OnHoverListener
{
  private static final int layoutRes = LayoutRes.iconPackItem;
  /**
   * This context must be an Activity, because getView inflates rows through its layout inflater.
   */
  private Context context;
  IconPack[] themes;

  public ThemeListAdapter(Context paramContext, IconPack[] paramArrayOfIconPack)
  {
    super(paramContext, layoutRes, paramArrayOfIconPack);
    this.themes = paramArrayOfIconPack;
    this.context = paramContext;
  }

  public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    View localView;
    if (paramView == null)
    {
      try
      {
        // A non-Activity context fails the cast, in which case the exception is printed and the
        // null convertView is returned.
        localView = ((Activity)this.context).getLayoutInflater().inflate(layoutRes, paramViewGroup, false);
      }
      catch (Exception localException1)
      {
        localException1.printStackTrace();
        return paramView;
      }
    }
    else
    {
      localView = paramView;
    }
    try
    {
      localView.setOnHoverListener(this);
      TextView localTextView = (TextView)localView.findViewById(IdRes.iconPackName);
      ImageView localImageView = (ImageView)localView.findViewById(IdRes.iconPackPreview);
      // The position is stored on the image view that is handed to IconLoadTask2.
      localImageView.setTag(Integer.valueOf(paramInt));
      String localName = this.themes[paramInt].getDisplayName();
      if (this.themes[paramInt].isCurrent())
        localName = localName + " (CURRENT)";
      localTextView.setText(localName);
      localImageView.setImageResource(DrawableRes.iconPlaceholder);
      // Uses the serial executor, so previews load one at a time in the order the rows are bound.
      new IconLoadTask2(this, paramInt).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new ImageView[] { localImageView });
      return localView;
    }
    catch (Exception localException2)
    {
      // A failure while binding prints the stack trace and still returns the row, possibly only
      // partly filled.
      localException2.printStackTrace();
    }
    return localView;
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
    return false;
  }
}
