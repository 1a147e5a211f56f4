/*
 * Switches between two schedule lists, with RecentFragment shown first. Tapping either tab header
 * recolours both labels and swaps in a new instance of that tab's fragment. Tabs go into the
 * activity's main_fragment_container through the activity's fragment manager, not a child manager,
 * and no transaction is added to the back stack. Views are set up in onViewCreated only when
 * NoInternet reports a connection; otherwise a blocking dialog ends the activity.
 */
package com.welnotro.crickapp.Fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.welnotro.crickapp.Fragment.Schedule.RecentFragment;
import com.welnotro.crickapp.Fragment.Schedule.UpcomingFragment;
import com.welnotro.crickapp.R;
import com.welnotro.crickapp.Support.KeyLog;
import com.welnotro.crickapp.Support.NoInternet;

public class ScheduleFragment extends Fragment {

    /**
     * Tap targets for the two tabs. upcomingTv and completeTv below are their labels, which get
     * recoloured.
     */
    private LinearLayout upComingClick, completeClick;

    private  TextView upcomingTv, completeTv;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_schedule, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        if (NoInternet.checkConnection(getContext())) {
            subContentView(view);
        }else {
            noInternetConnection(KeyLog.noInternetTitle, KeyLog.noInternetMessage);
        }
    }

    private void subContentView(View view) {
        upComingClick = view.findViewById(R.id.upComingClick);
        completeClick = view.findViewById(R.id.completeClick);
        upcomingTv = view.findViewById(R.id.upcomingTv);
        completeTv = view.findViewById(R.id.completeTv);

        // Default tab. Both labels keep their layout colours until the first tap.
        showTab(new RecentFragment());

        upComingClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped label gets R.color.upcoming and the other gets R.color.complete, in
                // both listeners. So the upcoming colour marks whichever tab is active.
                upcomingTv.setTextColor(getContext().getResources().getColor(R.color.upcoming));
                completeTv.setTextColor(getContext().getResources().getColor(R.color.complete));
                UpcomingFragment upcomingFragment = new UpcomingFragment();
                showTab(upcomingFragment);
            }
        });

        completeClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                completeTv.setTextColor(getContext().getResources().getColor(R.color.upcoming));
                upcomingTv.setTextColor(getContext().getResources().getColor(R.color.complete));
                RecentFragment recentFragment = new RecentFragment();
                showTab(recentFragment);
            }
        });
    }

    /**
     * replace removes whatever fragment the container holds, and with no back stack, Back does not
     * return to the previous tab.
     */
    private void showTab(Fragment targetFragment) {
        FragmentTransaction transaction = getActivity()
                .getSupportFragmentManager()
                .beginTransaction();
        transaction.replace(R.id.main_fragment_container, targetFragment);
        transaction.commit();
    }

    /**
     * Same blocking dialog as on the live score screen. OK finishes the host activity.
     */
    private void noInternetConnection(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getActivity().finish();
            }
        });

        builder.show();
    }
}
