// Stand-in for the StartApp SDK's ad: nothing loads, and each show only logs one line naming it.
package com.startapp.android.publish;

import android.content.Context;
import android.util.Log;

public class StartAppAd {
    private static final String TAG = "StartAppAd";

    public StartAppAd(Context context) {
    }

    public static void showSlider(Context context) {
        Log.i(TAG, "show StartApp slider");
    }

    public void loadAd() {
    }

    public void showAd() {
        Log.i(TAG, "show StartApp ad");
    }

    /**
     * This only logs, while the SDK's onBackPressed shows an ad on leaving. Tests look for this
     * log line.
     */
    public void onBackPressed() {
        Log.i(TAG, "show StartApp back ad");
    }
}
