/*
 * Shows ball-by-ball commentary rows in a RecyclerView, each with the ball label, the outcome and
 * the commentary text, plus a colour strip keyed to the outcome. onBindViewHolder reads the
 * CommentariesItems at the position from the caller's list and fills the three TextViews. It then
 * picks the strip colour from the same score string that is displayed. The holder caches the three
 * text views and the colour layout once per inflated row.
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

import com.welnotro.crickapp.Model.LiveScore.CommentariesItems;
import com.welnotro.crickapp.R;

import java.util.ArrayList;

public class LiveScoreCommentariesAdapter extends RecyclerView.Adapter<LiveScoreCommentariesAdapter.LiveScoreFragmentCommentariesViewHolder> {
    private ArrayList<CommentariesItems> commentariesItems;
    private Context context;

    public LiveScoreCommentariesAdapter(ArrayList<CommentariesItems> commentariesItems, Context context) {
        this.commentariesItems = commentariesItems;
        this.context = context;
    }

    @NonNull
    @Override
    public LiveScoreFragmentCommentariesViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.live_score_commentaries_item, parent, false);
        return new LiveScoreFragmentCommentariesViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LiveScoreFragmentCommentariesViewHolder holder, int position) {
        CommentariesItems commentariesItemsModel = commentariesItems.get(position);
        holder.score.setText(commentariesItemsModel.getScore());
        holder.ovb.setText(commentariesItemsModel.getOvb());
        holder.text.setText(commentariesItemsModel.getText());

        // The colour is chosen by exact, case-sensitive string match on the score. For example,
        // "4" gives #f39c12, while an uppercase "W" falls to the default black because only
        // lowercase "w" is listed. A null score throws NullPointerException here, since switching
        // on a String dereferences it.
        switch (commentariesItemsModel.getScore()) {

            // Every branch sets a colour, including the default. This matters because holders are
            // recycled: a reused row would otherwise keep the previous item's colour.
            case "0":
                holder.linearLayoutColor.setBackgroundColor(Color.parseColor("#34495e"));
                break;
            case ".":
                holder.linearLayoutColor.setBackgroundColor(Color.parseColor("#6c5ce7"));
                break;
            case "1":
                holder.linearLayoutColor.setBackgroundColor(Color.parseColor("#8e44ad"));
                break;
            case "2":
                holder.linearLayoutColor.setBackgroundColor(Color.parseColor("#0c2461"));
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
            // Anything not listed, such as an empty string or any multi-character value other than
            // "NB", gets black.
            default:
                holder.linearLayoutColor.setBackgroundColor(Color.BLACK);
        }
    }

    @Override
    public int getItemCount() {
        return commentariesItems.size();
    }

    public static class LiveScoreFragmentCommentariesViewHolder extends RecyclerView.ViewHolder {
        /**
         * ovb, score and text are the three labels; linearLayoutColor is the view whose background
         * encodes the outcome.
         */
        TextView ovb, score, text;
        LinearLayout linearLayoutColor;

        public LiveScoreFragmentCommentariesViewHolder(@NonNull View itemView) {
            super(itemView);
            ovb = itemView.findViewById(R.id.fragment_recyclerview_commentaries_ovb);
            score = itemView.findViewById(R.id.fragment_recyclerview_commentaries_score);
            text = itemView.findViewById(R.id.fragment_recyclerview_commentaries_text);
            linearLayoutColor = itemView.findViewById(R.id.fragment_recyclerview_commentaries_color);
        }
    }
}
