// Stand-in for com.google.android.gms.ads.AdListener (Google Mobile Ads SDK). Banner events; every
// method is empty so callers override only what they need. The stand-in AdView only ever calls
// onAdFailedToLoad.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdClicked() {
    }
}
