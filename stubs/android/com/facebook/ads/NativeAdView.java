// Stand-in for com.facebook.ads.NativeAdView (Meta Audience Network SDK). render returns an empty view;
// it is never reached, as no native ad loads.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class NativeAdView {

    public enum Type {
        HEIGHT_300
    }

    private NativeAdView() {
    }

    public static View render(Context context, NativeAd nativeAd, Type type) {
        return new View(context);
    }
}
