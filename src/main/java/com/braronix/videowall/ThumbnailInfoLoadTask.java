/*
 * Gives the loader empty path and link lists and runs its loadInfoFromJson off the UI thread, then
 * hands the loader's thumbnail count to the callback on the UI thread.
 */
package com.braronix.videowall;

import android.os.AsyncTask;

import java.util.ArrayList;

// Loads the ads' thumbnail paths and links in the background, then lets the wall start
final class ThumbnailInfoLoadTask extends AsyncTask<Void, Void, Integer> {
    private final ThumbnailLoader loader;
    private final ThumbnailCallback callback;

    ThumbnailInfoLoadTask(ThumbnailLoader loader, ThumbnailCallback callback) {
        this.loader = loader;
        this.callback = callback;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        // Fresh lists on each run, so entries from an earlier load are not kept.
        loader.thumbPaths = new ArrayList<String>();
        loader.thumbLinks = new ArrayList<String>();
        loader.loadInfoFromJson();
        return loader.getThumbCount();
    }

    @Override
    protected void onPostExecute(Integer count) {
        callback.scheduleWallRefresh(count);
    }
}
