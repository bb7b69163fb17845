/*
 * Builds and walks an in-memory list of thumbnail images and their ad links under one root
 * directory. The constructor derives static thumbnail, ad and link-file paths from the root, so
 * every instance shares them and the latest construction wins. Entries come from a JSON link file,
 * a fallback scan of the thumbnail directory, or the device media store. Each source appends to
 * thumbPaths and thumbLinks together, so one index names one entry in both. Callers read the entry
 * at currentIndex and step it with advanceIndex. They record a played entry with setSelectedIndex
 * or selectByVideoId, then commitSelection.
 */
package com.braronix.videowall;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.ImageView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.braronix.videowall.Utils.AppUtils;

public final class ThumbnailLoader {

    // Constructors
    public ThumbnailLoader(Context context, boolean mode, String rootDirectory) {
        this.context = context;
        this.proMode = mode;
        ThumbnailLoader.rootDir = rootDirectory;

        // Paths are plain string joins, so a root of "/r" gives "/r/thumbnails/", "/r/ads/" and
        // "/r/adlinks.txt".
        ThumbnailLoader.thumbnailDir = ThumbnailLoader.rootDir + "/thumbnails/";
        ThumbnailLoader.adDir = ThumbnailLoader.rootDir + "/ads/";
        ThumbnailLoader.adLinksPath = ThumbnailLoader.rootDir + "/adlinks.txt";

        this.fileCount = 0;
        // Reading starts at entry 0, replacing the field's declared default of -1.
        this.currentIndex = 0;
        this.selectedIndex = 0;
    }

    // // Static methods
    public static void showAdImage(Context context, ImageView adImage, Drawable logo, String filePath,
            int maxWidth, int maxHeight) {
        // Returns at once, because the image loads as an AsyncTask on the shared thread-pool
        // executor, so several ad images can load in parallel.
        new AdImageLoadTask(adImage, logo, context, filePath,
                maxWidth, maxHeight).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});
    }

    /**
     * The body is empty, so calling it, even through an instance, changes nothing.
     */
    public static void release() { // Call on the instance in onDestroy
    }

    // // Member methods
    private void loadThumbsFromDisk() { // Called from loadInfoFromJson when
                                        // no ad links could be read
        File localDirectory = new File(thumbnailDir);
        // A missing directory leaves both lists and fileCount unchanged.
        if (!localDirectory.exists()) {
            return;
        }

        // listFiles returns null on an I/O error or a non-directory path, and that case is counted
        // as zero files.
        File[] listFile = localDirectory.listFiles();
        this.fileCount = listFile == null ? 0 : listFile.length;

        if (this.fileCount == 0) {
            return;
        }

        for (int i = 0; i < listFile.length; i++) {
            if (!listFile[i].isDirectory()) {
                String existingThumbPath = listFile[i] + "";

                // With a null link only the path and file-existence checks in shouldShowThumb
                // apply, so each regular file that AppUtils.fileExists reports is accepted. The
                // fixed placeholder link keeps thumbLinks aligned with thumbPaths.
                if (shouldShowThumb(null, existingThumbPath)) {
                    this.thumbPaths.add(existingThumbPath);
                    this.thumbLinks.add("http://www.videowall.example");// dummy
                }
            }
        }
    }

    private String thumbNameAt(int index) {
        return ThumbnailLoader.extractName(this.thumbPaths.get(index));
    }

    /**
     * Returns the text between the first "__" and the first ".jpg", both searched across the whole
     * path, so "/r/thumbnails/abc__Cats.jpg" yields "Cats". If the separator is absent or starts
     * before index 2, or ".jpg" does not come after it, the last path segment is returned instead,
     * such as "abc.jpg".
     */
    private static String extractName(String filePath) {
        int sepIndex = filePath.indexOf(NAME_SEPARATOR);
        if (sepIndex > 1) { // Not -1, or 0. Hopefully a Videoid is at least 2
                            // chars
            int thumbnailSuffixIndex = filePath.indexOf(".jpg");
            if (thumbnailSuffixIndex > sepIndex) { // Only if we can get a sensible
                                                   // name
                                                   // between sep and .jpg
                return filePath.substring(sepIndex + NAME_SEPARATOR.length(),
                        thumbnailSuffixIndex);
            }
        }
        // No usable name between separator and .jpg, set name to filename
        return filePath.substring(filePath.lastIndexOf("/") + 1);
    }

    /**
     * An index past the end gives "UNKNOWN". A negative index is not guarded, and get throws for
     * it.
     */
    private String videoIdAt(int index) {
        String videoId = "UNKNOWN";
        if (index < this.thumbPaths.size()) {
            String currentThumbnailPath = this.thumbPaths.get(index);
            videoId = baseName(currentThumbnailPath);
        }
        return videoId;
    }

    /**
     * Cuts at the first "__" in the whole string, so a full path keeps its directory:
     * "/r/thumbnails/abc__Cats.jpg" gives "/r/thumbnails/abc". Without a separator at index 2 or
     * later, the input comes back unchanged. All id lookups in this class compare against this
     * value.
     */
    private static String baseName(String thumbPath) {
        String thumbBase = thumbPath;
        int sepIndex = thumbBase.indexOf(NAME_SEPARATOR);
        if (sepIndex > 1) { // Not -1, or 0. Hopefully a Videoid is at least 2
                            // chars
            thumbBase = thumbBase.substring(0, sepIndex);
        }
        return thumbBase;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public int getCurrentIndex() {
        return this.currentIndex;
    }

    /**
     * Appends at most 50 images from external storage in the store's default order, reading column
     * index 1 of the full projection as the path. Results add to any entries already loaded, and a
     * null cursor adds nothing.
     */
    public void loadFromMediaStore(Context context) {
        int count;

        Cursor imagecursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null, null, null, null);

        if (imagecursor != null) {
            imagecursor.moveToFirst();
            for (count = 0; (count < imagecursor.getCount()) && (count < 50); count++) {
                imagecursor.moveToPosition(count);
                String imagelocation = imagecursor.getString(1);
                this.thumbPaths.add(imagelocation);

                this.thumbLinks.add("http://www.videowall.example");// dummy
            }
        }
        if ((imagecursor != null) && (!imagecursor.isClosed())) {
            imagecursor.close();
        }
    }

    /**
     * Loads the entry at currentIndex asynchronously. On an empty list or an out-of-range index,
     * get throws before any task starts.
     */
    public void startImageLoad(ThumbnailCallback callback, int maxWidth, int maxHeight) {
        new ThumbnailImageLoadTask(this, maxWidth, maxHeight, callback)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this.thumbPaths.get(this.currentIndex));
    }

    /**
     * Any earlier info-load task is asked to stop first, so loadTask only ever refers to the
     * newest one.
     */
    public void startLoading(ThumbnailCallback callback, boolean proMode) {
        this.proMode = proMode;
        cancelLoading();
        this.loadTask = new ThumbnailInfoLoadTask(this, callback);
        this.loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});
    }

    /**
     * If nothing matches ignoring case, the loop ends at size() and leaves selectedIndex one past
     * the end. getSelectedName then yields "UNKNOWN", and commitSelection wraps currentIndex to 0.
     */
    public void selectByVideoId(String videoId) {
        int i;
        for (i = 0; i < this.thumbPaths.size(); i++) {
            String currentVideoId = videoIdAt(i);
            if (currentVideoId.equalsIgnoreCase(videoId)) {
                break;
            }
        }
        this.selectedIndex = i;
    }

    /**
     * Linear scan for the first entry whose id matches ignoring case. Returns "UNKNOWN" when none
     * does.
     */
    public String findThumbPath(String videoId) {
        String foundPath = "UNKNOWN";
        int i;
        boolean foundOne = false;
        for (i = 0; i < this.thumbPaths.size(); i++) {
            String currentVideoId = videoIdAt(i);
            if (currentVideoId.equalsIgnoreCase(videoId)) {
                foundOne = true;
                break;
            }
        }
        if (foundOne) {
            foundPath = this.thumbPaths.get(i);
        }
        return foundPath;
    }

    /**
     * Same scan as findThumbPath, but the result comes from the parallel thumbLinks list, or is
     * the placeholder link when nothing matches.
     */
    public String findAdLink(String videoId) {
        String foundLink = "http://www.videowall.example";
        int i;
        boolean foundOne = false;
        for (i = 0; i < this.thumbPaths.size(); i++) {
            String currentVideoId = videoIdAt(i);
            if (currentVideoId.equalsIgnoreCase(videoId)) {
                foundOne = true;
                break;
            }
        }
        if (foundOne) {
            foundLink = this.thumbLinks.get(i);
        }
        return foundLink;
    }

    /**
     * cancel(true) may interrupt the running task's thread. The reference is dropped whether or
     * not a task existed.
     */
    public void cancelLoading() {
        if (this.loadTask != null) {
            this.loadTask.cancel(true);
        }
        this.loadTask = null;

    }

    /**
     * Same scan as findThumbPath, returning the display name from extractName, or "UNKNOWN".
     */
    public String findThumbName(String videoId) {
        String foundName = "UNKNOWN";
        int i;
        boolean foundOne = false;
        for (i = 0; i < this.thumbPaths.size(); i++) {
            String currentVideoId = videoIdAt(i);
            if (currentVideoId.equalsIgnoreCase(videoId)) {
                foundOne = true;
                break;
            }
        }
        if (foundOne) {
            foundName = thumbNameAt(i);
        }
        return foundName;
    }

    /**
     * Expects adlinks.txt to hold one JSON array of objects, with its lines joined without
     * separators before parsing. A missing file, unparseable text or an empty array falls back to
     * scanning the thumbnail directory.
     */
    public void loadInfoFromJson() {
        JSONArray jArray = null;

        try {

            StringBuffer sb = new StringBuffer("");

            // Open the file and read in the json
            File aFile = new File(ThumbnailLoader.adLinksPath);

            // Create a FileInputStream object.
            FileInputStream stream = null;
            stream = new FileInputStream(aFile);

            // Create an InputStreamReader object
            InputStreamReader reader = new InputStreamReader(stream);
            BufferedReader bufferedReader = new BufferedReader(reader);

            String line = bufferedReader.readLine();
            while (line != null) {
                sb.append(line);
                line = bufferedReader.readLine();
            }

            reader.close();
            jArray = new JSONArray(sb.toString());
        } catch (Exception e) {
            Log.e("SM10LOcalDirectoryThumbnailLoader:loadInfoFromJson", e.getMessage());
        }
        if ((jArray == null) || (jArray.length() == 0)) {
            Log.d("THUMBNAILLOADER:LOADINFOFROMJSON", "JSON ERROR. Loading thumbnails from disk");
            loadThumbsFromDisk();
            return;
        }

        try {
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject thumbInfo = jArray.getJSONObject(i);
                // optString gives "" for a missing adlink, which shouldShowThumb treats as no
                // link. A missing thumbname makes getString throw, which ends the loop but keeps
                // the entries already added.
                String adLink = thumbInfo.optString("adlink");
                String thumbName = thumbInfo.getString("thumbname");
                // Only the file name is kept and rejoined with thumbnailDir, so
                // "x/y/abc__Cats.jpg" becomes thumbnailDir + "abc__Cats.jpg".
                String thumbNameOnly = thumbName.substring(thumbName.lastIndexOf("/") + 1);
                String thumbPath = ThumbnailLoader.thumbnailDir + thumbNameOnly;
                if (shouldShowThumb(adLink, thumbPath)) {
                    this.thumbPaths.add(thumbPath);
                    this.thumbLinks.add(adLink);
                }
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Rejects empty paths and files that do not exist. Accepts anything with no link, and any link
     * without "&ic=true". For links with that marker, the app id between "id=" and "&vc=" and the
     * version between "&vc=" and "&ic=true" are compared with the installed version.
     */
    private boolean shouldShowThumb(String adLink, String thumbPath) {
        if ((thumbPath == null) || (thumbPath.length() == 0) || (ThumbnailLoader.baseName(thumbPath) == null)) {
            return false;
        }
        if ((!AppUtils.fileExists(thumbPath)) || (ThumbnailLoader.extractName(thumbPath) == null)) {
            return false;
        }
        if ((adLink == null) || (adLink.length() == 0)) {
            return true; // Latest Videos do not have adLinks
        }
        int skipIndex = adLink.indexOf("&ic=true");
        if (skipIndex != -1) {
            int idIndex = adLink.indexOf("id=");
            if (idIndex == -1) {
                return true; // "Not an Android App thumbnail. Not supposed to
                             // happen
            }
            int vcIndex = adLink.indexOf("&vc=");
            if (vcIndex == -1) {
                return true;
            }
            String appId = adLink.substring(idIndex + "id=".length(), vcIndex);
            int appVersionCode = AppUtils.getInstalledVersionCode(appId, this.context);
            if (appVersionCode == -1) { // Not Installed, just show the thumb
                return true;
            }
            String adAppVersionCode = adLink.substring(vcIndex + "&vc=".length(), skipIndex);
            int adVersionCode = -1;
            try {
                adVersionCode = Integer.parseInt(adAppVersionCode);
            } catch (NumberFormatException f1) {
                return true; // Not a number, show the thumb anyway
            }
            // For example, "...id=com.ex.app&vc=12&ic=true" is hidden when version 12 or higher is
            // installed. It is shown when 11 is installed or the app is absent (-1).
            if (adVersionCode <= appVersionCode) {
                Log.d("ThumbnailLoader", "App:" + appId + " VC:" + adVersionCode
                        + " is already installed");
                return false;
            } else {
                Log.d("ThumbnailLoader", "App:" + appId + " VC:" + adVersionCode
                        + " is not installed");
            }
        }
        return true;

    }

    public int getThumbCount() {
        int numThumbnails = 0;
        if (this.thumbPaths != null) {
            numThumbnails = this.thumbPaths.size();
        } else {
            Log.e("SM10LocalDirectoryThumbnailLoader:numThumbnails", "thumNailFileWithPath is null");
        }
        return numThumbnails;
    }

    /**
     * Unlike getSelectedName this is unguarded, so it throws on an empty list.
     */
    public String getCurrentName() {
        return ThumbnailLoader.extractName(this.thumbPaths.get(this.currentIndex));
    }

    public String getCurrentId() {
        return videoIdAt(this.currentIndex);
    }

    public String getSelectedName() {
        String selectedName = "UNKNOWN";
        if ((this.selectedIndex >= 0) && (selectedIndex < this.thumbPaths.size())) {
            selectedName = thumbNameAt(this.selectedIndex);
        }
        return selectedName;
    }

    /**
     * Moves past the entry just played, so the next image loaded is the one after it. An
     * out-of-range selectedIndex wraps to 0 through advanceIndex.
     */
    public void commitSelection() {
        this.currentIndex = this.selectedIndex;
        advanceIndex();
    }

    /**
     * Wraps from the last entry to 0. On an empty list size()-1 is -1, so the index is set to 0.
     */
    public void advanceIndex() {
        if (this.currentIndex < this.thumbPaths.size() - 1) {
            this.currentIndex++;
        } else {
            this.currentIndex = 0;
        }
    }

    // ////////// MEMBERS /////////
    public static String rootDir; // Where to store/find the files
    /**
     * Static and overwritten by each constructor call, so all instances and the static helpers use
     * the most recent root.
     */
    public static String thumbnailDir;
    public static String adDir;
    public static String adLinksPath;
    private AsyncTask<Void, Void, Integer> loadTask = null;
    Context context;
    boolean proMode;
    /**
     * Parallel to thumbLinks, since every add site appends to both, so index i is the same entry
     * in each.
     */
    ArrayList<String> thumbPaths = new ArrayList<String>();
    ArrayList<String> thumbLinks = new ArrayList<String>();
    private int fileCount = 0;
    int currentIndex = -1; // For Thumbnail sequencing
    /**
     * Can hold size() after a failed selectByVideoId, so readers either check the range or wrap.
     */
    private int selectedIndex = 0; // For MediaPlayer interrupted sequencing
    static Bitmap placeholderBitmap;
    /**
     * Separates the id part from the display name in thumbnail file names. baseName and
     * extractName both need it at index 2 or later.
     */
    private static String NAME_SEPARATOR = "__"; // Separates the videoId
                                                 // from
                                                 // the user supplied name

}
