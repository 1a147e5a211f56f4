/*
 * Hosts the main screen: five fragments in a ViewPager2 driven by a bottom navigation bar, plus an
 * optional banner ad. onCreate checks connectivity first, and with no connection it only shows a
 * blocking dialog that ends the activity. Otherwise bottomNavWithViewPager2 reads the shared
 * preferences, starts the ad SDK named by ads_type, and links the navigation bar and pager to each
 * other. It then subscribes to push messages once, builds the pages, and loads a banner when
 * adsClickControl is non-zero. The preferences and editor are shared state that every later step
 * reads, so they are assigned first in that method.
 */
package com.welnotro.crickapp;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.welnotro.crickapp.Adapter.TabAdapter.ViewPager2Adapter;
import com.welnotro.crickapp.Fragment.HomeFragment;
import com.welnotro.crickapp.Fragment.MatchFragment;
import com.welnotro.crickapp.Fragment.MoreFragment;
import com.welnotro.crickapp.Fragment.PointTableFragment;
import com.welnotro.crickapp.Fragment.ScheduleFragment;
import com.welnotro.crickapp.Support.AudienceNetworkInitializeHelper;
import com.welnotro.crickapp.Support.KeyLog;
import com.welnotro.crickapp.Support.NoInternet;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.messaging.FirebaseMessaging;

public class MainActivity extends AppCompatActivity {

    private static final String TAG = "ADS_BANNER";

    /**
     * Both are assigned only inside bottomNavWithViewPager2, so they stay null when the
     * no-connection dialog is shown instead.
     */
    public SharedPreferences cricZonePref;
    public SharedPreferences.Editor cricZonePrefEditor;

    private BottomNavigationView bottomNavigationView;

    /**
     * Page instances created in setupViewPager; the order in which they are added fixes their
     * pager positions 0 to 4.
     */
    HomeFragment homeFragment;
    MatchFragment matchFragment;
    ScheduleFragment scheduleFragment;
    PointTableFragment pointTableFragment;
    MoreFragment moreFragment;

    private ViewPager2 myViewPager2;

    private FrameLayout banner_container1;
    private AdView fbAdView;
    private String ads_type;
    private String bannerAdsCode;
    /**
     * Read from preferences; 0, which is also the default when the key is missing, means no banner
     * is loaded.
     */
    private int adsClickControl;
    private com.google.android.gms.ads.AdView googleAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        //this is the trick to show the Status Bar icon
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        //check Network Connection
        if(NoInternet.checkConnection(this)){
            bottomNavWithViewPager2();
        }else {
            // With no connection, nothing else is set up: no pager, no ads and no subscription.
            // The dialog's OK button finishes the activity.
            showErrorDialog(KeyLog.noInternetTitle,KeyLog.noInternetMessage);
        }
    }

    private void bottomNavWithViewPager2() {

        // This is the same preferences file PlayerProfileActivity reads; it holds the ad settings
        // and the subscription flag. The More tab's links are shipped in res/xml/defaults.xml and
        // written here unless already stored.
        android.preference.PreferenceManager.setDefaultValues(this, "com.welnotro.crickapp", MODE_PRIVATE, R.xml.defaults, false);
        cricZonePref=getSharedPreferences("com.welnotro.crickapp",MODE_PRIVATE);
        // This one editor is reused for every later write, including the subscription flag written
        // from the messaging callback.
        cricZonePrefEditor=cricZonePref.edit();

        banner_container1 = findViewById(R.id.banner_container1);
        adsClickControl=cricZonePref.getInt("adsClickControl",0);

        // Because the default is empty, any value other than exactly "google", including a missing
        // key, goes to the Facebook Audience Network branch below.
        ads_type=cricZonePref.getString("ads_type","");

        if(ads_type.equals("google")){
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });
        }else {
            AudienceNetworkInitializeHelper.initialize(this);
            // Registers the KeyLog device id as a test device, so ads requested on that device are
            // served as test ads.
            AdSettings.addTestDevice(KeyLog.TEST_DEVICE);
        }

        bottomNavigationView=findViewById(R.id.bottomNavigationView);
        myViewPager2=findViewById(R.id.view_pager);

        //Disable the swiping gesture
        myViewPager2.setUserInputEnabled(false);

        // Menu taps only move the pager. setCurrentItem with smoothScroll false jumps straight to
        // the target page without animating through the pages between.
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @SuppressLint("NonConstantResourceId")
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // Each menu id maps to a fixed pager index that must match the fragment order in
                // setupViewPager; for example, nav_schedule3 selects index 2, which is the
                // ScheduleFragment.
                switch (item.getItemId()){
                    case R.id.nav_home1:
                        myViewPager2.setCurrentItem(0,false);
                        break;

                    case R.id.nav_liveScore2:
                        myViewPager2.setCurrentItem(1,false);
                        break;

                    case R.id.nav_schedule3:
                        myViewPager2.setCurrentItem(2,false);
                        break;

                    case R.id.nav_point_table4:
                        myViewPager2.setCurrentItem(3,false);
                        break;

                    case R.id.nav_more5:
                        myViewPager2.setCurrentItem(4,false);
                        break;
                }

                // Returning false tells the bar not to mark the tapped item itself. The page
                // callback below sets the checked state from the page that is actually shown.
                return false;
            }
        });

        // Keeps the bar in step with the pager: for whatever position is reported, the matching
        // menu item is checked. Swiping is turned off, so pages change only through
        // setCurrentItem.
        myViewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                switch (position){
                    case 0:
                        bottomNavigationView.getMenu().findItem(R.id.nav_home1).setChecked(true);
                        break;

                    case 1:
                        bottomNavigationView.getMenu().findItem(R.id.nav_liveScore2).setChecked(true);
                        break;

                    case 2:
                        bottomNavigationView.getMenu().findItem(R.id.nav_schedule3).setChecked(true);
                        break;

                    case 3:
                        bottomNavigationView.getMenu().findItem(R.id.nav_point_table4).setChecked(true);
                        break;

                    case 4:
                        bottomNavigationView.getMenu().findItem(R.id.nav_more5).setChecked(true);
                        break;
                }
            }
        });

        //subscribe My firebase Service
        if(cricZonePref.getString("firebaseSubscriptionFCM","null").equals("null")){
            // When absent, the stored flag defaults to the literal text "null". Only a successful
            // subscription replaces it with "yes", so a failed attempt is retried the next time
            // this method runs.
            firebaseSubscribe();
        }

        // The adapter is attached only here, after both listeners are registered, so the pager
        // starts on index 0, which is HomeFragment.
        setupViewPager(myViewPager2);

        // The banner network follows ads_type, the same value that chose which SDK was initialised
        // above.
        if(adsClickControl != 0){
            loadbanner(ads_type);
        }
    }

    /**
     * Creates the banner view in code, adds it to banner_container1, then requests an ad. The unit
     * id comes from the preference key for the chosen network.
     */
    private void loadbanner(String ads) {


        if(ads.equals("google")){
            bannerAdsCode = cricZonePref.getString("google_banner_ads_code","");
            googleAdView = new com.google.android.gms.ads.AdView(this);
            googleAdView.setAdUnitId(bannerAdsCode);
            banner_container1.addView(googleAdView);
            loadGoogleBanner();
        }else {
            bannerAdsCode = cricZonePref.getString("facebook_banner_ads_code","");
            // The Facebook banner uses a fixed 50 dp height, unlike the adaptive Google size
            // computed in getAdSize.
            fbAdView = new AdView(this, bannerAdsCode, AdSize.BANNER_HEIGHT_50);
            banner_container1.addView(fbAdView);

            AdListener adListener = new AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    Log.d(TAG,adError.getErrorMessage());
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    Log.d(TAG,"onAdLoaded : BANNER ADS LOADED");
                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    Log.d(TAG,"onLoggingImpression : BANNER ADS GOT IMPRESSION");
                }
            };

            // The listener is attached through the load config and only writes log lines for
            // errors, loads and impressions.
            fbAdView.loadAd(fbAdView.buildLoadAdConfig().withAdListener(adListener).build());
        }
    }

    //google banner ads sizing
    private void loadGoogleBanner() {
        // The size is set on the view before loadAd, because the Google SDK needs both a unit id
        // and a size on the view before it can load.
        AdRequest adRequest = new AdRequest.Builder().build();
        com.google.android.gms.ads.AdSize adSize = getAdSize();
        googleAdView.setAdSize(adSize);
        googleAdView.loadAd(adRequest);
        googleAdView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.d(TAG,"Ads error! "+loadAdError.getMessage()+"\n "+loadAdError.getCode());
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdClicked() {
            }
        });
    }

    /**
     * Returns an anchored adaptive banner size that spans the full display width; the SDK picks
     * the height for the current orientation.
     */
    private com.google.android.gms.ads.AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        // Converts pixels to dp, the unit the adaptive banner API expects. For example, 1080 px at
        // density 2.75 is 392.7, and the cast truncates it to 392 dp.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return com.google.android.gms.ads.AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Subscribes to the CricZonePush topic asynchronously; the result arrives later on the
     * completion listener, not before this method returns.
     */
    private void firebaseSubscribe() {
        //subscribe My firebase Service
        FirebaseMessaging.getInstance().subscribeToTopic("CricZonePush")
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {

                        // Saving "yes" is what stops bottomNavWithViewPager2 from subscribing
                        // again on later launches.
                        if(task.isSuccessful()){
                            cricZonePrefEditor.putString("firebaseSubscriptionFCM","yes");
                            cricZonePrefEditor.apply();
                        }
                        else {
                            // On failure the flag is left unchanged, and the exception message is
                            // shown in a short toast.
                            String msg=task.getException().getMessage();
                            Toast.makeText(MainActivity.this, ""+msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Creates the five pages, adds them in a fixed order that defines their indices, and then
     * attaches the adapter. The adapter is tied to this activity's lifecycle.
     */
    private void setupViewPager(ViewPager2 viewPager) {
        ViewPager2Adapter viewPager2Adapter=new ViewPager2Adapter(getSupportFragmentManager(),getLifecycle());

        homeFragment=new HomeFragment();
        matchFragment = new MatchFragment();
        scheduleFragment = new ScheduleFragment();
        pointTableFragment = new PointTableFragment();
        moreFragment=new MoreFragment();

        viewPager2Adapter.addFragment(homeFragment);
        viewPager2Adapter.addFragment(matchFragment);
        viewPager2Adapter.addFragment(scheduleFragment);
        viewPager2Adapter.addFragment(pointTableFragment);
        viewPager2Adapter.addFragment(moreFragment);

        viewPager.setAdapter(viewPager2Adapter);

    }

    /**
     * Used only for the no-connection case in onCreate.
     */
    private void showErrorDialog(String title, String message) {
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        // Not cancelable, so neither back nor an outside tap dismisses it; the OK button is the
        // only way out, and it ends the activity.
        builder.setCancelable(false);
        builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.show();
    }

    @Override
    protected void onDestroy() {
        // fbAdView is set only when a Facebook banner was created. It stays null for the Google
        // network, when adsClickControl is 0, and when there was no connection.
        if(fbAdView != null){
            fbAdView.destroy();
        }
        super.onDestroy();
    }
}
