/*
 * Builds MainActivity and checks that its pager holds five pages. It then checks that each
 * bottom-navigation item moves the pager to that item's index, marks the item as checked and
 * leaves the matching fragment class in the fragment manager.
 */
package com.welnotro.crickapp;

import android.view.Menu;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.welnotro.crickapp.Fragment.HomeFragment;
import com.welnotro.crickapp.Fragment.MatchFragment;
import com.welnotro.crickapp.Fragment.MoreFragment;
import com.welnotro.crickapp.Fragment.PointTableFragment;
import com.welnotro.crickapp.Fragment.ScheduleFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        TestApi.start();
    }

    @Test
    public void startsWithFivePagesAndEachNavItemShowsAndMarksItsPage() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager2 pager = activity.findViewById(R.id.view_pager);
        BottomNavigationView nav = activity.findViewById(R.id.bottomNavigationView);
        assertEquals(5, pager.getAdapter().getItemCount());

        int[] items = {R.id.nav_home1, R.id.nav_liveScore2, R.id.nav_schedule3, R.id.nav_point_table4, R.id.nav_more5};
        Class<?>[] pages = {HomeFragment.class, MatchFragment.class, ScheduleFragment.class, PointTableFragment.class, MoreFragment.class};
        Menu menu = nav.getMenu();
        // Going from the last item to the first makes every selection move the pager. The first
        // page is reached last, so it is tested by navigation and not merely as the starting
        // state.
        for (int i = items.length - 1; i >= 0; i--) {
            nav.setSelectedItemId(items[i]);
            TestApi.waitUntil(() -> true);
            assertEquals(i, pager.getCurrentItem());
            assertTrue(menu.findItem(items[i]).isChecked());
            // FragmentStateAdapter tags each page fragment with "f" followed by its item id, and
            // with the default ids that id is the page's position.
            assertTrue(pages[i].isInstance(activity.getSupportFragmentManager().findFragmentByTag("f" + i)));
        }
    }
}
