/*
 * Reads an XML asset with a pull parser and turns each app element into an AppInfo, collecting the
 * results in the public apps list. The constructor clears the list and parses straight away, so
 * the list is complete when construction returns. Child element text is handed to the matching
 * AppInfo setter only after an app element has opened, and unrecognized tags are skipped.
 */
package com.braronix.tv.launcher.appdata;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Loads app entries from an XML asset file
 */

public final class AppsXmlLoader {
    final String assetPath;
    /**
     * Filled in place by loadApps during construction, in the order app elements close in the
     * asset.
     */
    public ArrayList<AppInfo> apps = null;
    private Context context;

    public AppsXmlLoader(Context context, String assetPath) {
        this.context = context;
        this.assetPath = assetPath;
        if (this.apps == null) {
            this.apps = new ArrayList<AppInfo>(5);
        }
        this.apps.clear();
        loadApps();
    }

    private void loadApps() {
        try {
            AppInfo app = null;
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            AssetManager assets = context.getAssets();
            InputStream is = assets.open(assetPath);
            // With namespace processing off, getName returns tag names exactly as written,
            // prefixes included, which the plain string comparisons below rely on.
            parser.setFeature("http://xmlpull.org/v1/doc/features.html#process-namespaces", false);
            // Passing a null encoding lets the parser detect the document's encoding itself.
            parser.setInput(is, null);
            // Each nextText call below consumes a child's text and leaves the parser on that
            // child's END_TAG, so next() continues after the child.
            for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
                String appname;
                String sectionname;
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        sectionname = parser.getName();
                        if (sectionname.equals("app")) {//Every app node is condensed to an AppInfo object
                            app = new AppInfo(null);
                            break;
                        } else if (app != null) {//For each child element of app, read its text and cache it in the AppInfo object
                            if (sectionname.equals("title")) {
                                app.setLabel(parser.nextText());
                                break;
                            } else if (sectionname.equals("classname")) {
                                app.setClassName(parser.nextText());
                                break;
                            } else if (sectionname.equals("packagenames")) {
                                // Unlike the other children, this text is not stored directly; it
                                // is resolved against the installed packages through the package
                                // manager.
                                app.resolvePackage(parser.nextText(), context.getPackageManager());
                                break;
                            } else if (sectionname.equals("appcategory")) {
                                app.setCategory(parser.nextText());
                                break;
                            } else if (sectionname.equals("appLink")) {
                                app.setUrl(parser.nextText());
                                break;
                            } else if (sectionname.equals("iconName")) {
                                app.setAssetPath(parser.nextText());
                                break;
                            } else if (sectionname.equals("iconLink")) {
                                app.setTag(parser.nextText());
                                break;
                            } else {
                                break;
                            }
                        } else {
                            // Tags that appear before the first app element are ignored.
                            break;
                        }
                    case XmlPullParser.TEXT:
                        break;
                    case XmlPullParser.END_TAG:
                        appname = parser.getName();
                        // The closing tag is matched case-insensitively, while the opening tag
                        // must be exactly "app".
                        if (appname.equalsIgnoreCase("app") && app != null) {
                            this.apps.add(app);//Add the AppInfo object to the array list
                            break;
                        }
                        break;
                    default:
                        break;
                }
            }
            is.close();
        } catch (XmlPullParserException xppe) {
            // Both failures are logged and swallowed, so apps keeps any entries added before the
            // error.
            Log.d("SmartLinksAppData:LoadAppsFromXML", "XmlPullParserException");
            xppe.printStackTrace();
        } catch (IOException ioe) {
            Log.d("SmartLinksAppData:LoadAppsFromXML", "IOException");
            ioe.printStackTrace();
        }
    }
}
