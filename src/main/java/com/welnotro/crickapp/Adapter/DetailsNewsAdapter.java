/*
 * Fills a RecyclerView from a list of DetailsNews, one row per item, inflating each row from
 * details_news_item and putting that item's getDesc() text into the row's tvDesc view.
 */
package com.welnotro.crickapp.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welnotro.crickapp.Model.DetailsNews;
import com.welnotro.crickapp.R;

import java.util.List;

/**
 * Shows an article one paragraph per row. There is no click handling.
 */
public class DetailsNewsAdapter extends RecyclerView.Adapter<DetailsNewsAdapter.ViewHolder> {

    /**
     * The caller's list is held by reference, and getItemCount reads its size on every call, so
     * rows added to it appear only after the owner notifies the adapter.
     */
    private List<DetailsNews> detailsNews;

    public DetailsNewsAdapter(List<DetailsNews> detailsNews, Context context) {
        this.detailsNews = detailsNews;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row the parent's layout params
        // while leaving it to the RecyclerView to attach.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.details_news_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.tvDesc.setText(detailsNews.get(position).getDesc());
    }

    @Override
    public int getItemCount() {
        return detailsNews.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvDesc;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // The lookup runs once per holder, so rebinding a recycled row only swaps its text.
            tvDesc = itemView.findViewById(R.id.tvDesc);
        }
    }
}
