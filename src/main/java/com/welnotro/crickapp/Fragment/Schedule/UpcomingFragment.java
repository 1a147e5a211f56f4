/*
 * Shows a list of upcoming cricket matches. When the device is online, it reads a key and an ad
 * code from shared preferences and posts the key with Volley. Each element of the response's
 * "upcoming" array becomes an Upcoming row with a formatted start time, and the rows go to
 * UpcomingAdapter. When offline, it shows a blocking dialog that closes the activity instead. The
 * queue, HUD and list are set in onViewCreated and subContentView before loadUpcomingMatches runs,
 * and the queue is cancelled and stopped when the view is destroyed.
 */
package com.welnotro.crickapp.Fragment.Schedule;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.welnotro.crickapp.Adapter.UpcomingAdapter;
import com.welnotro.crickapp.Model.Upcoming;
import com.welnotro.crickapp.R;
import com.welnotro.crickapp.Support.AudienceNetworkInitializeHelper;
import com.welnotro.crickapp.Support.HexKey;
import com.welnotro.crickapp.Support.KeyLog;
import com.welnotro.crickapp.Support.NoInternet;
import com.bumptech.glide.util.Preconditions;
import com.facebook.ads.AdSettings;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpcomingFragment extends Fragment {
    private RequestQueue requestQueue;
    private UpcomingAdapter upcomingAdapter;
    private List<Object> upcomingList;
    private RecyclerView upcomingMatchRecyclerView;

    public SharedPreferences cricZonePref;
    private String fbNativeAdsCode;

    private KProgressHUD kpHUD;
    private String api_key;

    public UpcomingFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_upcoming, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The queue is created before the connectivity check, so onDestroyView has a queue to
        // cancel and stop even when the offline dialog is shown.
        requestQueue = Volley.newRequestQueue(getContext());

        // When offline, subContentView is skipped, so the HUD, list and adapter stay null and no
        // request is sent.
        if (NoInternet.checkConnection(getContext())) {
            subContentView(view);
        } else {
            noInternetConnection(KeyLog.noInternetTitle, KeyLog.noInternetMessage);
        }
    }

    private void subContentView(View view) {
        // AudienceNetwork
        AudienceNetworkInitializeHelper.initialize(getActivity());
        AdSettings.addTestDevice(KeyLog.TEST_DEVICE);

        cricZonePref = getActivity().getSharedPreferences("com.welnotro.crickapp", Context.MODE_PRIVATE);
        // An absent key falls back to the four-letter string "null", and that string is then sent
        // as the request key.
        api_key = cricZonePref.getString("point_table_key", "null");
        fbNativeAdsCode = cricZonePref.getString("facebook_native_ads_code", "");

        // Cancellable lets the user close the spinner, but nothing here cancels the request when
        // that happens.
        kpHUD = KProgressHUD.create(getContext()).setBackgroundColor(getResources().getColor(R.color.black))
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(.5f);

        upcomingMatchRecyclerView = view.findViewById(R.id.upcomingMatchRecyclerView);
        upcomingList = new ArrayList<>();
        // The adapter gets the same list object that loadUpcomingMatches clears and fills, and it
        // is attached to the RecyclerView only once a response arrives.
        upcomingAdapter = new UpcomingAdapter(upcomingList, getContext());
        loadUpcomingMatches(api_key);
    }

    /**
     * Shows the HUD and empties the list first, so a repeated call starts from no rows. The HUD is
     * dismissed on success, on a JSON error or non-numeric start time and on a network error.
     */
    private void loadUpcomingMatches(final String apiKey) {
        kpHUD.show();
        upcomingList.clear();

        // The body is built from the key by HexKey.keyRequestBody and posted to the URL from
        // HexKey.homeUpcomingMatch.
        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, HexKey.homeUpcomingMatch(), HexKey.keyRequestBody(apiKey), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    //"upcoming" main index name
                    JSONArray jsonArray = response.getJSONArray("upcoming");
                    for (int i = 0; i < jsonArray.length(); i++){
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String status = jsonObject.getString("status");
                        String day = jsonObject.getString("day");
                        // The venue is read from the key "vanue", spelled exactly as the code
                        // expects it in the response.
                        String venue = jsonObject.getString("vanue");
                        String subtitle = jsonObject.getString("subtitle");
                        String seriesName = jsonObject.getString("series_name");

                        String time = jsonObject.getString("time");
                        String localTime = jsonObject.getString("localTime");
                        String startAt = jsonObject.getString("startat");

                        String image1 = jsonObject.getString("image1");
                        String teamName1 = jsonObject.getString("teamName1");
                        String image2 = jsonObject.getString("image2");
                        String teamName2 = jsonObject.getString("teamName2");

                        // A missing key or a non-numeric start time ends the loop here. Rows added
                        // so far stay in the list, but the adapter is never attached, so nothing
                        // is shown.
                        upcomingList.add(new Upcoming(status, day, venue, subtitle, seriesName, time, localTime, formatMatchTime(startAt), image1, teamName1, image2, teamName2));
                    }

                    // The layout manager and adapter are set again on every successful response,
                    // replacing the previous ones.
                    upcomingMatchRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                    upcomingMatchRecyclerView.setAdapter(upcomingAdapter);
                    upcomingAdapter.notifyDataSetChanged();

                    // Native ads
                    upcomingAdapter.initNativeAds(fbNativeAdsCode);

                    // Hiding progress HUD after done
                    kpHUD.dismiss();

                } catch (JSONException | NumberFormatException e) {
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

        // The fragment is the tag, so cancelAll(this) in onDestroyView can drop this request
        // before its callbacks touch a destroyed view.
        jsonObjectRequest.setTag(this);
        requestQueue.add(jsonObjectRequest);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (requestQueue != null) {
            requestQueue.cancelAll(this);
            requestQueue.stop();
        }
    }

    // ===================================================================================================
    // When tried to open app without internet connect, it will show this dialog...
    private void noInternetConnection(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(title);
        builder.setMessage(message);
        // The dialog is not cancelable, so the only way out is OK, which finishes the host
        // activity.
        builder.setCancelable(false);

        builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getActivity().finish();
            }
        });

        builder.show();
    }

    // Formats a Unix timestamp in seconds as e.g. "05'th MMM, yyyy - hh:mm aa"
    private String formatMatchTime(String startAtSeconds){
        // Seconds are multiplied by 1000 in long arithmetic because Date takes milliseconds.
        long time = Long.parseLong(startAtSeconds) * 1000L;

        // Dates use the device's default time zone and locale. Example in UTC: "86400" gives
        // 86400000 ms, day text "02", suffix "nd", and the result "02'nd Jan, 1970 - 12:00 AM".
        String dayText = new SimpleDateFormat("dd").format(new Date(time));
        // "dd" is zero-padded, so "02" parses as 2, which is always within 1 to 31.
        int dayOfMonth = Integer.parseInt(dayText);
        String suffix = getDayOfMonthSuffix(dayOfMonth);

        String dayWithSuffix = new SimpleDateFormat("dd").format(new Date(time))+"'"+suffix+" ";
        String monthAndTime = new SimpleDateFormat("MMM, yyyy - hh:mm aa").format(new Date(time));

        return dayWithSuffix+monthAndTime;
    }

    // Getting Date Suffix....
    private String getDayOfMonthSuffix(final int n) {
        // Values outside 1 to 31 throw IllegalArgumentException, but days coming from
        // formatMatchTime are always in range.
        Preconditions.checkArgument(n >= 1 && n <= 31, "illegal day of month: " + n);
        // 11, 12 and 13 take "th" even though they end in 1, 2 and 3.
        if (n >= 11 && n <= 13) {
            return "th";
        }
        // Otherwise the last digit decides: 21 gives "st", 22 "nd", 23 "rd", and 24 or 30 "th".
        switch (n % 10) {
            case 1:  return "st";
            case 2:  return "nd";
            case 3:  return "rd";
            default: return "th";
        }
    }

}
