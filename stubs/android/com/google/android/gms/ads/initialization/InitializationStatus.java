// Stand-in for com.google.android.gms.ads.initialization.InitializationStatus (Google Mobile Ads SDK).
// Handed to OnInitializationCompleteListener; it carries nothing, as there are no ad adapters.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
