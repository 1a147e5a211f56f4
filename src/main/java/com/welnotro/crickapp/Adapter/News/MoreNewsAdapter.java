/*
 * Turns a list of MoreNews items into news_item_view rows showing an image, headline, date and
 * intro text. Each holder caches its views when created and registers itself as the row's click
 * handler, passing the tap and the row's current adapter position to the listener given to the
 * adapter, so the caller maps that position back to its own list.
 */
package com.welnotro.crickapp.Adapter.News;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welnotro.crickapp.Model.MoreNews;
import com.welnotro.crickapp.R;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * News list adapter. Taps go back to the caller through RecyclerViewClickListener with the row's
 * adapter position.
 */
public class MoreNewsAdapter extends RecyclerView.Adapter<MoreNewsAdapter.ViewHolder>{

    private List<MoreNews> moreNewsList;
    private Context context;
    private RecyclerViewClickListener mListener;

    public MoreNewsAdapter(List<MoreNews> moreNewsList,Context context,RecyclerViewClickListener listener) {
        this.moreNewsList = moreNewsList;
        this.context = context;
        this.mListener = listener;
    }

    @NonNull
    @Override
    public MoreNewsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_item_view, parent, false);
        // The constructor's context is replaced by the parent's whenever a holder is created.
        context = parent.getContext();
        // Every holder receives the same listener instance given to the adapter.
        return new MoreNewsAdapter.ViewHolder(view,mListener);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        String  imgUrl = moreNewsList.get(position).getImage();
        // fit() scales the image to the ImageView's measured size, so Picasso waits for layout
        // before decoding.
        Picasso
                .get()
                .load(imgUrl)
                .fit()
                .into(holder.newsImage);
        String title = moreNewsList.get(position).getTitle();
        holder.hlineTv.setText(title);

        String date = moreNewsList.get(position).getDate();
        holder.timeTv.setText(date);

        String intr = moreNewsList.get(position).getIntr();
        holder.introTv.setText(intr);
    }

    @Override
    public int getItemCount() {
        return moreNewsList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private RecyclerViewClickListener mListener;
        ImageView newsImage;
        TextView hlineTv,timeTv,introTv;

        public ViewHolder(@NonNull View view, RecyclerViewClickListener listener) {
            super(view);
            mListener = listener;
            newsImage = view.findViewById(R.id.newsTv);
            hlineTv = view.findViewById(R.id.hlineTv);
            timeTv = view.findViewById(R.id.timeTv);
            introTv = view.findViewById(R.id.introTv);

            // Set once per holder rather than per bind, since the position is read only when the
            // tap happens.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
          // With no listener, taps are ignored; getAdapterPosition can be RecyclerView.NO_POSITION
          // (-1) while an update is pending, and that value is passed on unchanged.
          if(mListener != null){
              mListener.onClick(view,getAdapterPosition());
          }
        }
    }

    /**
     * Implemented by the screen hosting the list to receive row taps.
     */
    public interface RecyclerViewClickListener{
        public void onClick(View view, int position);
    }
}
