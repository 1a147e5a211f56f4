/*
 * Keeps the parent's four titles, page count and resume behaviour, and builds the women's
 * fragments in the same order: batsmen, bowlers, all-rounders, teams. Only getItem differs.
 */
package com.welnotro.crickapp.Adapter.TabAdapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.welnotro.crickapp.Fragment.WomanRanking.WomanAllRoundersFragment;
import com.welnotro.crickapp.Fragment.WomanRanking.WomanBatsmanFragment;
import com.welnotro.crickapp.Fragment.WomanRanking.WomanBowlersFragment;
import com.welnotro.crickapp.Fragment.WomanRanking.WomanTeamsFragment;

/**
 * The women's ranking pages, under the same tab titles as the men's.
 */
public class WomanRankingTabLayoutAdapter extends RankingTabLayoutAdapter {

    public WomanRankingTabLayoutAdapter(@NonNull FragmentManager fm) {
        super(fm);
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
            // As in the parent, any position past 2 gets the teams page.
            default:
                return new WomanTeamsFragment();
        }
    }
}
