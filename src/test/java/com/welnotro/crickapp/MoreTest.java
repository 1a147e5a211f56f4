/*
 * Drives the More tab and the screens around it through SharedPreferences and Robolectric shadows.
 * Tests write keys into the preferences file before building an activity, click a view, and read
 * the started intent back from the activity's shadow. tap does the click, runs one waitUntil pass
 * and takes the next started intent, so each call uses up one started activity. The connection
 * test removes the active network through the ConnectivityManager shadow. It then searches the
 * latest dialog's view tree for the expected texts and presses its button.
 */
package com.welnotro.crickapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.messaging.FirebaseMessaging;
import com.welnotro.crickapp.Support.KeyLog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Set;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The More tab's buttons, the ad click counter, the push subscription and the no-connection dialogs. */
@RunWith(RobolectricTestRunner.class)
public class MoreTest {

    /**
     * The store page is the expected target of both the rate button and the share button.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=com.welnotro.crickapp";

    /**
     * This private file is named after the package, and values written to it before a screen is
     * built are what that screen starts with.
     */
    private final SharedPreferences prefs =
            RuntimeEnvironment.getApplication().getSharedPreferences("com.welnotro.crickapp", Context.MODE_PRIVATE);

    @Before
    public void setUp() {
        TestApi.start();
    }

    @Test
    public void eachMoreButtonOpensItsScreenOrShippedLinkAndAStoredLinkIsKept() {
        // A stored page link is expected to be used in place of the shipped one, as the third
        // expected URL shows.
        prefs.edit().putString("fbPage", "https://www.facebook.com/kept").apply();
        MainActivity main = moreTab();
        assertEquals(IccRankingManActivity.class.getName(), tap(main, R.id.iccManRankingClick).getComponent().getClassName());
        assertEquals(IccRankingWomanActivit.class.getName(), tap(main, R.id.iccWoManRankingClick).getComponent().getClassName());
        assertEquals(CricketNewsActivity.class.getName(), tap(main, R.id.cricketNewsClick).getComponent().getClassName());
        int[] links = {R.id.rateTheAppClick, R.id.shareAppClick, R.id.facebookPageClick, R.id.privacyPolicyContainer};
        String[] urls = {STORE, STORE, "https://www.facebook.com/kept", "https://www.example.com/privacy-policy"};
        for (int i = 0; i < links.length; i++) {
            Intent view = tap(main, links[i]);
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(urls[i], view.getDataString());
        }
        // The support button's started intent carries the mail intent in EXTRA_INTENT, as a
        // chooser intent does.
        Intent mail = tap(main, R.id.supportUserClick).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{KeyLog.email}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // No ads set: no banner.
        assertEquals(0, ((FrameLayout) main.findViewById(R.id.banner_container1)).getChildCount());
    }

    @Test
    public void googleCounterTriesTheInterstitialAtTheThresholdAndStillOpensTheScreen() {
        // With a threshold of 2 and a count of 0, the first tap raises the count to 1. The second
        // tap reaches 2 and the count goes back to 0, and both taps still open the news screen.
        prefs.edit().putString("ads_type", "google").putInt("adsClickControl", 2).putInt("CurrentClickCount", 0).apply();
        MainActivity main = moreTab();
        assertEquals(CricketNewsActivity.class.getName(), tap(main, R.id.cricketNewsClick).getComponent().getClassName());
        assertEquals(1, prefs.getInt("CurrentClickCount", -1));
        assertEquals(CricketNewsActivity.class.getName(), tap(main, R.id.cricketNewsClick).getComponent().getClassName());
        assertEquals(0, prefs.getInt("CurrentClickCount", -1));
        // With the google ads type set, the banner container gets a child, unlike the no-ads case
        // in the first test.
        assertEquals(1, ((FrameLayout) main.findViewById(R.id.banner_container1)).getChildCount());
    }

    @Test
    public void audienceNetworkCounterLoadsTheInterstitialOnTheArticleAtTheThreshold() {
        prefs.edit().putString("ads_type", "facebook").putInt("adsClickControl", 2).putInt("CurrentClickCount", 0).apply();
        CricketNewsActivity list = Robolectric.buildActivity(CricketNewsActivity.class).setup().get();
        // Each round taps the first news row, which raises the count, and then builds the article
        // screen from the intent that the tap started.
        for (int count = 1; count <= 2; count++) {
            NewsTest.row(list.findViewById(R.id.rvNews), 0).performClick();
            assertEquals(count, prefs.getInt("CurrentClickCount", -1));
            DetailsNewsESPNActivity article = Robolectric.buildActivity(DetailsNewsESPNActivity.class,
                    shadowOf(list).getNextStartedActivity()).setup().get();
            NewsTest.row(article.findViewById(R.id.newsDataLoadRcv), 0);
            // Round 1 leaves the count at 1; round 2 reaches the threshold of 2, and the count
            // reads 0 once the article's first row is there.
            assertEquals(count == 2 ? 0 : 1, prefs.getInt("CurrentClickCount", -1));
            assertEquals(1, ((FrameLayout) article.findViewById(R.id.banner_container1)).getChildCount());
        }
    }

    @Test
    public void subscribesToThePushTopicOnTheFirstStartOnly() throws Exception {
        // Reads the instance's private topics set by reflection so the subscribed topics can be
        // inspected. It is cleared first so that subscriptions from earlier starts are not
        // counted.
        Field field = FirebaseMessaging.class.getDeclaredField("topics");
        field.setAccessible(true);
        @SuppressWarnings("unchecked")
        Set<String> topics = (Set<String>) field.get(FirebaseMessaging.getInstance());
        topics.clear();
        Robolectric.buildActivity(MainActivity.class).setup();
        // The first start stores "yes" under firebaseSubscriptionFCM, and waiting on that key
        // marks the subscription as finished.
        TestApi.waitUntil(() -> "yes".equals(prefs.getString("firebaseSubscriptionFCM", null)));
        assertTrue(topics.contains("CricZonePush"));

        topics.clear();
        // The flag is now stored, so this second start must subscribe to no topic at all.
        Robolectric.buildActivity(MainActivity.class).setup();
        TestApi.waitUntil(() -> true);
        assertTrue(topics.isEmpty());
    }

    @Test
    public void eachScreenThatChecksTheConnectionShowsTheBlockingDialogAndOkClosesIt() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be restored after each tab.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        int[] tabs = {R.id.nav_home1, R.id.nav_liveScore2, R.id.nav_schedule3, R.id.nav_point_table4, R.id.nav_more5};
        for (int tab : tabs) {
            // The connection goes after MainActivity's own check, before the tab's page is made.
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
            shadowOf(connectivity).setActiveNetworkInfo(null);
            ((BottomNavigationView) controller.get().findViewById(R.id.bottomNavigationView)).setSelectedItemId(tab);
            // The tab was selected before start, so that is the page built while offline.
            controller.start().resume().visible();
            closesWithDialog(controller.get(), "tab " + tab);
            // Restored before the next round, because the next MainActivity makes its own check
            // during create and would otherwise show its dialog there.
            shadowOf(connectivity).setActiveNetworkInfo(online);
        }
        Class<?>[] screens = {MainActivity.class, DetailsScoreActivity.class, IccRankingManActivity.class,
                IccRankingWomanActivit.class, PlayerProfileActivity.class};
        // From here on the network is gone before setup, so each listed screen is expected to show
        // the dialog during its own start.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        for (Class<?> screen : screens) {
            closesWithDialog(Robolectric.buildActivity(screen.asSubclass(Activity.class)).setup().get(), screen.getSimpleName());
        }
    }

    /** The screen's dialog shows the no-connection title and text; its one button closes the screen. */
    private static void closesWithDialog(Activity activity, String what) {
        TestApi.waitUntil(() -> true);
        // This is the last dialog Robolectric saw shown. If the screen showed none, it would be an
        // earlier dialog or null.
        Dialog dialog = ShadowDialog.getLatestDialog();
        StringBuilder texts = new StringBuilder();
        View button = walk(dialog.getWindow().getDecorView(), texts);
        // Texts are joined with '|', and the failure message names the screen along with every
        // text that was found.
        assertTrue(what + ": " + texts, texts.indexOf(KeyLog.noInternetTitle) >= 0 && texts.indexOf(KeyLog.noInternetMessage) >= 0);
        button.performClick();
        TestApi.waitUntil(() -> true);
        assertTrue(what, activity.isFinishing());
    }

    /** Gathers the shown texts and returns the shown button. */
    private static View walk(View view, StringBuilder texts) {
        View button = null;
        // A subtree that is not VISIBLE is skipped whole, so hidden texts and buttons are never
        // gathered.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        } else if (view instanceof Button) {
            button = view;
        } else if (view instanceof TextView) {
            texts.append(((TextView) view).getText()).append('|');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = walk(((ViewGroup) view).getChildAt(i), texts);
                // Within a group, the last visible button found is the one returned; the result is
                // null if there is none.
                button = found != null ? found : button;
            }
        }
        return button;
    }

    private MainActivity moreTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.nav_more5);
        // The More page is built after the selection, so the wait is for one of its buttons to
        // appear among the activity's views.
        TestApi.waitUntil(() -> main.findViewById(R.id.cricketNewsClick) != null);
        return main;
    }

    private static Intent tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        TestApi.waitUntil(() -> true);
        // getNextStartedActivity removes the intent it returns, so each tap reads only the
        // activity it started itself; the result is null if the click started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }
}
