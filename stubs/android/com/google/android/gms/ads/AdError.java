// Stand-in for com.google.android.gms.ads.AdError (Google Mobile Ads SDK, play-services-ads, which no
// registry serves). Holds the code and message of an ad failure.
package com.google.android.gms.ads;

public class AdError {

    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
