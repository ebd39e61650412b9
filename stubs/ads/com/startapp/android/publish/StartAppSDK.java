// Stand-in for the StartApp SDK's entry point: it sets up nothing.
package com.startapp.android.publish;

import android.content.Context;

public class StartAppSDK {

    /**
     * appId and returnAds are ignored, whereas the SDK registers the app id and turns return ads
     * on or off.
     */
    public static void init(Context context, String appId, boolean returnAds) {
    }
}
