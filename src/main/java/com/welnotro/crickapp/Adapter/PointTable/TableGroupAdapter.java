/*
 * Shows each GroupList's name in a group_list_item row. In every bind it sets a new click listener
 * that captures the group at that position, so a recycled row opens the group it currently shows.
 * The tap packs the group's id, url and name into the intent as extras.
 */
package com.welnotro.crickapp.Adapter.PointTable;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welnotro.crickapp.Model.Ptb.GroupList;
import com.welnotro.crickapp.PointTwoDtlsActivity;
import com.welnotro.crickapp.R;

import java.util.List;

/**
 * Lists the groups of a grouped series. A tap opens that group's table in PointTwoDtlsActivity,
 * started from the row's own (activity) context, since the adapter is handed the Application.
 */
public class TableGroupAdapter extends RecyclerView.Adapter<TableGroupAdapter.ViewHolder> {

    private List<GroupList> groupList;

    public TableGroupAdapter(Context context, List<GroupList> groupList) {
        this.groupList = groupList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.group_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Final so that the anonymous listener below can capture it; each bind replaces the row's
        // previous listener.
        final GroupList group = groupList.get(position);
        holder.tvGroupName.setText(group.getName());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The receiving activity finds these values only under these exact keys, including
                // the spelling "mUlr" for the url.
                Intent intent = new Intent(v.getContext(), PointTwoDtlsActivity.class);
                intent.putExtra("id", group.getId());
                intent.putExtra("mUlr", group.getUrl());
                intent.putExtra("name", group.getName());
                v.getContext().startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return groupList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvGroupName;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvGroupName = itemView.findViewById(R.id.tvGroupName);
        }
    }
}
