/*
 * Binds NewsItem entries to news_item_view rows, showing the description, the title, a shortened
 * publish date and an image loaded by Picasso with 5 dp rounded corners. The constructor supplies
 * the list and click listener. Each holder forwards taps on its row to the
 * RecyclerViewClickListener with the row's adapter position.
 */
package com.welnotro.crickapp.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welnotro.crickapp.Model.NewsItem;
import com.welnotro.crickapp.R;
import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;

public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.ViewHolder> {

    public interface RecyclerViewClickListener {
        public void onClick(View view, int position);
    }

    private RecyclerViewClickListener mListener;
    Context mContext;
    private ArrayList<NewsItem> newsItems;

    public NewsAdapter(Context mContext, ArrayList<NewsItem> newsItems, RecyclerViewClickListener mListener) {
        this.mContext = mContext;
        this.newsItems = newsItems;
        this.mListener = mListener;
    }

    @NonNull
    @Override
    public NewsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.news_item_view, parent, false);

        mContext = parent.getContext();

        return new NewsAdapter.ViewHolder(view, mListener);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        NewsItem newsItem = newsItems.get(position);

        String title = newsItem.getTitle();
        String description = newsItem.getDescription();
        String pub_date = newsItem.getPubdate();
        String newsimg = newsItem.getImage();
        // Drops the last nine characters of the publish date, so a 20-character value keeps its
        // first 11. A value shorter than nine characters makes substring throw
        // StringIndexOutOfBoundsException.
        String time = pub_date.substring(0, pub_date.length() - 9);
        holder.hlineTv.setText(description);
        holder.timeTv.setText(time);
        holder.introTv.setText(title);


        // Rounded corners of 5 dp with no border and no oval crop. The transformation is rebuilt
        // on every bind.
        RoundedTransformationBuilder builder = new RoundedTransformationBuilder()
                .borderWidthDp(0)
                .cornerRadiusDp(5)
                .oval(false);

        Transformation transformation = builder.build();

        // fit() waits until the ImageView is measured, then resizes the image to it before the
        // corner transformation runs.
        Picasso.get().load(newsimg)
                .fit()
                .transform(transformation)
                .into(holder.newsImage);

    }

    @Override
    public int getItemCount() {
        // No null check here, so the list passed to the constructor must not be null.
        return newsItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position reports its own view type, so RecyclerView reuses a holder only for the
        // same position.
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private RecyclerViewClickListener mListener;

        ImageView newsImage;
        TextView hlineTv, timeTv, introTv;

        public ViewHolder(View itemView, RecyclerViewClickListener mListener) {
            super(itemView);
            this.mListener = mListener;

            newsImage = itemView.findViewById(R.id.newsTv);
            hlineTv = itemView.findViewById(R.id.hlineTv);
            timeTv = itemView.findViewById(R.id.timeTv);
            introTv = itemView.findViewById(R.id.introTv);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                // getAdapterPosition returns RecyclerView.NO_POSITION if the row is being removed,
                // and the listener receives that value unchanged.
                mListener.onClick(v, getAdapterPosition());
            }
        }
    }
}
