// Stand-in for com.google.android.gms.ads.LoadAdError (Google Mobile Ads SDK). The error that every
// load ends in: the stand-in network has nothing to show ("No fill").
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
