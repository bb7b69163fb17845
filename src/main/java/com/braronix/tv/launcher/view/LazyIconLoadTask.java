package com.braronix.tv.launcher.view;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A task that will load a drawable on demand.
 * 
 * @see LazyIconAdapter
 */
final class LazyIconLoadTask extends AsyncTask<IconViewHolder, Void, Drawable> {

	/**
	 * The adapter that owns this load task.
	 */
	final LazyIconAdapter adapter;

	/**
	 * The identifier to fetch the drawable.
	 */
	private final int itemId;

	/**
	 * The position of the view, checked to avoid updating a re-used view with
	 * the wrong icon.
	 */
	private final int position;

	private LinearLayout row;

	private TextView label;

	private ImageView icon;

	private IconViewHolder holder;

	/**
	 * Loads a drawable on demand and initialize the required data for this
	 * operation.
	 * 
	 * @param adapter
	 *            The adapter that owns this load task.
	 * @param id
	 *            The id where the icon is located.
	 * @param pos
	 *            The position of the icon to check for re-use.
	 */
	LazyIconLoadTask(LazyIconAdapter adapter, int id, int pos) {
		this.adapter = adapter;
		this.itemId = id;
		this.position = pos;
	}

	@Override
	protected Drawable doInBackground(IconViewHolder... params) {
		holder = params[0];
		row = params[0].row;
		label = params[0].label;
		icon = params[0].icon;
		return adapter.iconSource.loadDrawable(adapter.activity, itemId);
	}

	@Override
	protected void onPostExecute(Drawable result) {
		super.onPostExecute(result);
		if (holder.position == position) {
			icon.setImageDrawable(result);
			icon.setVisibility(View.VISIBLE);
		}
	}
}
