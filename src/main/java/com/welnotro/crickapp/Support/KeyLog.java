package com.welnotro.crickapp.Support;

import com.google.android.gms.ads.interstitial.InterstitialAd;

/**
 * Values shared across screens: fixed texts and keys, the match and player a screen opens next,
 * and the preloaded Google interstitial.
 */
public class KeyLog {

    public static final String noInternetTitle = "No Internet Connection";
    public static final String noInternetMessage = "Please check your internet connection and try again.";
    public static final String TEST_DEVICE = "";
    // The same text the home screens send when no "point_table_key" is stored.
    public static final String api_key = "null";
    public static final String email = "support@example.com";

    public static boolean isLive;
    public static String liveUrl, scrCardUrl;
    public static String playerName, playerCountry, playerImg, playerDetailsProfileLink, playerId;

    public static InterstitialAd mInterstitialAd;
}
