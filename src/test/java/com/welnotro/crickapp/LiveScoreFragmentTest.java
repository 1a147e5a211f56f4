/*
 * Checks the live-score screen of DetailsScoreActivity against known match data, reading text,
 * visibility and background colours straight off its views. Each test either sets the match link
 * in KeyLog's static fields or reaches the screen by tapping a home card, and then builds the
 * activity through open. open holds every check back until the first answer is shown: it idles the
 * main looper in 10 ms steps until the status text is filled or the activity is finishing. Because
 * KeyLog's fields are static, each test writes them before opening. The refresh test counts the
 * calls made to one endpoint through TestApi.counting.
 */
package com.welnotro.crickapp;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welnotro.crickapp.Support.KeyLog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LiveScoreFragmentTest {

    /**
     * Kept in a field so the refresh test can pause, stop and destroy the first screen before it
     * opens a second one.
     */
    private ActivityController<DetailsScoreActivity> controller;
    private DetailsScoreActivity details;

    @Before
    public void setUp() {
        TestApi.start();
    }

    /** Builds the details screen and moves the clock on until the fragment's first tick has been answered. */
    private void open(Intent intent) {
        controller = Robolectric.buildActivity(DetailsScoreActivity.class, intent).setup();
        details = controller.get();
        // The condition idles 10 ms of the looper clock each time it is checked, so the wait
        // itself moves time forward. It also ends when the activity is finishing, so a screen that
        // closes on a failed request cannot hold this loop open.
        TestApi.waitUntil(() -> {
            idleFor(10);
            return details.isFinishing() || !text(R.id.fragment_live_score_status).isEmpty();
        });
    }

    /**
     * Sets the static KeyLog fields and opens with a null intent, so the screen can take the match
     * link only from KeyLog.
     */
    private void openMatch(String link) {
        KeyLog.liveUrl = link;
        KeyLog.isLive = true;
        open(null);
    }

    /**
     * Advances the paused main looper's clock by the given time and runs every posted task that
     * falls due in that span, such as a five-second refresh.
     */
    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Returns a visibility constant (VISIBLE, INVISIBLE or GONE), not a progress amount.
     */
    private int progress() {
        return details.findViewById(R.id.progressBar).getVisibility();
    }

    private String text(int id) {
        return HomeFragmentTest.text(details.getWindow().getDecorView(), id);
    }

    private static String text(View row, int id) {
        return HomeFragmentTest.text(row, id);
    }

    private RecyclerView list(int id) {
        return details.findViewById(id);
    }

    /**
     * The background is cast to ColorDrawable, so a marker that uses another drawable throws
     * ClassCastException; colours are compared as ARGB ints.
     */
    private static int colour(RecyclerView list, int row, int id) {
        return ((ColorDrawable) list.getChildAt(row).findViewById(id).getBackground()).getColor();
    }

    @Test
    public void tappingALiveCardOnHomeOpensItsFullScore() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView carousel = home.findViewById(R.id.homeScoreRecyclerView);
        TestApi.waitUntil(() -> carousel.getChildCount() > 0);
        // Cleared first, so the check below proves that the tap itself sets isLive.
        KeyLog.isLive = false;
        carousel.getChildAt(0).performClick();
        // The tapped card's match id and slug must appear in both the live link and the scorecard
        // link.
        assertEquals("/cricket-match/live/1001/ind-vs-aus-3rd-match", KeyLog.liveUrl);
        assertEquals("/cricket-match/scorecard/1001/ind-vs-aus-3rd-match", KeyLog.scrCardUrl);
        assertTrue(KeyLog.isLive);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(DetailsScoreActivity.class.getName(), next.getComponent().getClassName());
        // The intent that the home screen started is reused, so the details screen opens just as
        // it does after a real tap.
        open(next);

        assertEquals("Tri-Nation T20 Cup 2025", text(R.id.fragment_live_score_series_name));
        assertEquals("IND", text(R.id.fragment_live_score_teamName1));
        assertEquals("182/6 (20)", text(R.id.fragment_live_score_teamScore1));
        assertEquals("AUS", text(R.id.fragment_live_score_teamName2));
        assertEquals("141/5 (16.3)", text(R.id.fragment_live_score_teamScore2));
        assertEquals("Live", text(R.id.fragment_live_score_status));
        assertEquals("Australia need 42 runs in 21 balls", text(R.id.fragment_live_score_status_note));
        assertEquals(View.VISIBLE, details.findViewById(R.id.liveStatusView).getVisibility());

        RecyclerView batting = list(R.id.fragment_live_score_batsmen_recyclerview);
        assertEquals(2, batting.getAdapter().getItemCount());
        assertEquals("Mitchell Brandt", text(batting.getChildAt(0), R.id.fragment_recyclerview_liveScore_batsmen));
        assertEquals("165.52", text(batting.getChildAt(0), R.id.fragment_recyclerview_liveScore_sr));
        RecyclerView bowling = list(R.id.fragment_live_score_bowlering_recyclerview);
        assertEquals("Vikram Sethi", text(bowling.getChildAt(0), R.id.fragment_recyclerview_liveScore_bowlering));
        assertEquals("27", text(bowling.getChildAt(0), R.id.fragment_recyclerview_liveScore_r_bowl));
        assertEquals("38(24)", text(R.id.fragment_live_score_current_partnership));
        assertEquals("8.55", text(R.id.fragment_live_score_crr));

        RecyclerView commentary = list(R.id.fragment_live_score_commentaries_recyclerview);
        assertEquals(3, commentary.getAdapter().getItemCount());
        assertEquals("Sethi to Brandt, SIX, launched over long-on", text(commentary.getChildAt(0), R.id.fragment_recyclerview_commentaries_text));
        assertEquals(0xFF95A5A6, colour(commentary, 0, R.id.fragment_recyclerview_commentaries_color));
        RecyclerView recent = list(R.id.fragment_live_score_recent_recyclerview);
        assertEquals(6, recent.getAdapter().getItemCount());
        assertEquals("4", text(recent.getChildAt(1), R.id.fragment_recyclerview_recent_rcnt));
        assertEquals(0xFFF39C12, colour(recent, 1, R.id.fragment_recyclerview_recent_color));
        assertEquals(View.VISIBLE, details.findViewById(R.id.fragment_live_score_commentaries_text).getVisibility());
        assertEquals(View.VISIBLE, details.findViewById(R.id.fragment_live_score_recent_text).getVisibility());

        assertEquals("Venue: Marine Drive Stadium, Mumbai", text(R.id.fragment_live_score_venue));
        assertEquals("India won the toss and opted to bat", text(R.id.fragment_live_score_toss));
    }

    @Test
    public void aJustStartedMatchShowsZeroRowsBlankRunRateAndNoEmptyHeadings() {
        // Match 1002 has only just started, so no overs have been bowled.
        openMatch("/cricket-match/live/1002/pak-vs-sl-1st-match");
        assertEquals("PAK", text(R.id.fragment_live_score_teamName1));
        assertEquals("Player", text(list(R.id.fragment_live_score_batsmen_recyclerview).getChildAt(0), R.id.fragment_recyclerview_liveScore_batsmen));
        assertEquals("0", text(list(R.id.fragment_live_score_batsmen_recyclerview).getChildAt(0), R.id.fragment_recyclerview_liveScore_r));
        assertEquals("Player", text(list(R.id.fragment_live_score_bowlering_recyclerview).getChildAt(0), R.id.fragment_recyclerview_liveScore_bowlering));
        // The run rate and the partnership are expected to be blank, not zero, when no overs have
        // been bowled.
        assertEquals("", text(R.id.fragment_live_score_crr));
        assertEquals("", text(R.id.fragment_live_score_current_partnership));
        // Headings over lists that would be empty must be GONE, not merely left without rows.
        assertEquals(View.GONE, details.findViewById(R.id.fragment_live_score_commentaries_text).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.fragment_live_score_recent_text).getVisibility());
        assertEquals("Venue: Lakeside Stadium, Dambulla", text(R.id.fragment_live_score_venue));
    }

    @Test
    public void refreshesEveryFiveSecondsAndOnSwipeOnlyWhileTheStatusIsLive() {
        // The count goes to 1 on the opening request, to 2 on the tick five seconds later and to 3
        // after the swipe. The preview match at the end adds only its opening request, which makes
        // 4.
        AtomicInteger asked = new AtomicInteger();
        TestApi.counting("liveScrDtls", asked, () -> {
            openMatch("/cricket-match/live/1001/ind-vs-aus-3rd-match");
            idleFor(5000);
            // Waiting for the progress bar to be GONE as well as for the count makes sure the
            // second answer has been shown, not just requested.
            TestApi.waitUntil(() -> asked.get() == 2 && progress() == View.GONE);
            assertEquals(2, list(R.id.fragment_live_score_batsmen_recyclerview).getAdapter().getItemCount());
            SwipeRefreshLayout swipe = details.findViewById(R.id.fragment_live_score_refresh);
            TestApi.pull(swipe);
            // Right after the pull, a one-pixel scroll makes each list lay out its adapter's
            // current contents, so zero children shows the old rows were dropped before the new
            // answer arrived.
            for (int id : new int[]{R.id.fragment_live_score_batsmen_recyclerview, R.id.fragment_live_score_bowlering_recyclerview,
                    R.id.fragment_live_score_commentaries_recyclerview}) {
                list(id).scrollBy(0, 1);
                assertEquals(0, list(id).getChildCount());
            }
            TestApi.waitUntil(() -> asked.get() == 3 && !swipe.isRefreshing());
            assertEquals(2, list(R.id.fragment_live_score_batsmen_recyclerview).getChildCount());
            // Tearing the first screen down means only the second screen can add to the count that
            // is checked below.
            controller.pause().stop().destroy();

            // Match 1003 has not started, so its status is Preview rather than Live.
            openMatch("/cricket-match/live/1003/engw-vs-rsaw-1st-match");
            assertEquals("Preview", text(R.id.fragment_live_score_status));
            // After five seconds on the looper clock plus half a second of wall time, the count
            // must still be 4. That total is the preview match's one opening request with no tick
            // after it.
            idleFor(5000);
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                // The block is a lambda that cannot throw InterruptedException, so the exception
                // is rethrown as an AssertionError.
                throw new AssertionError(e);
            }
            assertEquals(4, asked.get());
        });
    }

    @Test
    public void aFailedRequestAsksToTryAgainAndGoesBack() {
        // The live link here is a scorecard path. The expected result is a try-again toast and the
        // screen finishing, and open's finishing condition lets that case through without waiting
        // forever.
        openMatch("/cricket-match/scorecard/1004/ind-vs-nz-2nd-match");
        assertEquals("Please try again. Thank you.", ShadowToast.getTextOfLatestToast());
        assertTrue(details.isFinishing());
    }
}
