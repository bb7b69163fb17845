/*
 * Builds the list of shortcut entries, either from an XML asset plus optional system apps or from
 * a copy kept in default shared preferences, and then writes the resulting list back to those
 * preferences. The constructor picks the source: stored entries are reused only when a nonzero
 * count and a matching version value are stored. Each entry is kept only if it resolves to a
 * launch intent or carries a nonempty URL. reload() forces the asset path again.
 */
package com.braronix.tv.launcher.appdata;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import common.util.DisplayUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public final class SmartLinksLoader {

	/**
	 * Filled in order, with system apps first when enabled and then asset entries;
	 * saveToPreferences stores each entry under its index in this list.
	 */
	public ArrayList<AppInfo> apps = null;

	private Context context;
	private String assetName;
	private boolean useStoredLinks = true;
	private boolean loadDefaults = true;

	public SmartLinksLoader(Context cont, String assetname, boolean usestoredlinks, boolean loaddefaults)
	{
		context = cont;
		assetName = assetname;
		useStoredLinks = usestoredlinks;
		loadDefaults = loaddefaults;

		if (apps == null)
		{
			apps = new ArrayList<AppInfo>(5);
		}

		apps.clear();

		boolean reloadlinks = true;

		if (useStoredLinks)
		{
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			int linkscount = prefs.getInt("smartlinkscount", 0);
			int linksversion = prefs.getInt("smartlinksversion", 0);
			// Example: a count of 4 with a stored version equal to the current value reuses the
			// stored list, while a count of 0 or any version mismatch rebuilds it from the assets.
			if (linkscount == 0 || linksversion != DisplayUtils.getVersionCode(context))
				reloadlinks = true;
			else
				reloadlinks = false;
		}
		else
			reloadlinks = true;

		if (reloadlinks)
		{
			// System apps are added before asset entries, so they take the lowest indices when
			// saved.
			if (loadDefaults) AppInfo.addSystemApps(context, apps);
			loadFromAssets();
			saveToPreferences(context);
		}
		else
		{
			loadFromPreferences(context);
			// Rewriting after a stored load refreshes count and version, and renumbers the indices
			// when stored entries were skipped as unusable.
			saveToPreferences(context);
		}
	}


	/**
	 * Reads entries 0 to count-1 from keys of the form smartlinks<i><field>. A missing key falls
	 * back to the default given here, so an entry saved with a null label comes back with the
	 * default label.
	 */
	private void loadFromPreferences(Context appcontext)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appcontext);

		int smartlinksCount = prefs.getInt("smartlinkscount", 0);
		for (int i = 0; i < smartlinksCount; i++)
		{
			AppInfo appinf = new AppInfo(null);
			appinf.setLabel(prefs.getString("smartlinks" + i + "title", "Browser"));
			appinf.setCategory(prefs.getString("smartlinks" + i + "appcategory", "Communication"));
			appinf.setClassName(prefs.getString("smartlinks" + i + "classname", ""));
			appinf.setPackageName(prefs.getString("smartlinks" + i + "packagename", "com.android.browser"));
			appinf.setUrl(prefs.getString("smartlinks" + i + "appLink", ""));
			appinf.setAssetPath(prefs.getString("smartlinks" + i + "iconName", ""));
			appinf.setTag(prefs.getString("smartlinks" + i + "iconLink", ""));

			// An entry whose package has no launch intent and whose URL is empty is dropped, so
			// the list can be shorter than the stored count.
			if (appinf.hasLaunchIntent(appcontext) || (appinf.getUrl() != null && appinf.getUrl().length() != 0))
			{
				apps.add(appinf);
			}
		}
	}


	/**
	 * Pull-parses the asset: an app start tag opens a new entry, known child tags fill its fields,
	 * and the matching end tag adds the entry if it is usable. A parse or read error is logged and
	 * stops the parse, and entries already added are kept.
	 */
	private void loadFromAssets()
	{
		XmlPullParserFactory pullParserFactory;
		try
		{
			pullParserFactory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = pullParserFactory.newPullParser();

			InputStream in_s = context.getAssets().open(assetName);
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
			parser.setInput(in_s, null);

			AppInfo appinf = null;

			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT)
			{
				switch (eventType)
				{
				case XmlPullParser.START_TAG:
					// Child tags seen before any app tag are ignored because appinf is still null.
					if (parser.getName().equals("app"))
					{
						appinf = new AppInfo(null);
					}
					else if (appinf != null)
					{
						if (parser.getName().equals("title"))
						{
							appinf.setLabel(parser.nextText());
						}
						else if (parser.getName().equals("classname"))
						{
							appinf.setClassName(parser.nextText());
						}
						else if (parser.getName().equals("packagenames"))
						{
							// The packagenames text is handed to AppInfo to be resolved against
							// the installed packages.
							appinf.resolvePackage(parser.nextText(), context.getPackageManager());
						}
						else if (parser.getName().equals("appLink"))
						{
							appinf.setUrl(parser.nextText());
						}
						else if (parser.getName().equals("iconName"))
						{
							appinf.setAssetPath(parser.nextText());
						}
						else if (parser.getName().equals("iconLink"))
						{
							appinf.setTag(parser.nextText());
						}
					}
					break;

				case XmlPullParser.END_TAG:
					// The end tag is matched case-insensitively, while the start tag needs an
					// exact lowercase match.
					if (parser.getName().equalsIgnoreCase("app") && appinf != null)
					{
						if (appinf.hasLaunchIntent(context) || (appinf.getUrl() != null && appinf.getUrl().length() != 0))
						{
							apps.add(appinf);
						}
					}
					break;
				}

				// nextText() has already moved to the end tag of a consumed child, so next()
				// continues after it.
				eventType = parser.next();
			}

			in_s.close();

		}
		catch (XmlPullParserException e)
		{
			Log.d("SmartLinksAppData:LoadAppsFromXML", "XmlPullParserException");
			e.printStackTrace();
		}
		catch (IOException e)
		{
			Log.d("SmartLinksAppData:LoadAppsFromXML", "IOException");
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds from system apps and assets whatever is stored, then overwrites the stored copy.
	 */
	public final void reload()
	{
		apps.clear();

		if (loadDefaults) AppInfo.addSystemApps(context, apps);
		loadFromAssets();

		saveToPreferences(context);
	}

	/**
	 * Removes all entries under the old stored count, then writes the current list with its size
	 * and the current version value.
	 */
	public final void saveToPreferences(Context appcontext)
	{

		// Remove stored links
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appcontext);
		int linkcount = prefs.getInt("smartlinkscount", 0);

		SharedPreferences.Editor editor0 = prefs.edit();
		for (int i = 0; i < linkcount; i++)
		{
			editor0.remove("smartlinks" + i + "title");
			editor0.remove("smartlinks" + i + "appcategory");
			editor0.remove("smartlinks" + i + "classname");
			editor0.remove("smartlinks" + i + "packagename");
			editor0.remove("smartlinks" + i + "appLink");
			editor0.remove("smartlinks" + i + "iconName");
			editor0.remove("smartlinks" + i + "iconLink");
		}
		editor0.remove("smartlinkscount");
		// The removal is applied before the new values are put, so a field that is null in the new
		// list does not keep the value of the old entry at the same index. With an old count of 7
		// and a new size of 5, indices 5 and 6 are cleared entirely.
		editor0.apply();

		// Save links to preferences
		SharedPreferences.Editor editor = prefs.edit();

		for (int i = 0; i < apps.size(); i++)
		{
			CharSequence title = apps.get(i).getLabel();
			// Null fields are skipped, which leaves the key absent so that loadFromPreferences
			// supplies its default.
			if (title != null)
				editor.putString("smartlinks" + i + "title", title.toString());
			CharSequence ctgr = apps.get(i).getCategory();
			if (ctgr != null)
				editor.putString("smartlinks" + i + "appcategory", ctgr.toString());
			CharSequence clss = apps.get(i).getClassName();
			if (clss != null)
				editor.putString("smartlinks" + i + "classname", clss.toString());
			CharSequence pack = apps.get(i).getPackageName();
			if (pack != null)
				editor.putString("smartlinks" + i + "packagename", pack.toString());
			CharSequence appLink = apps.get(i).getUrl();
			if (appLink != null)
				editor.putString("smartlinks" + i + "appLink", appLink.toString());
			CharSequence icon = apps.get(i).getAssetPath();
			if (icon != null)
				editor.putString("smartlinks" + i + "iconName", icon.toString());
			CharSequence link = apps.get(i).getTag();
			if (link != null)
				editor.putString("smartlinks" + i + "iconLink", link.toString());
		}
		editor.putInt("smartlinkscount", apps.size());

		editor.putInt("smartlinksversion", DisplayUtils.getVersionCode(appcontext));

		editor.apply();

	}


}
