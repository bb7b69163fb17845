/*
 * Downloads the thumbnails and ad videos named in the given URL lists into sm10 under the app's
 * files directory, keeping earlier files in two rotating backup folders so they can be restored
 * instead of downloaded again. runSync first checks whether the thumbnails and ads folders already
 * match the lists; if not, it restores needed files from backup1 then backup2, deletes backup2,
 * shifts backup1 into backup2, downloads what is still missing, and on success writes the ad info
 * and moves unlisted files into backup1. onPostExecute turns the result into the listener callback
 * and starts AdsBackgroundService.
 */
package com.braronix.videosync;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.braronix.videosync.utils.AdInfo;
import com.braronix.videosync.utils.SyncListener;
import com.braronix.videosync.utils.Utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AdsSyncTask extends AsyncTask {
  /**
   * Static, so every instance shares it; runSync clears it before downloading and downloadFile
   * sets it on any failed or space-refused download, which decides between result 1 and 2.
   */
  private static boolean downloadFailed = false;
  File filesDir;
  private ArrayList<String> videoUrls;
  private ArrayList<AdInfo> ads;
  private ArrayList<String> imageUrls;
  private Context context;
  private SyncListener listener;
  private ProgressDialog progressDialog;
  boolean cancelled = false;

  public AdsSyncTask(SyncListener listener, Context context,
      ArrayList<String> imageUrls, ArrayList<String> videoUrls, ArrayList<AdInfo> ads) {
    super();
    this.listener = listener;
    this.context = context;
    this.imageUrls = imageUrls;
    this.videoUrls = videoUrls;
    this.ads = ads;
    this.filesDir = this.context.getFilesDir();
  }

  /**
   * Returns 0 when isUpToDate says nothing needs doing, 1 when every download succeeded, and 2
   * when any download failed or an exception escaped. Order matters: thumbnails and videos are
   * restored from backup1 and backup2 before backup2 is deleted and backup1 moved into it, so a
   * file held in either backup is moved back rather than lost in the rotation.
   */
  private Integer runSync() {
    try {
      if (!isUpToDate()) {
        downloadFailed = false;
        try {
          ArrayList<String> backup1Thumbnails =
              Utils.listFileNames((this.filesDir) + "/sm10/backup1/thumbnails/");
          ArrayList<String> backup2Thumbnails =
              Utils.listFileNames((this.filesDir) + "/sm10/backup2/thumbnails/");
          for (int count = 0; count < imageUrls.size(); count++) {
            String imageUrl = imageUrls.get(count);
            String file = Utils.getFileName(imageUrl);
            // backup1 is checked first, so its copy wins when both backups hold the same name.
            if (backup1Thumbnails.contains(file)) {
              Log.d("from backup image", "backup");
              int i = backup1Thumbnails.indexOf(file);
              Utils.moveFile( (this.filesDir) + "/sm10/backup1/thumbnails/"
                  + backup1Thumbnails.get(i),
                  (this.filesDir) + "/sm10/thumbnails/", file);
            } else if (backup2Thumbnails.contains(file)) {
              Log.d("from backup two image", "backup");
              int i = backup2Thumbnails.indexOf(file);
              Utils.moveFile( (this.filesDir) + "/sm10/backup2/thumbnails/"
                  + backup2Thumbnails.get(i),
                  (this.filesDir) + "/sm10/thumbnails/", file);
            }
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
        restoreAds();
        try {
          deleteRecursively(new File((this.filesDir) + "/sm10/backup2/"));
          moveBackup1ToBackup2();
        } catch (Exception e) {
          e.printStackTrace();
        }
        // Images are downloaded before videos, and both loops run even after an earlier failure,
        // because a failure only sets downloadFailed.
        downloadImages();
        downloadVideos();
        if (!downloadFailed) {
          // Only on full success is the saved ad list written and stale files moved to backup1; on
          // failure the live folders keep both old and new files.
          persistAdInfo();
          moveStaleFiles();
          return Integer.valueOf(1);
        } else {
          return Integer.valueOf(2);
        }
      } else {
        return Integer.valueOf(0);
      }
    } catch (Exception e) {
      e.printStackTrace();
      return Integer.valueOf(2);
    }
  }

  /**
   * Children are deleted first so the directory is empty when f.delete() runs; a failure on one
   * child is logged and the remaining children are still deleted.
   */
  private static void deleteRecursively(File f) {
    if (f.isDirectory()) {
      for (File file : f.listFiles()) {
        try {
          deleteRecursively(file);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
    Log.d("deleted file", "" + f.delete());
  }

  /**
   * Returns true for a blank URL, true after a complete download, and false otherwise; failures
   * set downloadFailed rather than throwing.
   */
  private static boolean downloadFile(String fileUrl, String fileName,
      String fileLocation, Context context) {
    InputStream input = null;
    OutputStream output = null;
    // An empty URL counts as nothing to download.
    boolean success = true;
    if (fileUrl.trim().length() != 0) {
      success = false;
      try {
        // Only spaces are percent-encoded; other characters reach URL unchanged.
        fileUrl = fileUrl.replaceAll(" ", "%20");
        URL url = new URL(fileUrl);
        URLConnection connection = url.openConnection();
        // One-hour connect and read timeouts, in milliseconds.
        connection.setConnectTimeout(60 * 60 * 1000);
        connection.setReadTimeout(60 * 60 * 1000);
        connection.connect();
        int lengthOfFile = connection.getContentLength();
        long availableSpace = Utils.getAvailableSpace(context.getFilesDir().getPath());
        Log.d("com.braronix.videosync.TaskToDownloadFilesFronServer", "Downloading file:" + fileUrl);
        Log.d("com.braronix.videosync.TaskToDownloadFilesFronServer", "lenghtOfFile :" + lengthOfFile);
        Log.d("com.braronix.videosync.TaskToDownloadFilesFronServer", "availableSpace :" + availableSpace);
        // The file must fit with 20,000,000 bytes to spare: a 50,000,000-byte file needs at least
        // 70,000,000 bytes free. If not, backup2 is deleted first and, if still short, backup1
        // too, so the older backup goes first.
        if (lengthOfFile + 20000000 > availableSpace) {
          Utils.deleteDirectory(context.getFilesDir() + "/sm10/backup2/");
          availableSpace = Utils.getAvailableSpace(context.getFilesDir().getPath());
          Log.d("com.braronix.videosync.TaskToDownloadFilesFronServer", 
              "availableSpace after deleting Backup1 :" + availableSpace);
          if (lengthOfFile + 20000000 > availableSpace) {
            Utils.deleteDirectory(context.getFilesDir() + "/sm10/backup1/");
            availableSpace = Utils.getAvailableSpace(context.getFilesDir().getPath());
            Log.d("com.braronix.videosync.TaskToDownloadFilesFronServer", 
                "availableSpace after deleting Backup2 :" + availableSpace);
          }
        }
        if (lengthOfFile + 20000000 <= availableSpace) {
          input = new BufferedInputStream(connection.getInputStream(), 8192);
          new File(fileLocation).mkdirs();
          // Writing under a name ending in "partial" and renaming only after the whole stream is
          // copied means an interrupted download never leaves a file under the expected name, so
          // later listings treat it as missing.
          String partialFileName = fileLocation + fileName + "partial";
          String completeFileName = fileLocation + fileName;
          output = new FileOutputStream(partialFileName);
          byte data[] = new byte[1024];
          int count;
          while ((count = input.read(data)) != -1) {
            output.write(data, 0, count);
          }
          output.flush();
          output.close();
          input.close();
          new File(partialFileName).renameTo(new File(completeFileName));
          success = true;
        } else {
          Log.e("com.braronix.videosync.TaskToDownloadFilesFronServer", "Disk is full");
          downloadFailed = true;
        }
      } catch (Exception e) {
        e.printStackTrace();
        Log.d("com.braronix.videosync.TaskToDownloadFilesFronServer", "Error Downloading: " +
            fileUrl + "::::" + e.getMessage());
        downloadFailed = true;
      } finally {
        try {
          if (output != null) output.close();
          if (input != null) input.close();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
    return success;
  }

  /**
   * Compares file names derived from the URLs with the folder listings using ArrayList.equals, so
   * names and their order must match exactly; any extra or missing file gives false. On a match it
   * also persists the saved ad info, as a completed sync would.
   */
  private boolean isUpToDate() {
    try {
      // Five or fewer images are treated as already synced.
      if (imageUrls.size() <= 5) {
        return true;
      }
      ArrayList<String> inAds = Utils.listFileNames(context.getFilesDir() + "/sm10/ads/");
      ArrayList<String> inThumbnails = Utils.listFileNames
          (context.getFilesDir() + "/sm10/thumbnails/");
      ArrayList<String> videoNames = new ArrayList<String>();
      ArrayList<String> imageNames = new ArrayList<String>();
      for (int count = 0; count < videoUrls.size(); count++)
        videoNames.add(Utils.getFileName(videoUrls.get(count)));
      for (int count = 0; count < imageUrls.size(); count++)
        imageNames.add(Utils.getFileName(imageUrls.get(count)));
      if (videoNames.equals(inAds) && imageNames.equals(inThumbnails)) {
        persistAdInfo();
        return true;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return false;
  }

  /**
   * Uses the same backup1-before-backup2 lookup as the thumbnail restore in runSync, moving each
   * listed video back into sm10/ads; an exception ends the loop and is swallowed.
   */
  private void restoreAds() {
    try {
      ArrayList<String> backup1Videos =
          Utils.listFileNames((this.filesDir) + "/sm10/backup1/ads/");
      ArrayList<String> backup2Videos =
          Utils.listFileNames((this.filesDir) + "/sm10/backup2/ads/");
      for (int count = 0; count < videoUrls.size(); count++) {
        String video = videoUrls.get(count);
        String file = Utils.getFileName(video);
        if (backup1Videos.contains(file)) {
          Log.d("from backup video", "backup");
          int i = backup1Videos.indexOf(file);
          Utils.moveFile( (this.filesDir) + "/sm10/backup1/ads/"
              + backup1Videos.get(i),
              (this.filesDir) + "/sm10/ads/", file);
        } else if (backup2Videos.contains(file)) {
          Log.d("from backup two video", "backup");
          int i = backup2Videos.indexOf(file);
          Utils.moveFile( (this.filesDir) + "/sm10/backup2/ads/"
              + backup2Videos.get(i),
              (this.filesDir) + "/sm10/ads/", file);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Downloads only thumbnails not already in sm10/thumbnails, with each name taken from its URL by
   * Utils.getFileName.
   */
  private void downloadImages() {
    ArrayList<String> inThumbnails = Utils.listFileNames(this.filesDir + "/sm10/thumbnails/");
    for (int count = 0; count < imageUrls.size(); count++) {
      String url = imageUrls.get(count);
      String fileName = Utils.getFileName(url);
      boolean success = false;
      if (!inThumbnails.contains(fileName)) {
        try {
          success = downloadFile(url, fileName, this.filesDir + "/sm10/thumbnails/", context);
        } catch (Exception e) {
          e.printStackTrace();
        }
        if (!success) {
          Log.d("message", "Image download unsuccessfull" + fileName);
          Log.d("Image not Stored", "" + count);
        } else {
          Log.d("message", "Image successfully stored " + fileName);
          Log.d("Image Stored", "" + count);
          // For each newly stored image the ad at the same index is appended to adlinks.txt, so
          // ads must be at least as long as imageUrls and in the same order; an index past its end
          // throws and is caught here, leaving that image downloaded but unrecorded.
          try {
            String info = Utils.readFile(this.context.getFilesDir() + "/sm10/", "adlinks.txt");
            JSONArray jArray = new JSONArray();
            if (!TextUtils.isEmpty(info))
              jArray = new JSONArray(info);
            JSONObject adDetails = new JSONObject();
            adDetails.put("adname", ads.get(count).getAdName());
            adDetails.put("adlink", ads.get(count).getAdLink());
            adDetails.put("videoname", ads.get(count).getVideoName());
            adDetails.put("thumbname", ads.get(count).getThumbName());
            adDetails.put("location", ads.get(count).getLocation());
            jArray.put(adDetails);
            Utils.writeFile(jArray.toString(), 
                this.filesDir + "/sm10/", "adlinks.txt");
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      } else {
        Log.d("message", fileName + " already exist, No need to download");
      }
    }
    Log.d("message", imageUrls.size() + " Images Stored");
  }

  private void downloadVideos() {
    ArrayList<String> inAds = Utils.listFileNames(this.filesDir + "/sm10/ads/");
    int videoNumber = 1;
    for (int count = 0; count < videoUrls.size(); count++) {
      String url = videoUrls.get(count);
      String fileName = Utils.getFileName(url);
      boolean success = false;
      if (!inAds.contains(fileName)) {
        // Computed from the listing taken before the loop, so it stays fixed: with 10 URLs and 4
        // files already in sm10/ads it is 6, while videoNumber counts 1, 2, ... for each attempt,
        // failed or not, giving messages like "Downloading 1 videos from 6".
        int progress = videoUrls.size() - inAds.size();
        try {
          success = downloadFile(url, fileName, this.filesDir + "/sm10/ads/", context);
        } catch (Exception e) {
          e.printStackTrace();
        }
        if (!success) {
          Log.d("Video download unsuccessful", "" + count);
        } else {
          Log.d("Video Stored", "" + count);
        }
        publishProgress(new String[] {videoNumber + " videos", "" + progress});
        videoNumber++;
      } else {
        Log.d("message", fileName + " already exist, No need to download");
      }
    }
    Log.d("message", videoUrls.size() + " Videos Stored");
  }

  /**
   * Any file in the live folders whose name no longer appears in the URL lists is moved to
   * backup1, where the next sync's rotation moves it on to backup2.
   */
  private void moveStaleFiles() {
    ArrayList<String> inThumbnails = Utils.listFileNames
        (this.filesDir + "/sm10/thumbnails/");
    ArrayList<String> inAds = Utils.listFileNames(this.filesDir + "/sm10/ads/");
    ArrayList<String> imagesNew = new ArrayList<String>();
    ArrayList<String> videosNew = new ArrayList<String>();
    for (int count = 0; count < imageUrls.size(); count++)
      imagesNew.add(Utils.getFileName(imageUrls.get(count)));
    for (int count = 0; count < videoUrls.size(); count++)
      videosNew.add(Utils.getFileName(videoUrls.get(count)));
    inThumbnails.removeAll(imagesNew);
    for (int count = 0; count < inThumbnails.size(); count++)
      Utils.moveFile(this.filesDir + "/sm10/thumbnails/" + inThumbnails.get(count),
          this.filesDir + "/sm10/backup1/thumbnails/", inThumbnails.get(count));
    inAds.removeAll(videosNew);
    for (int count = 0; count < inAds.size(); count++)
      Utils.moveFile(this.filesDir + "/sm10/ads/" + inAds.get(count),
          this.filesDir + "/sm10/backup1/ads/", inAds.get(count));
  }

  /**
   * Writes the raw ad list that AdListFetchTask saved under "infostring" to adlinks.txt, then
   * removes the key, so a later call with no new list leaves the file untouched.
   */
  private void persistAdInfo() {
    try {
      SharedPreferences preferences = this.context.getSharedPreferences("",Context.MODE_PRIVATE);
      String adInfoStr = preferences.getString("infostring", "");
      if(!TextUtils.isEmpty(adInfoStr))
        Utils.writeFile(adInfoStr, this.filesDir + "/sm10/", "adlinks.txt");
      SharedPreferences.Editor editor = preferences.edit();
      editor.remove("infostring");
      // apply() writes the change asynchronously, unlike the commit() calls used in onPostExecute.
      editor.apply();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void moveBackup1ToBackup2() {
    ArrayList<String> inThumbnails = Utils.listFileNames(this.filesDir + "/sm10/backup1/thumbnails/");
    ArrayList<String> inAds = Utils.listFileNames(this.filesDir + "/sm10/backup1/ads/");
    for (int count = 0; count < inAds.size(); count++) {
      Utils.moveFile(this.filesDir + "/sm10/backup1/ads/" + inAds.get(count),
          this.filesDir + "/sm10/backup2/ads/", inAds.get(count));
      Log.d("moved file", "ads");
    }
    for (int count = 0; count < inThumbnails.size(); count++) {
      Utils.moveFile(this.filesDir + "/sm10/backup1/thumbnails/" + inThumbnails.get(count),
          this.filesDir + "/sm10/backup2/thumbnails/", inThumbnails.get(count));
      Log.d("moved file", "thumbs");
    }
  }

  @Override
  protected final Object doInBackground(Object... arg0) {
    return runSync();
  }

  @Override
  protected final void onPostExecute(Object msg) {
    Integer result = (Integer)msg;
    try {
      if (progressDialog != null && progressDialog.isShowing())
        progressDialog.dismiss();
    } catch (Exception e) {
    }

    try {
      // Results 0 and 1 both count as success: the sync time is stored in yyyyMMdd_HHmmss form and
      // the listener gets true; result 2 gives false.
      if (result == 0 || result == 1) {
        SharedPreferences preferences = this.context.getSharedPreferences("", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        String syncTime = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        editor.putString("synctime", syncTime);
        Log.d("synctime", ""+syncTime);
        editor.commit();
        listener.onSyncFinished(true);
      } else {
        listener.onSyncFinished(false);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    if (result == 0)
      Log.d("TaskToDownloadFilesFromServer", "Already Synced");
    else if (result == 1)
      Log.d("TaskToDownloadFilesFromServer", "Sync Completed");
    else if (result == 2)
      Log.d("TaskToDownloadFilesFromServer", "Download Interrupted");
    try {
      // Started whatever the sync result, so the background service runs even after a failed
      // download.
      if (!Utils.isServiceRunning(context, AdsBackgroundService.class)) {
        context.startService(new Intent(context, AdsBackgroundService.class));
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  protected final void onPreExecute() {
    try {
      progressDialog = ProgressDialog.show(this.context, "", "Storing Videos and images in SDCard");
      progressDialog.setCancelable(true);
      Log.d(getClass().getName(), "Storing Videos and images in SDCard");
    } catch (Exception e) {
      Log.e(getClass().getName(), e.getMessage());
    }
  }

  @Override
  protected final void onProgressUpdate(Object... values) {
    // values are the two strings from downloadVideos: the video number and the count of files
    // missing at the start.
    String[] args = (String[])values;
    try {
      progressDialog.setMessage("Downloading " + args[0] + " from " + args[1]);
    } catch (Exception e) {
    }
  }
}
