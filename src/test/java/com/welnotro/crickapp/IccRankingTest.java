/*
 * Robolectric tests of the men's and women's ranking screens. They check tab titles, each page's
 * rows under each format button and which button background is marked. They also check that a row
 * opens the player screen, that only the last of two quick format taps shows its rows, and that
 * destroying the screen drops answers still underway. page() finds a page by fragment type in the
 * activity's FragmentManager, and rows() reads only the list's laid-out children. Where
 * openFromMore is used, the ranking activity is built with the intent that MainActivity's More tab
 * actually starts.
 */
package com.welnotro.crickapp;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.welnotro.crickapp.Fragment.ManRanking.AllRoundersFragment;
import com.welnotro.crickapp.Fragment.ManRanking.BatsmanFragment;
import com.welnotro.crickapp.Fragment.ManRanking.BowlersFragment;
import com.welnotro.crickapp.Fragment.ManRanking.TeamsFragment;
import com.welnotro.crickapp.Fragment.WomanRanking.WomanAllRoundersFragment;
import com.welnotro.crickapp.Fragment.WomanRanking.WomanBatsmanFragment;
import com.welnotro.crickapp.Fragment.WomanRanking.WomanBowlersFragment;
import com.welnotro.crickapp.Fragment.WomanRanking.WomanTeamsFragment;
import com.welnotro.crickapp.Support.KeyLog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IccRankingTest {

    /**
     * The cell ids read from each player row, which rows() joins as position|name|country|points.
     */
    private static final int[] PLAYER = {R.id.tvPosition, R.id.tvPlayerName, R.id.tvCountry, R.id.tvPoints};

    @Before
    public void setUp() {
        TestApi.start();
    }

    @Test
    public void menBatsmenShowTestFirstAndEachFormatButtonShowsAndMarksItsRows() {
        // Built with the intent that the More tab's button started, not with a bare one.
        IccRankingManActivity activity = Robolectric.buildActivity(IccRankingManActivity.class,
                openFromMore(R.id.iccManRankingClick, IccRankingManActivity.class)).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(Arrays.asList("Batsmen", "Bowlers", "All-Rounders", "Teams"), titles(tabs));

        // Batsmen is the first tab, so its page exists without selecting a tab.
        View page = page(activity, BatsmanFragment.class).getView();
        assertEquals(Arrays.asList("1|Arjun Mehra|India|892", "2|Callum Whitfield|Australia|861", "3|Oliver Thorne|England|838"),
                rows(page, PLAYER));
        // At first load the Test background is marked and the ODI and T20 backgrounds are not.
        assertMarked(page, R.id.testBg, R.id.odiBg, R.id.t20bg);

        // Tapping a format empties the list, so rows() waits for the new format's rows instead of
        // reading the old ones.
        page.findViewById(R.id.odiBtnClick).performClick();
        assertEquals(Arrays.asList("1|Rizwan Qadir|Pakistan|824", "2|Arjun Mehra|India|801", "3|Liam Kerrigan|New Zealand|776"),
                rows(page, PLAYER));
        assertMarked(page, R.id.odiBg, R.id.testBg, R.id.t20bg);

        page.findViewById(R.id.t20BtnClick).performClick();
        assertEquals(Arrays.asList("1|Kagiso Dlamini|South Africa|812", "2|Rohan Iyer|India|790", "3|Rizwan Qadir|Pakistan|765"),
                rows(page, PLAYER));
        assertMarked(page, R.id.t20bg, R.id.testBg, R.id.odiBg);
    }

    @Test
    public void teamsTabShowsRankTeamRatingAndPointsOfEachFormat() {
        // Built without an intent; the teams tab is selected directly.
        IccRankingManActivity activity = Robolectric.buildActivity(IccRankingManActivity.class).setup().get();
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(3).select();
        // The condition is already true, so the call serves only to let pending work from the tab
        // switch run before page() searches the fragments.
        TestApi.waitUntil(() -> true);
        int[] team = {R.id.tvPosition, R.id.tvCountryName, R.id.tvRatings, R.id.tvPoints};

        // The teams page shows 4 rows, read as rank|team|rating|points.
        View page = page(activity, TeamsFragment.class).getView();
        assertEquals(Arrays.asList("1|Australia|124|3720", "2|India|118|3540", "3|England|111|3330", "4|South Africa|106|2756"),
                rows(page, team));

        page.findViewById(R.id.odiBtnClick).performClick();
        assertEquals(Arrays.asList("1|India|121|5566", "2|Australia|116|4408", "3|New Zealand|109|3597", "4|Pakistan|104|3328"),
                rows(page, team));
        // After the ODI tap only the ODI background is marked, as on the batsmen page.
        assertMarked(page, R.id.odiBg, R.id.testBg, R.id.t20bg);
    }

    @Test
    public void womenBatsmenShowOdiFirstTheirT20ButtonShowsT20AndARowOpensThePlayer() {
        IccRankingWomanActivit activity = Robolectric.buildActivity(IccRankingWomanActivit.class,
                openFromMore(R.id.iccWoManRankingClick, IccRankingWomanActivit.class)).setup().get();
        assertEquals(Arrays.asList("Batsmen", "Bowlers", "All-Rounders", "Teams"), titles(activity.findViewById(R.id.tabs)));

        View page = page(activity, WomanBatsmanFragment.class).getView();
        assertEquals(Arrays.asList("1|Ananya Rao|India|768", "2|Ellie Marsh|Australia|751", "3|Sophie Danvers|England|727"),
                rows(page, PLAYER));
        // Only the ODI and Test backgrounds are checked here, and ODI starts marked, while the
        // men's page starts on Test.
        assertMarked(page, R.id.odiBg, R.id.testBg);

        page.findViewById(R.id.testBtnClick).performClick();
        assertEquals(Arrays.asList("1|Ellie Marsh|Australia|744", "2|Amelia Kent|New Zealand|716", "3|Ananya Rao|India|702"),
                rows(page, PLAYER));
        assertMarked(page, R.id.testBg, R.id.odiBg);

        ((RecyclerView) page.findViewById(R.id.rvCategory)).getChildAt(0).performClick();
        // getNextStartedActivity returns the intent that Robolectric recorded, so no real activity
        // starts.
        assertEquals(PlayerProfileActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The four KeyLog fields must describe the first Test row's player, not the player who led
        // the ODI list before the tap.
        assertEquals(Arrays.asList("Ellie Marsh", "Australia", "https://www.cricbuzz.com/a/img/v1/152x152/i1/c9202/ellie-marsh.jpg",
                        "https://www.cricbuzz.com/profiles/9202/ellie-marsh"),
                Arrays.asList(KeyLog.playerName, KeyLog.playerCountry, KeyLog.playerImg, KeyLog.playerDetailsProfileLink));
    }

    @Test
    public void aFormatTappedBeforeTheFormerOneAnswersShowsOnlyItsOwnRowsOnEveryPage() {
        // The men's pages use ODI then T20 as their pair of quick taps, and the women's pages use
        // ODI then Test; each run walks all four tabs.
        quickTaps(Robolectric.buildActivity(IccRankingManActivity.class).setup().get(), R.id.odiBtnClick, R.id.t20BtnClick,
                BatsmanFragment.class, BowlersFragment.class, AllRoundersFragment.class, TeamsFragment.class);
        quickTaps(Robolectric.buildActivity(IccRankingWomanActivit.class).setup().get(), R.id.odiBtnClick, R.id.testBtnClick,
                WomanBatsmanFragment.class, WomanBowlersFragment.class, WomanAllRoundersFragment.class, WomanTeamsFragment.class);
    }

    @Test
    public void leavingTheRankingsStopsEveryPagesQueueAndDropsTheAnswersStillUnderway() {
        for (Class<? extends FragmentActivity> type : Arrays.asList(IccRankingManActivity.class, IccRankingWomanActivit.class)) {
            // The thread count before the screen opens is the level that the wait below returns to
            // once this screen's requests end.
            int before = TestApi.requestThreads().size();
            ActivityController<? extends FragmentActivity> screen = Robolectric.buildActivity(type).setup();
            // Builds the last two pages; the first two keep their views while the pager scrolls.
            ((TabLayout) screen.get().findViewById(R.id.tabs)).getTabAt(3).select();
            List<RecyclerView> lists = new ArrayList<>();
            for (Fragment f : screen.get().getSupportFragmentManager().getFragments()) {
                // Pages without a view are skipped, so neither the tap nor the list lookup meets a
                // null view.
                if (f.getView() != null) {
                    // Leaves a request of each page underway, its list emptied.
                    f.getView().findViewById(R.id.odiBtnClick).performClick();
                    lists.add(f.getView().findViewById(R.id.rvCategory));
                }
            }
            // The screen is destroyed while each page's request is still running; the counts taken
            // right after are the baseline.
            screen.destroy();
            List<Integer> shown = counts(lists);
            TestApi.waitUntil(() -> TestApi.requestThreads().size() <= before);
            // Unchanged counts after the threads finish mean that no late answer reached a list of
            // the destroyed screen.
            assertEquals(shown, counts(lists));
        }
    }

    /** On each page: the rows of the last button alone, then again after tapping the first and the last with no answer between. */
    @SafeVarargs
    private static void quickTaps(FragmentActivity activity, int first, int last, Class<? extends Fragment>... pages) {
        TabLayout tabs = activity.findViewById(R.id.tabs);
        for (int i = 0; i < pages.length; i++) {
            tabs.getTabAt(i).select();
            TestApi.waitUntil(() -> true);
            View page = page(activity, pages[i]).getView();
            RecyclerView list = page.findViewById(R.id.rvCategory);
            // Reading rows here waits for the first load to finish, so the taps below do not race
            // it.
            rows(page, R.id.tvPosition); // the page's first load
            page.findViewById(last).performClick();
            // The last format's rows, read as position|points, together with its item count, are
            // the expected result.
            List<String> alone = rows(page, R.id.tvPosition, R.id.tvPoints);
            int count = list.getAdapter().getItemCount();
            // First and then last, with nothing awaited between, so the first format's answer can
            // arrive after the last one's.
            page.findViewById(first).performClick();
            page.findViewById(last).performClick();
            // Time for both answers to come back and be delivered.
            long end = System.currentTimeMillis() + 500;
            // A plain time wait, since no list state signals that the superseded first answer has
            // come back.
            TestApi.waitUntil(() -> System.currentTimeMillis() > end);
            // Equal rows and an equal count mean the first format's late answer was dropped rather
            // than shown or appended; the page name in the message tells which page failed.
            assertEquals(pages[i].getSimpleName(), alone, rows(page, R.id.tvPosition, R.id.tvPoints));
            assertEquals(pages[i].getSimpleName(), count, list.getAdapter().getItemCount());
        }
    }

    private static List<Integer> counts(List<RecyclerView> lists) {
        List<Integer> out = new ArrayList<>();
        for (RecyclerView list : lists) {
            out.add(list.getAdapter().getItemCount());
        }
        return out;
    }

    /** Opens the More tab of the app's main screen, taps the given button and returns the intent it starts. */
    static Intent openFromMore(int button, Class<?> expected) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.nav_more5);
        TestApi.waitUntil(() -> true);
        // "f4" is the tag that FragmentStateAdapter gives the page with item id 4, here the fifth
        // page, which the More item shows.
        main.getSupportFragmentManager().findFragmentByTag("f4").getView().findViewById(button).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(expected.getName(), started.getComponent().getClassName());
        return started;
    }

    /**
     * Returns the first fragment of that type, or fails the test when none is attached, such as a
     * page the pager has not built.
     */
    static <T extends Fragment> T page(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Waits for the page's list to load and be laid out, and reads the given cells of each row. */
    static List<String> rows(View page, int... cells) {
        RecyclerView list = page.findViewById(R.id.rvCategory);
        // Loaded means at least one item and a progress bar set to GONE; the 100 ms idle then lets
        // the RecyclerView lay out its children.
        TestApi.waitUntil(() -> list.getAdapter().getItemCount() > 0 && page.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        List<String> out = new ArrayList<>();
        // Walks child views rather than adapter items, so rows outside the laid-out area are not
        // included.
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> row = new ArrayList<>();
            for (int id : cells) {
                row.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
            }
            out.add(String.join("|", row));
        }
        return out;
    }

    private static List<String> titles(TabLayout tabs) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            out.add(String.valueOf(tabs.getTabAt(i).getText()));
        }
        return out;
    }

    /** The first background has the selected colour, the others not. */
    private static void assertMarked(View page, int selected, int... others) {
        // The backgrounds are read as ColorDrawable and compared with txt_color; a background of
        // any other drawable type fails with a ClassCastException.
        int color = ContextCompat.getColor(page.getContext(), R.color.txt_color);
        assertEquals(color, ((ColorDrawable) page.findViewById(selected).getBackground()).getColor());
        for (int id : others) {
            // The other buttons only need a different colour; their exact value is not checked.
            assertNotEquals(color, ((ColorDrawable) page.findViewById(id).getBackground()).getColor());
        }
    }
}
