/*
 * Fetches the ad list from the server on a background thread and hands it to a SyncListener on the
 * UI thread. onPreExecute shows a cancelable progress dialog, doInBackground runs fetchAds, and
 * onPostExecute dismisses the dialog and calls onAdsFetched with the list. Besides parsing the
 * response, fetchAds saves the raw JSON text under "infostring" in shared preferences, which
 * AdsSyncTask later writes to adlinks.txt once a sync succeeds.
 */
package com.braronix.videosync;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.braronix.videosync.utils.AdInfo;
import com.braronix.videosync.utils.QueryParams;
import com.braronix.videosync.utils.SyncListener;
import com.braronix.videosync.utils.Utils;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONObject;

public final class AdListFetchTask extends AsyncTask {
  String url;
  ArrayList<AdInfo> ads;
  private ProgressDialog progressDialog;
  private SyncListener listener;
  private Context context;

  public AdListFetchTask(SyncListener listener, Context context) {
    super();
    this.listener = listener;
    this.context = context;
  }

  /**
   * Builds the request URL from the stored "serverurl" preference (or its default), then
   * get_list_ads.php, then the query string from QueryParams.build. Any exception, from the
   * network or from JSON, is caught, so the caller gets the ads parsed before the failure,
   * possibly an empty list, never null.
   */
  private ArrayList<AdInfo> fetchAds() {
    ads = new ArrayList<AdInfo>();
    try {
      String url = context.getSharedPreferences("", Context.MODE_PRIVATE)
          .getString("serverurl", "http://ads.example/partners/store/") + "get_list_ads.php"
          + QueryParams.build(this.context);
      HttpParams params = new BasicHttpParams();
      // 3600000 ms gives a one-hour connect timeout and a one-hour read timeout.
      HttpConnectionParams.setConnectionTimeout(params, 3600000);
      HttpConnectionParams.setSoTimeout(params, 3600000);
      HttpClient httpclient = new DefaultHttpClient(params);
      HttpResponse response = httpclient.execute(new HttpGet(url));
      String result = Utils.readStream(response.getEntity().getContent());
      httpclient.getConnectionManager().shutdown();
      SharedPreferences sprefs = context.getSharedPreferences("",Context.MODE_PRIVATE);
      SharedPreferences.Editor editor = sprefs.edit();
      // Saved before parsing, so the raw text is kept even when it is not a valid JSON array.
      editor.putString("infostring",result);
      editor.commit();
      JSONArray json = new JSONArray(result);

      // Each element must carry all five keys; getString throws on a missing one, which ends the
      // loop with the earlier ads kept.
      for (int i = 0; i < json.length(); i++) {
        JSONObject jobj = json.getJSONObject(i);
        AdInfo ad = new AdInfo();
        ad.setAdName(jobj.getString("adname"));
        ad.setAdLink(jobj.getString("adlink"));
        ad.setVideoName(jobj.getString("videoname"));
        ad.setThumbName(jobj.getString("thumbname"));
        ad.setLocation(jobj.getString("location"));
        ads.add(ad);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return ads;
  }

  @Override
  protected final Object doInBackground(Object... params) {
    return fetchAds();
  }

  @Override
  protected final void onPostExecute(Object p) {
    ArrayList<AdInfo> r = (ArrayList<AdInfo>) p;
    try {
      if (progressDialog != null && progressDialog.isShowing()) {
        progressDialog.dismiss();
      }
    } catch (Exception e) {
    }
    // Called even if dismissing the dialog failed, since that exception is swallowed.
    listener.onAdsFetched(r);
  }

  @Override
  protected final void onPreExecute() {
    try {
      progressDialog = ProgressDialog.show(context, "",
          "Getting Videos from Server...");
      progressDialog.setCancelable(true);
    } catch (Exception e) {
    }
  }

  @Override
  protected final void onProgressUpdate(Object... values) {
    super.onProgressUpdate(values);
    try {
      progressDialog.setMessage(((String[])values)[0]);
    } catch (Exception e) {
    }
  }

}
