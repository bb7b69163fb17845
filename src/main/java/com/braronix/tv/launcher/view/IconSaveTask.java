package com.braronix.tv.launcher.view;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Environment;

import com.braronix.tv.helpers.IconPackHelper;
import com.braronix.tv.launcher.appdata.AppInfo;

/**
 * An asynchronous operation that will store the give icon on the external
 * storage and then adds the link to the {@link SmartLinksView}.
 */
final class IconSaveTask extends AsyncTask<Drawable, Void, Boolean> {

	final String tag;

	/**
	 * The package of the link
	 */
	private final String packageName;

	/**
	 * The identifier of the icon on the sdcard
	 */
	private final String iconName;

	/**
	 * Is linked to the selected application object. 
	 */
	private final Intent intent;

	/**
	 * The {@link SmartLinksView} that the links will be added to
	 */
	final SmartLinksView links;

	/**
	 * @param links
	 *            The view the link is added to
	 * @param iconName
	 *            The file name of the stored icon
	 * @param packageName
	 *            The package of the link
	 * @param intent
	 *            The intent of the selected application
	 */
	IconSaveTask(SmartLinksView links, String iconName, String packageName,
			Intent intent) {
		this.links = links;
		this.iconName = iconName;
		this.packageName = packageName;
		this.intent = intent;
		this.tag = "LauncherForTv";
	}

	@Override
	protected Boolean doInBackground(Drawable... params) {
		return IconPackHelper.saveDrawableAsPng(params[0], tag, iconName);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		// Rebuilds the path from the same tag and iconName passed to saveDrawableAsPng, for
		// example "<external>/LauncherForTv/<iconName>.png".
		String internalStorageDir = Environment.getExternalStorageDirectory()+ "/" + this.tag + "/";
		String landscapePath = internalStorageDir
				+ this.iconName + ".png";

		AppInfo info = new AppInfo(this.iconName);
		info.setPackageName(this.packageName);
		// An explicit component sets the class name; otherwise the intent data string is stored as
		// a URL.
		if (this.intent.getComponent() != null)
			info.setClassName(this.intent.getComponent().getClassName());
		else
			info.setUrl(this.intent.getDataString());
		
		// The icon path is recorded only after a successful save; the link is still added either
		// way.
		if (result)
			info.saveIconSetting(landscapePath, null, 0, 0);
		
		// This runs on the main thread, so the view can be changed here.
		links.addItem(info);
	}
}
