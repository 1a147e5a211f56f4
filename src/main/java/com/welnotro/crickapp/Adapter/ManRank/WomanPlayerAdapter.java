/*
 * Shows a list of PlayerRanking entries in ranking_item rows with rank, name, country, points and
 * a Picasso-loaded circular photo, the same way the men's ranking list does. A tap stores the
 * row's name, country, photo URL and profile link in static KeyLog fields and opens
 * PlayerProfileActivity, which picks the selection up from those fields rather than from the
 * Intent. The context for that launch comes from onCreateViewHolder, which runs before any row can
 * be bound or tapped.
 */
package com.welnotro.crickapp.Adapter.ManRank;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welnotro.crickapp.Model.PlayerRanking;
import com.welnotro.crickapp.PlayerProfileActivity;
import com.welnotro.crickapp.R;
import com.welnotro.crickapp.Support.KeyLog;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class WomanPlayerAdapter extends RecyclerView.Adapter<WomanPlayerAdapter.ViewHolder> {

    private List<PlayerRanking> rankingList;
    private Context context;

    public WomanPlayerAdapter(List<PlayerRanking> rankingList) {
        this.rankingList = rankingList;
    }

    private ProgressDialog adsProgress;

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ranking_item, parent, false);

        // Saved for the click handler, which needs a context to start the profile activity.
        this.context = parent.getContext();

        // Rebuilt for every new holder, replacing the previously held dialog; it cannot be
        // dismissed by tapping outside.
        adsProgress = new ProgressDialog(context);
        adsProgress.setMessage("Loading...");
        adsProgress.setCanceledOnTouchOutside(false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        PlayerRanking data = rankingList.get(position);

        String display_name = data.getName();
        String position_rank = data.getRankPosition();
        String display_country = data.getCountry();
        String display_img = "https://www.cricbuzz.com/" + data.getImg();
        String url = "https://www.cricbuzz.com" + data.getPlayerDetails();
        String display_points = data.getPoints();

        // Re-setting the listener on each bind keeps a recycled row pointing at the player
        // currently displayed, using values captured when the row was bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // These statics are the hand-off to the profile screen and must be filled before
                // startActivity runs.
                KeyLog.playerName = display_name;
                KeyLog.playerCountry = display_country;
                KeyLog.playerImg = display_img;
                KeyLog.playerDetailsProfileLink = url;

                Intent intent = new Intent(context, PlayerProfileActivity.class);
                context.startActivity(intent);
            }
        });

        // Rank is passed first, followed by name, photo URL, country and points, matching
        // setDetails' parameter order.
        holder.setDetails(position_rank, display_name, display_img, display_country, display_points);

    }

    @Override
    public int getItemCount() {

        return rankingList.size();
    }

    //ViewHolder Class
    public class ViewHolder extends RecyclerView.ViewHolder {
        View mView;
        TextView tvPosition, tvPlayerName, tvCountry, tvPoints;
        CircleImageView civPlayerImg;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mView = itemView;
        }

        /**
         * Each call finds the views again, sets the four texts, and lets Picasso show the loader
         * drawable while the photo loads; a new request for the same image view cancels the
         * previous one.
         */
        public void setDetails(String position, String name, String img, String country, String points) {
            tvPosition = mView.findViewById(R.id.tvPosition);
            tvPlayerName = mView.findViewById(R.id.tvPlayerName);
            tvCountry = mView.findViewById(R.id.tvCountry);
            tvPoints = mView.findViewById(R.id.tvPoints);
            civPlayerImg = mView.findViewById(R.id.civPlayerImg);

            tvPlayerName.setText(name);
            tvPosition.setText(position);
            tvCountry.setText(country);
            tvPoints.setText(points);

            Picasso.get()
                    .load(img)
                    .placeholder(R.drawable.gif_loader)
                    .into(civPlayerImg);
        }
    }

}
