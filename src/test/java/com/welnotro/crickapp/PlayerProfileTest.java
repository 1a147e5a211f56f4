/*
 * Checks the player profile screen against the test server in two cases: a player tapped in the
 * men's batting ranking, and a player the server does not know. The profile screen reads its
 * player from KeyLog static fields, which the ranking tap fills in the first test and the second
 * test assigns directly before it builds the activity. open() builds the screen, checks that its
 * first tab is the info tab, finds that page and waits for its progress bar to hide, so every
 * assertion reads the page after the request has ended.
 */
package com.welnotro.crickapp;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.welnotro.crickapp.Fragment.ManRanking.BatsmanFragment;
import com.welnotro.crickapp.Fragment.PlayerProfile.PlayerInfoFragment;
import com.welnotro.crickapp.Support.KeyLog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayerProfileTest {

    /**
     * Text views of the info page, in the same order as the expected values in the first test;
     * texts() reads them in this order.
     */
    private static final int[] INFO = {R.id.tvPlayerName, R.id.tvCountryPlayer, R.id.tvBorn, R.id.tvBarthPlace, R.id.tvRole,
            R.id.tvBattingStyle, R.id.tvBowllingStyle, R.id.tvTeams, R.id.tvProfile};

    @Before
    public void setUp() {
        TestApi.start();
    }

    @Test
    public void tappedPlayerOpensProfileWithPersonalInfoAndStyledProfileText() {
        IccRankingManActivity ranking = Robolectric.buildActivity(IccRankingManActivity.class).setup().get();
        View page = IccRankingTest.page(ranking, BatsmanFragment.class).getView();
        // Waits, through the ranking test's helper, until the batting page shows its player rows,
        // so a first child exists to tap.
        IccRankingTest.rows(page, R.id.tvPlayerName);
        ((RecyclerView) page.findViewById(R.id.rvCategory)).getChildAt(0).performClick();
        Intent started = shadowOf(ranking).getNextStartedActivity();
        // The tap stores the player's image url in KeyLog before the profile opens.
        assertEquals("https://www.cricbuzz.com/a/img/v1/152x152/i1/c9101/arjun-mehra.jpg", KeyLog.playerImg);

        View info = open(started);
        // On success the details layout shows and the error text stays hidden; the second test
        // expects the reverse.
        assertEquals(View.VISIBLE, info.findViewById(R.id.noDataLayoutGOn).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.errorTV).getVisibility());
        assertEquals(Arrays.asList("Arjun Mehra", "India", "Mar 12, 1994", "Pune", "Batsman", "Right Handed Bat",
                "Right-arm offbreak", "India, Pune Panthers", "A composed top-order batter who made his Test debut in 2016."), texts(info));
    }

    @Test
    public void playerTheServerDoesNotKnowShowsTheErrorTextInsteadOfTheDetails() {
        KeyLog.playerName = "Unknown Player";
        KeyLog.playerCountry = "Nowhere";
        KeyLog.playerImg = "https://www.cricbuzz.com/a/img/v1/152x152/i1/c9999/unknown-player.jpg";
        KeyLog.playerDetailsProfileLink = "https://www.cricbuzz.com/profiles/9999/unknown-player";

        View info = open(new Intent(RuntimeEnvironment.getApplication(), PlayerProfileActivity.class));
        assertEquals(View.GONE, info.findViewById(R.id.noDataLayoutGOn).getVisibility());
        assertEquals(View.VISIBLE, info.findViewById(R.id.errorTV).getVisibility());
        assertEquals("The server could not be found. Please try again after some time!!",
                ((TextView) info.findViewById(R.id.errorTV)).getText().toString());
        // The name still shows even though the request failed, because it comes from KeyLog rather
        // than the server's answer.
        assertEquals("Unknown Player", ((TextView) info.findViewById(R.id.tvPlayerName)).getText().toString());
    }

    /** Builds the profile screen with the intent and returns its info page once its request has ended. */
    private static View open(Intent intent) {
        PlayerProfileActivity activity = Robolectric.buildActivity(PlayerProfileActivity.class, intent).setup().get();
        assertEquals("Info", ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(0).getText().toString());
        View info = IccRankingTest.page(activity, PlayerInfoFragment.class).getView();
        // The progress bar hides after success and after failure alike, so this one wait covers
        // both tests.
        TestApi.waitUntil(() -> info.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        return info;
    }

    private static List<String> texts(View info) {
        List<String> out = new ArrayList<>();
        for (int id : INFO) {
            // Trimmed so that spacing around the displayed values does not affect the comparison.
            out.add(((TextView) info.findViewById(id)).getText().toString().trim());
        }
        return out;
    }
}
