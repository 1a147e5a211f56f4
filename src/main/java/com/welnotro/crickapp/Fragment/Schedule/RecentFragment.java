/*
 * Lists recently finished matches in a RecyclerView and opens the score details screen when a row
 * is tapped, sometimes after a Google interstitial ad. Its settings (request key, ad codes, ad
 * type, click threshold and running click count) come from the app's private SharedPreferences,
 * and the click count is stored there so it carries over between screens. onViewCreated makes the
 * request queue and runs the connectivity check. When online, it binds the list, POSTs for the
 * matches and may preload an ad into the shared KeyLog.mInterstitialAd. A tap stores the match
 * links in KeyLog statics for DetailsScoreActivity, raises the click count, and then either shows
 * the ad first or starts the activity directly.
 */
package com.welnotro.crickapp.Fragment.Schedule;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.welnotro.crickapp.Adapter.RecentMatchAdapter;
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

public class RecentFragment extends Fragment {

    private KProgressHUD kpHUD;
    public SharedPreferences cricZonePref;
    public SharedPreferences.Editor cricZonePrefEditor;
    private String api_key, fbNativeAdsCode, ads_type;
    public String googleInterstitialAdsCode;

    private RequestQueue requestQueue;
    private RecyclerView recentMatchRecyclerView;
    private List<Object> recentMatches;
    private RecentMatchAdapter recentMatchAdapter;

    /**
     * adsClickControl is the threshold that the stored tap count must reach before the ad path is
     * taken, and it is read once. currentClickCount is read again from preferences on each tap,
     * because increaseClickCount and loadGoogleInterstitialAds write it there.
     */
    private int adsClickControl, currentClickCount;
    public static final String TAG2 = "G_ADS_INTERSTITIAL";

    public RecentFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recent, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The queue is made before the connectivity check, so onDestroyView has one to cancel and
        // stop even on the offline path.
        requestQueue = Volley.newRequestQueue(getContext());

        if (NoInternet.checkConnection(getContext())) {
            subContentView(view);
        } else {
            noInternetConnection(KeyLog.noInternetTitle, KeyLog.noInternetMessage);
        }

    }


    private void subContentView(View rootView) {

        AudienceNetworkInitializeHelper.initialize(getActivity());
        AdSettings.addTestDevice(KeyLog.TEST_DEVICE);

        cricZonePref = getActivity().getSharedPreferences("com.welnotro.crickapp", Context.MODE_PRIVATE);
        cricZonePrefEditor = cricZonePref.edit();
        // point_table_key defaults to the text "null" and is passed to loadRecentMatches as the
        // request key.
        api_key = cricZonePref.getString("point_table_key", "null");
        fbNativeAdsCode = cricZonePref.getString("facebook_native_ads_code", "");
        googleInterstitialAdsCode = cricZonePref.getString("google_interstitial_ads_code", "");
        adsClickControl = cricZonePref.getInt("adsClickControl", 0);
        ads_type = cricZonePref.getString("ads_type", "");
        currentClickCount = cricZonePref.getInt("CurrentClickCount", 0);

        // The spinner shown during the match request is cancellable, so the user can hide it
        // before the response arrives.
        kpHUD = KProgressHUD.create(getContext())
                .setBackgroundColor(getResources().getColor(R.color.black))
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);


        recentMatchRecyclerView = rootView.findViewById(R.id.recentMatchRecyclerView);

        recentMatches = new ArrayList<>();
        // The adapter holds the same list object that loadRecentMatches fills, so rows appear
        // after notifyDataSetChanged without a new list being handed over.
        recentMatchAdapter = new RecentMatchAdapter(recentMatches, getContext(), new RecentMatchAdapter.RecyclerViewClickListener() {
            @Override
            public void onClick(View view, int position) {

                // The count is raised before the threshold check. With adsClickControl 3, the
                // first two taps open the details screen directly; the third brings the count to
                // 3, takes the ad path and resets the count to 0.
                increaseClickCount();

                // Only HomeLiveScore items are added in loadRecentMatches. The match id holds the
                // scorecard link, and the live link is made by replacing every "scorecard" in it
                // with "live".
                String scoreCardUrl = ((HomeLiveScore) recentMatches.get(position)).getMatchId();
                KeyLog.liveUrl = scoreCardUrl.replace("scorecard", "live");
                KeyLog.scrCardUrl = scoreCardUrl;
                KeyLog.isLive = false;

                // This read happens after increaseClickCount wrote the value.
                // SharedPreferences.apply updates the in-memory value at once, so the new count is
                // seen here.
                currentClickCount = cricZonePref.getInt("CurrentClickCount", 0);

                // With any ads_type other than "google", the count check is skipped and details
                // always open directly, although the count still grows.
                if (ads_type.equals("google")) {

                    if (currentClickCount >= adsClickControl) {

                        loadGoogleInterstitialAds();
                    }
                    else {

                        Intent intent = new Intent(getContext(), DetailsScoreActivity.class);
                        startActivity(intent);
                    }
                }
                else {

                    Intent intent = new Intent(getContext(), DetailsScoreActivity.class);
                    startActivity(intent);
                }

            }
        });

        recentMatchRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recentMatchRecyclerView.setAdapter(recentMatchAdapter);

        loadRecentMatches(api_key);

        // With adsClickControl 0 no ad is preloaded here, yet every tap meets currentClickCount >=
        // 0 and enters loadGoogleInterstitialAds. That method then opens details directly unless
        // KeyLog.mInterstitialAd already holds an ad.
        if (ads_type.equals("google") && adsClickControl != 0) {

            // The ad is kept in a static field, so an ad already loaded by an earlier screen is
            // reused rather than loaded again.
            if (KeyLog.mInterstitialAd == null) {
                preloadGInterstitial(googleInterstitialAdsCode);
            }
        }

    }


    /**
     * Loads asynchronously. The result lands in KeyLog.mInterstitialAd only on success and is
     * cleared on failure, so callers test that field for null to know whether an ad is ready.
     */
    public void preloadGInterstitial(String gAdsCode) {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(getActivity(), gAdsCode, adRequest,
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
                        Log.i(TAG2, "PreLoad Error! " + loadAdError.getMessage());
                        KeyLog.mInterstitialAd = null;
                    }
                });
    }


    /**
     * The count is reset before checking for an ad, so the next cycle starts over whether or not
     * an ad is shown. Each path ends in DetailsScoreActivity: directly when no ad is ready, or
     * from the callback after the ad is dismissed or fails to show.
     */
    public void loadGoogleInterstitialAds() {

        // Reset the value of the ad control
        cricZonePrefEditor.putInt("CurrentClickCount", 0);
        cricZonePrefEditor.apply();

        if (KeyLog.mInterstitialAd != null) {

            KeyLog.mInterstitialAd.show(getActivity());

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

                    // After the field is cleared, a fresh ad is requested so that one may be ready
                    // when the threshold is reached again.
                    preloadGInterstitial(googleInterstitialAdsCode);

                    Log.d(TAG2, "The ad was shown.");
                }
            });
        }
        else {
            Log.d(TAG2, "The interstitial ad wasn't ready yet.");

            Intent intent = new Intent(getContext(), DetailsScoreActivity.class);
            startActivity(intent);
        }


    }


    private void loadRecentMatches(String apiKey) {
        kpHUD.show();
        // Clearing first stops a repeated load from appending duplicates to rows already shown; on
        // network failure the list stays empty.
        recentMatches.clear();

        String url = HexKey.homeRecentMatch();
        JSONObject requestBody = HexKey.keyRequestBody(apiKey);

        JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.POST, url, requestBody, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Each entry becomes one HomeLiveScore; the nested "t1scr" and "t2scr" objects
                    // supply each team's name, image, score and overs.
                    JSONArray jsonArray = response.getJSONArray("score");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject matchScoreObject = jsonArray.getJSONObject(i);

                        String series = matchScoreObject.getString("series");
                        String matchId = matchScoreObject.getString("match-id");
                        String matchTimeStamp = matchScoreObject.getString("timestamp");
                        // The timestamp is in seconds. Long.parseLong inside formatMatchTime
                        // requires a whole number, and the raw string is also kept in the model.
                        String matchScheduleTime = formatMatchTime(matchTimeStamp);
                        String timestamp = matchScoreObject.getString("timestamp");
                        String status = matchScoreObject.getString("status");
                        String venue = matchScoreObject.getString("vanue");
                        String note = matchScoreObject.getString("note");

                        // Team One Score
                        JSONObject t1scrObject = matchScoreObject.getJSONObject("t1scr");
                        String team1 = t1scrObject.getString("t1Name");
                        String team1Img = t1scrObject.getString("t1Img");
                        String t1Score = t1scrObject.getString("score");
                        String t1Over = t1scrObject.getString("over");

                        // Team Two Score
                        JSONObject t2scrObject = matchScoreObject.getJSONObject("t2scr");
                        String team2 = t2scrObject.getString("t2Name");
                        String team2Img = t2scrObject.getString("t2Img");
                        String t2Score = t2scrObject.getString("score");
                        String t2Over = t2scrObject.getString("over");

                        HomeLiveScore homeLiveScore = new HomeLiveScore(series, matchId, matchScheduleTime, timestamp, status, venue, note,
                                team1, team1Img, t1Score, t1Over, team2, team2Img, t2Score, t2Over);

                        recentMatches.add(homeLiveScore);
                    }

                    // Update the recent match data - After loading the data from the API
                    recentMatchAdapter.notifyDataSetChanged();
                    // Init Facebook Native
                    recentMatchAdapter.initNativeAds(fbNativeAdsCode);

                    kpHUD.dismiss();

                } catch (JSONException e) {
                    // A missing key anywhere aborts the rest of the parse; the rows parsed before
                    // it are still shown. The spinner is dismissed on every path: success, bad
                    // JSON and network error.
                    e.printStackTrace();
                    recentMatchAdapter.notifyDataSetChanged();
                    kpHUD.dismiss();

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only the spinner is hidden; no message is shown, and the list stays as cleared
                // at the start of the load.
                error.printStackTrace();
                kpHUD.dismiss();

            }
        });

        // The tag lets onDestroyView cancel this fragment's request without touching others.
        objectRequest.setTag(this);
        requestQueue.add(objectRequest);
    }

    @Override
    public void onDestroyView() {
        // Cancelling first means no late response updates a list or spinner whose view is gone;
        // stop then halts the queue made in onViewCreated.
        super.onDestroyView();
        if (requestQueue != null) {
            requestQueue.cancelAll(this);
            requestQueue.stop();
        }
    }


    // No Internet Connection. Finish the activity
    private void noInternetConnection(String title, String message) {
        // The dialog is not cancelable, so OK is the only way out, and it finishes the host
        // activity.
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
     * Builds text such as "22'nd " followed by the "MMM, yyyy - hh:mm aa" form (month
     * abbreviation, year, and 12-hour time with an AM/PM marker), using the default time zone and
     * locale. The day is formatted once to get its number for the suffix and once more for the
     * text, so a leading zero stays: day 5 gives "05'th ".
     */
    private String formatMatchTime(String timeStampSeconds) {

        long millis = Long.parseLong(timeStampSeconds) * 1000L;

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd");
        int dayOfMonth = Integer.parseInt(simpleDateFormat.format(new Date(millis)));
        String suffix = getDayOfMonthSuffix(dayOfMonth);

        SimpleDateFormat dayFormat = new SimpleDateFormat("dd");
        String dayDate = dayFormat.format(new Date(millis)) + "'" + suffix + " ";

        SimpleDateFormat monthTimeFormat = new SimpleDateFormat("MMM, yyyy - hh:mm aa");
        String monthTime = monthTimeFormat.format(new Date(millis));

        return dayDate+monthTime;
    }

    /**
     * Glide's Preconditions throws IllegalArgumentException for days outside 1 to 31. Days 11, 12
     * and 13 are caught first because their last digit would give st, nd or rd. Otherwise the last
     * digit decides: 21 gives "st", 22 "nd", 23 "rd" and 24 "th".
     */
    private String getDayOfMonthSuffix(final int n) {
        Preconditions.checkArgument(n >= 1 && n <= 31, "illegal day of month: " + n);
        if (n >= 11 && n <= 13) {
            return "th";
        }
        switch (n % 10) {
            case 1:  return "st";
            case 2:  return "nd";
            case 3:  return "rd";
            default: return "th";
        }
    }


    /**
     * Reads, increments and writes back the stored count. apply writes to disk in the background,
     * but the new in-memory value is visible at once to the tap handler that reads it next.
     */
    private void increaseClickCount() {

        int count = cricZonePref.getInt("CurrentClickCount", 0);
        count++;
        cricZonePrefEditor.putInt("CurrentClickCount", count);
        cricZonePrefEditor.apply();
    }

}
