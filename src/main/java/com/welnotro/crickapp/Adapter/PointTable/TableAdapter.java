/*
 * Shows each Point's title in a point_table_item row and reports row taps through a listener fixed
 * at construction. onCreateViewHolder passes that listener to every ViewHolder, and each
 * ViewHolder registers itself as its row's click listener. On a tap the ViewHolder reads its
 * adapter position at that moment, not at bind time, and forwards it with the tapped view.
 * onBindViewHolder only sets the title.
 */
package com.welnotro.crickapp.Adapter.PointTable;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welnotro.crickapp.Model.Ptb.Point;
import com.welnotro.crickapp.R;

import java.util.List;

/**
 * Lists the series that have a points table, one title per row, and passes taps to the listener
 * with the adapter position.
 */
public class TableAdapter extends RecyclerView.Adapter<TableAdapter.ViewHolder> {

    /**
     * The position comes from getAdapterPosition, which can be RecyclerView.NO_POSITION (-1) if
     * the row is being removed or the data changed with no layout since.
     */
    public interface RecyclerViewClickListener {
        void onClick(View v, int position);
    }

    private List<Point> pointList;
    /**
     * May be null; in that case the holders ignore taps.
     */
    private RecyclerViewClickListener mListener;

    public TableAdapter(Context context, List<Point> pointList, RecyclerViewClickListener mListener) {
        this.pointList = pointList;
        this.mListener = mListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.point_table_item, parent, false);
        return new ViewHolder(view, mListener);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.tvTitle.setText(pointList.get(position).getTitle());
    }

    @Override
    public int getItemCount() {
        return pointList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private RecyclerViewClickListener mListener;
        TextView tvTitle;

        public ViewHolder(@NonNull View itemView, RecyclerViewClickListener mListener) {
            super(itemView);
            this.mListener = mListener;
            tvTitle = itemView.findViewById(R.id.tvTitle);
            // The listener is set once per holder rather than in onBindViewHolder, so nothing new
            // is created when a row is rebound.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                mListener.onClick(v, getAdapterPosition());
            }
        }
    }
}
