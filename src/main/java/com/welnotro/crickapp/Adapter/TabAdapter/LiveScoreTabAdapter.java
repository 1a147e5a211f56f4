/*
 * Gives a ViewPager one page whatever the position: a new LiveScoreFragment titled "Scorecard".
 * With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page is resumed.
 */
package com.welnotro.crickapp.Adapter.TabAdapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.welnotro.crickapp.Fragment.DtlsScore.LiveScoreFragment;

/**
 * The match screen's single page, the scorecard, with its tab title.
 */
public class LiveScoreTabAdapter extends FragmentPagerAdapter {

    public LiveScoreTabAdapter(@NonNull FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls getItem only when it has not yet added a fragment for this
        // position, so a new instance here is expected.
        return new LiveScoreFragment();
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "Scorecard";
    }
}
