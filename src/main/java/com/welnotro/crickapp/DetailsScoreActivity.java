/*
 * Shows live-score tabs in a ViewPager and, when a connection is present, places a banner ad and
 * may show a full-screen Audience Network interstitial. onCreate checks connectivity first. With a
 * connection, subContentView reads the ad settings from shared preferences, initializes the chosen
 * ad SDK, wires the tab adapter and then calls loadbanner and loadInterstitial. Without one, only
 * a blocking dialog appears. On the interstitial path, loadInterstitial's onAdLoaded callback
 * calls showInterstitialAds, which resets the stored click counter and posts a delayed show on the
 * main looper; onDestroy releases the Audience Network objects and removes that pending post.
 */
package com.welnotro.crickapp;

import android.app.AlertDialog;
import android.content.DialogInterface;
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

import com.welnotro.crickapp.Adapter.TabAdapter.LiveScoreTabAdapter;
import com.welnotro.crickapp.Support.AudienceNetworkInitializeHelper;
import com.welnotro.crickapp.Support.KeyLog;
import com.welnotro.crickapp.Support.NoInternet;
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

public class DetailsScoreActivity extends AppCompatActivity {

    private static final String TAG = "ADS_BANNER";
    private static final String TAG2 = "FB_ADS_INTERSTITIAL";
    private LiveScoreTabAdapter liveScoreTabAdapter;
    private ViewPager viewPager;
    private TabLayout tabLayout;

    public SharedPreferences cricZonePref;
    public SharedPreferences.Editor cricZonePrefEditor;
    private FrameLayout banner_container1;
    private String bannerAdsCode,ads_type,fbInterstitialAdsCode;
    private com.google.android.gms.ads.AdView googleAdView;
    private com.facebook.ads.AdView fbAdView;
    private InterstitialAd interstitialAd;
    /**
     * currentClickCount holds the stored "CurrentClickCount" value, and adsClickControl is the
     * threshold it is compared against; an adsClickControl of 0 turns off all ads on this screen.
     */
    private int currentClickCount,adsClickControl;


    private Handler myHandler;
    private Runnable runnable;
    /**
     * Becomes true only after showInterstitialAds has created myHandler and runnable, so onDestroy
     * uses it to know both fields are non-null before removing the callback.
     */
    private boolean isShowingInterstitial = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details_score);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        // subContentView runs only when NoInternet reports a connection; otherwise no views,
        // preferences or ad fields are set, and ads_type stays null for onDestroy.
        if (NoInternet.checkConnection(this)){
            subContentView();
        }else {
            noInternetConnection(KeyLog.noInternetTitle,KeyLog.noInternetMessage);
        }


    }

    private void subContentView() {
        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tabLayout);
        cricZonePref = getSharedPreferences("com.welnotro.crickapp", MODE_PRIVATE);
        // The editor is kept in a field so the interstitial callbacks can reset the click counter
        // later.
        cricZonePrefEditor = cricZonePref.edit();
        banner_container1 = findViewById(R.id.banner_container1);
        // With no stored values, adsClickControl is 0 (no ads), ads_type is empty and the counter
        // is 0.
        adsClickControl = cricZonePref.getInt("adsClickControl",0);
        ads_type = cricZonePref.getString("ads_type","");
        currentClickCount = cricZonePref.getInt("CurrentClickCount",0);
        fbInterstitialAdsCode = cricZonePref.getString("facebook_interstitial_ads_code",""); // FACEBOOK INTERSTITIAL ADS CODE

        // Only the exact string "google" selects the Mobile Ads SDK; any other value, including
        // the empty default, initializes Audience Network instead.
        if (ads_type.equals("google")){
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {

                }
            });
        }else {
            AudienceNetworkInitializeHelper.initialize(this);
            // Registers the KeyLog test device with Audience Network so requests from that device
            // are handled as test traffic.
            AdSettings.addTestDevice(KeyLog.TEST_DEVICE);
        }

        liveScoreTabAdapter =new LiveScoreTabAdapter(getSupportFragmentManager());
        viewPager.setAdapter(liveScoreTabAdapter);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(0);


        // Ads need a nonzero threshold. For example, adsClickControl 3 with ads_type "facebook"
        // and a stored count of 3 loads both the banner and the interstitial, while a count of 2
        // loads only the banner. A "google" type never gets an interstitial here.
        if (adsClickControl != 0) {
            loadbanner(ads_type);
            if (ads_type.equals("facebook")) {
                if (currentClickCount >= adsClickControl) {
                    loadInterstitial();
                }
            }
        }
    }


    /**
     * *******  LOAD BANNER **********
     */

    private void loadbanner(String ads_type) {
        // Any type other than "google" falls through to the Audience Network banner, which has a
        // fixed 50 dp height.
        if (ads_type.equals("google")) {
            //  GOOGLE BANNER ADS  BEGIN
            bannerAdsCode = cricZonePref.getString("google_banner_ads_code", "");
            googleAdView = new com.google.android.gms.ads.AdView(this);
            googleAdView.setAdUnitId(bannerAdsCode);
            banner_container1.addView(googleAdView);
            loadGoogleBanner();
        } else {
            /***********************************   FACEBOOK BANNER ADS CODE  ******************************************************/
            bannerAdsCode = cricZonePref.getString("facebook_banner_ads_code", "");
            fbAdView = new com.facebook.ads.AdView(this, bannerAdsCode,
                    AdSize.BANNER_HEIGHT_50);
            banner_container1.addView(fbAdView);
            AdListener adListener = new AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    Log.d(TAG, adError.getErrorMessage());
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    Log.d(TAG, "onAdLoaded : BANNER ADS LOADED");
                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    Log.d(TAG, "onLoggingImpression : BANNER ADS GOT IMPRESSION");
                }
            };
            // The listener is attached through the load config, and its callbacks only log, so a
            // failed banner leaves the container empty with no retry.
            AdView.AdViewLoadConfig loadConfig = fbAdView.buildLoadAdConfig().withAdListener(adListener).build();
            fbAdView.loadAd(loadConfig);
        }
    }

    private void loadGoogleBanner() {
        AdRequest adRequest = new AdRequest.Builder().build();
        com.google.android.gms.ads.AdSize adSize = getAdSize();
        // Mobile Ads needs the size on the view before loadAd is called, so the adaptive size is
        // set first.
        googleAdView.setAdSize(adSize);
        googleAdView.loadAd(adRequest);
        // This listener is set after loadAd, and only failures are acted on, by logging their
        // message and code.
        googleAdView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.d(TAG, "Ads error! " + loadAdError.getMessage() + "\n " + loadAdError.getCode());
            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdClosed() {
            }
        });
    }


    private com.google.android.gms.ads.AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;

        // Converts the screen width to density-independent pixels. For example, 1080 px at density
        // 2.75 gives 392.7, which the cast truncates to 392 dp; Mobile Ads then picks an anchored
        // banner height for the current orientation from that width.
        int adWidth = (int) (adWidthPixels / density);

        return com.google.android.gms.ads.AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);

    }

    /**
     * Google Banner ADs Finished   ********************************************************
     */

    private void loadInterstitial() {
        // Instantiate an InterstitialAd object.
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
                // A failed load resets the stored counter to 0 just as showInterstitialAds does,
                // so the next check against adsClickControl starts from zero.
                cricZonePrefEditor.putInt("CurrentClickCount",0);
                cricZonePrefEditor.apply();

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                Log.d(TAG2, "Interstitial ad is loaded and ready to be displayed!");
                // Showing is triggered only from this callback, after a successful load, and goes
                // through the one-second delay in showInterstitialAds.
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
        isShowingInterstitial = true;
        // The counter is reset as soon as the ad has loaded, before the delayed show has actually
        // run.
        cricZonePrefEditor.putInt("CurrentClickCount",0);
        cricZonePrefEditor.apply();

        // The check-and-show runs on the main thread 1000 ms later, and onDestroy removes it if
        // the activity ends first.
        myHandler = new Handler(Looper.getMainLooper());
        runnable = new Runnable() {
            @Override
            public void run() {

                // The ad's state is checked again at run time because it can change during the
                // wait; if either check fails, the ad is not shown and there is no retry.
                if (interstitialAd == null || !interstitialAd.isAdLoaded()) {
                    Log.d(TAG2, "Interstitial ads null or already loaded!");
                    return;
                }
                // Do not show the ad if it is expired or invalidated
                if (interstitialAd.isAdInvalidated()) {
                    Log.d(TAG2, "Interstitial ads is invalidated");
                    return;
                }

                // Show the ad
                interstitialAd.show();

            }
        };
        myHandler.postDelayed(runnable, 1000);
    }


    /********************************************
     *  FACEBOOK INTERSTITIAL ADS     *****     FINISHED
     ********************************************/



    private void noInternetConnection(String title, String message) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        // The dialog cannot be dismissed by back or an outside tap; the only way out is OK, which
        // closes the activity.
        alertDialog.setCancelable(false);
        alertDialog.setNegativeButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
                return;
            }
        });
        alertDialog.show();
    }


    /**
     * Takes a View parameter so a layout can bind it as an onClick handler; it has the same effect
     * as the system back action.
     */
    public void onBackPress(View view) {
        onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // The literal is compared against ads_type in this order because ads_type stays null when
        // subContentView never ran.
        if ("facebook".equals(ads_type)) {
            if (interstitialAd != null) {
                interstitialAd.destroy();
            }
            if (fbAdView != null) {
                fbAdView.destroy();
            }
            // The flag guards myHandler, which is null until showInterstitialAds runs.
            if (isShowingInterstitial) {
                myHandler.removeCallbacks(runnable);
            }
        }

        super.onDestroy();
    }
}
