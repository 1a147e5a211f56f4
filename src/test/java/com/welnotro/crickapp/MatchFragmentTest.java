/*
 * Tests the Live tab, which is page f1 of MainActivity, and the ad placement used by four list
 * adapters. openLiveTab selects the tab, waits for the page fragment and then for its list's
 * adapter, and stores the page view in a field that the tests read afterwards. card scrolls a row
 * into place and waits for its view holder, because RecyclerView binds only the rows it lays out.
 * The last test builds the adapters directly on ten string rows and checks where addNativeAd puts
 * three ads when they are loaded twice.
 */
package com.welnotro.crickapp;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.ads.NativeAd;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.welnotro.crickapp.Adapter.LiveScoreAdapter;
import com.welnotro.crickapp.Adapter.News.TopStoriesNewsAdapter;
import com.welnotro.crickapp.Adapter.RecentMatchAdapter;
import com.welnotro.crickapp.Adapter.UpcomingAdapter;
import com.welnotro.crickapp.Support.KeyLog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BiConsumer;

import static com.welnotro.crickapp.HomeFragmentTest.assertCardDate;
import static com.welnotro.crickapp.HomeFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MatchFragmentTest {

    private MainActivity activity;
    /**
     * Set by openLiveTab. The empty-list test reads it after its block ends, so openLiveTab must
     * run before any read.
     */
    private View page;

    @Before
    public void setUp() {
        TestApi.start();
    }

    private RecyclerView openLiveTab() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) activity.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.nav_liveScore2);
        // The fragment tagged f1 may not exist right after the selection, so the wait is for it to
        // appear.
        TestApi.waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("f1") != null);
        page = activity.getSupportFragmentManager().findFragmentByTag("f1").getView();
        RecyclerView list = page.findViewById(R.id.homeScoreRecyclerView);
        // The list receives its adapter some time after the page exists, so the checks wait for
        // the adapter first.
        TestApi.waitUntil(() -> list.getAdapter() != null);
        return list;
    }

    private View card(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for a row that has not been laid out, so
        // the row is scrolled into place and awaited.
        list.scrollToPosition(position);
        TestApi.waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void listsLiveMatchesHidingEmptyScoresAndATapOpensTheMatch() {
        RecyclerView list = openLiveTab();
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(View.GONE, page.findViewById(R.id.noLiveMatch).getVisibility());

        View played = card(list, 0);
        assertEquals("India", text(played, R.id.t1NameTv));
        assertEquals("182/6", text(played, R.id.t1ScoreTv));
        assertEquals("20", text(played, R.id.team1Over));
        assertEquals("141/5", text(played, R.id.t2ScoreTv));
        assertEquals("Australia need 42 runs in 21 balls", text(played, R.id.matchNoteStatusTv));
        assertCardDate(text(played, R.id.matchPlayDateTv));

        View started = card(list, 1);
        assertEquals("Pakistan", text(started, R.id.t1NameTv));
        // A match that has just started has no scores, so its score and overs views are expected
        // to be GONE rather than blank.
        for (int id : new int[]{R.id.t1ScoreTv, R.id.team1Over, R.id.t2ScoreTv, R.id.team2Over}) {
            assertEquals(View.GONE, started.findViewById(id).getVisibility());
        }

        // Cleared first, so the check below proves that the tap sets isLive.
        KeyLog.isLive = false;
        started.performClick();
        assertEquals("/cricket-match/live/1002/pak-vs-sl-1st-match", KeyLog.liveUrl);
        assertEquals("/cricket-match/scorecard/1002/pak-vs-sl-1st-match", KeyLog.scrCardUrl);
        assertTrue(KeyLog.isLive);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailsScoreActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aMatchStartingSoonShowsPreviewAndItsStartTime() {
        View soon = card(openLiveTab(), 2);
        assertEquals("England Women", text(soon, R.id.t1NameTv));
        assertEquals("Preview", text(soon, R.id.matchStatusTv));
        String date = text(soon, R.id.matchPlayDateTv);
        // The note must repeat whatever follows the first " - " in the date text: a date text of
        // the form "A - B" gives the note "Starts at: B".
        assertEquals("Starts at: " + date.substring(date.indexOf(" - ") + 3), text(soon, R.id.matchNoteStatusTv));
    }

    @Test
    public void pullToRefreshDropsTheOldRowsAtOnceAndStopsItsSpinnerWhenTheRequestFails() throws Exception {
        RecyclerView list = openLiveTab();
        SwipeRefreshLayout pull = page.findViewById(R.id.pullToRefresh);
        TestApi.pull(pull);
        // Scrolling by the list's height forces a layout pass, so zero children right after the
        // pull shows the old rows are already gone.
        list.scrollBy(0, list.getHeight());
        assertEquals(0, list.getChildCount());
        TestApi.waitUntil(() -> !pull.isRefreshing());
        assertEquals(3, list.getAdapter().getItemCount());

        // While the block runs, the live-list endpoint answers with status 500 and an empty
        // object; the wait passes only if the spinner stops even though the request failed.
        TestApi.answering("homeLiveScore", 500, "{}", () -> {
            TestApi.pull(pull);
            TestApi.waitUntil(() -> !pull.isRefreshing());
        });
    }

    @Test
    public void showsTheNoLiveMatchTextWhenTheListIsEmpty() throws Exception {
        TestApi.withNothingLive(() -> {
            RecyclerView list = openLiveTab();
            assertEquals(0, list.getAdapter().getItemCount());
        });
        // Read after the block has ended, using the page that openLiveTab stored inside it.
        assertEquals(View.VISIBLE, page.findViewById(R.id.noLiveMatch).getVisibility());
    }

    /** Ads loaded a second time (initNativeAds again) take the earlier ads' slots; every row stays and later ads still come in. */
    @Test
    public void aSecondAdLoadReplacesEachAdInItsSlotAndKeepsEveryRow() {
        Context context = RuntimeEnvironment.getApplication();
        // Each adapter gets its own fresh list because addNativeAd inserts into the list it was
        // given, and that same list is compared afterwards.
        List<Object> live = rows(), recent = rows(), upcoming = rows(), stories = rows();
        loadAdsTwice(new LiveScoreAdapter(live, context, null)::addNativeAd, live, 3, 6);
        loadAdsTwice(new RecentMatchAdapter(recent, context, null)::addNativeAd, recent, 3, 6);
        loadAdsTwice(new UpcomingAdapter(upcoming, context)::addNativeAd, upcoming, 3, 6);
        // The news adapter places ads from index 1 in steps of 1, so its three ads land at 1, 2
        // and 3. The match adapters start at 3 and step by 6.
        loadAdsTwice(new TopStoriesNewsAdapter(stories, context, null)::addNativeAd, stories, 1, 1);
    }

    private static List<Object> rows() {
        return new ArrayList<>(Arrays.asList("r0", "r1", "r2", "r3", "r4", "r5", "r6", "r7", "r8", "r9"));
    }

    /** Three ad slots, loaded twice, in ten rows; a slot past the end of the list gets no row. */
    private static void loadAdsTwice(BiConsumer<Integer, NativeAd> addNativeAd, List<Object> rows, int first, int every) {
        // The copy is taken before any ad is added, so it holds only the ten plain rows.
        List<Object> expected = new ArrayList<>(rows);
        NativeAd[] ads = new NativeAd[3];
        // On the second pass each slot gets a new ad object and ads keeps only that last one.
        // Inserting again instead of replacing would make the list longer, and the final check
        // would fail.
        for (int load = 0; load < 2; load++) {
            for (int slot = 0; slot < ads.length; slot++) {
                ads[slot] = new NativeAd();
                addNativeAd.accept(slot, ads[slot]);
            }
        }
        // With first 3 and every 6, slot 0 goes in at 3 because 10 > 3, and slot 1 goes in at 9
        // because 11 > 9. Slot 2 would need index 15, but 12 is not greater than 15, so it gets no
        // row.
        for (int slot = 0; slot < ads.length && expected.size() > first + every * slot; slot++) {
            expected.add(first + every * slot, ads[slot]);
        }
        assertEquals(expected, rows);
    }
}
