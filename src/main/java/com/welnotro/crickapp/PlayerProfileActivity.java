/*
 * Shows a tabbed player profile screen and paces ads across openings. Each time the activity is
 * created, it increments a persisted click counter. It then reads the ad settings from the same
 * preferences file MainActivity uses, starts the configured ad SDK and binds the tab pager. When
 * adsClickControl is non-zero a banner is loaded, and for the Facebook network an interstitial is
 * loaded once the counter reaches adsClickControl. A loaded interstitial resets the counter and is
 * shown one second later through a Handler. onDestroy releases the Facebook ads and cancels that
 * pending show.
 */
package com.welnotro.crickapp;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.welnotro.crickapp.Adapter.TabAdapter.PlayerProfileTabAdapter;
import com.welnotro.crickapp.Support.AudienceNetworkInitializeHelper;
import com.welnotro.crickapp.Support.KeyLog;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.tabs.TabLayout;

public class PlayerProfileActivity extends AppCompatActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private PlayerProfileTabAdapter playerProfileAdapter;
    private static final String TAG = "ADS_BANNER";

    public SharedPreferences cricZonePref;
    public SharedPreferences.Editor cricZonePrefEditor;

    private FrameLayout banner_container1;
    private AdView fbAdView;
    private com.google.android.gms.ads.AdView googleAdView;
    private String ads_type;
    private String bannerAdsCode;
    /**
     * A non-zero value turns ads on for this screen, and the same value is the click threshold for
     * the interstitial.
     */
    private int adsClickControl;

    private static final String TAG2="FB_ADS_INTERSTITIAL";
    private InterstitialAd interstitialAd;
    private String fbInterstitialAdsCode;
    private Runnable runnable;
    private Handler myHandler;
    /**
     * Set once a show has been scheduled. onDestroy checks it because myHandler and runnable are
     * assigned only at that point.
     */
    private boolean isShowingInterstitial=false;
    /**
     * Read after this opening's own increment, so it already counts the current opening.
     */
    private int currentClickCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player_profile);
        //this is the trick to show the Status Bar icon
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        cricZonePref=getSharedPreferences("com.welnotro.crickapp",MODE_PRIVATE);
        // increaseClickCount, called next, reads and writes through both the preferences and this
        // editor, so they must be assigned first.
        cricZonePrefEditor=cricZonePref.edit();

        //Increase the user click count
        increaseClickCount();

        banner_container1 = findViewById(R.id.banner_container1);
        adsClickControl=cricZonePref.getInt("adsClickControl",0);

        // With the empty default, any value except "google" gets the Facebook SDK and banner, but
        // the interstitial below needs the exact value "facebook".
        ads_type=cricZonePref.getString("ads_type","");

        //Check current click count
        currentClickCount=cricZonePref.getInt("CurrentClickCount",0);

        //Interstitial required data get
        fbInterstitialAdsCode = cricZonePref.getString("facebook_interstitial_ads_code","");

        if(ads_type.equals("google")){
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {

                }
            });
        }else {
            AudienceNetworkInitializeHelper.initialize(this);
            AdSettings.addTestDevice(KeyLog.TEST_DEVICE);
        }
        viewPager= findViewById(R.id.viewPager);
        playerProfileAdapter=new PlayerProfileTabAdapter(getSupportFragmentManager());
        viewPager.setAdapter(playerProfileAdapter);

        tabLayout= findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

        if(adsClickControl != 0){
            loadbanner(ads_type);
            // Interstitials are used only with the Facebook network. For example, with
            // adsClickControl 3 the counter goes 1, 2, 3 over three openings, and the third
            // opening loads an ad.
            if(ads_type.equals("facebook")){
                if(currentClickCount >= adsClickControl){
                    loadInterstitial();
                }
            }
        }
    }

    //Load the banner ad for the configured network
    private void loadbanner(String ads_type) {

        // Same banner setup as in MainActivity: the view is created in code, added to
        // banner_container1, and loaded with the unit id stored for the chosen network.
        if(ads_type.equals("google")){
            bannerAdsCode = cricZonePref.getString("google_banner_ads_code","");
            googleAdView = new com.google.android.gms.ads.AdView(this);
            googleAdView.setAdUnitId(bannerAdsCode);
            banner_container1.addView(googleAdView);
            loadGoogleBanner();
        }else {
            bannerAdsCode = cricZonePref.getString("facebook_banner_ads_code","");
            // The Facebook banner uses a fixed 50 dp height.
            fbAdView = new AdView(this, bannerAdsCode, AdSize.BANNER_HEIGHT_50);
            banner_container1.addView(fbAdView);

            AdListener adListener = new AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    Log.d(TAG,adError.getErrorMessage());
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    Log.d(TAG,"onAdLoaded : BANNER ADS LOADED");
                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    Log.d(TAG,"onLoggingImpression : BANNER ADS GOT IMPRESSION");
                }
            };

            fbAdView.loadAd(fbAdView.buildLoadAdConfig().withAdListener(adListener).build());
        }
    }


    //google banner ads sizing
    private void loadGoogleBanner() {
        AdRequest adRequest = new AdRequest.Builder().build();
        com.google.android.gms.ads.AdSize adSize = getAdSize();
        // The size is set before loadAd, because the Google SDK needs a size and a unit id on the
        // view before it can load.
        googleAdView.setAdSize(adSize);
        googleAdView.loadAd(adRequest);
        googleAdView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.d(TAG,"Ads error! "+loadAdError.getMessage()+"\n "+loadAdError.getCode());
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdClicked() {
            }
        });
    }

    private com.google.android.gms.ads.AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        // Dividing pixels by density gives dp; for example, 720 px at density 2.0 gives 360 dp.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return com.google.android.gms.ads.AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Requests a Facebook interstitial for the stored unit id. Nothing is shown until onAdLoaded
     * calls showInterstitialAds.
     */
    private void loadInterstitial() {
        interstitialAd = new InterstitialAd(this, fbInterstitialAdsCode);
        // Create listeners for the Interstitial Ad
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
                Log.e(TAG2, "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                Log.e(TAG2, "Interstitial ad dismissed.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.e(TAG2, "Interstitial ad failed to load: " + adError.getErrorMessage());
                // A failed load also resets the counter, so the next try waits another
                // adsClickControl openings instead of retrying on every opening.
                cricZonePrefEditor.putInt("CurrentClickCount",0);
                cricZonePrefEditor.apply();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                Log.d(TAG2, "Interstitial ad is loaded and ready to be displayed!");
                // Show the ad
                showInterstitialAds();
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                Log.d(TAG2, "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Log.d(TAG2, "Interstitial ad impression logged!");
            }
        };

        interstitialAd.loadAd(
                interstitialAd.buildLoadAdConfig()
                        .withAdListener(interstitialAdListener)
                        .build());
    }


    private void showInterstitialAds() {
        // Records that myHandler and runnable now exist, which onDestroy relies on before removing
        // the callback.
        isShowingInterstitial=true;
        //reset the click count to 0
        cricZonePrefEditor.putInt("CurrentClickCount",0);
        // The counter resets as soon as the ad has loaded, before it is actually displayed.
        cricZonePrefEditor.apply();

        // The show is posted on the main thread with a one second delay. The runnable checks the
        // ad again because it may have become unusable during that time.
        myHandler=new Handler(Looper.getMainLooper());
        runnable=new Runnable() {
            @Override
            public void run() {
                if(interstitialAd != null && interstitialAd.isAdLoaded()){
                    // An invalidated ad can no longer be shown, so it is skipped with a log line
                    // instead.
                    if(interstitialAd.isAdInvalidated()){
                        Log.d(TAG2,"Interstitial ads is invalidated");
                    }else {
                        interstitialAd.show();
                    }
                }else {
                    Log.d(TAG2,"Interstitial ads null or already loaded!");
                }
            }
        };
        myHandler.postDelayed(runnable,1000);
    }

    //increase the user click count
    private void increaseClickCount() {
        // Reads, increments and writes the same key. apply writes to disk asynchronously, but
        // later reads through cricZonePref see the new value at once.
        int count=cricZonePref.getInt("CurrentClickCount",0);
        count=count+1;
        cricZonePrefEditor.putInt("CurrentClickCount",count);
        cricZonePrefEditor.apply();
    }

    public void onBackPress(View view) {
        onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Cleanup runs only when ads_type is exactly "facebook", the only case in which the
        // interstitial and its pending show can exist.
        if(ads_type.equals("facebook")){
            if (interstitialAd != null) {
                interstitialAd.destroy();
            }
            if(fbAdView != null){
                fbAdView.destroy();
            }

            if(isShowingInterstitial){
                // Removes the delayed show so it can't run after the activity has been destroyed.
                myHandler.removeCallbacks(runnable);
            }
        }
        super.onDestroy();
    }
}
