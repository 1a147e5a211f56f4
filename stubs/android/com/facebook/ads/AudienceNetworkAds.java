// Stand-in for com.facebook.ads.AudienceNetworkAds (Meta Audience Network SDK). initialize only marks
// the SDK as started; there is no network behind it.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {

    private static boolean initialized;

    private AudienceNetworkAds() {
    }

    public static boolean isInitialized(Context context) {
        return initialized;
    }

    public static void initialize(Context context) {
        initialized = true;
    }
}
