/*
 * Shows a pull-to-refresh list of live cricket matches fetched by a Volley POST, and sends each
 * tap to DetailsScoreActivity, sometimes through a Google interstitial ad. onViewCreated checks
 * connectivity, then subContentView reads the key and ad settings from shared preferences, binds
 * the views and calls matchLiveScore, whose response rebuilds the adapter. A tap bumps a click
 * counter kept in preferences, stores the match URLs in static KeyLog fields, and once the counter
 * reaches adsClickControl, loadGoogleInterstitialAds resets it and shows the ad preloaded into
 * KeyLog.mInterstitialAd. Requests carry the fragment as tag so onDestroyView can cancel them.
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
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.welnotro.crickapp.Adapter.LiveScoreAdapter;
import com.welnotro.crickapp.DetailsScoreActivity;
import com.welnotro.crickapp.Model.HomeLiveScore;
import com.welnotro.crickapp.R;
import com.welnotro.crickapp.Support.AudienceNetworkInitializeHelper;
import com.welnotro.crickapp.Support.HexKey;
import com.welnotro.crickapp.Support.KeyLog;
import com.welnotro.crickapp.Support.NoInternet;
import com.bumptech.glide.util.Preconditions;
import com.facebook.ads.AdSettings;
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

public class MatchFragment extends Fragment {
    /**
     * Log tag used by every interstitial load, show and dismiss message.
     */
    public static final String TAG2 = "G_ADS_INTERSTITIAL";

    private RequestQueue requestQueue;
    private RecyclerView homeScoreRecyclerView;
    private SwipeRefreshLayout pullToRefresh;
    private TextView noLiveMatch;
    /**
     * Holds only HomeLiveScore entries; the tap handler casts the item at the tapped position to
     * HomeLiveScore.
     */
    private List<Object> liveScores;
    private LiveScoreAdapter liveScoreAdapter;

    private KProgressHUD kpHUD;
    /**
     * Public so the persisted "CurrentClickCount" counter can be read and written from the tap
     * handler and the ad code through one editor.
     */
    public SharedPreferences cricZonePref;
    public SharedPreferences.Editor cricZonePrefEditor;

    private String api_key;
    private String fbNativeAdsCode;
    public String googleInterstitialAdsCode;
    private String ads_type;
    /**
     * adsClickControl is the number of taps before an interstitial; 0 turns off preloading in
     * subContentView. currentClickCount is re-read from preferences on every tap rather than kept
     * in memory.
     */
    private int adsClickControl, currentClickCount;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_match, container  , false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The queue is created even when offline, and onDestroyView checks it for null before
        // cancelling.
        requestQueue =  Volley.newRequestQueue(getContext());
        // Offline, no views are bound and no request is made; the dialog's only button finishes
        // the host activity.
        if (NoInternet.checkConnection(getContext())) subContentView(view);
        else noInternetConnection(KeyLog.noInternetTitle, KeyLog.noInternetMessage);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (requestQueue != null) {
            // cancelAll(this) matches the tag set on each request in matchLiveScore, so no
            // response handler touches views after they are destroyed; stop then halts the queue's
            // dispatch threads.
            requestQueue.cancelAll(this);
            requestQueue.stop();
        }
    }

    private void subContentView(View view){
        AudienceNetworkInitializeHelper.initialize(getActivity());
        AdSettings.addTestDevice(KeyLog.TEST_DEVICE);

        cricZonePref = getActivity().getSharedPreferences("com.welnotro.crickapp", Context.MODE_PRIVATE);
        cricZonePrefEditor = cricZonePref.edit();
        // Defaults when a key is absent: the string "null" for the API key, empty ad codes and
        // ads_type, and 0 for both counters, which leaves the interstitial path unused.
        api_key = cricZonePref.getString("point_table_key", "null");
        fbNativeAdsCode = cricZonePref.getString("facebook_native_ads_code", "");
        googleInterstitialAdsCode = cricZonePref.getString("google_interstitial_ads_code", "");
        adsClickControl = cricZonePref.getInt("adsClickControl", 0);
        ads_type = cricZonePref.getString("ads_type", "");
        currentClickCount = cricZonePref.getInt("CurrentClickCount", 0);

        // Built once and reused by every call to matchLiveScore; it is cancellable, so the user
        // can dismiss it during a slow load.
        kpHUD = KProgressHUD.create(getContext())
                .setBackgroundColor(getResources().getColor(R.color.black))
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);

        pullToRefresh = view.findViewById(R.id.pullToRefresh);
        homeScoreRecyclerView = view.findViewById(R.id.homeScoreRecyclerView);
        noLiveMatch = view.findViewById(R.id.noLiveMatch);
        liveScores = new ArrayList<>();

        // Action "0" marks the first load, which shows the HUD; the swipe handler passes "1"
        // because the swipe spinner is already the progress indicator.
        matchLiveScore(api_key, "0");
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                matchLiveScore(api_key, "1");
            }
        });

        // The ad is preloaded only when Google ads are on, a threshold is set, and no ad is
        // already cached in the static KeyLog field, so a recreated fragment does not load a
        // second one.
        if (ads_type.equals("google") && adsClickControl != 0 && KeyLog.mInterstitialAd == null){
            preloadGInterstitial(googleInterstitialAdsCode);
        }
    }

    /**
     * Loads asynchronously into the static KeyLog.mInterstitialAd; on failure the field is
     * cleared, so loadGoogleInterstitialAds falls back to opening the details screen directly.
     */
    public void preloadGInterstitial(String id){
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(
                getActivity(),
                id,
                adRequest,
                new InterstitialAdLoadCallback() {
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
                        Log.i(TAG2, "PreLoad Error! "+ loadAdError.getMessage());
                        KeyLog.mInterstitialAd = null;
                    }
                });
    }


    public void loadGoogleInterstitialAds(){
        // The counter is reset before checking for an ad, so the next interstitial waits another
        // adsClickControl taps even when none was ready.
        cricZonePrefEditor.putInt("CurrentClickCount", 0);
        cricZonePrefEditor.apply();
        if (KeyLog.mInterstitialAd != null) {
            KeyLog.mInterstitialAd.show(getActivity());
            // Each outcome ends in DetailsScoreActivity: after the ad is dismissed, after it fails
            // to show, or at once in the else branch when nothing is cached.
            KeyLog.mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // Called when fullscreen content is dismissed.
                    Log.d(TAG2, "The ad was dismissed.");
                    Intent intent = new Intent(getContext(), DetailsScoreActivity.class);
                    startActivity(intent);
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // Called when fullscreen content failed to show.
                    Log.d(TAG2, "The ad failed to show.");
                    Intent intent = new Intent(getContext(), DetailsScoreActivity.class);
                    startActivity(intent);
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Called when fullscreen content is shown.
                    // Make sure to set your reference to null so you don't
                    // show it a second time.
                    KeyLog.mInterstitialAd = null;
                    // Clearing the cached ad keeps it from showing twice, and the new preload
                    // readies one for the next time the threshold is reached.
                    preloadGInterstitial(googleInterstitialAdsCode);
                    Log.d(TAG2, "The ad was shown.");
                }
            });
        } else {
            Log.d(TAG2, "The interstitial ad wasn't ready yet.");
            startActivity(new Intent(getContext(), DetailsScoreActivity.class));
        }
    }



    private void matchLiveScore(String key, String action){
        // On a refresh the HUD is dismissed in case the first load's HUD is still up.
        if (action.equals("0")) kpHUD.show();
        else kpHUD.dismiss();
        // The list is emptied before the request. If the request or parsing fails, it stays empty
        // until the next successful response. The adapter (none before the first answer) is told at
        // once, so the list drops the old rows.
        liveScores.clear();
        if (liveScoreAdapter != null) liveScoreAdapter.notifyDataSetChanged();

        // POSTs the JSON body from HexKey.keyRequestBody(key) to the URL from
        // HexKey.homeLiveScore(); Volley runs both listeners on the main thread, so they may touch
        // views.
        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.POST,
                HexKey.homeLiveScore(),
                HexKey.keyRequestBody(key),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try{
                            // Every field below is required: a missing key throws JSONException,
                            // which jumps to the catch and skips rebuilding the adapter.
                            JSONArray scoreArray = response.getJSONArray("score");
                            for (int i=0; i<scoreArray.length(); i++){
                                JSONObject scoreObject = scoreArray.getJSONObject(i);
                                String homeLiveSeries = scoreObject.getString("series");
                                String homeLiveMatchId = scoreObject.getString("match-id");
                                String homeLiveTimeStamp = scoreObject.getString("timestamp");
                                String homeLiveStatus = scoreObject.getString("status");
                                String homeLiveVenue = scoreObject.getString("vanue");
                                String homeLiveNote = scoreObject.getString("note");

                                JSONObject t1scrObject = scoreObject.getJSONObject("t1scr");
                                String homeLiveT1Name = t1scrObject.getString("t1Name");
                                String homeLiveT1Img =  t1scrObject.getString("t1Img");
                                String homeLiveT1Score =  t1scrObject.getString("score");
                                String homeLiveT1Over =  t1scrObject.getString("over");

                                JSONObject t2scrObject = scoreObject.getJSONObject("t2scr");
                                String homeLiveT2Name = t2scrObject.getString("t2Name");
                                String homeLiveT2Img =  t2scrObject.getString("t2Img");
                                String homeLiveT2Score =  t2scrObject.getString("score");
                                String homeLiveT2Over =  t2scrObject.getString("over");

                                // Both the formatted time and the raw seconds string are passed to
                                // the model.
                                liveScores.add(new HomeLiveScore(homeLiveSeries, homeLiveMatchId,
                                        formatMatchTime(homeLiveTimeStamp), homeLiveTimeStamp, homeLiveStatus,
                                        homeLiveVenue, homeLiveNote, homeLiveT1Name, homeLiveT1Img,
                                        homeLiveT1Score, homeLiveT1Over, homeLiveT2Name,
                                        homeLiveT2Img, homeLiveT2Score, homeLiveT2Over
                                ));
                            }

                            // The "no live match" label shows only when the response held zero
                            // matches.
                            if (liveScores.size() != 0) noLiveMatch.setVisibility(View.GONE);
                            else noLiveMatch.setVisibility(View.VISIBLE);
                            // A new adapter is built on every response over the same liveScores
                            // list, and its click listener captures that list, so positions index
                            // the current data.
                            liveScoreAdapter = new LiveScoreAdapter(liveScores, getContext(),
                                    new LiveScoreAdapter.RecyclerViewClickListener() {
                                        @Override
                                        public void onClick(View view, int position) {
                                            increaseClickCount();
                                            // Every occurrence of "live" in the match id is
                                            // replaced, so an id such as "m/live/7" gives the
                                            // scorecard id "m/scorecard/7".
                                            String liveUrl = ((HomeLiveScore) liveScores.get(position)).getMatchId();
                                            String scrCardUrl = liveUrl.replace("live", "scorecard");
                                            KeyLog.liveUrl = liveUrl;
                                            KeyLog.scrCardUrl = scrCardUrl;
                                            KeyLog.isLive = true;
                                            // Re-read after increaseClickCount so the check sees
                                            // the new count. Example with adsClickControl 3: a
                                            // stored 2 becomes 3, 3 >= 3 shows the ad and resets
                                            // the counter to 0. With a threshold of 0, every tap
                                            // under Google ads takes the ad path.
                                            currentClickCount =  cricZonePref.getInt("CurrentClickCount", 0);
                                            if (ads_type.equals("google")){
                                                if (currentClickCount >= adsClickControl){
                                                    loadGoogleInterstitialAds();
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
                            homeScoreRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                            homeScoreRecyclerView.setAdapter(liveScoreAdapter);
                            liveScoreAdapter.notifyDataSetChanged();
                            pullToRefresh.setRefreshing(false);
                            // Native ads are set up only after the adapter is attached and
                            // notified.
                            liveScoreAdapter.initNativeAds(fbNativeAdsCode);
                            kpHUD.dismiss();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Both indicators are cleared on a parse failure too, so neither
                            // spinner is left running.
                            pullToRefresh.setRefreshing(false);
                            kpHUD.dismiss();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        pullToRefresh.setRefreshing(false);
                        kpHUD.dismiss();
                    }
                }
        );
        // The tag is what lets onDestroyView cancel this request.
        request.setTag(this);
        requestQueue.add(request);
    }


    /**
     * The dialog is not cancellable, so leaving it requires pressing OK, which closes the host
     * activity.
     */
    private void noInternetConnection(String title, String message){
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
     * The timestamp is in seconds and is multiplied by 1000 for Date's milliseconds; output is the
     * day, an apostrophe, the ordinal suffix and a space, then "MMM, yyyy - hh:mm aa" in the
     * device's default time zone and locale.
     */
    private String formatMatchTime(String timeStampSeconds){
        long time = Long.parseLong(timeStampSeconds);

        SimpleDateFormat dateFormatDay = new SimpleDateFormat("dd");
        // The two-digit day is parsed back to an int only to choose the suffix; "07" becomes 7,
        // giving "th".
        int dayOfMonth = Integer.parseInt(dateFormatDay.format(new Date(time * 1000L)));
        String nth = getDayOfMonthSuffix(dayOfMonth);

        SimpleDateFormat sdfDay = new SimpleDateFormat("dd");
        String formattedDay = sdfDay.format(new Date(time * 1000L));
        String dayWithSuffix = formattedDay+"'"+nth+" ";

        SimpleDateFormat sdf = new SimpleDateFormat("MMM, yyyy - hh:mm aa");
        String formattedDate = sdf.format(new Date(time * 1000L));

        return dayWithSuffix+formattedDate;
    }

    private String getDayOfMonthSuffix(int n) {
        // Glide's Preconditions.checkArgument throws IllegalArgumentException for any day outside
        // 1 to 31.
        Preconditions.checkArgument((n >= 1 && n <= 31), "illegal day of month: " + n);
        // 11, 12 and 13 take "th" even though they end in 1, 2 and 3; the switch then gives 21
        // "st", 22 "nd", 23 "rd", and 20 or 30 "th".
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


    private void increaseClickCount(){
        // Read, increment and write back the persisted counter; apply updates the in-memory
        // preferences at once and writes to disk later, so the getInt in the tap handler sees the
        // new value.
        int clickCount = cricZonePref.getInt("CurrentClickCount", 0);
        clickCount=clickCount+1;
        cricZonePrefEditor.putInt("CurrentClickCount", clickCount);
        cricZonePrefEditor.apply();
    }
}
