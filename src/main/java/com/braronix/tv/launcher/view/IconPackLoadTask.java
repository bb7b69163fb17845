package com.braronix.tv.launcher.view;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

final class IconPackLoadTask extends AsyncTask<ImageView, Void, Drawable> {

	/**
	 * Is the {@link IconPackAdapter} that initiated the {@link IconPackLoadTask}
	 */
	final IconPackAdapter owner;

	/**
	 * Represents the position of the icon in the grid.
	 */
	private final int position;

	ImageView imageView;

	/**
	 * Task used to load the wallpaper {@link Drawable} of a theme in the
	 * background.
	 * 
	 * @param owner
	 *            The {@link IconPackAdapter} that owns this loader.
	 * @param position
	 *            The position of the icon in the grid view.
	 */
	IconPackLoadTask(IconPackAdapter owner, int position) {
		this.owner = owner;
		this.position = position;
	}

	@Override
	protected Drawable doInBackground(ImageView... params) {
		imageView = params[0];
		// The wallpaper is loaded off the main thread.
		return owner.items[position].loadWallpaper(owner.getContext());
	}

	@Override
	protected void onPostExecute(Drawable result) {
		super.onPostExecute(result);
		// The view may now show another item; only a matching position tag lets the wallpaper be
		// applied.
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
