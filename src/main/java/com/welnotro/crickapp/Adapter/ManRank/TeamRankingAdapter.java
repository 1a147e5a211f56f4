/*
 * Fills team_ranking rows from a list of TeamRanking entries, setting each row's team name, rank,
 * rating and points text. Rows are display only: no click listener is attached and nothing is
 * loaded into the row's image.
 */
package com.welnotro.crickapp.Adapter.ManRank;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welnotro.crickapp.Model.TeamRanking;
import com.welnotro.crickapp.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class TeamRankingAdapter extends RecyclerView.Adapter<TeamRankingAdapter.ViewHolder> {

    private List<TeamRanking> rankingList;
    private Context context;

    public TeamRankingAdapter(List<TeamRanking> rankingList) {

        this.rankingList = rankingList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // The context is kept from the parent each time a holder is created.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.team_ranking, parent, false);
        this.context = parent.getContext();
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // The adapter reads the caller's list directly, so getItemCount and this lookup both
        // reflect its current contents.
        TeamRanking data = rankingList.get(position);

        String displayTeamName = data.getTeamName();
        String displayRank = data.getTeamRank();
        String displayRatings = data.getRating();
        String displayPoints = data.getPoints();

        // Order here is name, rank, rating, points; setDetails puts the rank into tvPosition.
        holder.setDetails(displayTeamName, displayRank, displayRatings, displayPoints);

    }

    @Override
    public int getItemCount() {
        return rankingList.size();
    }

    //ViewHolder Class
    public class ViewHolder extends RecyclerView.ViewHolder {

        View mView;
        TextView tvPosition, tvCountryName, tvMatches, tvRatings, tvPoints;
        CircleImageView ivCountryImg;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            mView = itemView;
        }


        /**
         * All six views are looked up on each bind; tvMatches and ivCountryImg are found but given
         * no content here, so they keep what the layout defines.
         */
        public void setDetails(String teamName, String teamRank, String rating, String points) {

            tvPosition = mView.findViewById(R.id.tvPosition);
            tvCountryName = mView.findViewById(R.id.tvCountryName);
            tvMatches = mView.findViewById(R.id.tvMatches);
            tvRatings = mView.findViewById(R.id.tvRatings);
            tvPoints = mView.findViewById(R.id.tvPoints);
            ivCountryImg = mView.findViewById(R.id.ivCountryImg);

            tvCountryName.setText(teamName);
            tvPoints.setText(points);
            tvRatings.setText(rating);
            tvPosition.setText(teamRank);
        }
    }
}
