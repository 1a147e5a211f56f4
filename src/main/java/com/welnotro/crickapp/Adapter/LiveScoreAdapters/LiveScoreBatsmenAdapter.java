/*
 * Binds a list of batsman score rows to a RecyclerView: onCreateViewHolder inflates the
 * live_score_batsmen_item row and the holder looks up its six TextViews once, then
 * onBindViewHolder copies one BatsMenItems per position into them. The adapter keeps a reference
 * to the caller's list, so the row count and contents follow whatever that list holds when the
 * RecyclerView asks for them.
 */
package com.welnotro.crickapp.Adapter.LiveScoreAdapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welnotro.crickapp.Model.LiveScore.BatsMenItems;
import com.welnotro.crickapp.R;

import java.util.ArrayList;

public class LiveScoreBatsmenAdapter extends RecyclerView.Adapter<LiveScoreBatsmenAdapter.LiveScoreFragmentBatsmenViewHolder> {
    private ArrayList<BatsMenItems> batsMenItems;
    private Context context;

    public LiveScoreBatsmenAdapter(ArrayList<BatsMenItems> batsMenItems, Context context) {
        this.batsMenItems = batsMenItems;
        this.context = context;
    }

    @NonNull
    @Override
    public LiveScoreFragmentBatsmenViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.live_score_batsmen_item, parent, false);
        return new LiveScoreFragmentBatsmenViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LiveScoreFragmentBatsmenViewHolder holder, int position) {
        BatsMenItems batsman = batsMenItems.get(position);
        // The name arrives as HTML markup, so it is parsed and flattened to plain text; tags are
        // dropped and entities such as &amp; become their characters.
        String batsmanName = String.valueOf(Html.fromHtml(batsman.getBatsmen()));
        holder.player.setText(batsmanName);
        // The statistics are set exactly as the model returns them, with no numeric parsing or
        // formatting.
        holder.runs.setText(batsman.getR_batsmen());
        holder.balls.setText(batsman.getB());
        holder.fours.setText(batsman.getFours());
        holder.sixes.setText(batsman.getSixes());
        holder.strikeRate.setText(batsman.getSr());
    }

    @Override
    public int getItemCount() {
        return batsMenItems.size();
    }

    public static class LiveScoreFragmentBatsmenViewHolder extends RecyclerView.ViewHolder {
        TextView player, runs, balls, fours, sixes, strikeRate;

        /**
         * The views are resolved once per inflated row, so rebinding while scrolling reuses these
         * references instead of searching the view tree again.
         */
        public LiveScoreFragmentBatsmenViewHolder(@NonNull View itemView) {
            super(itemView);
            player = itemView.findViewById(R.id.fragment_recyclerview_liveScore_batsmen);
            runs = itemView.findViewById(R.id.fragment_recyclerview_liveScore_r);
            balls = itemView.findViewById(R.id.fragment_recyclerview_liveScore_b);
            fours = itemView.findViewById(R.id.fragment_recyclerview_liveScore_4s);
            sixes = itemView.findViewById(R.id.fragment_recyclerview_liveScore_6s);
            strikeRate = itemView.findViewById(R.id.fragment_recyclerview_liveScore_sr);
        }
    }
}
