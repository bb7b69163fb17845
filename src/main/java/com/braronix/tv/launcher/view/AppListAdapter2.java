package com.braronix.tv.launcher.view;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.braronix.tv.helpers.IconPackHelper;
import com.braronix.tv.launcher.appdata.AppInfo;
import com.braronix.tv.launcher.appdata.LauncherSettings;
import com.braronix.tv.launcher.controller.DrawableRes;
import com.braronix.tv.launcher.controller.IdRes;
import com.braronix.tv.launcher.controller.LayoutRes;

import java.util.ArrayList;

/**
 * Provides an easy API to render the items of the app drawer menu
 */
public final class AppListAdapter2 extends ArrayAdapter<AppInfo> implements View.OnHoverListener {

	private static final int layoutId = LayoutRes.appItemLayout;

	/**
	 * Provides the ID of the icon of a row item.
	 */
	private static final int iconId = IdRes.appIcon;

	/**
	 * The {@link AppInfo} models that are shown as the rows of the list.
	 */
	private ArrayList<AppInfo> items;

	Activity activity;

	/**
	 * If this flag is true the icon will be highlighted to increase contrast.
	 */
	public boolean highlighted = false;


	/**
	 * Initialize this adapter
	 * 
	 * @param context
	 *            The {@link Activity}
	 * @param apps
	 *            The list of {@link AppInfo} objects that will be shown
	 *            as row items
	 */
	public AppListAdapter2(Activity context, ArrayList<AppInfo> apps) {
		super(context, layoutId, apps);

		items = apps;
		activity = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AppInfo item = items.get(position);
		ImageView icon;

		if (convertView == null) {
			// attachToRoot is false because the list view adds the row itself.
			convertView = this.activity.getLayoutInflater().inflate(layoutId, parent, false);
		}

		icon = ((ImageView) convertView.findViewById(iconId));
				
		Drawable appIcon = item.getIcon(activity, getContext().getPackageManager(), LauncherSettings.getIconPackPackage(), LauncherSettings.isCustomiseIcon(), highlighted, false);
		if (appIcon != null) {
			icon.setImageDrawable(appIcon);
		} else {
			// Clears the image so a recycled row never keeps the icon of its previous item.
			icon.setImageDrawable(null);
		}

		convertView.setOnHoverListener(this);
		// The cast requires the parent list view to implement View.OnDragListener; any other
		// parent throws ClassCastException here.
		convertView.setOnDragListener((View.OnDragListener) parent);
		// Rows are recycled, so the position tag is reset on every call to always match the item
		// now shown.
		convertView.setTag(position);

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
			// Resource id 0 removes the highlight background.
			v.setBackgroundResource(0);
			break;
			
		default:
			break;
		}

		// Returning false leaves the hover event unconsumed, so other handling of it still runs.
		return false;
	}
}
