/*
 * Shows one news story: a cover image, the headline passed in the launching Intent and body
 * paragraphs fetched from a server, together with a banner and an optional Audience Network
 * interstitial. onCreate reads the ad settings from shared preferences, initializes the chosen ad
 * SDK, builds the progress HUD and the image transformation, and then calls getDesc before
 * requesting ads. getDesc posts the story URL with Volley, fills detailsNews from the response and
 * hands the list to a DetailsNewsAdapter, dismissing the HUD on every outcome. On the interstitial
 * path, loadInterstitial's load callback calls showInterstitialAds, which resets the stored click
 * counter and posts a delayed show. onDestroy frees the ad objects, removes the pending show and
 * cancels the tagged request.
 */
package com.welnotro.crickapp;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.welnotro.crickapp.Adapter.DetailsNewsAdapter;
import com.welnotro.crickapp.Model.DetailsNews;
import com.welnotro.crickapp.Support.AudienceNetworkInitializeHelper;
import com.welnotro.crickapp.Support.HexKey;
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
import com.kaopiz.kprogresshud.KProgressHUD;
import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeNewsDtlsActivity extends AppCompatActivity {

    private ImageView coverImage;
    private TextView newsIntro,newsNotAvTv;
    private NestedScrollView nestedScrollView2;
    private Transformation coverTransformation;
    /**
     * These come from the Intent extras. mUrl is sent to the server as the story key, img is the
     * fallback cover when the response has an empty big image, and title is shown directly as the
     * intro text.
     */
    private String mUrl,img,title;
    private RequestQueue mRequestQueue;

    private RecyclerView newsDataLoadRcv;
    /**
     * Created empty in onCreate before the request is queued, and filled only in getDesc's
     * response handler.
     */
    private List<DetailsNews> detailsNews;
    private DetailsNewsAdapter detailsNewsAdapter;
    private KProgressHUD kpHUD;

    private static final String TAG = "ADS_BANNER";
    private static final String TAG2 = "FB_ADS_INTERSTITIAL";
    public SharedPreferences cricZonePref;
    public SharedPreferences.Editor cricZonePrefEditor;
    private FrameLayout banner_container1;
    private String bannerAdsCode,ads_type,fbInterstitialAdsCode;
    private com.google.android.gms.ads.AdView googleAdView;
    private InterstitialAd interstitialAd;
    private AdView fbAdView;
    /**
     * adsClickControl is the threshold read from preferences (0 disables ads), and
     * currentClickCount is the stored count compared against it.
     */
    private int currentClickCount,adsClickControl;

    private Handler myHandler;
    private Runnable runnable;
    /**
     * Becomes true once showInterstitialAds has created myHandler and runnable; onDestroy reads it
     * before touching them.
     */
    private boolean isShowingInterstitial = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_news_dtls);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        // The ad settings are read with no connectivity check, so they are set for onDestroy on
        // every launch.
        cricZonePref = getSharedPreferences("com.welnotro.crickapp", MODE_PRIVATE);
        cricZonePrefEditor = cricZonePref.edit();
        banner_container1 = findViewById(R.id.banner_container1);
        adsClickControl = cricZonePref.getInt("adsClickControl",0);
        ads_type = cricZonePref.getString("ads_type","");
        currentClickCount = cricZonePref.getInt("CurrentClickCount",0);
        fbInterstitialAdsCode = cricZonePref.getString("facebook_interstitial_ads_code",""); // FACEBOOK INTERSTITIAL ADS CODE

        // Only "google" selects Mobile Ads; every other value, including the empty default,
        // initializes Audience Network and registers the KeyLog test device.
        if (ads_type.equals("google")){
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {

                }
            });
        }else {
            AudienceNetworkInitializeHelper.initialize(this);
            AdSettings.addTestDevice(KeyLog.TEST_DEVICE);
        }


        // Each extra is null if the launching Intent did not supply it.
        mUrl = getIntent().getStringExtra("url");
        img = getIntent().getStringExtra("img");
        title = getIntent().getStringExtra("title");

        // Cancellable, so the user can hide the spinner while the request is still running;
        // getDesc dismisses it on each response path.
        kpHUD = KProgressHUD.create(this)
                .setBackgroundColor(getResources().getColor(R.color.black))
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);
        coverImage = findViewById(R.id.coverImage);
        nestedScrollView2 = findViewById(R.id.nestedScrollView2);
        // Picasso applies this transformation to both cover sources: 6 dp rounded corners with a 1
        // dp black border, and not an oval.
        coverTransformation = new RoundedTransformationBuilder()
                .borderColor(Color.BLACK)
                .borderWidthDp(1)
                .cornerRadiusDp(6)
                .oval(false)
                .build();
        newsIntro = findViewById(R.id.newsIntro);
        newsNotAvTv = findViewById(R.id.newsNotAvTv);
        newsIntro.setText(title);
        // The queue belongs to this activity; onDestroy cancels the requests tagged with this
        // activity and then stops the queue.
        mRequestQueue = Volley.newRequestQueue(this);
        newsDataLoadRcv = findViewById(R.id.newsDataLoadRcv);
        detailsNews = new ArrayList<>();
        // The story request is queued before any ad is requested; both run asynchronously.
        getDesc(mUrl);

        // For example, adsClickControl 5 with ads_type "facebook" and a stored count of 5 loads
        // both the banner and the interstitial, a count of 4 loads only the banner, and
        // adsClickControl 0 loads neither.
        if (adsClickControl != 0) {
            loadbanner(ads_type);
            if (ads_type.equals("facebook")){
                if (currentClickCount >= adsClickControl) {
                    loadInterstitial();
                }
            }
        }



    }

    /**
     * *******  LOAD BANNER **********
     */

    private void loadbanner(String ads_type){
        // Any value other than "google" leads to a 50 dp Audience Network banner.
        if (ads_type.equals("google")) {
            //  GOOGLE BANNER ADS  BEGIN
            bannerAdsCode = cricZonePref.getString("google_banner_ads_code", "");
            googleAdView = new com.google.android.gms.ads.AdView(this);
            googleAdView.setAdUnitId(bannerAdsCode);
            banner_container1.addView(googleAdView);
            loadGoogleBanner();
        }else {
            /***********************************   FACEBOOK BANNER ADS CODE  ******************************************************/
            bannerAdsCode = cricZonePref.getString("facebook_banner_ads_code", "");
            fbAdView = new AdView(this, bannerAdsCode,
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
            // failed banner leaves the container empty.
            AdView.AdViewLoadConfig loadConfig = fbAdView.buildLoadAdConfig().withAdListener(adListener).build();
            fbAdView.loadAd(loadConfig);
        }
    }

    private void loadGoogleBanner(){
        AdRequest adRequest = new AdRequest.Builder().build();
        com.google.android.gms.ads.AdSize adSize = getAdSize();
        // Mobile Ads needs the size on the view before loadAd is called, so the size is set first.
        googleAdView.setAdSize(adSize);
        googleAdView.loadAd(adRequest);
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

        // Computes the width in dp. For example, 1440 px at density 3.5 gives 411.4, which is
        // truncated to 411; Mobile Ads derives an anchored banner height from that width for the
        // current orientation.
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
                // A load failure resets the stored counter to 0 just as a successful load does, so
                // the next threshold check starts from zero.
                cricZonePrefEditor.putInt("CurrentClickCount",0);
                cricZonePrefEditor.apply();

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                Log.d(TAG2, "Interstitial ad is loaded and ready to be displayed!");
                // Showing starts only from this callback, after a successful load.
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
        // The counter is reset at load time, before the delayed show actually runs.
        cricZonePrefEditor.putInt("CurrentClickCount",0);
        cricZonePrefEditor.apply();

        // The show runs on the main thread 1000 ms later, and onDestroy removes it if the activity
        // ends first.
        myHandler = new Handler(Looper.getMainLooper());
        runnable = new Runnable() {
            @Override
            public void run() {

                // The ad's state is checked again at run time because it can change during the
                // wait; if a check fails, the ad is not shown and there is no retry.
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



    private void getDesc(String mUrl) {
        // Shown before the request and dismissed in every branch below: empty details, filled
        // details, a parse error and a Volley error.
        kpHUD.show();
        JSONObject requestBody = new JSONObject();
        try {
            // If mUrl is null, put removes the key, so the body is sent as an empty object.
            requestBody.put("url", mUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // POSTs the JSON body to HexKey.home_news_dtls. Volley delivers both listeners on the main
        // thread, so they can update views directly.
        JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.POST, HexKey.home_news_dtls,
                requestBody, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // If "big-image" is missing, getString throws and control jumps to the catch,
                    // so no cover and no paragraphs are shown. An empty value falls back to the
                    // img extra from the Intent.
                    String bigImage = response.getString("big-image");
                    if (bigImage.isEmpty()) {
                        // fit() waits until coverImage has been measured, then scales the image to
                        // its bounds before the rounded transformation is applied.
                        Picasso.get().load(img).fit().transform(coverTransformation).into(coverImage);
                    } else {
                        Picasso.get().load(bigImage).fit().transform(coverTransformation).into(coverImage);
                    }

                    // "details" is expected to be an array of objects, each with a "desc" string
                    // that becomes one DetailsNews row; for example, two objects give two rows.
                    JSONArray detailsArray = response.getJSONArray("details");
                    if (detailsArray != null && detailsArray.length() > 0) {
                        // If one object lacks "desc", getString throws mid-loop: the rows added
                        // before it stay in detailsNews, but no adapter is set.
                        for (int i = 0; i < detailsArray.length(); i++) {
                            JSONObject jsonObject = detailsArray.getJSONObject(i);
                            String desc = jsonObject.getString("desc");
                            detailsNews.add(new DetailsNews(desc));

                        }
                        // Switches between the "not available" text and the scrolling story.
                        if (detailsNews.size() == 0) {
                            newsNotAvTv.setVisibility(View.VISIBLE);
                            nestedScrollView2.setVisibility(View.GONE);
                        } else {
                            newsNotAvTv.setVisibility(View.GONE);
                            nestedScrollView2.setVisibility(View.VISIBLE);
                        }
                        // Each response builds a new adapter over the same detailsNews list.
                        detailsNewsAdapter = new DetailsNewsAdapter(detailsNews, HomeNewsDtlsActivity.this);
                        newsDataLoadRcv.setLayoutManager(new LinearLayoutManager(HomeNewsDtlsActivity.this));
                        newsDataLoadRcv.setAdapter(detailsNewsAdapter);
                        detailsNewsAdapter.notifyDataSetChanged();
                        kpHUD.dismiss();
                    } else {
                        // An empty array shows the "not available" text instead of the story.
                        newsNotAvTv.setVisibility(View.VISIBLE);
                        nestedScrollView2.setVisibility(View.GONE);
                        kpHUD.dismiss();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    kpHUD.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server error, only the HUD is dismissed; the cover and text
                // views keep their initial state.
                kpHUD.dismiss();
            }
        }) {
            @Override
            public String getBodyContentType() {
                // Makes Volley label the request body as UTF-8 JSON.
                return "application/json; charset=utf-8";
            }
        };
        // Tagging the request with the activity lets onDestroy cancel it by tag.
        objectRequest.setTag(this);
        mRequestQueue.add(objectRequest);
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
        // Interstitial cleanup applies only to the "facebook" type, the only type that loads an
        // interstitial here.
        if (ads_type.equals("facebook")){
            if (interstitialAd != null) {
                interstitialAd.destroy();
            }
            // myHandler and runnable exist only after showInterstitialAds has run, so the flag is
            // checked first.
            if (isShowingInterstitial) {
                myHandler.removeCallbacks(runnable);
            }
        }
        // loadbanner makes a Google banner for "google" and an Audience Network banner for every
        // other type.
        if (fbAdView != null) {
            fbAdView.destroy();
        }
        if (googleAdView != null) {
            googleAdView.destroy();
        }
        // Cancelling by tag keeps the response listener from running after the activity is
        // destroyed; stop then halts the queue's dispatchers.
        mRequestQueue.cancelAll(this);
        mRequestQueue.stop();

        super.onDestroy();
    }
}
