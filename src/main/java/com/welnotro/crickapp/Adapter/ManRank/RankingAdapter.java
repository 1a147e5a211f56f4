/*
 * Binds a list of PlayerRanking entries into ranking_item rows, each showing rank, name, country,
 * points and a circular player photo loaded by Picasso. Tapping a row writes that row's name,
 * country, image URL and profile link into static KeyLog fields and then starts
 * PlayerProfileActivity, which receives the selection through those shared statics because the
 * Intent carries no extras. The context used for that launch is captured in onCreateViewHolder,
 * which RecyclerView always runs before any bind, so it is set by the time a click can arrive.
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

public class RankingAdapter extends RecyclerView.Adapter<RankingAdapter.ViewHolder> {

    private List<PlayerRanking> rankingList;
    private Context context;

    public RankingAdapter(List<PlayerRanking> rankingList) {
        this.rankingList = rankingList;
    }

    private ProgressDialog adsProgress;

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ranking_item, parent, false);

        // The click handler set in onBindViewHolder starts the activity from this context; each
        // new holder overwrites it with the same parent's context.
        this.context = parent.getContext();

        // A fresh dialog replaces the one held in adsProgress every time a holder is created;
        // touches outside it do not dismiss it.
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

        // A new listener is set on every bind and replaces the one from the holder's previous row,
        // so a recycled view opens the player now shown in it; the values it uses are captured at
        // bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // All four statics are written before startActivity so the profile screen finds a
                // complete selection.
                KeyLog.playerName = display_name;
                KeyLog.playerCountry = display_country;
                KeyLog.playerImg = display_img;
                KeyLog.playerDetailsProfileLink = url;

                Intent intent = new Intent(context, PlayerProfileActivity.class);
                context.startActivity(intent);
            }
        });

        // Argument order matters: setDetails takes rank first, then name, image URL, country and
        // points.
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
         * Views are looked up again on each call instead of once in the constructor; Picasso shows
         * the loader drawable until the photo arrives and cancels any earlier request for the same
         * recycled image view.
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
