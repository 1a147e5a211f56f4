// Stand-in for com.facebook.ads.InterstitialAdListener (Meta Audience Network SDK). AdListener's events
// plus display and dismissal; the stand-in InterstitialAd only ever calls onError.
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {

    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
