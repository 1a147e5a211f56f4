/*
 * Shows a strip of recent deliveries: one small cell per entry in the caller's RecentItems list,
 * each displaying the outcome string on a background colour chosen from it. The colour table
 * matches the commentary adapter's except in two places. Here "2" maps to #079992, and the dot
 * case matches the middle-dot character "·" rather than a period. The holder caches the text view
 * and the coloured layout once per inflated cell.
 */
package com.welnotro.crickapp.Adapter.LiveScoreAdapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welnotro.crickapp.Model.LiveScore.RecentItems;
import com.welnotro.crickapp.R;

import java.util.ArrayList;

public class LiveScoreRecentAdapter extends RecyclerView.Adapter<LiveScoreRecentAdapter.LiveScoreFragmentRecentViewHolder> {
    private ArrayList<RecentItems> recentItems;
    private Context context;

    public LiveScoreRecentAdapter(ArrayList<RecentItems> recentItems, Context context) {
        this.recentItems = recentItems;
        this.context = context;
    }

    @NonNull
    @Override
    public LiveScoreFragmentRecentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.live_score_recent_item, parent, false);
        return new LiveScoreFragmentRecentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LiveScoreFragmentRecentViewHolder holder, int position) {
        RecentItems recentItemsModel = recentItems.get(position);
        holder.rcnt.setText(recentItemsModel.getRcnt());

        // This is an exact string match, as in the commentary adapter. For example, "6" gives
        // #95a5a6, while a period or an uppercase "W" gets black. A null entry throws
        // NullPointerException at this switch.
        switch (recentItemsModel.getRcnt()) {

            case "0":
                holder.linearLayoutColor.setBackgroundColor(Color.parseColor("#34495e"));
                break;

            // This literal is the middle-dot character U+00B7, not an ASCII period, so the data
            // must contain that exact character to get this colour.
            case "·":
                holder.linearLayoutColor.setBackgroundColor(Color.parseColor("#6c5ce7"));
                break;

            case "1":
                holder.linearLayoutColor.setBackgroundColor(Color.parseColor("#8e44ad"));
                break;
            case "2":
                holder.linearLayoutColor.setBackgroundColor(Color.parseColor("#079992"));
                break;
            case "3":
                holder.linearLayoutColor.setBackgroundColor(Color.parseColor("#d35400"));
                break;
            case "4":
                holder.linearLayoutColor.setBackgroundColor(Color.parseColor("#f39c12"));
                break;
            case "5":
                holder.linearLayoutColor.setBackgroundColor(Color.parseColor("#16a085"));
                break;
            case "6":
                holder.linearLayoutColor.setBackgroundColor(Color.parseColor("#95a5a6"));
                break;
            case "w":
                holder.linearLayoutColor.setBackgroundColor(Color.parseColor("#e74c3c"));
                break;
            case "NB":
                holder.linearLayoutColor.setBackgroundColor(Color.parseColor("#a29bfe"));
                break;
            // Always assigning a colour keeps a recycled cell from carrying a previous entry's
            // background.
            default:
                holder.linearLayoutColor.setBackgroundColor(Color.BLACK);
        }
    }
    @Override
    public int getItemCount() {
        // The cell count is the list size read at call time, since the list is held by reference
        // rather than copied.
        return recentItems.size();
    }

    public static class LiveScoreFragmentRecentViewHolder extends RecyclerView.ViewHolder {
        TextView rcnt;
        LinearLayout linearLayoutColor;

        public LiveScoreFragmentRecentViewHolder(@NonNull View itemView) {
            super(itemView);
            rcnt = itemView.findViewById(R.id.fragment_recyclerview_recent_rcnt);
            linearLayoutColor = itemView.findViewById(R.id.fragment_recyclerview_recent_color);
        }
    }
}
