package com.welnotro.crickapp;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.sun.net.httpserver.HttpServer;
import com.welnotro.crickapp.Support.KeyLog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

import static com.welnotro.crickapp.HomeFragmentTest.assertCardDate;
import static com.welnotro.crickapp.HomeFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MatchFragmentTest {

    private MainActivity activity;
    private View page;

    @Before
    public void setUp() {
        TestApi.start();
    }

    private RecyclerView openLiveTab() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) activity.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.nav_liveScore2);
        TestApi.waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("f1") != null);
        page = activity.getSupportFragmentManager().findFragmentByTag("f1").getView();
        RecyclerView list = page.findViewById(R.id.homeScoreRecyclerView);
        TestApi.waitUntil(() -> list.getAdapter() != null);
        return list;
    }

    private View card(RecyclerView list, int position) {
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
        for (int id : new int[]{R.id.t1ScoreTv, R.id.team1Over, R.id.t2ScoreTv, R.id.team2Over}) {
            assertEquals(View.GONE, started.findViewById(id).getVisibility());
        }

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
        assertEquals("Starts at: " + date.substring(date.indexOf(" - ") + 3), text(soon, R.id.matchNoteStatusTv));
    }

    @Test
    public void pullToRefreshDropsTheOldRowsAtOnceAndStopsItsSpinnerWhenTheRequestFails() throws Exception {
        RecyclerView list = openLiveTab();
        SwipeRefreshLayout pull = page.findViewById(R.id.pullToRefresh);
        TestApi.pull(pull);
        list.scrollBy(0, list.getHeight());
        assertEquals(0, list.getChildCount());
        TestApi.waitUntil(() -> !pull.isRefreshing());
        assertEquals(3, list.getAdapter().getItemCount());

        withLiveScoresFailing(() -> {
            TestApi.pull(pull);
            TestApi.waitUntil(() -> !pull.isRefreshing());
        });
    }

    /** Runs body while the homeLiveScore requests reach, as through a proxy, a local server that answers HTTP 500. */
    private static void withLiveScoresFailing(Runnable body) throws IOException {
        HttpServer failing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        failing.createContext("/", ex -> {
            ex.sendResponseHeaders(500, 2);
            try (OutputStream out = ex.getResponseBody()) {
                out.write("{}".getBytes(StandardCharsets.UTF_8));
            }
        });
        failing.start();
        ProxySelector before = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(uri.getPath().endsWith("/homeLiveScore")
                        ? new Proxy(Proxy.Type.HTTP, failing.getAddress()) : Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        try {
            body.run();
        } finally {
            ProxySelector.setDefault(before);
            failing.stop(0);
        }
    }

    @Test
    public void showsTheNoLiveMatchTextWhenTheListIsEmpty() throws Exception {
        TestApi.withNothingLive(() -> {
            RecyclerView list = openLiveTab();
            assertEquals(0, list.getAdapter().getItemCount());
        });
        assertEquals(View.VISIBLE, page.findViewById(R.id.noLiveMatch).getVisibility());
    }
}
