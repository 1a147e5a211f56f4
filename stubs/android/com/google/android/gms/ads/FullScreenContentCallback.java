// Stand-in for com.google.android.gms.ads.FullScreenContentCallback (Google Mobile Ads SDK). Events of
// a shown full-screen ad; empty methods to override. Never called: no interstitial ever loads.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
