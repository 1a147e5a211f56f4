// Stand-in for com.facebook.ads.AdSettings (Meta Audience Network SDK). addTestDevice records the
// device hash; nothing else reads it, as there is no network to send it to.
package com.facebook.ads;

import java.util.HashSet;
import java.util.Set;

public class AdSettings {

    private static final Set<String> testDevices = new HashSet<>();

    private AdSettings() {
    }

    public static void addTestDevice(String deviceIdHash) {
        testDevices.add(deviceIdHash);
    }
}
