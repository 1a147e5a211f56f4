/*
 * Shows one news article: the cover image, title and date come from intent extras, and the body
 * paragraphs are fetched by POSTing the article url to HexKey.NEWS_DETAILS. It also shows ads
 * driven by shared preferences. "ads_type" selects Google or Facebook ad code, and an
 * "adsClickControl" of 0 stops any banner or interstitial from loading. When the type is
 * "facebook" and "CurrentClickCount" (raised by CricketNewsActivity per tap) has reached
 * adsClickControl, an interstitial is loaded, shown one second after it loads, and the counter is
 * reset. onDestroy releases the ad objects, the pending show callback and the tagged request.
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
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAd;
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

public class DetailsNewsESPNActivity extends AppCompatActivity {

    private RequestQueue mRequestQueue;
    private RecyclerView newsDataLoadRcv;
    private List<DetailsNews> detailsNews;
    /**
     * Copies of the four extras put by CricketNewsActivity; each is null if its extra was absent.
     */
    private String news_url, image, date, intro;
    private KProgressHUD kpHUD;
    private ImageView coverImage;
    private TextView newsIntro, dateView;
    private DetailsNewsAdapter detailsNewsAdapter;
    private NestedScrollView nestedScrollView2;
    public SharedPreferences cricZonePref;
    public SharedPreferences.Editor cricZonePrefEditor;
    private FrameLayout banner_container1;
    private com.google.android.gms.ads.AdView googleAdView;
    private com.facebook.ads.AdView fbAdView;
    private static final String TAG = "ADS_BANNER";
    private static final String TAG2 = "FB_ADS_INTERSTITIAL";
    private String ads_type, bannerAdsCode, fbInterstitialAdsCode;
    private InterstitialAd interstitialAd;
    /**
     * The handler and runnable are kept in fields so onDestroy can remove a show that is still
     * pending.
     */
    private Handler myHandler;
    private Runnable runnable;
    /**
     * Set only in showInterstitialAds, which is also the only place myHandler is created;
     * onDestroy relies on this before touching the handler.
     */
    private boolean isShowingInterstitial = false;
    /**
     * Both values are read once in onCreate; a later reset of the stored counter does not change
     * this copy.
     */
    private int currentClickCount, adsClickControl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details_news_e_s_p_n);

        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        cricZonePref = getSharedPreferences("com.welnotro.crickapp", MODE_PRIVATE);
        cricZonePrefEditor = cricZonePref.edit();

        banner_container1 = findViewById( R.id.banner_container1);

        // Defaults matter here: a missing adsClickControl (0) disables ad loading, and a missing
        // ads_type ("") takes the non-Google branches below.
        adsClickControl = cricZonePref.getInt("adsClickControl", 0);
        ads_type = cricZonePref.getString("ads_type", "");
        currentClickCount = cricZonePref.getInt("CurrentClickCount", 0);
        fbInterstitialAdsCode = cricZonePref.getString("facebook_interstitial_ads_code", "");

        // Only the exact value "google" initializes Google Mobile Ads; any other value, including
        // empty, initializes Audience Network and registers the test device from KeyLog.
        if (ads_type.equals("google")) {
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) { } });
        } else {
            AudienceNetworkInitializeHelper.initialize(this);
            AdSettings.addTestDevice(KeyLog.TEST_DEVICE);
        }

        news_url = getIntent().getStringExtra("news_url");
        image = getIntent().getStringExtra("image");
        date = getIntent().getStringExtra("date");
        intro = getIntent().getStringExtra("intro");

        kpHUD = KProgressHUD.create(DetailsNewsESPNActivity.this).setBackgroundColor(getResources().getColor(R.color.black)) .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE) .setCancellable(true) .setAnimationSpeed(2) .setDimAmount(0.5f);

        coverImage = findViewById(R.id.coverImage);
        nestedScrollView2 = findViewById(R.id.nestedScrollView2);

        // Gives the cover image 6 dp rounded corners and a 1 dp black border.
        RoundedTransformationBuilder builder = new RoundedTransformationBuilder()
                .borderColor(Color.BLACK)
                .borderWidthDp(1)
                .cornerRadiusDp(6)
                .oval(false);

        Transformation transformation = builder.build();

        // fit() makes Picasso wait until coverImage has been laid out so it can scale the image to
        // the view's size.
        Picasso.get()
                .load(image)
                .fit()
                .transform(transformation)
                .into(coverImage);

        newsIntro = findViewById(R.id.newsIntro);
        dateView = findViewById(R.id.dateView);

        newsIntro.setText(intro);
        dateView.setText(date);

        mRequestQueue = Volley.newRequestQueue(DetailsNewsESPNActivity.this);

        newsDataLoadRcv = findViewById(R.id.newsDataLoadRcv);

        detailsNews = new ArrayList<>();

        // The request is asynchronous, so the ad setup below runs without waiting for the article
        // body.
        getDesc(news_url);

        // Example: with adsClickControl 3 and a stored count of 3, a Facebook setup gets a banner
        // and an interstitial; at a count of 2 it gets only the banner.
        if (adsClickControl != 0) {

            loadbanner(ads_type);

            // The Google type never loads an interstitial on this screen.
            if (ads_type.equals("facebook") && currentClickCount >= adsClickControl) {
                loadInterstitial();
            }

        }

    }

    /**
     * For "google" it builds an adaptive Google banner; for any other type it builds a 50 dp
     * Audience Network banner. In both cases the unit id comes from preferences, and the view is
     * added to banner_container1 before loading.
     */
    private void loadbanner(String ads_type) {

        if (ads_type.equals("google")) {

            bannerAdsCode = cricZonePref.getString("google_banner_ads_code", "");
            googleAdView = new com.google.android.gms.ads.AdView( this);
            googleAdView.setAdUnitId(bannerAdsCode);
            banner_container1.addView(googleAdView);
            loadGoogleBanner();

        } else {

            bannerAdsCode = cricZonePref.getString("facebook_banner_ads_code", "");

            fbAdView = new com.facebook.ads.AdView(this, bannerAdsCode, com.facebook.ads.AdSize.BANNER_HEIGHT_50);

            banner_container1.addView(fbAdView);

            com.facebook.ads.AdListener adListener = new com.facebook.ads.AdListener() {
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

            // The listener is passed through the load config, which is how this banner receives
            // its load and impression callbacks.
            com.facebook.ads.AdView.AdViewLoadConfig loadAdConfig = fbAdView.buildLoadAdConfig().withAdListener(adListener).build();

            fbAdView.loadAd(loadAdConfig);

        }

    }

    /**
     * The ad size must be set before loadAd, because a Google AdView needs both size and unit id
     * before it loads; of the listener's callbacks, only a load failure is logged.
     */
    private void loadGoogleBanner() {

        AdRequest adRequest = new AdRequest.Builder().build();

        com.google.android.gms.ads.AdSize adSize = getAdSize();

        googleAdView.setAdSize(adSize);

        googleAdView.loadAd(adRequest);

        googleAdView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.d(TAG, "Ads error! " + loadAdError.getMessage() + "\n " + loadAdError.getCode());
            }

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClicked() {
            }
        });

    }

    /**
     * Converts the screen width from pixels to dp, which the adaptive banner API expects: for
     * example, 1080 px at density 2.75 gives 392.7, and the cast truncates it to 392 dp.
     */
    private com.google.android.gms.ads.AdSize getAdSize() {

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        return com.google.android.gms.ads.AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);

    }

    /**
     * onAdLoaded chains directly into showInterstitialAds, so loading and showing happen together
     * on this screen.
     */
    private void loadInterstitial() {

        interstitialAd = new InterstitialAd(this, fbInterstitialAdsCode );

        com.facebook.ads.InterstitialAdListener interstitialAdListener = new com.facebook.ads.InterstitialAdListener() {

            @Override
            public void onInterstitialDisplayed(Ad ad) {

                Log.e(TAG2, "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

                Log.e(TAG2, "Interstitial ad dismissed.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {

                Log.e(TAG2, "Interstitial ad failed to load: " + adError.getErrorMessage());

                // A failed load resets the counter, so another adsClickControl taps are needed
                // before the next attempt.
                cricZonePrefEditor.putInt("CurrentClickCount", 0);
                cricZonePrefEditor.apply();

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed

                Log.d(TAG2, "Interstitial ad is loaded and ready to be displayed!");

                showInterstitialAds();

            }

            @Override
            public void onAdClicked(Ad ad) { Log.d(TAG2, "Interstitial ad clicked!"); }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.d(TAG2, "Interstitial ad impression logged!");
            }

        };

        InterstitialAd.InterstitialLoadAdConfig loadAdConfig = interstitialAd.buildLoadAdConfig().withAdListener(interstitialAdListener). build();

        interstitialAd.loadAd(loadAdConfig);

    }

    /**
     * Resets the counter as soon as an ad has loaded, then schedules the show one second later on
     * the main looper.
     */
    private void showInterstitialAds() {

        isShowingInterstitial = true;

        cricZonePrefEditor.putInt("CurrentClickCount", 0);
        cricZonePrefEditor.apply();

        myHandler = new Handler(Looper.getMainLooper());
        runnable = new Runnable() {
            @Override
            public void run() {

                // Re-checks the ad before showing it, since the activity could change state during
                // the one-second delay.
                if (interstitialAd == null || !interstitialAd.isAdLoaded()) {

                    Log.d(TAG2, "Interstitial ads null or already loaded!");

                }
                else {
                    // Do not show an expired or invalidated ad

                    if (interstitialAd.isAdInvalidated()) {
                        Log.d(TAG2, "Interstitial ads is invalidated");
                        return;
                    }

                    // Show the ad
                    interstitialAd.show();
                }

            }
        };

        myHandler.postDelayed(runnable, 1000);
    }

    /**
     * Sends {"url": newsUrl} as the JSON body; the HUD stays up until one of the callbacks
     * dismisses it.
     */
    private void getDesc(String newsUrl) {

        kpHUD.show();

        JSONObject requestBody = new JSONObject();

        try {
            requestBody.put("url", newsUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest detailsRequest = new JsonObjectRequest(com.android.volley.Request.Method.POST, HexKey.NEWS_DETAILS, requestBody, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // getJSONArray throws when "details" is missing, and that case reaches the
                    // catch below.
                    JSONArray jsonArray = response.getJSONArray("details");

                    if (jsonArray != null && jsonArray.length()>0) {

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            // Each array element becomes one paragraph row, in array order.
                            String desc = object.getString("desc");

                            detailsNews.add(new DetailsNews(desc));

                        }

                        // The adapter and layout manager are created only once paragraphs have
                        // been parsed.
                        detailsNewsAdapter = new DetailsNewsAdapter(detailsNews, DetailsNewsESPNActivity.this );

                        newsDataLoadRcv.setLayoutManager(new LinearLayoutManager(DetailsNewsESPNActivity.this));

                        newsDataLoadRcv.setAdapter(detailsNewsAdapter);

                        detailsNewsAdapter.notifyDataSetChanged();

                        // The scroll view is revealed only on a non-empty result; an empty,
                        // malformed or failed reply leaves it with its layout-defined visibility.
                        nestedScrollView2.setVisibility(View.VISIBLE);

                        kpHUD.dismiss();

                    } else {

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
                // On a network or server error the HUD is dismissed and nothing else changes.
                kpHUD.dismiss();
            }
        }) {
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };

        detailsRequest.setTag(this);
        mRequestQueue.add(detailsRequest);

    }

    /**
     * Public with a single View parameter, the form a layout's android:onClick attribute needs.
     */
    public void onBackPress(View view) {
        onBackPressed();
    }

    @Override
    protected void onDestroy() {

        // Each ad object stays null unless its load method ran. loadbanner makes a Google banner
        // for "google" and an Audience Network banner for every other type.
        if (fbAdView != null) {
            fbAdView.destroy();
        }
        if (googleAdView != null) {
            googleAdView.destroy();
        }
        // Only the "facebook" type can create an interstitial, so these objects are released only
        // for that type; the flag check keeps removeCallbacks off a handler that was never
        // created.
        if (ads_type.equals("facebook")) {

            if (interstitialAd != null) {
                interstitialAd.destroy();
            }

            if (isShowingInterstitial) {
                myHandler.removeCallbacks(runnable);
            }

        }

        // Cancelling before stop keeps the details callback from running against views of a
        // destroyed activity.
        mRequestQueue.cancelAll(this);
        mRequestQueue.stop();

        super.onDestroy();
    }

}
