/*
 * Robolectric tests of the home screen inside MainActivity, with TestApi started before each test.
 * They cover the live carousel and story lists after the first load, pull-to-refresh replacing the
 * lists, and the layout when nothing is live. Each test opens the activity and polls with
 * TestApi.waitUntil until the adapters reach the expected item counts, and only then reads row
 * views.
 */
package com.welnotro.crickapp;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    private MainActivity activity;

    @Before
    public void setUp() {
        TestApi.start();
    }

    private RecyclerView list(int id) {
        return activity.findViewById(id);
    }

    private int count(int id) {
        RecyclerView.Adapter<?> adapter = list(id).getAdapter();
        // Returning -1 separates a list with no adapter yet from one that is set but empty, so a
        // wait for 0 cannot pass before an adapter exists.
        return adapter == null ? -1 : adapter.getItemCount();
    }

    private void open() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void showsLiveCarouselAndStoriesWhileTheHudCoversTheFirstLoad() {
        open();
        // Polling until both counts reach 3 keeps the assertions below from running before the
        // lists are filled.
        TestApi.waitUntil(() -> count(R.id.homeScoreRecyclerView) == 3 && count(R.id.moreNewsRecyclerView) == 3);

        Dialog hud = ShadowDialog.getLatestDialog();
        // The latest dialog is the loading HUD; it must exist and no longer be showing once the
        // lists are loaded.
        assertTrue(hud != null && !hud.isShowing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.homeLiveView).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.textView).getVisibility());
        RecyclerView carousel = list(R.id.homeScoreRecyclerView);
        // Only one child is laid out although the adapter holds 3, because each card is as wide as
        // the carousel, as the next line checks.
        assertEquals(1, carousel.getChildCount());
        View card = carousel.getChildAt(0);
        assertEquals(carousel.getWidth(), card.getWidth());
        assertEquals("Tri-Nation T20 Cup 2025", text(card, R.id.seriesNameTv));
        assertEquals("India", text(card, R.id.t1NameTv));
        assertEquals("182/6", text(card, R.id.t1ScoreTv));
        assertEquals("16.3", text(card, R.id.team2Over));
        assertEquals("Live", text(card, R.id.matchStatusTv));
        assertCardDate(text(card, R.id.matchPlayDateTv));

        // Top stories hold 2 entries while the more-news list holds 3.
        assertEquals(2, count(R.id.topStoriesRecyclerView));
        View story = list(R.id.topStoriesRecyclerView).getChildAt(0);
        assertEquals("Mehra's unbeaten 74 sets up India's chase", text(story, R.id.hlineTv));
        assertEquals("Continental Cup schedule announced", text(list(R.id.moreNewsRecyclerView).getChildAt(0), R.id.hlineTv));
    }

    @Test
    public void pullToRefreshReloadsBothListsWithoutDuplicates() {
        open();
        TestApi.waitUntil(() -> count(R.id.homeScoreRecyclerView) == 3 && count(R.id.moreNewsRecyclerView) == 3);
        RecyclerView.Adapter<?> oldStories = list(R.id.topStoriesRecyclerView).getAdapter();
        SwipeRefreshLayout pull = activity.findViewById(R.id.pullToRefresh);

        TestApi.pull(pull);
        // Right after the pull, the carousel's count is 0, so the old items are cleared before the
        // reload rather than kept and appended to.
        assertEquals(0, count(R.id.homeScoreRecyclerView));
        RecyclerView carousel = list(R.id.homeScoreRecyclerView);
        // Scrolling a full width over the emptied adapter must lay out no card, so no stale view
        // is left.
        carousel.scrollBy(carousel.getWidth(), 0);
        assertEquals(0, carousel.getChildCount());
        // Waits both for the spinner to stop and for a new stories adapter, so the checks below
        // see the reloaded data.
        TestApi.waitUntil(() -> !pull.isRefreshing() && list(R.id.topStoriesRecyclerView).getAdapter() != oldStories);

        assertNotSame(oldStories, list(R.id.topStoriesRecyclerView).getAdapter());
        assertEquals(3, count(R.id.homeScoreRecyclerView));
        assertEquals(2, count(R.id.topStoriesRecyclerView));
        // The same counts as before the pull (3, 2, 3) show that the reload replaced the lists
        // instead of doubling them.
        assertEquals(3, count(R.id.moreNewsRecyclerView));
    }

    @Test
    public void hidesHeadingAndCarouselWhenNothingIsLive() throws Exception {
        TestApi.withNothingLive(() -> {
            open();
            TestApi.waitUntil(() -> count(R.id.moreNewsRecyclerView) == 3
                    && activity.findViewById(R.id.homeLiveView).getVisibility() == View.GONE);
        });
        // The heading stays hidden and the carousel empty, while the stories still load and the
        // HUD is dismissed.
        assertEquals(View.GONE, activity.findViewById(R.id.textView).getVisibility());
        assertEquals(0, count(R.id.homeScoreRecyclerView));
        assertEquals(2, count(R.id.topStoriesRecyclerView));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** "22'nd Sep, 2020 - 03:45 PM": two-digit day, its English ordinal, month, year, 12-hour time. */
    static void assertCardDate(String date) {
        assertTrue(date, date.matches("\\d\\d'(st|nd|rd|th) [A-Z][a-z]{2}, \\d{4} - \\d\\d:\\d\\d [AP]M"));
        int day = Integer.parseInt(date.substring(0, 2));
        // Days 10 to 19 take "th" because day / 10 == 1; otherwise the last digit picks st, nd or
        // rd, and anything else gets th. For example, 22 gives 22 / 10 = 2 and 22 % 10 = 2, so
        // "nd", while 12 gives "th".
        String suffix = day / 10 == 1 ? "th" : day % 10 == 1 ? "st" : day % 10 == 2 ? "nd" : day % 10 == 3 ? "rd" : "th";
        // The suffix sits after the two digits and the apostrophe, so for "22'nd" substring(3, 5)
        // is "nd".
        assertEquals(date, suffix, date.substring(3, 5));
    }
}
