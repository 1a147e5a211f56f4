/*
 * Binds a list of bowler figure rows to a RecyclerView, in the same way as the batsmen adapter.
 * Each created row inflates live_score_bowler_item and caches six TextViews in its holder. Each
 * bind reads the BowlerItems at that position from the caller's list and writes its name and
 * figures into those views. Because the list is held by reference, changes to it show once the
 * owner notifies the adapter.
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

import com.welnotro.crickapp.Model.LiveScore.BowlerItems;
import com.welnotro.crickapp.R;

import java.util.ArrayList;

public class LiveScoreBowlerAdapter extends RecyclerView.Adapter<LiveScoreBowlerAdapter.ViewHolder> {
    private ArrayList<BowlerItems> bowlerItems;
    private Context context;

    public LiveScoreBowlerAdapter(ArrayList<BowlerItems> bowlerItems, Context context) {
        this.bowlerItems = bowlerItems;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.live_score_bowler_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        BowlerItems bowler = bowlerItems.get(position);
        // HTML in the bowler name is rendered to plain text before display, so markup never
        // appears literally in the row.
        String bowlerName = String.valueOf(Html.fromHtml(bowler.getBowlerName()));
        holder.player.setText(bowlerName);
        // Overs, maidens, runs, wickets and economy are shown as the strings the model returns.
        holder.overs.setText(bowler.getO());
        holder.maidens.setText(bowler.getM());
        holder.runs.setText(bowler.getR_bowler());
        holder.wickets.setText(bowler.getW());
        holder.economy.setText(bowler.getEcon());
    }

    @Override
    public int getItemCount() {
        return bowlerItems.size();
    }

    /**
     * Field lookups happen once here, when the row is created, not on every bind.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView player, overs, maidens, runs, wickets, economy;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            player = itemView.findViewById(R.id.fragment_recyclerview_liveScore_bowlering);
            overs = itemView.findViewById(R.id.fragment_recyclerview_liveScore_o);
            maidens = itemView.findViewById(R.id.fragment_recyclerview_liveScore_m);
            runs = itemView.findViewById(R.id.fragment_recyclerview_liveScore_r_bowl);
            wickets = itemView.findViewById(R.id.fragment_recyclerview_liveScore_w);
            economy = itemView.findViewById(R.id.fragment_recyclerview_liveScore_econ);
        }
    }
}
