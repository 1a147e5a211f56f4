/*
 * Drives the news list and both article screens through Robolectric against the server that
 * TestApi.start prepares before each test, checking row text, tap handling, paragraphs, images and
 * the empty ad banner. Each test builds an activity and then calls row(), which blocks until the
 * RecyclerView has a holder at the asked position, so assertions only read lists the server's
 * answer has filled. Image requests are checked through Picasso's log lines, which setUp switches
 * on and imageAsked scans by tag. The thread test compares TestApi.requestThreads snapshots taken
 * before an article loads and after it loads.
 */
package com.welnotro.crickapp;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The news list and the two article screens, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    /**
     * Prefix of every home story link; homeStory appends an id such as
     * "5101/mehra-sets-up-india-chase" to it.
     */
    private static final String HOME = "/cricket-news/";

    @Before
    public void setUp() {
        TestApi.start();
        // Picasso logs each request it creates with its url: that is how the tests see which image a view asked for.
        Picasso.get().setLoggingEnabled(true);
    }

    @Test
    public void newsRowCountsTheTapAndOpensItsArticle() {
        // setup() takes the activity through create, start and resume, so the list's request is
        // already under way when the next line looks for the list.
        CricketNewsActivity list = Robolectric.buildActivity(CricketNewsActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.rvNews);
        View row = row(rows, 0);
        // The count is read only after row() has returned, so the adapter holds the server's three
        // stories rather than an empty list.
        assertEquals(3, rows.getAdapter().getItemCount());
        assertEquals("Sat, 14 Jun 2025", text(row, R.id.timeTv));
        assertEquals("Harland ruled out of second ODI", text(row, R.id.introTv));
        assertEquals("The New Zealand seamer has a side strain.", text(row, R.id.hlineTv));
        assertTrue(imageAsked("https://img.example.com/story/6101.jpg"));

        row.performClick();
        // Each row tap adds one to this counter; it reads 1 because the test's fresh application
        // starts with no stored count.
        assertEquals(1, prefs().getInt("CurrentClickCount", 0));
        // Robolectric records the started intent instead of launching it, so the article is built
        // by hand from that same intent two lines below.
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(DetailsNewsESPNActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("/story/6101/harland-ruled-out", intent.getStringExtra("news_url"));

        // The list row has already logged a request for the same image, so the log is cleared to
        // prove that the article screen asks for it too.
        ShadowLog.clear();
        DetailsNewsESPNActivity article = Robolectric.buildActivity(DetailsNewsESPNActivity.class, intent).setup().get();
        assertEquals("Harland ruled out of second ODI", text(article, R.id.newsIntro));
        assertEquals("Sat, 14 Jun 2025 09:15:00", text(article, R.id.dateView));
        RecyclerView paragraphs = article.findViewById(R.id.newsDataLoadRcv);
        assertEquals("Ben Harland will miss the second ODI in Hamilton with a side strain.", text(row(paragraphs, 0), R.id.tvDesc));
        assertEquals(2, paragraphs.getAdapter().getItemCount());
        assertTrue(imageAsked("https://img.example.com/story/6101.jpg"));
        // No child view means nothing was added to the banner container.
        assertEquals(0, ((FrameLayout) article.findViewById(R.id.banner_container1)).getChildCount());
    }

    @Test
    public void homeTopStoryOpensItsArticleWithTheBigImage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        row(main.findViewById(R.id.topStoriesRecyclerView), 0).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(HomeNewsDtlsActivity.class.getName(), intent.getComponent().getClassName());
        // Home stories travel with "url" and "img" extras, unlike the "news_url" extra that the
        // news list sends.
        assertEquals(HOME + "5101/mehra-sets-up-india-chase", intent.getStringExtra("url"));
        assertEquals("https://img.example.com/news/5101.jpg", intent.getStringExtra("img"));

        HomeNewsDtlsActivity article = Robolectric.buildActivity(HomeNewsDtlsActivity.class, intent).setup().get();
        assertEquals(intent.getStringExtra("title"), text(article, R.id.newsIntro));
        RecyclerView paragraphs = article.findViewById(R.id.newsDataLoadRcv);
        assertEquals("Arjun Mehra struck seven fours and three sixes as India chased 169 with eight balls left.",
                text(row(paragraphs, 0), R.id.tvDesc));
        assertEquals(2, paragraphs.getAdapter().getItemCount());
        // The article asks for the "-big" image from the server's answer, not the "img" extra it
        // was opened with.
        assertTrue(imageAsked("https://img.example.com/news/5101-big.jpg"));
        assertEquals(View.GONE, article.findViewById(R.id.newsNotAvTv).getVisibility());
        assertEquals(View.VISIBLE, article.findViewById(R.id.nestedScrollView2).getVisibility());
        assertEquals(0, ((FrameLayout) article.findViewById(R.id.banner_container1)).getChildCount());
    }

    @Test
    public void emptyBigImageFallsBackToTheStoryImage() {
        HomeNewsDtlsActivity article = homeArticle("5102/brandt-named-vice-captain");
        // Called only to wait until the paragraphs have loaded; the returned row is not used.
        row(article.findViewById(R.id.newsDataLoadRcv), 0);
        // Story 5102's big image is empty, so the screen falls back to the "img" extra, which
        // homeStory builds from the id's first four characters: "5102/brandt-named-vice-captain"
        // gives ".../news/5102.jpg".
        assertTrue(imageAsked("https://img.example.com/news/5102.jpg"));
    }

    @Test
    public void articleWithoutParagraphsShowsTheNotAvailableText() {
        HomeNewsDtlsActivity article = homeArticle("5105/womens-quadrangular-preview");
        View notAvailable = article.findViewById(R.id.newsNotAvTv);
        // With no paragraph rows to wait for, the wait is on the not-available text becoming
        // visible instead.
        TestApi.waitUntil(() -> notAvailable.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, article.findViewById(R.id.nestedScrollView2).getVisibility());
    }

    @Test
    public void closingAnArticleEndsItsRequestThreads() throws InterruptedException {
        Intent espn = new Intent(RuntimeEnvironment.getApplication(), DetailsNewsESPNActivity.class)
                .putExtra("news_url", "/story/6101/harland-ruled-out");
        // The two articles run one after the other; each takes its own snapshot first, so threads
        // left by the first article are never counted against the second.
        closingEndsItsRequestThreads(Robolectric.buildActivity(DetailsNewsESPNActivity.class, espn));
        closingEndsItsRequestThreads(homeStory("5101/mehra-sets-up-india-chase"));
    }

    /** Opens the article until its paragraphs show and destroys it: the Volley threads it started must end. */
    private static void closingEndsItsRequestThreads(ActivityController<?> article) throws InterruptedException {
        Set<Thread> earlier = TestApi.requestThreads();
        row(article.setup().get().findViewById(R.id.newsDataLoadRcv), 0);
        Set<Thread> its = TestApi.requestThreads();
        its.removeAll(earlier);
        // At least one new thread is required; otherwise the join loop below would pass without
        // checking anything.
        assertFalse(its.isEmpty());
        article.destroy();
        for (Thread thread : its) {
            // Each thread gets up to two seconds to finish after destroy() before isAlive is
            // checked.
            thread.join(2000);
            assertFalse(thread.getName() + " still runs", thread.isAlive());
        }
    }

    private static HomeNewsDtlsActivity homeArticle(String id) {
        return homeStory(id).setup().get();
    }

    /** A home story opened as HomeFragment does: its link, its image and a title. */
    private static ActivityController<HomeNewsDtlsActivity> homeStory(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeNewsDtlsActivity.class)
                .putExtra("url", HOME + id)
                .putExtra("img", "https://img.example.com/news/" + id.substring(0, 4) + ".jpg")
                .putExtra("title", "Story");
        return Robolectric.buildActivity(HomeNewsDtlsActivity.class, intent);
    }

    /** The laid-out row at a position, once the server's answer has filled the list. */
    static View row(RecyclerView list, int position) {
        TestApi.waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        // The holder is looked up again because waitUntil only gets a yes/no condition and does
        // not return the holder.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(Object in, int id) {
        // Accepts a View or an Activity; any other argument fails the cast.
        View v = in instanceof View ? ((View) in).findViewById(id) : ((android.app.Activity) in).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    private static boolean imageAsked(String url) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Picasso")) {
            // The space after the url makes the whole url end at that point, so a longer url that
            // merely starts with the same text is not counted.
            if (item.msg.contains("Request{" + url + " ")) {
                return true;
            }
        }
        return false;
    }

    private static android.content.SharedPreferences prefs() {
        // The tap counter is read from this file, named after the app's package.
        return RuntimeEnvironment.getApplication().getSharedPreferences("com.welnotro.crickapp", Context.MODE_PRIVATE);
    }
}
