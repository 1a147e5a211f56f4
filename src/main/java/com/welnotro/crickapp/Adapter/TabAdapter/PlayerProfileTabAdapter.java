/*
 * A one-page pager adapter: it creates a PlayerInfoFragment and titles it "Info" for any position,
 * and only the current fragment is resumed.
 */
package com.welnotro.crickapp.Adapter.TabAdapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.welnotro.crickapp.Fragment.PlayerProfile.PlayerInfoFragment;

/**
 * The player screen's single page, the player's info, with its tab title.
 */
public class PlayerProfileTabAdapter extends FragmentPagerAdapter {

    public PlayerProfileTabAdapter(@NonNull FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // A fresh instance is right here, because FragmentPagerAdapter reuses a fragment it has
        // already added for this position and calls getItem only otherwise.
        return new PlayerInfoFragment();
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "Info";
    }
}
