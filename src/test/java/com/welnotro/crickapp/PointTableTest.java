/*
 * Checks the points-table screens against the test server: the series list on the main screen's
 * points tab, a series with one table, a series with no rows, and a series split into groups whose
 * rows open a per-group table. The list() helper waits until a RecyclerView holds exactly the
 * expected number of items and then lays it out at a fixed size, so row() can find a holder at
 * each position. tableRow() joins one row's nine columns into a single space-separated string, so
 * that each row needs only one assertion.
 */
package com.welnotro.crickapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PointTableTest {

    /**
     * A series the server answers with a single table, as opposed to the grouped series below.
     */
    private static final String PLAIN = "/cricket-series/3101/tri-nation-t20-cup-2025/points-table";
    private static final String GROUPED = "/cricket-series/3102/continental-cup-2025/points-table";

    @Before
    public void setUp() {
        TestApi.start();
    }

    private static RecyclerView list(Activity activity, int id, int rows) {
        TestApi.waitUntil(() -> {
            RecyclerView rv = activity.findViewById(id);
            // The null check is needed because the list may not be inflated yet, for example just
            // after the bottom navigation switches tabs.
            return rv != null && rv.getAdapter() != null && rv.getAdapter().getItemCount() == rows;
        });
        RecyclerView rv = activity.findViewById(id);
        // Measuring and laying out at 1080 by 1920 makes the RecyclerView bind holders; without
        // this, findViewHolderForAdapterPosition returns null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    private static View row(RecyclerView rv, int position) {
        // Only valid after list(); a position that has not been laid out has no holder, and
        // reading itemView then throws.
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int... ids) {
        StringBuilder out = new StringBuilder();
        for (int id : ids) {
            // The first text is added without a space and each later one after a single space, so
            // the columns come out as "1 India 1 1 0 0 0 2 +0.875".
            out.append(out.length() == 0 ? "" : " ").append(((TextView) view.findViewById(id)).getText());
        }
        return out.toString();
    }

    private static String tableRow(RecyclerView rv, int position) {
        return text(row(rv, position), R.id.tvRank, R.id.tvTeamName, R.id.tvMat, R.id.tvWon, R.id.tvLost, R.id.tvTied,
                R.id.tvNr, R.id.tvPts, R.id.tvNnr);
    }

    private static PtbViewActivity table(String name, String url) {
        // Same two extras that a tap in the series list sends, checked in the first test.
        Intent intent = new Intent().putExtra("name", name).putExtra("url", url);
        return Robolectric.buildActivity(PtbViewActivity.class, intent).setup().get();
    }

    @Test
    public void seriesListTapCountsTowardTheAdThresholdAndOpensThatSeriesTable() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) activity.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.nav_point_table4);
        RecyclerView rv = list(activity, R.id.ptbTableRecyclerView, 3);
        assertEquals("Tri-Nation T20 Cup 2025", text(row(rv, 0), R.id.tvTitle));
        assertEquals("Women's Quadrangular Series 2025", text(row(rv, 2), R.id.tvTitle));

        row(rv, 1).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PtbViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Continental Cup 2025", started.getStringExtra("name"));
        assertEquals(GROUPED, started.getStringExtra("url"));
        // The series tap adds one to the same counter that the news list uses, starting from none
        // in a fresh application.
        assertEquals(1, activity.getSharedPreferences("com.welnotro.crickapp", Context.MODE_PRIVATE).getInt("CurrentClickCount", 0));
    }

    @Test
    public void singleTableShowsHeaderAndRankedRows() {
        PtbViewActivity activity = table("Tri-Nation T20 Cup 2025", PLAIN);
        RecyclerView rv = list(activity, R.id.detailsPointRecView, 3);
        // The header title is read from the decor view because text() takes a View, not an
        // Activity.
        assertEquals("Tri-Nation T20 Cup 2025", text(activity.getWindow().getDecorView(), R.id.tvCategoryName));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.detailsLayoutView).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.groupLayoutView).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.m1LinearLayout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.noPointTable).getVisibility());
        assertEquals("1 India 1 1 0 0 0 2 +0.875", tableRow(rv, 0));
        assertEquals("3 Australia 1 0 1 0 0 0 -1.120", tableRow(rv, 2));
    }

    @Test
    public void tableWithoutRowsHidesTheHeaderAndSaysSo() {
        PtbViewActivity activity = table("Women's Quadrangular Series 2025",
                "/cricket-series/3103/womens-quadrangular-series-2025/points-table");
        // With no rows to wait for, the wait is on the details layout turning visible once the
        // answer has been handled.
        TestApi.waitUntil(() -> activity.findViewById(R.id.detailsLayoutView).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.m1LinearLayout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noPointTable).getVisibility());
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.detailsPointRecView)).getAdapter().getItemCount());
    }

    @Test
    public void groupedSeriesListsGroupsAndAGroupTapOpensThatGroupsTable() {
        PtbViewActivity activity = table("Continental Cup 2025", GROUPED);
        RecyclerView groups = list(activity, R.id.groupPointRcvView, 2);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.groupLayoutView).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.detailsLayoutView).getVisibility());
        assertEquals("Group A Group B", text(row(groups, 0), R.id.tvGroupName) + " " + text(row(groups, 1), R.id.tvGroupName));

        row(groups, 1).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PointTwoDtlsActivity.class.getName(), started.getComponent().getClassName());
        // Tapping the second group sends the id "2", the series link under the extra key "mUlr",
        // and the group's name.
        assertEquals("2 " + GROUPED + " Group B",
                started.getStringExtra("id") + " " + started.getStringExtra("mUlr") + " " + started.getStringExtra("name"));

        PointTwoDtlsActivity group = Robolectric.buildActivity(PointTwoDtlsActivity.class, started).setup().get();
        // The group's own table has four teams, read after it has been laid out like the others.
        RecyclerView rv = list(group, R.id.detailsPointRecView, 4);
        assertEquals("Group B", text(group.getWindow().getDecorView(), R.id.tvCategoryName));
        assertEquals(View.VISIBLE, group.findViewById(R.id.detailsLayoutView).getVisibility());
        assertEquals("1 Afghanistan 1 1 0 0 0 2 +0.980", tableRow(rv, 0));
        assertEquals("4 Oman 1 0 1 0 0 0 -0.980", tableRow(rv, 3));
    }
}
