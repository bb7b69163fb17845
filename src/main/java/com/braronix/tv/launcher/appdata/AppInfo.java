/*
 * Describes one launcher tile, which is either an installed activity or a catalogue entry with a
 * url or asset image, and turns it into a launch intent and a composed icon bitmap. getIcon builds
 * a cache key and then picks the icon source: a bundled asset, a user-chosen custom icon stored
 * through LauncherSettings, an icon pack, or the app itself. It scales that icon and hands it to
 * decorateIcon, which paints the background, install badge and editor label and stores the result
 * in a static bitmap cache shared by all instances. launch tries the resolved intent first and
 * falls back to the url, and addSystemApps appends tiles for common system apps found by intent
 * resolution.
 */
package com.braronix.tv.launcher.appdata;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.braronix.tv.helpers.IconPackHelper;
import com.braronix.tv.launcher.controller.DrawableRes;

import common.util.ImageLoader;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;

public final class AppInfo implements Cloneable {

	private CharSequence label = null;
	private CharSequence category = null;
	private CharSequence className = null;
	private CharSequence packageName = null;
	private CharSequence url = null;
	private CharSequence assetPath = null;
	private CharSequence tag = null;

	/**
	 * Package/class strings of up to ten recently launched apps, oldest first, shared by every
	 * instance and filled by recordRecent.
	 */
	public static ArrayList<String> recentApps = new ArrayList<String>();
	public static int count = 0;

	private boolean installed = false;

	/**
	 * Boxed, so it stays null until setHidden is called; AppList sets it from the
	 * "<package>HideApp" preference.
	 */
	private Boolean hidden;

	/**
	 * When set, the next launch shows and logs the tile's label, package and class once, then
	 * clears the flag.
	 */
	private static boolean debugMode = false;

	/**
	 * Created lazily by getIcon and dropped by clearCache. It is keyed by the strings getIcon
	 * builds, so each combination of icon source, background, edit label, size and icon pack gets
	 * its own bitmap.
	 */
	private static android.support.v4.util.LruCache<String, Bitmap> bitmapCache;

	public static void toggleDebug() {
		if (debugMode) {
			debugMode = false;
		} else {
			debugMode = true;
		}
	}

	/**
	 * Entries compare case-insensitively, so a repeat launch leaves the list untouched and does
	 * not move the app to the end. At ten entries the oldest (index 0) is dropped before
	 * appending.
	 */
	private void recordRecent() {
		String app = packageName + "/" + className;
		// if its already present, unique
		for (int i = 0; i < recentApps.size(); i++) {
			if ((app).equalsIgnoreCase(recentApps.get(i))) {
				return;
			}
		}
		// else
		if (recentApps.size() >= 10) {
			recentApps.remove(0);
		}
		recentApps.add(app);

	}

	/**
	 * Samples one random pixel on the diagonal, at least 10 px from the edges. If that pixel is
	 * transparent (0), dark (HSV value under 0.35) or dull (saturation under 0.25), it walks the
	 * diagonal from (10,10) and returns the first pixel brighter and more saturated than those
	 * limits. If none qualifies, or the drawable is not a bitmap, the configured icon colour from
	 * LauncherSettings is used. For a 96 px icon the random index lies in 10..85.
	 */
	private static int pickIconColor(Drawable drawable) {
		int color;
		if (drawable instanceof BitmapDrawable) {
			Bitmap iconBitmap = ((BitmapDrawable) drawable).getBitmap();
			Random r = new Random();
			int min = Math.min(iconBitmap.getWidth(), iconBitmap.getHeight());
			int random = r.nextInt(min - 20) + 10;

			color = iconBitmap.getPixel(random, random);
			float[] hsv = new float[3];
			Color.colorToHSV(color, hsv);
			if (color == 0 || hsv[2] < 0.35f || hsv[1] < 0.25f) {
				// black or dark or non-vibrant
				for (int i = 10; i < min - 10; i++) {
					color = iconBitmap.getPixel(i, i);
					Color.colorToHSV(color, hsv);
					if (color != 0) {
						if (hsv[2] > 0.35f && hsv[1] > 0.25f) {
							// then select color
							return color;
						}
					}
					color = LauncherSettings.getIconColor();
				}

			}
		} else {
			color = LauncherSettings.getIconColor();
		}
		return color;
	}

	/**
	 * Platform generic app icon, taken at xhdpi density to match the app icons loaded in
	 * loadAppIcon.
	 */
	private static Drawable getDefaultIcon(Context cxt) {
		return cxt.getResources().getDrawableForDensity(
				android.R.mipmap.sym_def_app_icon, DisplayMetrics.DENSITY_XHIGH);
	}

	/**
	 * Returns null when no package is set. With only a package it uses the package manager's
	 * launch intent, which may itself be null. With a class it builds an explicit MAIN/LAUNCHER
	 * intent in a new task and returns null unless some activity resolves it. Callers treat a null
	 * result as "not launchable here".
	 */
	private Intent buildLaunchIntent(PackageManager pm) {
		Intent launchIntent = null;
		if (packageName != null && !packageName.toString().isEmpty()) {
			if (className == null || className.toString().isEmpty()) {

				launchIntent = pm.getLaunchIntentForPackage(packageName
						.toString());

			} else {

				ComponentName c = new ComponentName(packageName.toString(),
						className.toString());
				launchIntent = new Intent(Intent.ACTION_MAIN);
				launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				launchIntent.setComponent(c);
				launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				if (pm.resolveActivity(launchIntent, 0) != null) {
				} else {

					return null;
				}
			}
		}

		return (launchIntent);
	}

	/**
	 * Needs bitmapCache to exist; getIcon creates it before any path that reaches this call.
	 */
	private static Bitmap getCachedBitmap(String tag) {

		return bitmapCache.get(tag);

	}

	public AppInfo(CharSequence label) {
		this.label = label;

	}

	// 0: icon image path, 1: resource in an icon package, 2: app's own icon
	private int getIconType() {

		// The custom-icon setting is keyed by package name plus class name; a null class name is
		// appended as the text "null", the same way saveIconSetting and removeIconSetting build
		// the key. Values start with a type digit, so "0/icons/x.png" gives 0 and "1com.pack/123"
		// gives 1. Anything else, or no setting, means the app's own icon (2).
		String val = null;
		if (packageName != null) {
			val = LauncherSettings.getCustomAppIcon(packageName.toString()
					+ className);
		}

		if (val == null || val.length() == 0) {
			return 2;
		}

		if (val.startsWith("0")) {
			return 0;
		} else if (val.startsWith("1")) {
			return 1;
		}

		return 2;
	}

	/**
	 * For a type-1 value such as "1com.pack/123" this returns the text between the type digit and
	 * the first slash, "com.pack". It returns null when there is no setting or no slash.
	 */
	private String getIconPackage() {

		String val = null;
		if (packageName != null) {
			val = LauncherSettings.getCustomAppIcon(packageName.toString()
					+ className);

			if (val == null || val.length() <= 1) {
				return null;
			}

			int slash = val.indexOf("/");
			if (slash == -1) {
				return null;
			}

			String iconPackage = val.substring(1, slash);
			return iconPackage;
		}
		return null;

	}

	/**
	 * Parses the part after the first slash with Integer.decode, so "1com.pack/123" gives 123 and
	 * a "0x"-prefixed hex id is also accepted. Returns 0 when there is no setting or no slash; a
	 * non-numeric tail throws NumberFormatException.
	 */
	private int getIconResId() {

		String val = null;
		if (packageName != null) {
			val = LauncherSettings.getCustomAppIcon(packageName.toString()
					+ className);
			if (val == null || val.length() <= 1) {
				return 0;
			}

			int slash = val.indexOf("/");
			if (slash == -1) {
				return 0;
			}

			String iconResId = val.substring(slash + 1);
			return Integer.decode(iconResId);
		}
		return 0;

	}

	/**
	 * Drops the leading type digit, so "0/icons/x.png" becomes "/icons/x.png". Returns the empty
	 * string when nothing longer than the digit is stored.
	 */
	private String getIconPath() {

		String val = null;
		if (packageName != null) {
			val = LauncherSettings.getCustomAppIcon(packageName.toString()
					+ className);

			// strip the leading type digit
			if (val != null && val.length() > 1) {
				return LauncherSettings.getCustomAppIcon(
						packageName.toString() + className).substring(1);
			}
		}
		return "";
	}

	/**
	 * Any failure to read or scale the custom file falls back to the app icon from the icon pack
	 * currently configured in LauncherSettings, not the pack passed to getIcon.
	 */
	private Drawable loadSizedIcon(Context cxt, PackageManager pm, int width,
			int height, boolean manualTheme) {
		Drawable userIcon;

		try {
			Bitmap resizedBitmap = ImageLoader.loadScaledBitmap(getIconPath(), width, height);
			userIcon = new BitmapDrawable(cxt.getResources(), resizedBitmap);

		} catch (Exception e) {

			userIcon = loadAppIcon(cxt, pm, LauncherSettings.getIconPackPackage(),
					manualTheme);
		}
		return userIcon;
	}
	
	/**
	 * A non-default icon pack is asked first, with an empty class name when none is set. If it
	 * yields nothing, the icon resource of the activity behind the launch intent is loaded at
	 * xhdpi. Any exception on that path, including an intent that does not resolve, ends with the
	 * platform generic icon.
	 */
	private Drawable loadAppIcon(Context cxt, PackageManager pm, String iconPackPackage, boolean manualTheme) {
		Drawable appIcon;
		if(!IconPack.isSystemDefaultPack(iconPackPackage)){
			
			appIcon = IconPackHelper.loadAppIcon(cxt, iconPackPackage,
				packageName.toString(), className == null ? "" : className.toString(), manualTheme);
			if(!(appIcon==null)){
				return appIcon;
			}
		}
		try {

			ResolveInfo resolveInfo = pm.resolveActivity(
					buildLaunchIntent(pm),
					PackageManager.MATCH_DEFAULT_ONLY);
			appIcon = pm
					.getResourcesForApplication(
							resolveInfo.activityInfo.applicationInfo)
					.getDrawableForDensity(
							resolveInfo.activityInfo.getIconResource(), DisplayMetrics.DENSITY_XHIGH);

		} catch (java.lang.Exception e) {

			appIcon = AppInfo.getDefaultIcon(cxt);

		}
		return appIcon;
	}

	/**
	 * Opens assetPath from the app's assets and decodes it, using the label as the drawable's
	 * source name. An IOException, such as a missing asset, gives the generic icon.
	 */
	private Drawable loadAssetIcon(Context cxt) {
		Drawable asset;
		CharSequence name = "";
		String assetLoc = (String) assetPath;

		try {

			name = label;
			InputStream ims = cxt.getAssets().open(assetLoc);
			// load image as Drawable
			asset = Drawable.createFromStream(ims, (String) name);
			ims.close();
		} catch (IOException ex) {

			asset = AppInfo.getDefaultIcon(cxt);
		}
		return asset;
	}

	/**
	 * Paints onto a new ARGB bitmap. With a background, a back icon tinted with a colour picked
	 * from the icon fills the canvas first; otherwise the canvas is the plain icon size. The icon
	 * is then drawn centred horizontally and flush with the bottom, followed by an optional
	 * install badge and editor label. The bitmap is stored under key unless that key already holds
	 * one, and any exception returns the input drawable undecorated and uncached.
	 */
	private Drawable decorateIcon(Context cxt, Drawable appIcon,
			boolean backgroundNeeded, boolean showLabel, String key) {
		Bitmap bitmap;
		Drawable orig = appIcon;
		try {
			int w, h;

			Canvas compCanvas;
			Paint labelPaint;
			if (backgroundNeeded) {

				w = LauncherSettings.getIconWidthLarge();
				h = LauncherSettings.getScaledIconWidth();

				bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

				compCanvas = new Canvas(bitmap);

				int color = pickIconColor(orig);
				Drawable d = IconPackHelper
						.tintDrawable(LauncherSettings.getBackIcon(), color);
				d.setBounds(0, 0, w - 1, h - 1);
				d.draw(compCanvas);

			} else {
				w = LauncherSettings.getIconWidth();
				h = LauncherSettings.getIconWidthSmall();

				bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

				compCanvas = new Canvas(bitmap);

			}

			// For w = 100 and an 80 px wide icon, the bounds run from x 10 to 89 and from y
			// h-actHeight to h-1.
			int actWidth = IconPackHelper.getDrawableWidth(orig);
			int actHeight = IconPackHelper.getDrawableHeight(orig);

			/* centre icon bitmap horizontally, aligned to the bottom */
			orig.setBounds(
					(w - actWidth) / 2,
					h - actHeight,
					w - 1 - (w - actWidth) / 2,
					h - 1); // x1,y1,x2,y2-inclusive
			orig.draw(compCanvas);

			PackageManager pm = cxt.getPackageManager();
			// The install badge marks tiles that cannot be launched here but link to a store page
			// or an .apk download. It sits in the bottom-right corner with a 2 to 3 px margin.
			if (buildLaunchIntent(pm) == null && url != null
					&& (url.toString().contains("play.google") || url
							.toString().contains(".apk"))) {
				Drawable installIcon = cxt.getResources().getDrawable(
						DrawableRes.installBadge);
				installIcon.setBounds(
						w - IconPackHelper.getDrawableWidth(installIcon) - 3, h
								- IconPackHelper.getDrawableHeight(installIcon)
								- 3, w - 2, h - 2);
				installIcon.draw(compCanvas);
			}

			// show editor's name if needed
			if (showLabel) {
				labelPaint = new Paint();
				String editor = LauncherSettings.getEditLabel();
				labelPaint.setColor(cxt.getResources().getColor(
						android.R.color.holo_blue_bright));

				labelPaint.setTextSize(18);
				labelPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD_ITALIC));
				// Centres the label horizontally: with w = 100 and a text width of 40 the text
				// starts at x 30. The baseline sits above the bottom edge by the measured text
				// height plus 2 px.
				float textStartWidth = w
						/ 2
						- IconPackHelper.measureText(editor, labelPaint)
						.width() / 2;
				compCanvas.drawText(editor, textStartWidth, (h - 2)
						- IconPackHelper.measureText(editor, labelPaint).height(),
						labelPaint);
			}
			// The first writer wins: an existing bitmap under this key is left in place, while the
			// freshly painted one is still returned.
			Bitmap cachedBitmap = getCachedBitmap(key);

			if (cachedBitmap == null) {
				bitmapCache.put(key, bitmap);
			}
			appIcon = new BitmapDrawable(cxt.getResources(), bitmap);
			return appIcon;

		} catch (java.lang.Exception e) {
			e.printStackTrace();
		}

		return appIcon;
	}

	/**
	 * Results are cached per key, so repeated calls with the same settings wrap the same bitmap
	 * without reloading. Source order is: a bundled asset when the tile has one and no launch
	 * intent; then a custom icon (file or icon-pack resource); then the app icon through
	 * iconPackName. The chosen icon is scaled to 4 px under the icon size and passed to
	 * decorateIcon with backicon and showEdit.
	 */
	public final Drawable getIcon(Context cxt, PackageManager pm,
			String iconPackName, boolean backicon, boolean showEdit,
			boolean manual) {
		// The cache size is one eighth of the maximum heap in KiB; for a 256 MiB heap that is
		// 262144 / 8 = 32768.
		if (bitmapCache == null) {
			int memClass = (int) (Runtime.getRuntime().maxMemory() / 1024);
			int cacheSize = memClass / 8;
			bitmapCache = new BitmapCache(cacheSize);

		}
		Drawable appIcon = null;
		// cache tag
		String key, iconPackIcon = null;
		// For type 1 the key part is the pack name joined to the resource id, so "com.pack" and
		// 123 give "com.pack123". For type 0 it is the file path.
		int iconType = getIconType();
		if (iconType == 0) {
			iconPackIcon = getIconPath();
		} else if (iconType == 1) {
			iconPackIcon = getIconPackage() + getIconResId();
		}
		// The key is built from: "i" when launchable, package, class, custom icon part, backicon
		// and showEdit as text such as "truefalse", icon width, back icon name and icon pack name.
		// Each of these changes the painted bitmap, so leaving one out would serve a stale icon
		// after that setting changes.
		key = "";

		if (buildLaunchIntent(pm) != null) {
			key += "i";
		}

		if (packageName != null) {
			key += packageName.toString();
		}
		if (className != null) {
			key += className.toString();
		}
		if (iconPackIcon != null) {
			key += iconPackIcon;
		}

		key += backicon + "" + showEdit;
		key += LauncherSettings.getIconWidth();
		key += LauncherSettings.getBackIconName();

		key += iconPackName; // multiple icons needed depending on edit flag and
						// icon pack supplied (keys must be unique)

		Bitmap cachedBitmap = getCachedBitmap(key);
		if (cachedBitmap != null) {
			appIcon = new BitmapDrawable(cxt.getResources(), cachedBitmap);
			return appIcon;
		}

		String asset = (String) assetPath;
		int sizedW = LauncherSettings.getIconWidth();
		int sizedH = LauncherSettings.getIconWidthSmall();

		// An asset icon is used only while the app is not launchable here; once the app is
		// installed, its real icon takes over.
		if (asset != null && asset.length() > 0
				&& buildLaunchIntent(pm) == null) {

			appIcon = loadAssetIcon(cxt);

		} else if (!(iconPackIcon == null || iconPackIcon.length() == 0)) {

			if (iconType == 0) {

				// here we worry about app specific icons pointing to a file
				// if it can't be loaded, we head to the *selected* theme
				// before the default icon
				appIcon = loadSizedIcon(cxt, pm, sizedW - 4, sizedH - 4, manual);

			} else if (iconType == 1) {

				String iconPackPackage = getIconPackage();
				int iconResId = getIconResId();

				// A missing icon-pack package is only logged; appIcon stays null and the app icon
				// below is used instead.
				try {
					appIcon = IconPackHelper.getDensityDrawable(cxt, iconPackPackage,
							iconResId);
				} catch (PackageManager.NameNotFoundException e) {

					e.printStackTrace();
				}
			}

		}

		// if no app specific icon set or app specific icon is invalid then load
		// from app
		// or specific asset
		if (appIcon == null) {

			// Reached when there is no asset or custom icon, or when the icon-pack resource could
			// not be loaded.
			appIcon = loadAppIcon(cxt, pm, iconPackName, manual);
		}

		if (appIcon != null) {

			appIcon = IconPackHelper.scaleDrawable(cxt, appIcon, sizedW - 4,
					sizedH - 4);

			if (backicon) {
				appIcon = decorateIcon(cxt, appIcon, true, showEdit, key);
			} else {
				appIcon = decorateIcon(cxt, appIcon, false, showEdit, key);
			}
		}
		return appIcon;
	}

	/**
	 * Copies the descriptive fields only; installed and hidden keep their current values. The
	 * CharSequence references are shared with fromApp, not duplicated.
	 */
	public final void copyFrom(AppInfo fromApp) {
		label = fromApp.label;
		category = fromApp.category;
		url = fromApp.url;
		assetPath = fromApp.assetPath;
		tag = fromApp.tag;
		packageName = fromApp.packageName;
		className = fromApp.className;
	}

	public final void setHidden(Boolean b) {

		hidden = b;
	}

	public final void setLabel(CharSequence label) {
		this.label = label;
	}

	/**
	 * Accepts a single package or a '|'-separated list of alternatives. The list is tried left to
	 * right, and the first package with a launch intent sets packageName and className. If none
	 * has one, packageName is left at the last entry tried and className is untouched. For "a|b|c"
	 * with only b installed, a fails, then b sets the result and the loop stops.
	 */
	public final void resolvePackage(CharSequence packageString, PackageManager pm) {
		int i = packageString.toString().indexOf('|');
		if (i != -1) {

			Intent mainIntent;
			packageName = packageString.subSequence(0, i);
			
			CharSequence next = packageName;
			i++;
			CharSequence last;
			// A trailing '|' leaves no remainder, so "a|" tries only a.
			if( i < packageString.length()){
				last = packageString.subSequence(i, packageString.length());
			}else{
				last = null;
			}

			while(!(next == null && last == null)) {
				if (next != null) {
					mainIntent = pm.getLaunchIntentForPackage(next.toString());
					packageName = next;
					if (mainIntent != null) {
				
						ComponentName cn = mainIntent.getComponent();
						className = cn.getClassName();	
						break;
					}
				}
				// Splits the remainder at its next '|'. When there is none, the remainder becomes
				// the final candidate and last is cleared, so the loop ends after that candidate.
				if( last != null){
					i = last.toString().indexOf('|');
					if (i == -1) {
						next = last;
						last = null;
					} else {
						next = last.subSequence(0, i);
						i++;
						if(i < last.length()){
						last = last.subSequence(i, last.length());
						}else{
							last = null;
						}
					}
				}else{
					next = null;
				}
			}
		} else {
			
			packageName = packageString;
		}
	}

	/**
	 * Writes the format the getIcon helpers parse: type 0 stores "0" plus the file path; type 1
	 * stores "1", the pack package, "/" and the resource id. Other types, or a null package, write
	 * nothing.
	 */
	public final void saveIconSetting(String res, String resPkg, int resId,
			int iconType) {
		if (packageName != null) {

			if (iconType == 0) {
				LauncherSettings.setCustomAppIcon(
						packageName.toString() + className, 0 + res);
			} else if (iconType == 1) {
				LauncherSettings.setCustomAppIcon(
						packageName.toString() + className,
						"" + 1 + resPkg + "/" + resId);
			}
		}
	}

	public final boolean hasLaunchIntent(Context cxt) {
		PackageManager pm = cxt.getPackageManager();
		return buildLaunchIntent(pm) != null;
	}

	public final CharSequence getLabel() {
		return label;
	}

	public final void setCategory(CharSequence category) {
		this.category = category;
	}

	/**
	 * Debug output fires once and then switches debug mode off. A launch counts as recent only
	 * when startActivity returns without throwing. If it throws, or there is no launch intent, the
	 * url is opened with ACTION_VIEW; if that also fails, a toast asks the user to reinstall.
	 */
	public final void launch(Context cxt) {
		// debugger
		if (debugMode) {
			Toast.makeText(cxt, label + ":" + packageName + ":" + className,
					Toast.LENGTH_LONG).show();
			Log.d("APPDETAILS", label + ":" + packageName + ":" + className);
			debugMode = false;
		}

		// 1st try to launch the local app
		PackageManager pm = cxt.getPackageManager();

		Intent launchIntent = buildLaunchIntent(pm);

		if (launchIntent != null) {
			try {
				cxt.startActivity(launchIntent);
				recordRecent();

				return;
			} catch (Exception e) {

				e.printStackTrace();

				Log.d("ApplicationInfo:launchApp", "Exception "
						+ e.getClass().getName() + " in starting Activity");

			}
		}

		// then open the app's url
		try {
			Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
					Uri.parse((String) url));
			cxt.startActivity(intent);

		} catch (Exception ex) {

			ex.printStackTrace();
			Log.d("ApplicationInfo:launchApp", "Exception "
					+ ex.getMessage() + " in starting browser");

			Toast.makeText(cxt,
					"Please (re)install *" + label + ":" + packageName,
					Toast.LENGTH_LONG).show();
		}

	}

	public final CharSequence getCategory() {
		return category;
	}

	/**
	 * Persists "<package>INSTALLEDSOMETIME", which AppList reads to mark catalogue entries
	 * installed on later starts.
	 */
	public final void saveInstalledFlag(Context cxt) {
		SharedPreferences.Editor editor = PreferenceManager
				.getDefaultSharedPreferences(cxt).edit();
		installed = true;

		editor.putBoolean(packageName + "INSTALLEDSOMETIME", true);

		editor.apply();
	}

	public final void setClassName(CharSequence className) {
		this.className = className;
	}

	@Override
	public final Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	public final CharSequence getClassName() {
		return className;
	}

	public final void setPackageName(CharSequence packageName) {
		this.packageName = packageName;
	}

	public final CharSequence getPackageName() {
		return packageName;
	}

	public final void setUrl(CharSequence url) {
		this.url = url;
	}

	public final CharSequence getUrl() {
		return url;
	}

	public final void setAssetPath(CharSequence assetPath) {
		this.assetPath = assetPath;
	}

	public final CharSequence getAssetPath() {
		return assetPath;
	}

	public final void setTag(CharSequence tag) {
		this.tag = tag;
	}

	public final CharSequence getTag() {
		return tag;
	}

	public final void markInstalled() {
		installed = true;
	}

	public final boolean isInstalled() {
		return installed;
	}

	public final void removeIconSetting() {
		if (packageName != null) {
			LauncherSettings.removeCustomAppIcon(packageName.toString()
					+ className);
		}
	}

	public final Boolean getHidden() {
		return hidden;
	}

	/**
	 * Setting the field to null makes the next getIcon rebuild the cache, sized from the current
	 * heap limit.
	 */
	public static void clearCache() {
		if(bitmapCache != null){
			bitmapCache.evictAll();
		}
		bitmapCache = null;
	
	}
	/**
	 * Appends up to five tiles (Phone, People, Messaging, Camera, Music), each resolved to the
	 * handling package and class on this device. Any exception stops the remaining lookups but
	 * keeps tiles already added.
	 */
	public static void addSystemApps(Context cxt, ArrayList<AppInfo> apps) {
		try {
			PackageManager pm = cxt.getPackageManager();
			CharSequence name;
			boolean nonPhone = false;
			Intent data;
			ComponentName component;
			String pkg, cls;
			AppInfo sys;

			data = new Intent(Intent.ACTION_DIAL);
			component = data.resolveActivity(pm);
			if (component != null) {
				pkg = component.getPackageName();
				cls = component.getClassName();
				// A dialer whose class name contains "nonphoneactivity" is skipped, so no Phone
				// tile is added in that case.
				if (cls.toLowerCase().contains("nonphoneactivity")) {

					nonPhone = true;

				}

				if (!nonPhone) {

					name = "Phone";

					sys = new AppInfo(name);
					sys.setPackageName(pkg);
					sys.setClassName(cls);
					sys.setCategory("Communication");

					apps.add(sys);

				}
			}


			data = new Intent(Intent.ACTION_MAIN);
			data.addCategory(Intent.CATEGORY_APP_CONTACTS);

			component = data.resolveActivity(pm);
			if (component != null) {
				pkg = component.getPackageName();
				cls = component.getClassName();

				name = "People";

				sys = new AppInfo(name);
				sys.setPackageName(pkg);
				sys.setClassName(cls);
				sys.setCategory("Information");

				apps.add(sys);

			}

			// Messaging is looked up three ways in turn: the mms-sms MIME type, then the messaging
			// app category, then an "sms:" view intent.
			data = new Intent(Intent.ACTION_MAIN);

			data.addCategory(Intent.CATEGORY_DEFAULT);
			data.setType("vnd.android-dir/mms-sms");
			component = data.resolveActivity(pm);
			if (component == null) {
				data = new Intent(Intent.ACTION_MAIN);
				data.addCategory(Intent.CATEGORY_APP_MESSAGING);
				component = data.resolveActivity(pm);
			}
			if (component == null) {
				data = new Intent(Intent.ACTION_VIEW);
				data.setData(Uri.parse("sms:"));
				component = data.resolveActivity(pm);

			}

			if (component != null) {
				pkg = component.getPackageName();
				cls = component.getClassName();

				name = "Messaging";

				sys = new AppInfo(name);
				sys.setPackageName(pkg);
				sys.setClassName(cls);
				sys.setCategory("Communication");

				apps.add(sys);

			}

	

			// The capture result is accepted only if its package name contains "camera"; otherwise
			// two known camera packages are tried through their launch intents.
			data = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			component = data.resolveActivity(pm);
			if (component == null || !component.getPackageName().contains("camera")) {

				data = cxt
						.getPackageManager()
						.getLaunchIntentForPackage(
								"com.google.android.camera");
				if (data != null) {
					component = data.resolveActivity(pm);
				}
			}

			if (component == null || !component.getPackageName().contains("camera")) {

				data = cxt
						.getPackageManager()
						.getLaunchIntentForPackage(
								"com.android.camera");
				if (data != null) {
					component = data.resolveActivity(pm);
				}
			}

			if (component != null && (component.getPackageName().contains("camera"))) {
				pkg = component.getPackageName();
				cls = component.getClassName();
				name = "Camera";

				sys = new AppInfo(name);
				sys.setPackageName(pkg);
				sys.setClassName(cls);
				sys.setCategory("Entertainment");

				apps.add(sys);

			}


			// Music follows the camera pattern: two known packages, then the music app category,
			// keeping the result only if its package name contains "music". component may still
			// hold the camera result when the first launch intent is null, and the substring
			// checks then decide whether it is replaced.
			data = cxt.getPackageManager().getLaunchIntentForPackage(
					"com.google.android.music");
			if (data != null) {
				component = data.resolveActivity(pm);
			}
			if (component == null || !component.getPackageName().contains("music")) {

				data = cxt.getPackageManager().getLaunchIntentForPackage(
						"com.android.music");
				if (data != null) {
					component = data.resolveActivity(pm);
				}
			}
			
			if (component == null || !component.getPackageName().contains("music")) {

				data = new Intent(Intent.ACTION_MAIN);

				data.addCategory(Intent.CATEGORY_APP_MUSIC);

				component = data.resolveActivity(pm);
			}

			if (component != null && (component.getPackageName().contains("music"))) {
				pkg = component.getPackageName();
				cls = component.getClassName();
				name = "Music";

				sys = new AppInfo(name);
				sys.setPackageName(pkg);
				sys.setClassName(cls);
				sys.setCategory("Entertainment");
				apps.add(sys);

			}

		} catch (Exception e) {

			e.printStackTrace();
		}
	}

}
