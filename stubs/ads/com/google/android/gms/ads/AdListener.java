// Stand-in for the AdMob SDK's ad listener: no ad ever opens, so nothing calls it here.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
