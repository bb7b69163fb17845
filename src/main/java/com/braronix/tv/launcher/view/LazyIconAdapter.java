package com.braronix.tv.launcher.view;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braronix.tv.launcher.appdata.IconPack;
import com.braronix.tv.launcher.controller.DrawableRes;
import com.braronix.tv.launcher.controller.IdRes;
import com.braronix.tv.launcher.controller.LayoutRes;

import java.util.ArrayList;

/**
 * An ArrayAdapter that will load drawables on demand.
 * 
 * @see LazyIconLoadTask
 */
public final class LazyIconAdapter extends ArrayAdapter<Integer> {

	/**
	 * Represents the layout to use.
	 */
	private static final int layoutId = LayoutRes.iconItemLayout;

	/**
	 * Represents the row of the item.
	 */
	private final int rowId = IdRes.rowContainer;

	/**
	 * Represents the activity in which this adapter is used.
	 */
	Activity activity;

	/**
	 * Represents an {@link IconPack} object. This will load the drawables.
	 */
	IconPack iconSource;

	/**
	 * Represents a list of {@link Integer} ids.
	 */
	private ArrayList<Integer> itemIds;

	/**
	 * Initialize this adapter.
	 * 
	 * @param activity
	 *            The activity in which this adapter is used.
	 * @param iconPack
	 *            The icon pack to load the drawables from.
	 * @param itemIds
	 *            List of ids that will be fetched on demand.
	 */
	public LazyIconAdapter(Activity activity, IconPack iconPack,
			ArrayList<Integer> itemIds) {
		super(activity, layoutId, itemIds);
		this.iconSource = iconPack;
		this.itemIds = itemIds;
		this.activity = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final int itemId = this.itemIds.get(position);
		View view = convertView;
		IconViewHolder viewHolder;

		if (view == null) {
			// attachToRoot is false because the list view adds the row itself.
			view = activity.getLayoutInflater().inflate(layoutId, parent, false);

			viewHolder = new IconViewHolder();
			viewHolder.row = (LinearLayout) view.findViewById(rowId);
			viewHolder.label = (TextView) viewHolder.row
					.findViewById(IdRes.itemLabel);
			viewHolder.icon = (ImageView) viewHolder.row
					.findViewById(IdRes.itemIcon);

			// The holder is kept in the tag so recycled rows skip the findViewById lookups.
			view.setTag(viewHolder);
		} else {
			viewHolder = (IconViewHolder) view.getTag();
		}

		// Records which position this recycled holder now shows, because a load started for an
		// earlier position may still be running.
		viewHolder.position = position;

		// Hide the icon until its drawable has been loaded in the background.
		viewHolder.icon.setVisibility(View.INVISIBLE);

		// Execute loading on the background
		new LazyIconLoadTask(this, itemId, position).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, viewHolder);

		// The label is always hidden; only the icon is shown.
		viewHolder.label.setVisibility(View.GONE);
		view.setBackgroundResource(DrawableRes.rowBackground);
		return view;
	}
}
