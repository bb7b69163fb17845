/*
 * Callbacks for a fetched list of ads and for the end of a sync.
 */
package com.braronix.videosync.utils;

import java.util.ArrayList;

public interface SyncListener {
    public void onAdsFetched(ArrayList<AdInfo> listAds);

    public void onSyncFinished(Boolean finished);
}
