/*
 * Shows a ranking screen with two linked widgets: a ViewPager whose pages come from
 * RankingTabLayoutAdapter, and a TabLayout bound to that pager so tapping a tab and changing the
 * page stay in step, with tab titles taken from the adapter.
 */
package com.welnotro.crickapp;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.welnotro.crickapp.Adapter.TabAdapter.RankingTabLayoutAdapter;
import com.google.android.material.tabs.TabLayout;

public class IccRankingManActivity extends AppCompatActivity {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private RankingTabLayoutAdapter tabLayoutAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_icc_ranking_man);
        //this is the trick to show the Status Bar icon
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        viewPager= findViewById(R.id.viewPager);
        tabLayoutAdapter=new RankingTabLayoutAdapter(getSupportFragmentManager());
        viewPager.setAdapter(tabLayoutAdapter);

        tabLayout= findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

    }
    /**
     * The public signature with a View parameter is what an XML android:onClick handler needs. It
     * runs the normal back behaviour, which closes this screen.
     */
    public void onBackPress(View view) {
        onBackPressed();
    }
}
