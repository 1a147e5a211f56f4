// Stand-in for com.facebook.ads.NativeAd (Meta Audience Network SDK). Never handed out, since the
// stand-in NativeAdsManager loads none; unregisterView has no view to release.
package com.facebook.ads;

public class NativeAd {

    public void unregisterView() {
    }
}
