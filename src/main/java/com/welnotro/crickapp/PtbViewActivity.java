/*
 * Shows a points table either as one ranked table or as a list of groups, and adds banner and
 * interstitial ads chosen by values in shared preferences. onCreate reads the ad settings,
 * initializes the matching ad SDK, builds the views and calls getPointTableView, which posts the
 * table URL through Volley and picks a layout from the reply's "value" field. Ads load afterwards
 * only when adsClickControl is non-zero: loadbanner picks a Google or Audience Network banner, and
 * loadInterstitial runs on the "facebook" type once the stored click count reaches the threshold.
 * onDestroy tears down whichever ad objects were created and cancels the tagged request.
 */
package com.welnotro.crickapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.welnotro.crickapp.Adapter.PointTable.TableDtlsAdapter;
import com.welnotro.crickapp.Adapter.PointTable.TableGroupAdapter;
import com.welnotro.crickapp.Model.Ptb.GroupList;
import com.welnotro.crickapp.Model.Ptb.PointTwo;
import com.welnotro.crickapp.Support.AudienceNetworkInitializeHelper;
import com.welnotro.crickapp.Support.HexKey;
import com.welnotro.crickapp.Support.KeyLog;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PtbViewActivity extends AppCompatActivity {

    private RequestQueue requestQueue;
    private TableDtlsAdapter tableDtlsAdapter;
    private KProgressHUD kpHUD;
    /**
     * detailsLayoutView holds the single table and groupLayoutView the group list;
     * getPointTableView leaves at most one of them visible.
     */
    private ConstraintLayout detailsLayoutView, groupLayoutView;
    private RecyclerView detailsPointRecView, groupPointRcvView;
    private List<PointTwo> pointTwos;
    private List<GroupList> groupList;
    private String mUrl, name;
    private TableGroupAdapter tableGroupAdapter;
    /**
     * m1LinearLayout and noPointTable are shown in turn: an empty table hides the first and shows
     * the second.
     */
    private LinearLayout m1LinearLayout;
    private TextView titleNameTv, noPointTable;

    private static final String TAG = "ADS_BANNER";
    private static final String TAG2 = "FB_ADS_INTERSTITIAL";
    /**
     * Threshold read from preferences: 0 turns off every ad on this screen; otherwise an Audience
     * Network interstitial loads once currentClickCount is at least this value.
     */
    private int adsClickControl;
    /**
     * Read once in onCreate; this class never raises it, and only resets the stored value to 0
     * when an interstitial loads or fails to load.
     */
    private int currentClickCount;
    /**
     * Any value other than "google", including the default when unset, takes the Audience Network
     * path for SDK setup and banners; the interstitial additionally needs exactly "facebook".
     */
    private String ads_type;

    //Banner Ads
    private String bannerAdsCode;
    private FrameLayout banner_container1;
    //Facebook ads
    private com.facebook.ads.AdView fbAdView;

    //Google
    private com.google.android.gms.ads.AdView googleAdView;


    /**
     * Set only in showInterstitialAds, which also creates myHandler and runnable, so onDestroy
     * reads it to know those two exist.
     */
    private boolean isShowingInterstitial = false;
    //Shared
    public SharedPreferences cricZonePref;
    /**
     * One editor kept for the activity's life; each putInt below is followed by apply, which
     * writes to disk asynchronously.
     */
    public SharedPreferences.Editor cricZonePrefEditor;
    private InterstitialAd interstitialAd;
    private String fbInterstitialAdsCode;
    private Handler myHandler;
    private Runnable runnable;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ptb_view);

        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        //Shared pref
        cricZonePref = this.getSharedPreferences("com.welnotro.crickapp", Context.MODE_PRIVATE);
        cricZonePrefEditor = cricZonePref.edit();

        banner_container1 = findViewById(R.id.banner_container1);
        // With nothing stored, the defaults give threshold 0 and count 0, which means no ads are
        // loaded.
        adsClickControl = cricZonePref.getInt("adsClickControl", 0);
        ads_type = cricZonePref.getString("ads_type", "");
        currentClickCount = cricZonePref.getInt("CurrentClickCount", 0);
        fbInterstitialAdsCode = cricZonePref.getString("facebook_interstitial_ads_code", "");


        //Google
        if (ads_type.equals("google")) {
            //Initialize the Mobile Ads SDK.
            MobileAds.initialize(PtbViewActivity.this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });
        } else {
            //Facebook ads
            AudienceNetworkInitializeHelper.initialize(PtbViewActivity.this);
            // KeyLog.TEST_DEVICE is registered whenever the non-Google branch runs.
            AdSettings.addTestDevice(KeyLog.TEST_DEVICE);
        }


        requestQueue = Volley.newRequestQueue(this);

        // Both extras are read without a null check; the URL goes straight into the request body.
        mUrl = getIntent().getStringExtra("url");
        name = getIntent().getStringExtra("name");

        kpHUD = KProgressHUD.create(this)
                .setBackgroundColor(getResources().getColor(R.color.black))
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);


        detailsLayoutView = findViewById(R.id.detailsLayoutView);

        groupLayoutView = findViewById(R.id.groupLayoutView);

        m1LinearLayout = findViewById(R.id.m1LinearLayout);

        detailsPointRecView = findViewById(R.id.detailsPointRecView);
        groupPointRcvView = findViewById(R.id.groupPointRcvView);
        groupList = new ArrayList<>();
        pointTwos = new ArrayList<>();

        titleNameTv = findViewById(R.id.tvCategoryName);
        noPointTable = findViewById(R.id.noPointTable);


        titleNameTv.setText(name);

        // Runs before the ad code, so the table request is queued first; the ads load on their own
        // and do not wait for the reply.
        getPointTableView(mUrl);


        if (adsClickControl != 0) {
            //Banner Ads
            loadbanner(ads_type);
            //Interstitial Ads
            if (ads_type.equals("facebook")) {
                // Example: with adsClickControl 3, a stored count of 3 or more loads the
                // interstitial, while a count of 2 does not.
                if (currentClickCount >= adsClickControl) {
                    loadInterstitial();
                }
            }
        }
    }

    //Banner ads
    private void loadbanner(String ads_type) {

        if (ads_type.equals("google")) {
            //Google
            bannerAdsCode = cricZonePref.getString("google_banner_ads_code", "");

            // Created in code and added to banner_container1 before loadGoogleBanner gives it a
            // size and starts the load.
            googleAdView = new com.google.android.gms.ads.AdView(this);
            googleAdView.setAdUnitId(bannerAdsCode);
            banner_container1.addView(googleAdView);
            loadGoogleBanner();
        } else {
            //Facebook
            bannerAdsCode = cricZonePref.getString("facebook_banner_ads_code", "");

            // AdSize.BANNER_HEIGHT_50 fixes the banner height; the listener below only logs, so a
            // failed banner leaves the container empty.
            fbAdView = new com.facebook.ads.AdView(PtbViewActivity.this, bannerAdsCode, AdSize.BANNER_HEIGHT_50);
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
            fbAdView.loadAd(fbAdView.buildLoadAdConfig().withAdListener(adListener).build());
        }
    }

    private void loadGoogleBanner() {
        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder().build();
        // Start loading the ad in the background.
        com.google.android.gms.ads.AdSize adSize = getAdSize();
        // The Google SDK requires the size to be set before loadAd is called, so the order of
        // these two lines matters.
        googleAdView.setAdSize(adSize);
        googleAdView.loadAd(adRequest);
        // Only the failure callback does anything, and it only logs the message and code.
        googleAdView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdClicked() {

            }

            @Override
            public void onAdClosed() {

            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                Log.d(TAG, "Ads error! " + adError.getMessage() + "\n " + adError.getCode());
            }

            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdOpened() {

            }
        });
    }

    private com.google.android.gms.ads.AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;


        // Converts pixels to density-independent units for the adaptive size: a width of 1080 px
        // at density 2.75 gives 392.7, truncated to 392 dp.
        int adWidth = (int) (adWidthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return com.google.android.gms.ads.AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    //Interstitial Ads
    private void loadInterstitial() {

        // Uses the interstitial code read in onCreate; showing is chained to the load through
        // onAdLoaded below.
        interstitialAd = new InterstitialAd(this, fbInterstitialAdsCode);

        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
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
                // A failed load still resets the stored count to 0, so the next attempt waits for
                // the full threshold again.
                cricZonePrefEditor.putInt("CurrentClickCount", 0);
                cricZonePrefEditor.apply();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.d(TAG2, "Interstitial ad is loaded and ready to be displayed!");
                // The only caller of showInterstitialAds, so an ad is never shown without a
                // completed load.
                showInterstitialAds();
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.d(TAG2, "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.d(TAG2, "Interstitial ad impression logged!");
            }
        };

        interstitialAd.loadAd(
                interstitialAd.buildLoadAdConfig()
                        .withAdListener(interstitialAdListener)
                        .build());


    }

    private void showInterstitialAds() {
        // Set before the delayed post, so onDestroy removes the pending runnable even if the
        // activity ends within the one-second delay.
        isShowingInterstitial = true;
        // The stored count is reset as soon as the ad is ready, before it is actually shown.
        cricZonePrefEditor.putInt("CurrentClickCount", 0);
        cricZonePrefEditor.apply();
        myHandler = new Handler(Looper.getMainLooper());
        runnable = new Runnable() {
            @Override
            public void run() {
                // Checked again after the delay because the ad can become invalid meanwhile; an
                // invalidated ad is only logged and never shown.
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    if (interstitialAd.isAdInvalidated()) {
                        Log.d(TAG2, "Interstitial ads is invalidated");
                    } else
                        interstitialAd.show();
                } else {
                    Log.d(TAG2, "Interstitial ads null or already loaded!");
                }

            }
        };

        // The ad is shown one second after loading, on the main thread.
        myHandler.postDelayed(runnable, 1000);
    }

    private void getPointTableView(String mUrl) {


        // Both content layouts start hidden; the reply decides which one is made visible again.
        kpHUD.show();
        detailsLayoutView.setVisibility(View.GONE);
        groupLayoutView.setVisibility(View.GONE);

        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("url", mUrl);
            jsonObject.put("key", KeyLog.api_key);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, HexKey.ptb02, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {


                        try {

                            // Only a value of "1" means a single table; any other value reads the
                            // "group" array instead, and a missing "value" key throws into the
                            // catch below.
                            if (response.getString("value").equals("1")) {
                                JSONArray jsonArray = response.getJSONArray("single");

                                // Rank labels are array positions starting at 1, in the order the
                                // server sent the rows.
                                int count = 1;
                                for (int i = 0; i < jsonArray.length(); i++) {

                                    JSONObject jsonObject = jsonArray.getJSONObject(i);


                                    String teamName = jsonObject.getString("teamName");
                                    String mat = jsonObject.getString("mat");
                                    String won = jsonObject.getString("won");
                                    String lost = jsonObject.getString("lost");
                                    String tied = jsonObject.getString("tied");
                                    String nr = jsonObject.getString("nr");
                                    String pts = jsonObject.getString("pts");
                                    String nnr = jsonObject.getString("nnr");


                                    // A row missing any of the eight fields throws, ends the loop
                                    // and skips binding, so no layout becomes visible.
                                    pointTwos.add(new PointTwo(count + "", teamName, mat, won, lost, tied, nr, pts, nnr));

                                    count++;
                                }

                                // An empty "single" array still shows the details layout, but with
                                // the no-table text in place of the table rows.
                                if (pointTwos.size() == 0) {
                                    m1LinearLayout.setVisibility(View.GONE);
                                    noPointTable.setVisibility(View.VISIBLE);
                                } else {
                                    m1LinearLayout.setVisibility(View.VISIBLE);
                                    noPointTable.setVisibility(View.GONE);
                                }


                                tableDtlsAdapter = new TableDtlsAdapter(getApplication(), pointTwos);
                                detailsPointRecView.setLayoutManager(new LinearLayoutManager(getApplication()));
                                detailsPointRecView.setAdapter(tableDtlsAdapter);
                                tableDtlsAdapter.notifyDataSetChanged();

                                kpHUD.dismiss();
                                detailsLayoutView.setVisibility(View.VISIBLE);
                                groupLayoutView.setVisibility(View.GONE);

                            } else {
                                // Read only when "value" is not "1"; if the key is absent, the
                                // exception leaves both layouts hidden.
                                JSONArray jsonArray = response.getJSONArray("group");

                                // An empty group array is shown as an empty table: the details
                                // layout with the no-table text.
                                if (jsonArray.length() != 0) {

                                    for (int j = 0; j < jsonArray.length(); j++) {
                                        JSONObject groupObj = jsonArray.getJSONObject(j);
                                        String groupId = groupObj.getString("id");
                                        String name = groupObj.getString("name");

                                        // Every group item carries the same mUrl alongside its own
                                        // id and name.
                                        groupList.add(new GroupList(groupId, name, mUrl));

                                    }

                                    tableGroupAdapter = new TableGroupAdapter(getApplication(), groupList);
                                    groupPointRcvView.setLayoutManager(new LinearLayoutManager(getApplication()));
                                    groupPointRcvView.setAdapter(tableGroupAdapter);
                                    tableGroupAdapter.notifyDataSetChanged();

                                    kpHUD.dismiss();
                                    groupLayoutView.setVisibility(View.VISIBLE);
                                    detailsLayoutView.setVisibility(View.GONE);
                                } else {
                                    m1LinearLayout.setVisibility(View.GONE);
                                    noPointTable.setVisibility(View.VISIBLE);
                                    kpHUD.dismiss();
                                    detailsLayoutView.setVisibility(View.VISIBLE);
                                }
                            }

                        } catch (JSONException e) {
                            // Any missing key on either branch ends here: the spinner is removed
                            // and both layouts stay GONE.
                            e.printStackTrace();
                            kpHUD.dismiss();

                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();

                kpHUD.dismiss();
            }
        });

        // The activity itself is the tag, matching cancelAll(this) in onDestroy so a late reply is
        // dropped.
        jsonObjectRequest.setTag(this);
        requestQueue.add(jsonObjectRequest);

    }

    /**
     * The View parameter fits the click-handler signature; the view itself is not used.
     */
    public void onBackPress(View view) {
        PtbViewActivity.this.onBackPressed();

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
        // The interstitial and its handler can only exist on the "facebook" type, so their cleanup
        // is limited to it.
        if (ads_type.equals("facebook")) {
            if (interstitialAd != null) {
                interstitialAd.destroy();
            }


            // myHandler is created only in showInterstitialAds, which sets this flag in the same
            // call, so the check keeps a null handler from being used.
            if (isShowingInterstitial) {
                myHandler.removeCallbacks(runnable);
            }
        }

        requestQueue.cancelAll(this);
        // Stopped after cancelling, since this queue belongs to this activity alone.
        requestQueue.stop();

        super.onDestroy();
    }
}
