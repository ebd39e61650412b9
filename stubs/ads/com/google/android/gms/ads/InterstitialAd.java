// Stand-in for the AdMob SDK's full-screen ad: no ad ever loads, and a show only logs.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
    private String adUnitId;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * The listener is dropped, so onAdClosed never runs, whereas the SDK keeps the listener and
     * calls it when the ad closes.
     */
    public void setAdListener(AdListener listener) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        // This is always false here, while the SDK's isLoaded answers true once an ad has finished
        // loading.
        return false;
    }

    public void show() {
        Log.i("InterstitialAd", "show AdMob interstitial " + adUnitId);
    }
}
