/*
 * Plain holder of one row's layout, icon, label and position, with no behavior.
 */
package com.braronix.tv.launcher.view;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class ViewHolder
{
  int position;
  ImageView icon;
  TextView label;
  LinearLayout row;
}
