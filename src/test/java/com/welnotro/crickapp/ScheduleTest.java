/*
 * Checks the schedule tab of the main screen: switching between the completed and upcoming lists,
 * the text of their rows, opening a completed match's scorecard, and two edge cases with empty
 * fields. setUp builds a new main activity for each test, selects the schedule tab and waits until
 * the fragment container holds a page; page() always returns whichever fragment is in that
 * container now, so a tab tap is followed by a wait on its fragment type. list() waits for the
 * page's list to hold the expected number of rows and then lays it out so that holders exist. Date
 * text is checked against the DATE pattern rather than an exact value.
 */
package com.welnotro.crickapp;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.welnotro.crickapp.Adapter.RecentMatchAdapter;
import com.welnotro.crickapp.Fragment.Schedule.RecentFragment;
import com.welnotro.crickapp.Fragment.Schedule.UpcomingFragment;
import com.welnotro.crickapp.Model.HomeLiveScore;
import com.welnotro.crickapp.Support.KeyLog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {

    /**
     * Two digits, an apostrophe and an ordinal suffix, a three-letter word, a comma and a
     * four-digit year, then " - " and a two-digit hour and minute with AM or PM.
     */
    private static final String DATE = "\\d\\d'(st|nd|rd|th) \\w{3}, \\d{4} - \\d\\d:\\d\\d [AP]M";

    private MainActivity activity;

    @Before
    public void setUp() {
        TestApi.start();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) activity.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.nav_schedule3);
        // The schedule page is attached after the tab switch, so the tests wait until the
        // container holds a fragment.
        TestApi.waitUntil(() -> page() != null);
    }

    private Fragment page() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
    }

    private int color(int id) {
        return ((TextView) activity.findViewById(id)).getCurrentTextColor();
    }

    private RecyclerView list(int id, int rows) {
        TestApi.waitUntil(() -> {
            RecyclerView rv = page().getView().findViewById(id);
            // Unlike the points-table helper there is no null check, so the current page must
            // already contain this list.
            return rv.getAdapter() != null && rv.getAdapter().getItemCount() == rows;
        });
        RecyclerView rv = page().getView().findViewById(id);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void completedListIsShownFirstAndEachTabShowsAndMarksItsList() {
        // The "upcoming" colour marks whichever tab is selected and the "complete" colour marks
        // the other tab, in both directions.
        int selected = activity.getColor(R.color.upcoming);
        int other = activity.getColor(R.color.complete);
        assertTrue(page() instanceof RecentFragment);

        activity.findViewById(R.id.upComingClick).performClick();
        TestApi.waitUntil(() -> page() instanceof UpcomingFragment);
        assertEquals(selected, color(R.id.upcomingTv));
        assertEquals(other, color(R.id.completeTv));

        activity.findViewById(R.id.completeClick).performClick();
        TestApi.waitUntil(() -> page() instanceof RecentFragment);
        assertEquals(selected, color(R.id.completeTv));
        assertEquals(other, color(R.id.upcomingTv));
    }

    @Test
    public void completedRowShowsTheMatchAndItsTapOpensTheScorecardOnceWithoutLiveMode() {
        View row = list(R.id.recentMatchRecyclerView, 2).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Tri-Nation T20 Cup 2025", text(row, R.id.seriesNameTv));
        assertEquals("Complete", text(row, R.id.matchStatusTv));
        assertEquals("New Zealand 168/8 20 India 171/4 18.4", text(row, R.id.t1NameTv) + " " + text(row, R.id.t1ScoreTv)
                + " " + text(row, R.id.team1Over) + " " + text(row, R.id.t2NameTv) + " " + text(row, R.id.t2ScoreTv)
                + " " + text(row, R.id.team2Over));
        assertEquals("India won by 6 wkts", text(row, R.id.matchNoteStatusTv));
        assertTrue(text(row, R.id.matchPlayDateTv).matches(DATE));

        // Set to true first, so the assertion after the tap shows that the tap itself clears live
        // mode.
        KeyLog.isLive = true;
        row.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailsScoreActivity.class.getName(), started.getComponent().getClassName());
        assertFalse(KeyLog.isLive);
        // The tap stores both the scorecard path and the live path of the match in KeyLog for the
        // details screen.
        assertEquals("/cricket-match/scorecard/1004/ind-vs-nz-2nd-match", KeyLog.scrCardUrl);
        assertEquals("/cricket-match/live/1004/ind-vs-nz-2nd-match", KeyLog.liveUrl);

        DetailsScoreActivity details = Robolectric.buildActivity(DetailsScoreActivity.class, started).setup().get();
        // Waits for the first answer to fill the status text before the looper is advanced.
        TestApi.waitUntil(() -> ((TextView) details.findViewById(R.id.fragment_live_score_status)).getText().length() > 0);
        // Runs any work posted on the main looper within the next six seconds, so the checks below
        // see the state after a refresh could have happened.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals("Complete", ((TextView) details.findViewById(R.id.fragment_live_score_status)).getText().toString());
        assertEquals(View.GONE, details.findViewById(R.id.liveStatusView).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.progressBar).getVisibility());
        // Pull-to-refresh stays disabled for a finished match.
        assertFalse(((SwipeRefreshLayout) details.findViewById(R.id.fragment_live_score_refresh)).isEnabled());
    }

    @Test
    public void completedRowWithoutNoteOrSecondInningsSaysRecentlyFinishedAndHidesTheEmptyScore() {
        // One completed match with empty fields, bound straight into the adapter with no server,
        // so the branch for missing data runs on known input.
        List<Object> rows = new ArrayList<>(Collections.singletonList(new HomeLiveScore("Cup", "/m", "date", "0", "Complete", "Ground", "",
                "A", "", "100/2", "20", "B", "", "", "")));
        RecentMatchAdapter adapter = new RecentMatchAdapter(rows, activity, null);
        // A plain FrameLayout is enough as the parent, and 0 as the view type.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        adapter.onBindViewHolder(holder, 0);
        assertEquals("Match Recently Finished", text(holder.itemView, R.id.matchNoteStatusTv));
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.t1ScoreTv).getVisibility());
        // The empty second-team score and overs views are hidden, not shown blank.
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.t2ScoreTv).getVisibility());
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.team2Over).getVisibility());
    }

    @Test
    public void upcomingTabListsSeriesBothTeamsStartAndVenue() {
        activity.findViewById(R.id.upComingClick).performClick();
        TestApi.waitUntil(() -> page() instanceof UpcomingFragment);
        RecyclerView rv = list(R.id.upcomingMatchRecyclerView, 2);
        View first = rv.findViewHolderForAdapterPosition(0).itemView;
        View second = rv.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Continental Cup 2025 • 3rd Match, Group B", text(first, R.id.seriesNameTv));
        assertEquals("Bangladesh Afghanistan", text(first, R.id.t1NameTv) + " " + text(first, R.id.t2NameTv));
        assertEquals("Riverside Park, Sylhet", text(first, R.id.matchNoteStatusTv));
        assertTrue(text(first, R.id.matchPlayDateTv).matches(DATE));
        assertEquals("New Zealand England", text(second, R.id.t1NameTv) + " " + text(second, R.id.t2NameTv));
    }

    @Test
    public void upcomingMatchWithAnEmptyStartTimeEndsTheLoadWithoutCrashing() throws IOException {
        // Every field is empty except the two team names, including the start time; "vanue" is
        // used exactly as the key the parser reads.
        String answer = "{\"upcoming\":[{\"status\":\"Upcoming\",\"day\":\"\",\"vanue\":\"\",\"subtitle\":\"\",\"series_name\":\"\","
                + "\"time\":\"\",\"localTime\":\"\",\"startat\":\"\",\"image1\":\"\",\"teamName1\":\"A\",\"image2\":\"\",\"teamName2\":\"B\"}]}";
        // TestApi.answering receives the endpoint name, the status 200 and this body, together
        // with the steps to run against that answer.
        TestApi.answering("homeUpcomingMatch", 200, answer, () -> {
            activity.findViewById(R.id.upComingClick).performClick();
            TestApi.waitUntil(() -> page() instanceof UpcomingFragment);
            // The newest dialog is treated as the loading indicator; once it closes, the load has
            // ended.
            Dialog hud = ShadowDialog.getLatestDialog();
            TestApi.waitUntil(() -> !hud.isShowing());
            // The upcoming page is still in place after the load, so the empty start time did not
            // crash the screen.
            assertTrue(page() instanceof UpcomingFragment);
        });
    }
}
