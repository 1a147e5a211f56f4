package com.welnotro.crickapp.Adapter.TabAdapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.welnotro.crickapp.Fragment.WomanRanking.WomanAllRoundersFragment;
import com.welnotro.crickapp.Fragment.WomanRanking.WomanBatsmanFragment;
import com.welnotro.crickapp.Fragment.WomanRanking.WomanBowlersFragment;
import com.welnotro.crickapp.Fragment.WomanRanking.WomanTeamsFragment;

/**
 * The women's ranking pages (batsmen, bowlers, all-rounders, teams) with their tab titles.
 */
public class WomanRankingTabLayoutAdapter extends FragmentPagerAdapter {

    private final String[] titles = {"Batsmen", "Bowlers", "All-Rounders", "Teams"};

    public WomanRankingTabLayoutAdapter(@NonNull FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new WomanBatsmanFragment();
            case 1:
                return new WomanBowlersFragment();
            case 2:
                return new WomanAllRoundersFragment();
            default:
                return new WomanTeamsFragment();
        }
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
