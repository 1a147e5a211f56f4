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

/**
 * Binds one row per BatsMenItems, in list order, as a name plus five text columns.
 */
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
        BatsMenItems recentItemsModel = batsMenItems.get(position);
        // The name may carry HTML markup. fromHtml parses it, and String.valueOf keeps only the
        // plain text, without styling.
        String temp = String.valueOf(Html.fromHtml(recentItemsModel.getBatsmen()));
        holder.player.setText(temp);
        // Runs, balls, fours, sixes and strike rate are shown as the model's strings, with no
        // formatting or checks.
        holder.txt1.setText(recentItemsModel.getR_batsmen());
        holder.txt2.setText(recentItemsModel.getB());
        holder.txt3.setText(recentItemsModel.getFours());
        holder.txt4.setText(recentItemsModel.getSixes());
        holder.txt5.setText(recentItemsModel.getSr());
    }

    @Override
    public int getItemCount() {
        // The list must not be null, because its size is read directly.
        return batsMenItems.size();
    }

    public static class LiveScoreFragmentBatsmenViewHolder extends RecyclerView.ViewHolder {
        TextView player, txt1, txt2, txt3, txt4, txt5;

        public LiveScoreFragmentBatsmenViewHolder(@NonNull View itemView) {
            super(itemView);
            player = itemView.findViewById(R.id.fragment_recyclerview_liveScore_batsmen);
            txt1 = itemView.findViewById(R.id.fragment_recyclerview_liveScore_r);
            txt2 = itemView.findViewById(R.id.fragment_recyclerview_liveScore_b);
            txt3 = itemView.findViewById(R.id.fragment_recyclerview_liveScore_4s);
            txt4 = itemView.findViewById(R.id.fragment_recyclerview_liveScore_6s);
            txt5 = itemView.findViewById(R.id.fragment_recyclerview_liveScore_sr);
        }
    }
}
