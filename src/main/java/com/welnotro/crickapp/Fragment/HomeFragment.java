/*
 * Builds the home screen: a horizontally snapping carousel of live match cards plus two vertical
 * news lists, filled from POST requests on one Volley queue that send a key stored in shared
 * preferences. Setup runs only when NoInternet reports a connection; otherwise a blocking dialog
 * closes the host activity. Each card or story tap raises a click counter kept in shared
 * preferences. When Google ads are enabled and the counter reaches the stored threshold, the tap
 * goes through loadGoogleInterstitialAds, which resets the counter and navigates once the ad
 * closes or fails. The interstitial lives in the static KeyLog.mInterstitialAd, which is preloaded
 * here and reloaded after each showing.
 */
package com.welnotro.crickapp.Fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.welnotro.crickapp.Adapter.HomeLiveMatchAdapter;
import com.welnotro.crickapp.Adapter.News.MoreNewsAdapter;
import com.welnotro.crickapp.Adapter.News.TopStoriesNewsAdapter;
import com.welnotro.crickapp.DetailsScoreActivity;
import com.welnotro.crickapp.HomeNewsDtlsActivity;
import com.welnotro.crickapp.Model.HomeLiveScore;
import com.welnotro.crickapp.Model.MoreNews;
import com.welnotro.crickapp.Model.TopStoresNews;
import com.welnotro.crickapp.R;
import com.welnotro.crickapp.Support.HexKey;
import com.welnotro.crickapp.Support.KeyLog;
import com.welnotro.crickapp.Support.NoInternet;
import com.bumptech.glide.util.Preconditions;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator;

/**
 * Every view, preference and adapter field is assigned in subContentView, which runs only after
 * the connection check passes; the request methods and click handlers all assume it has run.
 */
public class HomeFragment extends Fragment {

    private View mView;
    private ScrollingPagerIndicator recyclerIndicator;
    private RecyclerView homeScoreRecyclerView, topStoriesRecyclerView, moreNewsRecyclerView;
    private ConstraintLayout homePageMainView, homeLiveView;
    private TextView textView;
    private List<HomeLiveScore> homeLiveScores;
    /**
     * Typed as List<Object>, but this class adds only TopStoresNews to it, which is why the
     * top-story click handler casts each item back.
     */
    private List<Object> topStoresNews;
    private List<MoreNews> moreNewsList;
    private HomeLiveMatchAdapter homeLiveMatchAdapter;
    private TopStoriesNewsAdapter topStoriesNewsAdapter;
    private MoreNewsAdapter moreNewsAdapter;
    private RequestQueue requestQueue;
    private KProgressHUD kpHUD;
    private SwipeRefreshLayout pullToRefresh;
    /**
     * api_key falls back to the literal string "null" when the preference is missing, and that
     * string is what goes into request bodies. ads_type is compared against "google"; any other
     * value, including the empty default, skips interstitials.
     */
    private String api_key, googleInterstitialAdsCode, ads_type, fbNativeAds;
    public SharedPreferences cricZonePref;
    public SharedPreferences.Editor cricZonePrefEditor;
    /**
     * adsClickControl is the tap threshold for an interstitial; currentClickCount caches the
     * stored counter and is re-read from preferences before each comparison.
     */
    private int adsClickControl, currentClickCount;




    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_home, container, false);

        // One queue per created view, shared by the live-score and news requests.
        requestQueue = Volley.newRequestQueue(getContext());

        if (NoInternet.checkConnection(getContext())) {
            subContentView();
        } else {
            noInternetConnection(KeyLog.noInternetTitle, KeyLog.noInternetMessage);
        }



        return mView;
    }

    private void subContentView() {
        // The editor is kept in a field so increaseClickCount and loadGoogleInterstitialAds can
        // write the counter without opening a new one.
        cricZonePref = getActivity().getSharedPreferences("com.welnotro.crickapp", Context.MODE_PRIVATE);
        cricZonePrefEditor = cricZonePref.edit();
        api_key = cricZonePref.getString("point_table_key", "null");
        googleInterstitialAdsCode = cricZonePref.getString("google_interstitial_ads_code", "");
        adsClickControl = cricZonePref.getInt("adsClickControl", 0);
        ads_type = cricZonePref.getString("ads_type", "");
        currentClickCount = cricZonePref.getInt("CurrentClickCount", 0);
        fbNativeAds = cricZonePref.getString("facebook_native_ads_code", "");

        // Cancellable, so the user can dismiss it with back. It is shown only by the initial "0"
        // loads and is dismissed by the live-score callbacks.
        kpHUD = KProgressHUD.create(getContext())
                .setBackgroundColor(getResources().getColor(R.color.black))
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(.5f);

        homeScoreRecyclerView = mView.findViewById(R.id.homeScoreRecyclerView);
        topStoriesRecyclerView = mView.findViewById(R.id.topStoriesRecyclerView);
        moreNewsRecyclerView = mView.findViewById(R.id.moreNewsRecyclerView);
        recyclerIndicator = mView.findViewById(R.id.indicator);
        pullToRefresh = mView.findViewById(R.id.pullToRefresh);
        homePageMainView = mView.findViewById(R.id.homePageMainView);
        homeLiveView = mView.findViewById(R.id.homeLiveView);
        textView = mView.findViewById(R.id.textView);

        topStoresNews = new ArrayList<>();
        moreNewsList = new ArrayList<>();
        homeLiveScores = new ArrayList<>();

        // The counter is raised before it is read, so the current tap counts toward the threshold.
        homeLiveMatchAdapter = new HomeLiveMatchAdapter(homeLiveScores, getContext(), new HomeLiveMatchAdapter.RecyclerViewClickListener() {
            @Override
            public void onClick(View v, int position) {
                increaseClickCount();

                String liveUrl = homeLiveScores.get(position).getMatchId();
                // String.replace swaps every occurrence, e.g. ".../live/42" becomes
                // ".../scorecard/42". Both URLs travel only through static KeyLog fields; the
                // intents that start DetailsScoreActivity carry no extras.
                String scoreCardUrl = liveUrl.replace("live", "scorecard");
                KeyLog.liveUrl = liveUrl;
                KeyLog.scrCardUrl = scoreCardUrl;
                KeyLog.isLive = true;



                // Re-read after increaseClickCount; apply updates the in-memory value at once, so
                // the new count is visible here. With a threshold of 3, taps 1 and 2 open details
                // directly, and tap 3 reads 3 >= 3 and takes the ad path, which resets the count
                // to 0. With the default threshold of 0, every tap takes the ad path.
                currentClickCount = cricZonePref.getInt("CurrentClickCount", 0);
                Log.d("TEST_ME", "CC : " + currentClickCount + "\nC: " + adsClickControl);
                if(ads_type.equals("google")) {
                    if (currentClickCount >= adsClickControl) {
                        // Empty url, img and title are passed because, for the "HomeLive" source,
                        // loadGoogleInterstitialAds only starts DetailsScoreActivity.
                        loadGoogleInterstitialAds("", "", "", "HomeLive");
                    } else {
                        Intent intent = new Intent(getContext(), DetailsScoreActivity.class);
                        startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(getContext(), DetailsScoreActivity.class);
                    startActivity(intent);
                }
            }
        });

        LinearLayoutManager homeLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        homeScoreRecyclerView.setLayoutManager(homeLayoutManager);
        homeScoreRecyclerView.setAdapter(homeLiveMatchAdapter);

        // The snap helper settles on one card after a fling, and the indicator dots follow the
        // same RecyclerView.
        LinearSnapHelper snapHelper = new LinearSnapHelper();
        snapHelper.attachToRecyclerView(homeScoreRecyclerView);
        recyclerIndicator.attachToRecyclerView(homeScoreRecyclerView);

        // Both initial requests pass "0", so the HUD is shown. Only the live-score callbacks
        // dismiss it.
        getHomeNews(api_key, "0");
        getHomeLiveScore(api_key, "0");

        // Refresh passes "1", so the HUD is dismissed instead of shown, leaving the swipe spinner
        // as the only progress indicator.
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getHomeNews(api_key, "1");
                getHomeLiveScore(api_key, "1");
            }
        });

        // Preloads only when Google ads are on, the threshold is nonzero and no ad is held yet.
        // Because the slot is static, an ad loaded earlier in the process is reused instead of
        // reloaded. With a threshold of 0, no preload happens here, so ad-path taps navigate
        // directly unless an ad is already held.
        if (ads_type.equals("google") && adsClickControl != 0 && KeyLog.mInterstitialAd == null)
            preloadGInterstitial(googleInterstitialAdsCode);
    }

    /**
     * Log tag for every interstitial event in this class.
     */
    public static final String TAG2 = "G_ADS_INTERSTITIAL";
    /**
     * Loads asynchronously and stores the result in static KeyLog.mInterstitialAd, so the ad
     * outlives this fragment. On failure the slot is cleared and no retry is made here; the next
     * attempt comes from a later subContentView or from a shown ad.
     */
    public void preloadGInterstitial(String googleInterstitialAdsId) {

        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(getActivity(), googleInterstitialAdsId, adRequest, new InterstitialAdLoadCallback() {

            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                // The mInterstitialAd reference will be null until
                // an ad is loaded.
                KeyLog.mInterstitialAd = interstitialAd;
                Log.i(TAG2, "Google Interstitial ads preloaded!");
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // Handle the error
                Log.i(TAG2, "PreLoad Error! " + loadAdError.getMessage());
                KeyLog.mInterstitialAd = null;
            }
        });
    }

    /**
     * The from argument picks the target: "TopStories" goes to goToTopStoriesDetails, "HomeNews"
     * goes to goToDetails, "HomeLive" starts DetailsScoreActivity, and any other value navigates
     * nowhere. The counter is reset first, whether or not an ad is held, so the next threshold run
     * starts from zero.
     */
    public void loadGoogleInterstitialAds(final String url, final String img, final String title, final String from) {
        cricZonePrefEditor.putInt("CurrentClickCount", 0);
        cricZonePrefEditor.apply();


        // With an ad held, navigation waits for the dismissed or failed-to-show callback; without
        // one, it happens immediately in the else branch.
        if (KeyLog.mInterstitialAd != null) {
            KeyLog.mInterstitialAd.show(getActivity());
            KeyLog.mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // Called when fullscreen content is dismissed.
                    Log.d(TAG2, "The ad was dismissed.");

                    // The same three-way dispatch appears in the failure and no-ad paths, so a tap
                    // reaches its screen whether the ad closes, fails to show or was never loaded.
                    if (from.equals("TopStories")) {
                        goToTopStoriesDetails(url, img, title);
                    }

                    if (from.equals("HomeNews")) {
                        goToDetails(url, img, title);
                    }

                    if(from.equals("HomeLive")) {
                        Intent intent = new Intent(getContext(), DetailsScoreActivity.class);
                        startActivity(intent);
                    }
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // Called when fullscreen content failed to show.
                    Log.d(TAG2, "The ad failed to show.");

                    if (from.equals("TopStories")) {
                        goToTopStoriesDetails(url, img, title);
                    }

                    if (from.equals("HomeNews")) {
                        goToDetails(url, img, title);
                    }

                    if(from.equals("HomeLive")) {
                        Intent intent = new Intent(getContext(), DetailsScoreActivity.class);
                        startActivity(intent);
                    }
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Called when fullscreen content is shown.
                    // Make sure to set your reference to null so you don't
                    // show it a second time.
                    KeyLog.mInterstitialAd = null;
                    // Starts loading the next ad as soon as this one shows, so a later threshold
                    // tap can have one ready.
                    preloadGInterstitial(googleInterstitialAdsCode);
                    Log.d(TAG2, "The ad was shown.");
                }
            });

        } else {
            Log.d(TAG2, "The interstitial ad wasn't ready yet.");
            if (from.equals("TopStories")) {
                goToTopStoriesDetails(url, img, title);
            }

            if (from.equals("HomeNews")) {
                goToDetails(url, img, title);
            }

            if(from.equals("HomeLive")) {
                Intent intent = new Intent(getContext(), DetailsScoreActivity.class);
                startActivity(intent);
            }
        }
    }

    /**
     * Rebuilds the live carousel. loadMore "0" marks the initial load with the HUD; any other
     * value is treated as a refresh.
     */
    private void getHomeLiveScore(String apiKey, String loadMore) {
        if (loadMore.equals("0"))
            kpHUD.show();
        else
            kpHUD.dismiss();

        // Cleared at request time, so the response rebuilds the list instead of appending to the
        // previous load. The adapter is told at once, so the carousel drops the old cards.
        homeLiveScores.clear();
        homeLiveMatchAdapter.notifyDataSetChanged();

        // POSTs the body built by HexKey.keyRequestBody from apiKey to the URL from
        // HexKey.homeLiveScore().
        JsonObjectRequest homeScoreRequest = new JsonObjectRequest(Request.Method.POST,
                HexKey.homeLiveScore(), HexKey.keyRequestBody(apiKey), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // A missing key anywhere throws JSONException and stops the loop. Entries
                    // parsed so far stay in the list, but the visibility and notify steps below
                    // are skipped.
                    JSONArray jsonArray = response.getJSONArray("score");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        String series = jsonObject.getString("series");
                        String matchId = jsonObject.getString("match-id");
                        String timeStamp = jsonObject.getString("timestamp");
                        String status = jsonObject.getString("status");
                        String venue = jsonObject.getString("vanue");
                        String note = jsonObject.getString("note");

                        // Each match nests its teams in t1scr and t2scr. The two share the "score"
                        // and "over" keys but use differently prefixed name and image keys.
                        JSONObject first_team = jsonObject.getJSONObject("t1scr");
                        String t1_name = first_team.getString("t1Name");
                        String t1_img = first_team.getString("t1Img");
                        String t1_score = first_team.getString("score");
                        String t1_over = first_team.getString("over");

                        JSONObject second_team = jsonObject.getJSONObject("t2scr");
                        String t2_name = second_team.getString("t2Name");
                        String t2_img = second_team.getString("t2Img");
                        String t2_score = second_team.getString("score");
                        String t2_over = second_team.getString("over");

                        // The card receives both the display string from formatMatchTime and the
                        // raw timestamp. formatMatchTime expects whole seconds written as digits.
                        homeLiveScores.add(new HomeLiveScore(series, matchId, formatMatchTime(timeStamp), timeStamp, status, venue, note, t1_name, t1_img, t1_score, t1_over, t2_name, t2_img, t2_score, t2_over));
                    }
                    
                    // An empty score array hides both the live card area and its heading.
                    if (homeLiveScores.size() == 0) {
                        homeLiveView.setVisibility(View.GONE);
                        textView.setVisibility(View.GONE);
                    } else {
                        homeLiveView.setVisibility(View.VISIBLE);
                        textView.setVisibility(View.VISIBLE);
                    }
                    
                    // The main content becomes visible only in this successful-parse path of the
                    // live-score request.
                    homePageMainView.setVisibility(View.VISIBLE);
                    homeLiveMatchAdapter.notifyDataSetChanged();
                    // The pull-to-refresh spinner is stopped by the live-score request, here and on
                    // its two failure paths below.
                    pullToRefresh.setRefreshing(false);

                    kpHUD.dismiss();
                } catch (JSONException je) {
                    je.printStackTrace();
                    pullToRefresh.setRefreshing(false);
                    kpHUD.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                pullToRefresh.setRefreshing(false);
                kpHUD.dismiss();
            }
        });

        requestQueue.add(homeScoreRequest);
    }


    /**
     * Fills both news lists from one response. It does not stop the refresh spinner or dismiss the
     * HUD; getHomeLiveScore does both.
     */
    private void getHomeNews(String apiKey, String loadMore) {
        if (loadMore.equals("0")) {
            kpHUD.show();
        } else {
            kpHUD.dismiss();
        }

        // Cleared before the request. The adapters are rebuilt on each response, so they show only
        // the fresh items.
        topStoresNews.clear();
        moreNewsList.clear();

        JsonObjectRequest homeNewsRequest = new JsonObjectRequest(Request.Method.POST,
                HexKey.homeNews(), HexKey.keyRequestBody(apiKey), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Both arrays are fetched before any parsing, so a missing "more" key throws
                    // before either list is filled.
                    JSONArray topStoresArray = response.getJSONArray("topStores");
                    JSONArray moreArray = response.getJSONArray("more");

                    for (int i = 0; i < topStoresArray.length(); i++) {
                        JSONObject topObject = topStoresArray.getJSONObject(i);

                        String sl_no = topObject.getString("sl_no");
                        String mIntro = topObject.getString("mIntro");
                        String link = topObject.getString("link");
                        String image = topObject.getString("image");
                        String title = topObject.getString("title");
                        String intr = topObject.getString("intr");
                        String date = topObject.getString("date");
                        String show = topObject.getString("show");
                        topStoresNews.add(new TopStoresNews(sl_no, mIntro, link, image, title, intr, date, show));
                    }

                    for (int i = 0; i < moreArray.length(); i++) {
                        JSONObject moreObject = moreArray.getJSONObject(i);
                        String morSlNo = moreObject.getString("sl_no");
                        String morMIntro = moreObject.getString("mIntro");
                        String morLink = moreObject.getString("link");
                        String morImage = moreObject.getString("image");
                        String morTitle = moreObject.getString("title");
                        String morIntr = moreObject.getString("intr");
                        String morDate = moreObject.getString("date");
                        String morShow = moreObject.getString("show");
                        moreNewsList.add(new MoreNews(morSlNo, morMIntro, morLink, morImage, morTitle, morIntr, morDate, morShow));
                    }

                    // A new adapter is built per response. Its listener reads the field lists at
                    // tap time, so positions index the current contents.
                    topStoriesNewsAdapter = new TopStoriesNewsAdapter(topStoresNews, getContext(), new TopStoriesNewsAdapter.RecyclerViewClickListener() {
                        @Override
                        public void onClick(View v, int position) {
                            increaseClickCount();

                            // The cast holds for every item added above, since the loop adds only
                            // TopStoresNews.
                            TopStoresNews clickedStories = (TopStoresNews) topStoresNews.get(position);
                            final String url = clickedStories.getLink();
                            final String img = clickedStories.getImage();
                            // Top stories use getIntr as the detail title, while more-news items
                            // use getTitle.
                            final String title = clickedStories.getIntr();

                            currentClickCount = cricZonePref.getInt("CurrentClickCount", 0);

                            if (ads_type.equals("google")) {
                                if (currentClickCount >= adsClickControl) {
                                    loadGoogleInterstitialAds(url, img, title, "TopStories");
                                } else {
                                    goToTopStoriesDetails(url, img, title);
                                }
                            } else {
                                goToTopStoriesDetails(url, img, title);
                            }
                        }


                    });

                    topStoriesRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                    topStoriesRecyclerView.setAdapter(topStoriesNewsAdapter);
                    topStoriesNewsAdapter.notifyDataSetChanged();
                    // Receives the stored native-ads code after the adapter is attached and
                    // notified.
                    topStoriesNewsAdapter.initNativeAds(fbNativeAds);


                    // Built the same way as the top-stories adapter, except taps route to
                    // goToDetails with source "HomeNews".
                    moreNewsAdapter = new MoreNewsAdapter(moreNewsList, getContext(), new MoreNewsAdapter.RecyclerViewClickListener() {
                        @Override
                        public void onClick(View v, int position) {
                            increaseClickCount();

                            MoreNews moreNews = moreNewsList.get(position);
                            final String url = moreNews.getLink();
                            final String img = moreNews.getImage();
                            final String title = moreNews.getTitle();

                            currentClickCount = cricZonePref.getInt("CurrentClickCount", 0);

                            if (ads_type.equals("google")) {
                                if (currentClickCount >= adsClickControl) {
                                    loadGoogleInterstitialAds(url, img, title, "HomeNews");
                                } else {
                                    goToDetails(url, img, title);
                                }
                            } else {
                                goToDetails(url, img, title);
                            }
                        }
                    });

                    moreNewsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                    moreNewsRecyclerView.setAdapter(moreNewsAdapter);
                    moreNewsAdapter.notifyDataSetChanged();

                } catch (JSONException je) {
                    je.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        });

        requestQueue.add(homeNewsRequest);
    }

    /**
     * Starts HomeNewsDtlsActivity with "url", "img" and "title" extras, using the fragment
     * context.
     */
    private void goToTopStoriesDetails(String url, String img, String title) {
        Intent intent = new Intent(getContext(), HomeNewsDtlsActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("img", img);
        intent.putExtra("title", title);
        startActivity(intent);
    }

    /**
     * Same extras as goToTopStoriesDetails, but builds the intent from the host activity.
     */
    private void goToDetails(String url, String img, String title) {
        Intent intent = new Intent(getActivity(), HomeNewsDtlsActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("img", img);
        intent.putExtra("title", title);
        startActivity(intent);
    }


    /**
     * The dialog is not cancellable, so its only exit is OK, which finishes the host activity.
     */
    private void noInternetConnection(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getActivity().finish();
            }
        });

        builder.show();
    }


    /**
     * Converts Unix seconds to milliseconds and formats with the default locale and time zone. For
     * day 3 the result is "03'rd " followed by the month, year and 12-hour time from the pattern.
     * Non-digit input makes Long.parseLong throw NumberFormatException.
     */
    private String formatMatchTime(String timeStampSeconds) {
        long millis = Long.parseLong(timeStampSeconds);
        millis = millis * 1000;
        // The day is read back from the formatted string, so the suffix matches the displayed day
        // in the default time zone.
        int dayOfMonth = Integer.parseInt(new SimpleDateFormat("dd").format(new Date(millis)));
        String dateSuffix = getDayOfMonthSuffix(dayOfMonth);
        String dayGet = new SimpleDateFormat("dd").format(new Date(millis));
        String monthAndYear = new SimpleDateFormat("MMM, yyyy - hh:mm aa").format(new Date(millis));
        return dayGet + "\'" + dateSuffix + " " + monthAndYear;
    }

    /**
     * Returns the English ordinal suffix for a day of month: 1 gives "st", 22 gives "nd", 23 gives
     * "rd", 4 gives "th". The precondition rejects values outside 1 to 31.
     */
    private String getDayOfMonthSuffix(final int n) {
        Preconditions.checkArgument(n >= 1 && n <= 31, "illegal day of month: " + n);
        // 11, 12 and 13 take "th" even though their last digits are 1 to 3, so 12 gives "th" while
        // 22 gives "nd".
        if (n >= 11 && n <= 13) {
            return "th";
        }
        switch (n % 10) {
            case 1:
                return "st";
            case 2:
                return "nd";
            case 3:
                return "rd";
            default:
                return "th";
        }
    }

    /**
     * Reads the stored count, adds one and writes it back with apply. The in-memory value changes
     * immediately, so the click handlers that re-read it next see the new count.
     */
    private void increaseClickCount() {
        int clickCount = cricZonePref.getInt("CurrentClickCount",0);
        clickCount = clickCount+1;
        cricZonePrefEditor.putInt("CurrentClickCount", clickCount);
        cricZonePrefEditor.apply();
    }


}
