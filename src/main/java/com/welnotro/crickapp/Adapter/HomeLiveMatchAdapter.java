package com.welnotro.crickapp.Adapter;

import android.content.Context;

import com.welnotro.crickapp.Model.HomeLiveScore;

import java.util.List;

/**
 * The home screen's live carousel: LiveScoreAdapter over a list of HomeLiveScore only.
 */
public class HomeLiveMatchAdapter extends LiveScoreAdapter {

    @SuppressWarnings("unchecked")
    public HomeLiveMatchAdapter(List<HomeLiveScore> homeLiveScores, Context context, RecyclerViewClickListener mListener) {
        super((List<Object>) (List<?>) homeLiveScores, context, mListener);
    }
}
