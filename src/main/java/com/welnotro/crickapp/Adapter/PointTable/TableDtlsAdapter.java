/*
 * Renders a list of PointTwo as table rows inflated from point_table_dtls_item. Each row has nine
 * TextViews that the ViewHolder finds once, when the holder is created. onBindViewHolder copies
 * the matching PointTwo getter into each of them, from rank and team name through mat, won, lost,
 * tied, nr, pts and nnr. No value is formatted or computed here.
 */
package com.welnotro.crickapp.Adapter.PointTable;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welnotro.crickapp.Model.Ptb.PointTwo;
import com.welnotro.crickapp.R;

import java.util.List;

/**
 * Shows a points table, one team per row. There is no click handling.
 */
public class TableDtlsAdapter extends RecyclerView.Adapter<TableDtlsAdapter.ViewHolder> {

    private List<PointTwo> pointTwos;

    public TableDtlsAdapter(Context context, List<PointTwo> pointTwos) {
        this.pointTwos = pointTwos;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.point_table_dtls_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Every getter returns a String, so the setText(CharSequence) overload is used and no
        // value can be taken as a resource id, as an int would be.
        PointTwo row = pointTwos.get(position);

        holder.tvRank.setText(row.getRank());
        holder.tvTeamName.setText(row.getTeamName());
        holder.tvMat.setText(row.getMat());
        holder.tvWon.setText(row.getWon());
        holder.tvLost.setText(row.getLost());
        holder.tvTied.setText(row.getTied());
        holder.tvNr.setText(row.getNr());
        holder.tvPts.setText(row.getPts());
        holder.tvNnr.setText(row.getNnr());
    }

    @Override
    public int getItemCount() {
        return pointTwos.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * There is one field per cell of the layout, in the same order as the PointTwo
         * constructor's parameters.
         */
        TextView tvRank, tvTeamName, tvMat, tvWon, tvLost, tvTied, tvNr, tvPts, tvNnr;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvRank = itemView.findViewById(R.id.tvRank);
            tvTeamName = itemView.findViewById(R.id.tvTeamName);
            tvMat = itemView.findViewById(R.id.tvMat);
            tvWon = itemView.findViewById(R.id.tvWon);
            tvLost = itemView.findViewById(R.id.tvLost);
            tvTied = itemView.findViewById(R.id.tvTied);
            tvNr = itemView.findViewById(R.id.tvNr);
            tvPts = itemView.findViewById(R.id.tvPts);
            tvNnr = itemView.findViewById(R.id.tvNnr);
        }
    }
}
