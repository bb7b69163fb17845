/*
 * Registers the service's network receiver for connectivity-change broadcasts, creating it and
 * keeping it on the service the first time, then asks the service to fetch ads.
 */
package com.braronix.videosync;

import android.content.IntentFilter;

final class PeriodicAdsRunnable implements Runnable {
    final AdsBackgroundService service;

    PeriodicAdsRunnable(AdsBackgroundService service) {
        this.service = service;
    }

    public final void run() {
        try {
            if (service.networkReceiver == null) {
                service.networkReceiver = new AdsBackgroundService.NetworkStateReceiver(service);
            }
            IntentFilter mIntentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
            service.registerReceiver(service.networkReceiver, mIntentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This runs even when registration threw, because the exception is only printed.
        service.fetchAds();
    }
}
