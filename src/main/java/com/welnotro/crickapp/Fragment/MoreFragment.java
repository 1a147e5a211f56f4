/*
 * Builds the "more" menu screen: after a connectivity check it reads ad settings and links from
 * the app's private SharedPreferences and wires eight clickable rows. Three rows open in-app
 * screens (men's ranking, women's ranking, news) behind a click-counted interstitial gate. Each
 * click bumps a persisted CurrentClickCount, and when ads_type is "google" and the count has
 * reached adsClickControl, loadGoogleInterstitialAds resets the count and shows the ad held in the
 * static KeyLog.mInterstitialAd before navigating. The other rows open URLs, the share link or an
 * email chooser. When offline, a dialog that cannot be cancelled finishes the host activity.
 */
package com.welnotro.crickapp.Fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.welnotro.crickapp.CricketNewsActivity;
import com.welnotro.crickapp.IccRankingManActivity;
import com.welnotro.crickapp.IccRankingWomanActivit;
import com.welnotro.crickapp.R;
import com.welnotro.crickapp.Support.KeyLog;
import com.welnotro.crickapp.Support.NoInternet;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class MoreFragment extends Fragment {

    private View view;
    private ConstraintLayout iccManRankingClick;
    private ConstraintLayout iccWoManRankingClick;
    private ConstraintLayout cricketNewsClick;
    private ConstraintLayout rateTheAppClick;
    private ConstraintLayout shareAppClick;
    private ConstraintLayout facebookPageClick;
    private ConstraintLayout supportUserClick;
    private ConstraintLayout privacyPolicyContainer;

    private String fbPageLink;
    private String appShareLink;
    private String privacyURL;

    private String ads_type;
    /**
     * Number of counted clicks at which an interstitial is tried; defaults to 0, and 0 makes every
     * gated click qualify.
     */
    private int adsClickControl;
    /**
     * Local copy of the persisted counter, re-read on each gated click because PointTableFragment
     * writes the same key in the same preferences file.
     */
    private int currentClickCount;

    public SharedPreferences cricZonePref;
    public SharedPreferences.Editor cricZonePrefEditor;

    /**
     * Ad unit id passed to preloadGInterstitial, both at setup and again each time an ad is shown.
     */
    public String googleInterstitialAdsCode;
    public static final String TAG2 = "G_ADS_INTERSTITIAL";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only inflates here; the rows are wired in onViewCreated so that the connectivity check
        // can run first.
        return inflater.inflate(R.layout.fragment_more, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        Context context =getContext();
        // When offline, subContentView never runs, so no listener is attached and the preference
        // fields stay unset.
        if(NoInternet.checkConnection(context)){
            subContentView(view);
        }else{
            noInternetConnection(KeyLog.noInternetTitle, KeyLog.noInternetMessage);
        }
    }

    private void subContentView(View view) {
        // Same file name as PointTableFragment uses, so both screens share CurrentClickCount and
        // the ad settings.
        cricZonePref = getActivity().getSharedPreferences("com.welnotro.crickapp", Context.MODE_PRIVATE);
        cricZonePrefEditor = cricZonePref.edit();
        googleInterstitialAdsCode = cricZonePref.getString("google_interstitial_ads_code", "");

        adsClickControl = cricZonePref.getInt("adsClickControl", 0);
        ads_type = cricZonePref.getString("ads_type", "");
        currentClickCount = cricZonePref.getInt("CurrentClickCount", 0);

        fbPageLink = cricZonePref.getString("fbPage", "");
        privacyURL = cricZonePref.getString("privacy_policy_link", "");
        appShareLink = cricZonePref.getString("app_share_link", "");

        iccManRankingClick = view.findViewById(R.id.iccManRankingClick);
        iccWoManRankingClick = view.findViewById(R.id.iccWoManRankingClick);
        cricketNewsClick = view.findViewById(R.id.cricketNewsClick);

        rateTheAppClick = view.findViewById(R.id.rateTheAppClick);
        shareAppClick = view.findViewById(R.id.shareAppClick);
        facebookPageClick = view.findViewById(R.id.facebookPageClick);
        supportUserClick = view.findViewById(R.id.supportUserClick);
        privacyPolicyContainer = view.findViewById(R.id.privacyPolicyContainer);

        // The SDK is initialised and an ad preloaded only for "google" ads with a non-zero
        // threshold; the preload is skipped when KeyLog already holds an ad, so one loaded ad
        // serves every screen.
        if(ads_type.equals("google")){
            if(adsClickControl != 0){
                // For Google Ads
                MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {}
                });
                if(KeyLog.mInterstitialAd == null){
                    preloadGInterstitial(googleInterstitialAdsCode);
                }
            }
        }

        // The counter rises before the check: with adsClickControl 3, clicks give counts 1, 2, 3,
        // and the third goes to the ad path, which resets the count to 0.
        iccManRankingClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Increase the click count
                increaseClickCount();
                //refresh the global click count
                currentClickCount = cricZonePref.getInt("CurrentClickCount",0);
                // The re-read sees the new value at once because apply() updates the in-memory
                // preferences immediately and writes to disk later.
                if(ads_type.equals("google")){
                    if(currentClickCount >= adsClickControl){
                        loadGoogleInterstitialAds("ICC_MAN");
                    }else{
                        Intent i = new Intent(getContext(), IccRankingManActivity.class);
                        startActivity(i);
                    }
                }else {
                    Intent i = new Intent(getContext(), IccRankingManActivity.class);
                    startActivity(i);
                }
            }
        });

        // Same gating as the men's row, tagged "ICC_WOMAN" so that loadGoogleInterstitialAds picks
        // the women's ranking screen.
        iccWoManRankingClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                increaseClickCount();
                currentClickCount = cricZonePref.getInt("CurrentClickCount",0);
                if(ads_type.equals("google")){
                    if(currentClickCount >= adsClickControl){
                        loadGoogleInterstitialAds("ICC_WOMAN");
                    }else{
                        Intent i = new Intent(getContext(), IccRankingWomanActivit.class);
                        startActivity(i);
                    }
                }else {
                    Intent i = new Intent(getContext(), IccRankingWomanActivit.class);
                    startActivity(i);
                }
            }
        });

        cricketNewsClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                increaseClickCount();
                currentClickCount = cricZonePref.getInt("CurrentClickCount",0);
                if(ads_type.equals("google")){
                    if(currentClickCount >= adsClickControl){
                        // "NAV_URL" is the tag loadGoogleInterstitialAds maps to
                        // CricketNewsActivity.
                        loadGoogleInterstitialAds("NAV_URL");
                    }else{
                        Intent i = new Intent(getContext(), CricketNewsActivity.class);
                        startActivity(i);
                    }
                }else {
                    Intent i = new Intent(getContext(), CricketNewsActivity.class);
                    startActivity(i);
                }
            }
        });

        // Rating opens appShareLink, the same link shareApp opens.
        rateTheAppClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rateApp();
            }
        });

        shareAppClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareApp();
            }
        });

        facebookPageClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openURL(fbPageLink);
            }
        });

        supportUserClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                supportTeam();
            }
        });

        privacyPolicyContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openURL(privacyURL);
            }
        });
    }

    /**
     * Precondition: some installed app must handle the URI, since startActivity throws
     * ActivityNotFoundException otherwise.
     */
    private void openURL(String url){
        Intent i = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
        startActivity(i);
    }


    // Preload a Google interstitial ad
    public void preloadGInterstitial(String unit_id){
        // Loading is asynchronous; the result lands in the static KeyLog.mInterstitialAd, which
        // PointTableFragment reads and writes too.
        AdRequest request = new AdRequest.Builder().build();
        InterstitialAd.load(getActivity(), unit_id , request, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                // The interstitialAd reference will be null until an ad is loaded.
                KeyLog.mInterstitialAd = interstitialAd;
                Log.i(TAG2, "Google Interstitial ads preloaded!");
            }
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // Handle the error
                Log.i(TAG2, "PreLoad Error! "+loadAdError.getMessage());
                // Clearing the slot makes loadGoogleInterstitialAds take its no-ad branch and
                // navigate straight away.
                KeyLog.mInterstitialAd = null;
            }
        });
    }

    /**
     * The from tag chooses the destination ("ICC_MAN", "ICC_WOMAN" or "NAV_URL"); any other tag
     * navigates nowhere. The counter is reset whether or not an ad is ready.
     */
    public void loadGoogleInterstitialAds(String from){
        // Reset the current ad click count
        cricZonePrefEditor.putInt("CurrentClickCount",0);
        cricZonePrefEditor.apply();
        if (KeyLog.mInterstitialAd != null) {
            KeyLog.mInterstitialAd.show(getActivity());
            // Navigation waits for dismissal or a show failure, so the destination opens after the
            // ad has closed.
            KeyLog.mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // Called when ad is dismissed.
                    Log.d(TAG2, "The ad was dismissed.");
                    if(from.equals("ICC_MAN")) {
                        Intent i = new Intent(getContext(), IccRankingManActivity.class);
                        startActivity(i);
                    }
                    if(from.equals("ICC_WOMAN")) {
                        Intent i = new Intent(getContext(), IccRankingWomanActivit.class);
                        startActivity(i);
                    }
                    if(from.equals("NAV_URL")) {
                        Intent i = new Intent(getContext(), CricketNewsActivity.class);
                        startActivity(i);
                    }
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // Called when fullscreen content failed to show.
                    Log.d(TAG2, "The ad failed to show.");
                    if(from.equals("ICC_MAN")) {
                        Intent i = new Intent(getContext(), IccRankingManActivity.class);
                        startActivity(i);
                    }
                    if(from.equals("ICC_WOMAN")) {
                        Intent i = new Intent(getContext(), IccRankingWomanActivit.class);
                        startActivity(i);
                    }
                    if(from.equals("NAV_URL")) {
                        Intent i = new Intent(getContext(), CricketNewsActivity.class);
                        startActivity(i);
                    }
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Called when ad is shown.
                    KeyLog.mInterstitialAd = null;
                    preloadGInterstitial(googleInterstitialAdsCode);
                    Log.d(TAG2, "The ad was shown.");
                }
            });
        }else{
            // No ad is loaded, so the user goes straight to the destination; the count is already
            // back to 0.
            Log.d(TAG2, "The interstitial ad wasn't ready yet.");
            if(from.equals("ICC_MAN")) {
                Intent i = new Intent(getContext(), IccRankingManActivity.class);
                startActivity(i);
            }
            if(from.equals("ICC_WOMAN")) {
                Intent i = new Intent(getContext(), IccRankingWomanActivit.class);
                startActivity(i);
            }
            if(from.equals("NAV_URL")) {
                Intent i = new Intent(getContext(), CricketNewsActivity.class);
                startActivity(i);
            }
        }
    }

    /**
     * Sends to KeyLog.email through a chooser, so the user picks the mail app.
     */
    private void supportTeam() {
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("plain/text");
        i.putExtra(Intent.EXTRA_EMAIL, new String[]{KeyLog.email});
        startActivity(Intent.createChooser(i, ""));
    }

    private void shareApp(){
        openURL(appShareLink);
    }

    public void rateApp() {
        openURL(appShareLink);
    }

    // no internet connection check
    private void noInternetConnection(String title, String message){
        // The dialog cannot be dismissed by back or outside taps; its only button finishes the
        // host activity.
        AlertDialog.Builder builder =  new AlertDialog.Builder(getContext());
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                getActivity().finish();
            }
        });
        builder.show();
    }

    /**
     * Read, increment and write on the persisted counter; apply() makes the new value readable at
     * once.
     */
    private void increaseClickCount(){
        int clickCount = cricZonePref.getInt("CurrentClickCount",0);
        clickCount++;
        cricZonePrefEditor.putInt("CurrentClickCount",clickCount);
        cricZonePrefEditor.apply();
    }
}
