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

/**
 * Binds one row per BowlerItems, in list order, as a name plus five text columns.
 */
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
        BowlerItems recentItemsModel = bowlerItems.get(position);
        // The name may carry HTML markup. It is parsed and reduced to plain text, so styling is
        // dropped.
        String temp = String.valueOf(Html.fromHtml(recentItemsModel.getBowlerName()));
        holder.player.setText(temp);
        // Overs, maidens, runs, wickets and economy are set as the model's strings, unchanged.
        holder.txt1.setText(recentItemsModel.getO());
        holder.txt2.setText(recentItemsModel.getM());
        holder.txt3.setText(recentItemsModel.getR_bowler());
        holder.txt4.setText(recentItemsModel.getW());
        holder.txt5.setText(recentItemsModel.getEcon());
    }

    @Override
    public int getItemCount() {
        // The list must not be null, because its size is read directly.
        return bowlerItems.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView player, txt1, txt2, txt3, txt4, txt5;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            player = itemView.findViewById(R.id.fragment_recyclerview_liveScore_bowlering);
            txt1 = itemView.findViewById(R.id.fragment_recyclerview_liveScore_o);
            txt2 = itemView.findViewById(R.id.fragment_recyclerview_liveScore_m);
            txt3 = itemView.findViewById(R.id.fragment_recyclerview_liveScore_r_bowl);
            txt4 = itemView.findViewById(R.id.fragment_recyclerview_liveScore_w);
            txt5 = itemView.findViewById(R.id.fragment_recyclerview_liveScore_econ);
        }
    }
}
