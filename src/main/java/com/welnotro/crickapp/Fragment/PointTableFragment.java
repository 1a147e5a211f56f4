/*
 * Lists point tables fetched from a server and opens the tapped one in PtbViewActivity.
 * onCreateView loads ad settings from the same preferences file as MoreFragment and creates a
 * Volley queue; then, when online, it builds the list, posts a JSON body holding KeyLog.api_key,
 * and fills the list from the response's "point" array. Taps go through the same click-count
 * interstitial gate, sharing CurrentClickCount and the static KeyLog.mInterstitialAd with
 * MoreFragment. Here, though, the counter rises when the detail screen is opened, not before the
 * check. Tagged requests are cancelled when the view is destroyed.
 */
package com.welnotro.crickapp.Fragment;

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
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.welnotro.crickapp.Adapter.PointTable.TableAdapter;
import com.welnotro.crickapp.Model.Ptb.Point;
import com.welnotro.crickapp.PtbViewActivity;
import com.welnotro.crickapp.R;
import com.welnotro.crickapp.Support.HexKey;
import com.welnotro.crickapp.Support.KeyLog;
import com.welnotro.crickapp.Support.NoInternet;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PointTableFragment extends Fragment {

    private RecyclerView ptbTableRecyclerView;
    /**
     * The same list instance is handed to the adapter and appended to by the response handler, so
     * the adapter shows whatever has been added.
     */
    private List<Point> pointList;
    private TableAdapter tableAdapter;
    private View mView;

    private String ads_type;
    private int adsClickControl;
    private int currentClickCount;

    public SharedPreferences cricZonePref;
    public SharedPreferences.Editor cricZonePrefEditor;

    public String googleInterstitialAdsCode;
    public static final String TAG = "G_ADS_INTERSTITIAL";

    /**
     * Created anew in each onCreateView and stopped in onDestroyView.
     */
    private RequestQueue requestQueue;
    private KProgressHUD kpHUD;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_point_table, container, false);

        cricZonePref = getActivity().getSharedPreferences("com.welnotro.crickapp", Context.MODE_PRIVATE);
        cricZonePrefEditor = cricZonePref.edit();
        googleInterstitialAdsCode = cricZonePref.getString("google_interstitial_ads_code", "");

        adsClickControl = cricZonePref.getInt("adsClickControl", 0);
        ads_type = cricZonePref.getString("ads_type", "");
        currentClickCount = cricZonePref.getInt("CurrentClickCount", 0);

        // The queue must exist before subContentView, because that method ends by calling
        // loadPointTables, which adds to it.
        requestQueue = Volley.newRequestQueue(getContext());

        // Offline, the list and HUD are never built and the dialog closes the activity.
        if(NoInternet.checkConnection(getActivity())){
            subContentView();
        }else{
            showErrorDialog(KeyLog.noInternetTitle, KeyLog.noInternetMessage);
        }

        return mView;
    }

    private void subContentView() {

            // The HUD is built before loadPointTables, which shows it immediately. It can be
            // cancelled by the user while the request continues.
            kpHUD = KProgressHUD.create(getContext())
                    .setBackgroundColor(getResources().getColor(R.color.black))
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setCancellable(true)
                    .setAnimationSpeed(2)
                    .setDimAmount(0.5f);

            // Created before the adapter because the adapter and the click listener both hold this
            // reference.
            pointList = new ArrayList<>();

            ptbTableRecyclerView = mView.findViewById(R.id.ptbTableRecyclerView);

            tableAdapter = new TableAdapter(getContext(), pointList, new TableAdapter.RecyclerViewClickListener(){
                @Override
                public void onClick(View v, final int position){
                    final String name = pointList.get(position).getTitle();
                    final String link = pointList.get(position).getLink();

                    //refresh the global click count
                    currentClickCount = cricZonePref.getInt("CurrentClickCount",0);
                    if(ads_type.equals("google")){
                        if(currentClickCount >= adsClickControl){
                            loadGoogleInterstitialAds(name, link);
                        }else{
                            goPTBdetails(name, link);
                        }
                    }else {
                        goPTBdetails(name, link);
                    }
                }
            });

            ptbTableRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            ptbTableRecyclerView.setAdapter(tableAdapter);

            loadPointTables();

            // Preload only when "google" ads use a non-zero threshold and no shared ad is loaded
            // yet.
            if(ads_type.equals("google")){
            if(adsClickControl != 0){
            // For Google Ads
                if(KeyLog.mInterstitialAd == null){
                    preloadGInterstitial(googleInterstitialAdsCode);
                }
            }
        }
    }
    // Preload a Google interstitial ad
    public void preloadGInterstitial(String unit_id){
        AdRequest request = new AdRequest.Builder().build();
        InterstitialAd.load(getActivity(), unit_id , request, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                // The interstitialAd reference will be null until an ad is loaded.
                KeyLog.mInterstitialAd = interstitialAd;
                Log.i(TAG, "Google Interstitial ads preloaded!");
            }
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // Handle the error
                Log.i(TAG, "PreLoad Error! "+loadAdError.getMessage());
                KeyLog.mInterstitialAd = null;
            }
        });
    }

    /**
     * Resets the counter before the ad shows; goPTBdetails raises it again when navigation
     * happens.
     */
    public void loadGoogleInterstitialAds(final String name, final String link){
        // Reset the current ad click count
        cricZonePrefEditor.putInt("CurrentClickCount",0);
        cricZonePrefEditor.apply();
        if (KeyLog.mInterstitialAd != null) {
            KeyLog.mInterstitialAd.show(getActivity());
            // Opening the table is deferred until the ad is dismissed or fails to show.
            KeyLog.mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // Called when ad is dismissed.
                    Log.d(TAG, "The ad was dismissed.");
                    goPTBdetails(name, link);
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // Called when fullscreen content failed to show.
                    Log.d(TAG, "The ad failed to show.");
                    goPTBdetails(name, link);
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Called when ad is shown.
                    KeyLog.mInterstitialAd = null;
                    preloadGInterstitial(googleInterstitialAdsCode);
                    Log.d(TAG, "The ad was shown.");
                }
            });
        }else{
            Log.d(TAG, "The interstitial ad wasn't ready yet.");
            goPTBdetails(name, link);
        }
    }

    /**
     * Bumps the shared counter on every navigation, then passes the title as "name" and the table
     * link as "url".
     */
    private void goPTBdetails(String name, String link){
        increaseClickCount();
        Intent i = new Intent(getContext(), PtbViewActivity.class);
        i.putExtra("name", name);
        i.putExtra("url", link);
        startActivity(i);
    }

    private void loadPointTables() {
        // The HUD stays up until the success or error callback dismisses it, or until the user
        // cancels it.
        kpHUD.show();
        // Generate Json object for request
        JSONObject body = new JSONObject();
        try {
            body.put("key", KeyLog.api_key);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // POST to the endpoint held in HexKey.ptb01 with body {"key": KeyLog.api_key}.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, HexKey.ptb01, body, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // getString throws JSONException if an entry lacks id, link or title, which
                    // jumps to the catch; entries appended before that stay in pointList.
                    JSONArray jsonArray = response.getJSONArray("point");
                    for(int x=0; x < jsonArray.length();x++){
                        JSONObject jsonObject = jsonArray.getJSONObject(x);

                        String id = jsonObject.getString("id");
                        String link = jsonObject.getString("link");
                        String title = jsonObject.getString("title");
                        pointList.add(new Point(id, link, title));
                    }
                    // A single full refresh after the loop redraws every appended row.
                    tableAdapter.notifyDataSetChanged();
                    kpHUD.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    kpHUD.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or HTTP error the list stays empty and only the HUD is closed.
                error.printStackTrace();
                kpHUD.dismiss();
            }
        });
        // Add Json Object to Request Queue
        jsonObjectRequest.setTag(this);
        requestQueue.add(jsonObjectRequest);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling stops pending callbacks from touching the adapter or HUD after the view is
        // gone; stopping ends the queue's worker threads.
        if (requestQueue != null) {
            requestQueue.cancelAll(this);
            requestQueue.stop();
        }
    }

    // Show Error Dialog
    // no internet connection check
    private void showErrorDialog(String title, String message){
        // Cannot be cancelled; its only button finishes the host activity.
        AlertDialog.Builder builder =  new AlertDialog.Builder(getContext());
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                getActivity().finish();
            }
        });
        builder.show();
    }

    /**
     * Read, increment and write on the counter shared with MoreFragment; apply() makes the new
     * value readable at once.
     */
    private void increaseClickCount(){
        int c = cricZonePref.getInt("CurrentClickCount",0);
        c++;
        cricZonePrefEditor.putInt("CurrentClickCount",c);
        cricZonePrefEditor.apply();
    }
}
