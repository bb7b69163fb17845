package com.braronix.tv.launcher.view;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

/**
 * This task will load the whole list of drawables that the current
 * selected icon pack provides.
 */
final class IconListLoadTask extends AsyncTask<String[], Void, Boolean> {

	final IconSelectorView selector;
	private final String[] iconNames;
	
	ProgressDialog dialog;

	/**
	 * Asynchronous task that will load an icon pack on the background.
	 * 
	 * @param view
	 *            The parent icon selector
	 * @param iconNames
	 *            String array containing the drawable names
	 */
	IconListLoadTask(IconSelectorView view, String[] iconNames) {
		this.selector = view;
		this.iconNames = iconNames;
		dialog = new ProgressDialog(selector.getContext());
	}

	@Override
	protected Boolean doInBackground(String[]... params) {
		this.selector.iconPack.loadIconIds(this.selector.getContext(),
				iconNames);
		return true;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		if (this.selector.iconPack.getIconIds() != null) {
			if (this.selector.adapter != null) {
				this.selector.adapter.clear();
				for (int i = 0; i < this.selector.iconPack.getIconIds().size(); i++) {
					this.selector.adapter.add(this.selector.iconPack.getIconIds().get(i));
				}
				this.selector.adapter.notifyDataSetChanged();
				this.selector.postRelayout();
			}
			else {
				this.selector.adapter = new LazyIconAdapter(this.selector.home,
						this.selector.iconPack, this.selector.iconPack.getIconIds());
				this.selector.setAdapter(this.selector.adapter);
				this.selector.postRelayout();
			}
		} else {
			Log.d("IconSelectorView", "Initialize Lazy:Drawable IDs are null");
		}
		dialog.dismiss();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		if (this.selector.getVisibility() == View.VISIBLE) {
			dialog.setMessage("Please wait...");
			dialog.setIndeterminate(true);
			dialog.show();
		}
	}

}
