package com.braronix.tv.launcher.view;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

final class IconLoadTask2 extends AsyncTask<ImageView, Void, Drawable> {

	/**
	 * Is the {@link ThemeListAdapter} that initiated the {@link IconLoadTask2}
	 */
	final ThemeListAdapter owner;

	/**
	 * Represents the position of the icon in the grid.
	 */
	private final int position;

	ImageView imageView;

	/**
	 * Task used to load the preview {@link Drawable} of an item in the
	 * background, building the preview first if it is missing.
	 * 
	 * @param owner
	 *            The {@link ThemeListAdapter} that owns this loader.
	 * @param position
	 *            The position of the icon in the grid view.
	 */
	IconLoadTask2(ThemeListAdapter owner, int position) {
		this.owner = owner;
		this.position = position;
	}

	@Override
	protected Drawable doInBackground(ImageView... params) {
		imageView = params[0];
		// A missing preview is built here, off the main thread, and then read again.
		Drawable drawable = owner.themes[position].getPreview();
		if (drawable==null) {
			owner.themes[position].buildPreview();
			drawable = owner.themes[position].getPreview();
		}
		return drawable;
	}

	@Override
	protected void onPostExecute(Drawable result) {
		super.onPostExecute(result);
		// The view may have been recycled for another item while loading; its tag must still equal
		// this position, or the result is dropped.
		if (((Integer)imageView.getTag()).intValue() == position)
		if (result != null) {
			imageView.setImageDrawable(result);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
}
