/*
 * Shows a second ranking screen, built the same way: WomanRankingTabLayoutAdapter supplies the
 * ViewPager's pages, and setupWithViewPager links the TabLayout to the pager so tabs and pages
 * follow each other.
 */
package com.welnotro.crickapp;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.welnotro.crickapp.Adapter.TabAdapter.WomanRankingTabLayoutAdapter;
import com.google.android.material.tabs.TabLayout;

public class IccRankingWomanActivit extends AppCompatActivity {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private WomanRankingTabLayoutAdapter womanRankingTabAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_icc_ranking_woman);
        //this is the trick to show the Status Bar icon
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        viewPager= findViewById(R.id.viewPager);
        womanRankingTabAdapter=new WomanRankingTabLayoutAdapter(getSupportFragmentManager());
        viewPager.setAdapter(womanRankingTabAdapter);

        tabLayout= findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

    }

    /**
     * Matches the View-taking signature of an XML onClick handler and defers to the standard back
     * behaviour.
     */
    public void onBackPress(View view) {
        onBackPressed();
    }
}
