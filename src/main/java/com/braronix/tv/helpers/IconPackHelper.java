package com.braronix.tv.helpers;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.braronix.tv.launcher.appdata.LauncherSettings;
import com.braronix.tv.launcher.customcontrols.smart10Button;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/* Helper methods for finding icon packs from the installed app themes
 */
public final class IconPackHelper {
	
	//
	// Get drawable ID from a known Theme package (using its resource ID)
	//
	private static int getDrawableId(Context context, String themePackage, String drawableName)
	{
		int drawableId = -1;  // default no icon ID
		
		PackageManager pm =  context.getPackageManager();
		Resources resources;
		
		try
		{
		 resources = pm.getResourcesForApplication(themePackage);
		}
		catch (NameNotFoundException e1)
		{
		  Log.d("IMAGEPACK", "Could not get resources for theme package : " + themePackage);
		  Log.d("IMAGEPACK", e1.getMessage());
		  // A theme package that cannot be resolved switches the launcher back to system icons
		  // before -1 is returned.
		  LauncherSettings.setIconPackPackage("systemdefaulticonpack");  // reset back to system icons
		  return  drawableId;
		}
    	
    	// getIdentifier returns 0 for an unknown name. That is kept as -1, so callers only need to
    	// test for a positive id.
    	int resId = resources.getIdentifier(drawableName, "drawable", themePackage);
    	if (resId == 0)
    	{
    		Log.d("IMAGEPACK", "Could not get drawable ID for drawable " + drawableName + " for theme package : " + themePackage);
    	}
    	else
    	{
    		drawableId = resId;
    	}

      return drawableId;
	}
    

	public static int getDrawableWidth(Drawable drawable)
    {
		// Any drawable that is not a BitmapDrawable, null included, reports 96.
		int w = 96;  // assume reasonable default if no drawable
    	
    	if (drawable instanceof BitmapDrawable)
    	{
    	  w = ((BitmapDrawable)drawable).getBitmap().getWidth();
    	}
    	
    	return w;
    }
	
	
	public static int getDrawableHeight(Drawable drawable)
    {
		int h = 96;  // assume reasonable default if no drawable
    	
    	if (drawable instanceof BitmapDrawable)
    	{
    	  h = ((BitmapDrawable)drawable).getBitmap().getHeight();
    	}
    	
    	return h;
    }

	
	public static Rect measureText(String s, Paint p) {
	    Rect bounds = new Rect();
	    // Bounds are measured with the baseline at the origin, so top is usually negative.
	    p.getTextBounds(s, 0, s.length(), bounds);
	    return bounds;
	}
	
	
	
	public static Drawable scaleDrawable(Context context,  Drawable drawable, int newWidth, int newHeight)
    {
    	// Non-bitmap drawables measure as 96x96, so a 96x96 request returns them unchanged.
    	if (getDrawableHeight(drawable) != newHeight || getDrawableWidth(drawable) != newWidth)
    	{
    	  Bitmap scaledBitmap;
    	  if (drawable instanceof BitmapDrawable)
    	  {
    	    Bitmap bitmapOrg = ((BitmapDrawable)drawable).getBitmap();
    	    // Filtering is off, so scaling samples the nearest pixel.
    	    scaledBitmap = Bitmap.createScaledBitmap(bitmapOrg, newWidth, newHeight, false);
    	  }
    	  else
    	  {  // vector or adaptive drawables are drawn at the new size
    	    scaledBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
    	    // This also changes the bounds of the caller's drawable.
    	    drawable.setBounds(0, 0, newWidth, newHeight);
    	    drawable.draw(new Canvas(scaledBitmap));
    	  }
    	  // Whenever a size differs, the result is a new BitmapDrawable, never the drawable passed
    	  // in.
    	  drawable = new BitmapDrawable(context.getResources(), scaledBitmap);
    	}
    	
    	return drawable;
    }

	
	
       public static Drawable loadShortcutIcon(Context ctx, Parcelable parcel) {
               if (parcel != null && parcel instanceof Intent.ShortcutIconResource) {
                       try {
                               Intent.ShortcutIconResource iconResource = (Intent.ShortcutIconResource) parcel;
                               Resources resApp = ctx.getPackageManager().getResourcesForApplication(iconResource.packageName);
                               // resourceName holds the fully qualified "package:type/name", so
                               // type and package are passed as null. An unknown name gives 0,
                               // getDrawable then throws, and null is returned.
                               int id = resApp.getIdentifier(iconResource.resourceName, null, null);
                               return resApp.getDrawable(id);
                       } catch (Exception e) {
                               Log.e("error", "Could not load shortcut icon: " + parcel);
                       }
               }
               return null;
       }
	
	
      //
      // load the icon at xhigh density from the theme package and return drawable to it 
      //
      public static Drawable getDensityDrawable(Context context, String themePackage, int resourceId)  throws NameNotFoundException
      {
      	Drawable dr = null;
      	
      	// Ids of zero or below, including the -1 and -2 cache markers, return null without
      	// touching the package manager.
      	if (resourceId <= 0) return dr;
      	
      	PackageManager app = context.getPackageManager();
  		// NameNotFoundException is not caught here and reaches the caller.
  		Resources resources = app.getResourcesForApplication(themePackage);
  		dr = resources.getDrawableForDensity(resourceId, DisplayMetrics.DENSITY_XHIGH);
  		
  		return dr;
      }

	
	
      //
      // load the app icon from the icon pack theme and return drawable to it 
      //
        public static Drawable loadAppIcon(Context context, String themePackage, String packageName, String className, Boolean checkForAlternative) 
        {
        	Drawable d;
        	int drId = 0;
        	
        	PackageManager manager = context.getPackageManager();
        	
        	String imagePackPrefName = "ICONPACK";
        	SharedPreferences iconPackPrefs = context.getApplicationContext().getSharedPreferences(imagePackPrefName, Context.MODE_PRIVATE);
        	
		    SharedPreferences.Editor iconEditor = iconPackPrefs.edit();
        	
        	// The key joins theme, package and class with no separator, so each theme keeps its
        	// own entry per component.
        	String prefKey = themePackage + packageName +  className;
        	
        	try
        	{
            	// The cache holds -2 for a key never looked up (the default), -1 for a lookup that
            	// found nothing, and a positive drawable id for a hit. A cached -1 skips both the
            	// appfilter search and the load.
            	drId = iconPackPrefs.getInt(prefKey, -2);

            	// if not found - search the appfilter.xml file
        		if (drId == -2)
            	{
            		// look for exact match in the theme package
            		String drawable = findAppfilterDrawable(context, themePackage, packageName + "/" + className, true);
            		
            		// The looser package-only search runs only when checkForAlternative is false.
            		// When it is true, only the exact component match is tried.
            		if (drawable == null && !checkForAlternative) // do we just want exact match ?
            		{
            			drawable = findAppfilterDrawable(context, themePackage, packageName, false);
            		}
            		
            		if (drawable != null)
            		{
              		  drId = getDrawableId(context, themePackage, drawable);
            		}
            	}
        		
            	// A cached positive id also arrives here, so it is loaded without reparsing
            	// appfilter.xml.
            	if (drId > 0)
                {
                 // load the resource from the target theme package at xhigh density
          	  	 d = getDensityDrawable(context, themePackage, drId);
          	  	 // If the drawable cannot be loaded, the code falls through and caches -1 for this
          	  	 // key.
          	  	 if (d != null)
          	  	 {
          	  		// cache the icon for this package and class in our shared preferences for previews and future use
          	  		 iconEditor.putInt(prefKey, drId);
					 iconEditor.apply();
          	  		 return d;
          	  	 }
                }
        	}
        	catch (Exception e)
        	{
        		Log.d("imagepack", "could not get app image for " + className + "for theme " + themePackage);
        		Log.d("imagepack", e.getMessage());
        	}
        	
        	// No suitable icon found for given theme. We don't know if it is due
            // to the given application, or the icon pack. Either way, caching this
            // state will prevent the wasteful searching if the user selects an
            // icon pack with a missing package and forces us to rescan every time
        	iconEditor.putInt(prefKey, -1);
			iconEditor.apply();
        	
        	return null;
        }
        
        //
        // Tint an image drawable 
        //
        public static Drawable tintDrawable(Drawable d, int color)
        {
        	// Each channel is scaled by its share of 255 and alpha is kept. With color 0xFF808080
        	// every factor is about 0.502, so white pixels become mid grey. The alpha of color is
        	// ignored.
        	float red = (float) Color.red(color) / 255;
        	float green = (float) Color.green(color) / 255;
        	float blue = (float) Color.blue(color) / 255;
        	   	
        	ColorMatrix colorMatrix = new ColorMatrix (
        			new float[] { 
        				    red, 0, 0, 0, 0,   
        				    0, green, 0, 0, 0,   
        				    0, 0, blue, 0, 0,   
        				    0, 0, 0, 1, 0
        				  });
        	
        	ColorFilter colorFilter = new ColorMatrixColorFilter(colorMatrix);
        	
            // The filter is set on the passed drawable itself, and a null drawable comes back as
            // null.
            if(d != null)  d.setColorFilter(colorFilter);
            
        	return d;
        }
        
        	
        public static Boolean saveDrawableAsPng(Drawable drImage, String folderName, String fileName)
        {
        	String storageDir = Environment.getExternalStorageDirectory() + "/" + folderName + "/";
        	File f = new File(storageDir);
        	// The folder is created even when the drawable turns out not to be saveable.
        	f.mkdirs();

        	Bitmap imageBitmap = null;
        	// Only bitmap-backed drawables can be written; anything else returns false.
        	if (drImage instanceof BitmapDrawable)
        	{
        	  imageBitmap = ((BitmapDrawable)drImage).getBitmap();
        	}

        	if (imageBitmap == null)
        	{
        	  return false;
        	}

        	FileOutputStream out;
			try 
        	{	 
     		   // ".png" is always appended, so fileName should have no extension.
     		   File file = new File(f, fileName + ".png");
     		   
     		   out = new FileOutputStream(file);
     		   try
     		   {
     		     imageBitmap.compress(Bitmap.CompressFormat.PNG, 85, out);
     		  
     		     out.flush();
     		   }
     		   finally
     		   {
     		     out.close();
     		   }
			}
        	catch (IOException e) 
            {
        		// Write failures are reported as false rather than thrown.
        		return false;
            }
			
			return true;
		}

      //
      // Search the appfilter.xml file in the Theme package for an icon drawable to use
	  // Searches for an exact componentInfo match if exactOnly is set, otherwise for a near match
      //
      private static String findAppfilterDrawable(Context context, String pkgName, String componentInfo, Boolean exactOnly)
      {
    	    	
  		String drawableName = null;
  	
          PackageManager pm =  context.getPackageManager();
          Resources resources;
          
          try
          {
           resources = pm.getResourcesForApplication(pkgName);
          }
          catch (NameNotFoundException e1)
          {
			  Log.d("IMAGEPACK", "Could not get resources for theme package : " + pkgName);
          	  Log.d("IMAGEPACK", e1.getMessage());
          	  LauncherSettings.setIconPackPackage("systemdefaulticonpack");  // reset back to system icons
          	  return  drawableName;
          }
          	
          	int resId = resources.getIdentifier("appfilter", "xml", pkgName);
          	if (resId == 0)
          	{
          		Log.d("IMAGEPACK", "Could not find appfilter xml resource in theme package :" +  pkgName);
          		// The icon pack setting is reset here, but null is still returned, and the caller
          		// falls back on its own.
          		LauncherSettings.setIconPackPackage("systemdefaulticonpack");  // reset back to system icons
          	}
          	else
          	{ // successfully obtained a resource ID for the appfilter.xml object
                // search for our desired drawable by looping through rows
              	XmlResourceParser xrp = null;
              	try 
              	{ 
               
              	xrp = resources.getXml(resId);

              	// This first next() moves past START_DOCUMENT, so the loop begins at the root
              	// element.
              	xrp.next();
              	int eventType = xrp.getEventType();
              	
              	while (eventType != XmlPullParser.END_DOCUMENT) 
              	    { 
                         if (eventType == XmlPullParser.START_TAG && xrp.getName().equalsIgnoreCase("item")) 
                         { 
                         	// Only items with exactly two attributes are read, with component
                         	// first and drawable second. Other orders or extra attributes are
                         	// passed over.
                         	if (xrp.getAttributeCount() == 2)  // only looking at item tags with 2 attributes
                         	{
                        		String attName = xrp.getAttributeName(0);
                        		String attValue = xrp.getAttributeValue(0);
                        		if (attName.equalsIgnoreCase("component"))
                        		{
                        		  Boolean matchedComponent = false;
      							  // The exact match needs the full "ComponentInfo{pkg/cls}" text,
      							  // case included. The partial match is a case-insensitive
      							  // substring, so a package name also hits longer names that
      							  // contain it. The first matching item in file order wins.
      							  if (exactOnly)
  								  {
  									// do exact match on "ComponentInfo{" + componentInfo + "}"
  									matchedComponent = attValue.equals("ComponentInfo{" +  componentInfo + "}");
  								  }
  								  else
  								  {
  									// case-insensitive partial match
  									matchedComponent =  attValue.toLowerCase().contains(componentInfo.toLowerCase());   
  								  }
                        		  
                        		  if (matchedComponent)
                        		  {
  								    Log.d("IMAGEPACK","component: " + componentInfo + "  attvalue: " + attValue);
                        		   	String attName1 = xrp.getAttributeName(1);
        	                        String attValue1 = xrp.getAttributeValue(1);
        	                        if (attName1.equalsIgnoreCase("drawable"))
        	                        {
        	                        	drawableName = attValue1;
        	                        	// Scanning stops at the first usable match. A component
        	                        	// match whose second attribute is not drawable keeps
        	                        	// scanning.
        	                        	break;
        	                        }
                        		  }
                        		}
                         	}
                         }
                         
                       eventType = xrp.next(); 
                    } 
              	} 
                catch (Exception e) 
                {
              	  Log.d("IMAGEPACK", "Could not search appfilter XML");
            		Log.d("IMAGEPACK", e.getMessage());
              	  LauncherSettings.setIconPackPackage("systemdefaulticonpack");  // reset back to system icons
              	}
              	finally
              	{
              	  if (xrp != null) xrp.close();
              	}
          	}
          		
          	return drawableName;
      }
        
    public static String getFilePathFromUri(Uri fileUri, Context context) 
    {
   	 String result = null;
   	 String[] projection = {MediaStore.Files.FileColumns.DATA};
   	 Cursor cursor = context.getContentResolver().query(fileUri,projection, null, null, null);

   	 if(cursor != null) 
   	 {
   	   try
   	   {
   	     int columnIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
   	     // A missing DATA column, an empty cursor or a null value all fall through to the URI
   	     // path.
   	     if (cursor.moveToFirst() && columnIndex != -1)
   	     {
   	       result = cursor.getString(columnIndex);
   	     }
   	   }
   	   finally
   	   {
   	     cursor.close();
   	   }
   	   if (result != null)
   	   {
   	     return result;
   	   }
   	 }
   	 
   	 // cursor data not found, just return the uri path
   	 result = fileUri.getPath();
   	 return result;
    }
     
    //
    // gets theme drawable ids
    //
    public static ArrayList<Integer> getThemeDrawableIds(Context context, String themePackage, String[] filters) 
    {
    	    	
  		int resourceId = 0;
  		int resId;
  		
  		ArrayList<Integer> drawableIds = new ArrayList<Integer>();
  	
          PackageManager pm = context.getPackageManager();
          Resources resources;
          
          try
          {
           resources = pm.getResourcesForApplication(themePackage);
          }
          catch (NameNotFoundException e1)
          {
          	  Log.d("IMAGEPACK", "Could not search appfilter XML");
          	  Log.d("IMAGEPACK", e1.getMessage());
          	  LauncherSettings.setIconPackPackage("systemdefaulticonpack");  // reset back to system icons
          	  return  drawableIds;
          }
          	
          resId = resources.getIdentifier("appfilter", "xml", themePackage);
          
          if (resId == 0)
          {
          	Log.d("IMAGEPACK", "Could not find appfilter xml resource in theme package :" +  themePackage);
          	// A missing appfilter resource yields null, while an unknown package yields an empty
          	// list. Callers must handle both.
          	return  null;
          }
          	else
          	{ // successfully obtained a resource ID for the appfilter.xml object
                // search for our desired drawable by looping through rows
              	XmlResourceParser xrp = null;
              	try 
              	{ 
               
              	xrp = resources.getXml(resId);

              	xrp.next();
              	int eventType = xrp.getEventType();
                  
              	while (eventType != XmlPullParser.END_DOCUMENT) 
              	    { 
              		
                        if (eventType == XmlPullParser.START_TAG && xrp.getName().equalsIgnoreCase("item"))
                        { 
                        	if (xrp.getAttributeCount() == 2)  // only looking at item tags with 2 attributes
                        	{
                        		String attName = xrp.getAttributeName(0);
                        		String attValue = xrp.getAttributeValue(0);
                        		if (attName.equalsIgnoreCase("component"))
                        		{
                        		   attName = xrp.getAttributeName(1);
        	                       attValue = xrp.getAttributeValue(1);
        	                       if (attName.equalsIgnoreCase("drawable"))
        	                       {
                        		   // check if the drawable name contains any of filter strings (or we didn't specify it)                        		
                       		       Boolean filterContains = true;

                   		       	   // A null filters array accepts every drawable. Null or empty
                   		       	   // entries are ignored, so an array holding only empty strings
                   		       	   // accepts none.
                   		       	   if (filters != null)
                   		  		   {
                   	                  filterContains = false;
                   	                  // drawables should only be accepted if they contain any one of given filter strings  	
                   	                   for (int i = 0; i < filters.length;i++)
                   	                   {
                   	                	  if (filters[i] != null && filters[i].length() > 0 )
                   	                	  {
                   	                	    if (attValue.toLowerCase().contains(filters[i].toLowerCase()))
                   	                	    {
                   	                		  filterContains = true;
                   	                		  break;
                   	                	    }
                   	                	  }
                     	                }
                   		  		   }

  							  	   if (filterContains == true)
                        		   {
        	                           // look up the resource Id for the given string id
                                	   resourceId = IconPackHelper.getDrawableId(context, themePackage, attValue);
                                	   
                                	   // only adjacent de-duping is done
                                	   
                                	   int lastPos = drawableIds.size()-1;
                                	   // An id is skipped when it equals either of the last two
                                	   // entries. So A,B,A keeps A,B, while A,B,C,A keeps all
                                	   // four.
                                	   if ( (resourceId > 0) && ((lastPos < 0)||
                                			(drawableIds.get(lastPos) != resourceId) &&
                                			((lastPos == 0) || (drawableIds.get(lastPos-1) != resourceId)))
                                	    )
                                	   {
                                         drawableIds.add(resourceId);
                                	   }
        	                        }
                        		   }
                        		}
                        	}
                        }
                        
                        eventType = xrp.next(); 

                    } 
              	} 
                catch (Exception e) 
                {
              	  Log.d("IMAGEPACK", "Could not search appfilter XML");
              	  Log.d("IMAGEPACK", e.getMessage());
              	  LauncherSettings.setIconPackPackage("systemdefaulticonpack");  // reset back to system icons
              	}
              	finally
              	{
              	  if (xrp != null) xrp.close();
              	}
          	}
          	return drawableIds;
      }

	
	public static void uninstallPackage(Context context, String pkgName)
    {
    	if (pkgName == null) return;
    	
    	try
    	{
    	  // ACTION_DELETE with a package: URI asks the system to show its uninstall prompt.
    	  // Removal is left to the user.
    	  Intent intent = new Intent(Intent.ACTION_DELETE);
          Uri packageUri = Uri.parse("package:" + pkgName);
          intent.setData(packageUri );
          context.startActivity(intent);
    	}
    	catch (Exception e)
        {
        	// If the prompt cannot be started, for example with no matching activity, the error is
        	// logged and ignored.
        	e.printStackTrace();
        }
    }
    
    public static void tintButtonDrawables(View button, int color)
    {
    if (button instanceof Button)
    {
    	// retrieve button drawables get compound drawables technique
    	Drawable[] drawables = ((Button)button).getCompoundDrawables();
  	
     // loop through drawables, apply tinting unless empty drawable
    	for (int i=0; i < drawables.length; i++)
    	{
    		// getCompoundDrawables returns the left, top, right and bottom slots, and unset slots
    		// are null.
    		if (drawables[i] != null)
    		{	
    		  IconPackHelper.tintDrawable(drawables[i], color);
    		}
    	}
      }
     else if (button instanceof ImageButton)
     {
    	Drawable image = ((ImageButton)button).getDrawable();
    	// A button without an image passes null, which tintDrawable ignores.
    	IconPackHelper.tintDrawable(image, color);
      }
      else if (button instanceof smart10Button)
     {  	
     	// retrieve button drawables get compound drawables technique
    	Drawable[] drawables = ((smart10Button)button).getCompoundDrawables();
  	
     // loop through drawables, apply tinting unless empty drawable
    	for (int i=0; i < drawables.length; i++)
    	{
    		if (drawables[i] != null)
    		{	
    		  IconPackHelper.tintDrawable(drawables[i], color);
    		}
    	}
      }
    }

}
