/*
 * Array adapter that shows one Theme per row, with the theme name as the label and an icon filled
 * in by a background task. getView reuses or inflates the row, tags the icon with its position,
 * shows a placeholder, then queues an IconPackLoadTask on the serial executor so icon loads run
 * one at a time in request order. The adapter is also every row's hover listener, swapping and
 * tinting the row background on hover enter and exit.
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
import com.braronix.tv.launcher.appdata.LauncherSettings;
import com.braronix.tv.launcher.appdata.Theme;
import com.braronix.tv.launcher.controller.DrawableRes;
import com.braronix.tv.launcher.controller.IdRes;
import com.braronix.tv.launcher.controller.LayoutRes;

/**
 * Adapter for {@link Theme} items whose images are loaded in the background.
 *
 */
public final class IconPackAdapter extends ArrayAdapter<Theme> implements View.OnHoverListener {

	private static final int layoutId = LayoutRes.iconPackItemLayout;
	
	private Context context;

	Theme[] items;
	
	public IconPackAdapter(Context context, Theme[] items) {
		super(context, layoutId, items);
		this.items = items;
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView label;
		ImageView icon;

		try {
			if (convertView == null) {
				// The context must be an Activity; otherwise the cast throws, the catch below
				// prints it, and the method returns the unchanged convertView, which is null on
				// first use.
				convertView = ((Activity) context).getLayoutInflater().inflate(layoutId, parent, false);
			}
			convertView.setOnHoverListener(this);
			
			label = ((TextView) convertView.findViewById(IdRes.themeLabel));
			icon = ((ImageView) convertView.findViewById(IdRes.themeIcon));
			icon.setTag(Integer.valueOf(position));

			label.setText(this.items[position].themeName);
			
			icon.setImageResource(DrawableRes.placeholderIcon);
			IconPackLoadTask task = new IconPackLoadTask(this, position);
			task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, icon);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		return convertView;
	}

	@Override
	public boolean onHover(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_HOVER_ENTER:
			v.setBackgroundResource(DrawableRes.highlightBackground);
			IconPackHelper.tintDrawable(v.getBackground(), LauncherSettings.getThemeColor());
			break;

		case MotionEvent.ACTION_HOVER_EXIT:
			v.setBackgroundResource(DrawableRes.normalBackground);
			IconPackHelper.tintDrawable(v.getBackground(), LauncherSettings.getWidgetBubbleColor());
			break;

		default:
			break;
		}
		// Returning false leaves the hover event for any other handler.
		return false;
	}
}
