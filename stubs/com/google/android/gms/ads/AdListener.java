// Stand-in for the Google Mobile Ads SDK class of the same name; this build has no ads network.
package com.google.android.gms.ads;

/**
 * Banner events; every method does nothing unless overridden.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
