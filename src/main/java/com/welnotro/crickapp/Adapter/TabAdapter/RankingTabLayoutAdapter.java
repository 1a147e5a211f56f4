/*
 * Maps four pager positions to the men's ranking fragments. The titles array supplies both the tab
 * labels and the page count. WomanRankingTabLayoutAdapter overrides only getItem, so it inherits
 * this count, these labels and the resume-only-current behaviour.
 */
package com.welnotro.crickapp.Adapter.TabAdapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.welnotro.crickapp.Fragment.ManRanking.AllRoundersFragment;
import com.welnotro.crickapp.Fragment.ManRanking.BatsmanFragment;
import com.welnotro.crickapp.Fragment.ManRanking.BowlersFragment;
import com.welnotro.crickapp.Fragment.ManRanking.TeamsFragment;

/**
 * The men's ranking pages (batsmen, bowlers, all-rounders, teams) with their tab titles.
 */
public class RankingTabLayoutAdapter extends FragmentPagerAdapter {

    /**
     * The order must match the switch in getItem: index 0 is batsmen and index 3 is teams.
     */
    private final String[] titles = {"Batsmen", "Bowlers", "All-Rounders", "Teams"};

    public RankingTabLayoutAdapter(@NonNull FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new BatsmanFragment();
            case 1:
                return new BowlersFragment();
            case 2:
                return new AllRoundersFragment();
            // Every position other than 0 to 2 falls through to the teams page; the pager asks
            // only for 0 to 3, since getCount returns 4.
            default:
                return new TeamsFragment();
        }
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Valid only for positions 0 to 3, the range that getCount allows.
        return titles[position];
    }
}
