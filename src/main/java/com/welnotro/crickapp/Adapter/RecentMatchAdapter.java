/*
 * Lists recent matches in a RecyclerView using recent_match_item_view cards, with native ads mixed
 * into the same List<Object>. initNativeAds starts an ad load through NativeAdsManager. Its
 * callback hands each ad to addNativeAd, which inserts the ad at index 3 and then every six rows
 * and notifies the adapter. getItemViewType picks the ad row or the match card by each entry's
 * type, and the card holder passes taps to the RecyclerViewClickListener.
 */
package com.welnotro.crickapp.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welnotro.crickapp.Model.HomeLiveScore;
import com.welnotro.crickapp.R;
import com.bumptech.glide.Glide;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdsManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RecentMatchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Shared with the caller by reference, so ad insertions and removals here change the caller's
     * list as well.
     */
    private List<Object> homeLiveScores;
    private Context context;
    private RecyclerViewClickListener mListener;
    private NativeAdsManager fbNativeManager;
    /**
     * Slot i holds the ad placed at list index 3 + 6 * i. A refilled slot uses it to find and
     * unregister the previous ad.
     */
    private ArrayList<NativeAd> nativeAd = new ArrayList<>();
    private final int ITEM_TYPE_DATA = 0;
    private final int ITEM_TYPE_AD = 1;
    /**
     * Index of the first ad slot, with later slots every AD_POSITION_EVERY_COUNT indices after it.
     */
    private final int AD_POSITION = 3;
    private final int AD_POSITION_EVERY_COUNT = 6;
    /**
     * How many ads one NativeAdsManager load asks for.
     */
    private final int AD_REQUESTED = 5;

    public interface RecyclerViewClickListener {
        public void onClick(View view, int position);
    }

    public RecentMatchAdapter(List<Object> homeLiveScores, Context context, RecyclerViewClickListener mListener) {
        this.homeLiveScores = homeLiveScores;
        this.context = context;
        this.mListener = mListener;
    }

    /**
     * An ad is inserted only when the list already reaches its slot index on arrival. Otherwise it
     * stays in nativeAd and is never shown.
     */
    public void initNativeAds(String placement_id) {
        fbNativeManager = new NativeAdsManager(context, placement_id, AD_REQUESTED);

        fbNativeManager.setListener(new NativeAdsManager.Listener() {
            @Override
            public void onAdsLoaded() {
                // Slot numbers follow the loop index, so ads target indices 3, 9, 15 and so on. A
                // null ad leaves its slot empty.
                int adCount = fbNativeManager.getUniqueNativeAdCount();
                for (int i = 0; i < adCount; i++) {
                    NativeAd ad = fbNativeManager.nextNativeAd();
                    if (ad != null) {
                        addNativeAd(i, ad);
                    }

                }
            }

            // Failures are swallowed, and the list keeps whatever rows it has.
            @Override
            public void onAdError(AdError adError) {
            }

        });

        // Ads arrive later through onAdsLoaded, not from this call.
        fbNativeManager.loadAds();
    }

    /**
     * Inserts ad at slot position, which is list index 3 + 6 * position. A null ad is ignored.
     */
    public void addNativeAd(int position, NativeAd ad) {

        if (ad == null) {
            return;
        }
        // An already filled slot is cleared first. The old ad's view is unregistered, the ad is
        // removed from the list by equality, and the whole list is refreshed because later rows
        // shift.
        if (nativeAd.size() > position && nativeAd.get(position) != null) {
            nativeAd.get(position).unregisterView();
            homeLiveScores.remove(nativeAd.get(position));
            nativeAd.remove(position);
            notifyDataSetChanged();
        }
        if (nativeAd != null) {
            // Inserting at position throws IndexOutOfBoundsException if slots skip ahead of
            // nativeAd.size().
            nativeAd.add(position, ad);
        }

        // Example: with 8 rows, slot 1 targets index 9 and is skipped because 8 is not greater
        // than 9. Slot 0 targets index 3 and fits, and the resulting ad itself counts toward later
        // indices.
        if (homeLiveScores.size() > AD_POSITION + AD_POSITION_EVERY_COUNT * position) {//to check i there is enough space for adding more ads
            homeLiveScores.add(AD_POSITION + AD_POSITION_EVERY_COUNT * position, ad);
            notifyItemInserted(AD_POSITION + AD_POSITION_EVERY_COUNT * position);
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;

        // Later Glide calls and NativeAdView.render use this parent context in place of the
        // constructor one.
        context = parent.getContext();

        // NativeAd entries inflate native_ads_row, and any other entry inflates the recent match
        // card.
        if (viewType == ITEM_TYPE_AD) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.native_ads_row, parent, false);

            viewHolder = new NativeAdViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.recent_match_item_view, parent, false);

            viewHolder = new TargetViewHolder(view, mListener);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof TargetViewHolder) {

            TargetViewHolder holder = (TargetViewHolder) viewHolder;

            // This holder is created only for non-ad entries, so the cast to HomeLiveScore holds.
            HomeLiveScore homeLiveScore = (HomeLiveScore) this.homeLiveScores.get(position);

            String seriesName = homeLiveScore.getSeries();
            holder.seriesNameTv.setText(seriesName);

            String team1Name = homeLiveScore.getT1Name();
            holder.t1NameTv.setText(team1Name);

            String team2Name = homeLiveScore.getT2Name();
            holder.t2NameTv.setText(team2Name);

            String time_stamp = homeLiveScore.getTimestamp();
            holder.matchPlayDateTv.setText(time_stamp);

            String team1Img = homeLiveScore.getT1Img();
            // The flag drawable shows until the team image has loaded.
            Glide.with(context).load(team1Img).placeholder(R.drawable.flag).into(holder.team1Img);


            String team2Img = homeLiveScore.getT2Img();
            Glide.with(context).load(team2Img).placeholder(R.drawable.flag).into(holder.team2Img);


            String t1s = homeLiveScore.getT1score();
            // Empty values hide their view. The VISIBLE branch restores views that a recycled
            // holder hid for an earlier row.
            if (t1s.equals("")) {
                holder.t1ScoreTv.setVisibility(View.GONE);
            } else {
                holder.t1ScoreTv.setVisibility(View.VISIBLE);
                holder.t1ScoreTv.setText(t1s);
            }

            String t1ov = homeLiveScore.getT1over();
            if (t1ov.equals("")) {
                holder.team1Over.setVisibility(View.GONE);
            } else {
                holder.team1Over.setVisibility(View.VISIBLE);
                holder.team1Over.setText(t1ov);
            }


            String t2s = homeLiveScore.getT2score();
            if (t2s.equals("")) {
                holder.t2ScoreTv.setVisibility(View.GONE);
            } else {
                holder.t2ScoreTv.setVisibility(View.VISIBLE);
                holder.t2ScoreTv.setText(t2s);
            }


            String t2ov = homeLiveScore.getT2over();
            if (t2ov.equals("")) {
                holder.team2Over.setVisibility(View.GONE);
            } else {
                holder.team2Over.setVisibility(View.VISIBLE);
                holder.team2Over.setText(t2ov);
            }

            String cs_note = homeLiveScore.getNote();
            String cs_status = homeLiveScore.getStatus();
            String start_at = homeLiveScore.getStartAt();

            // start_at is taken as seconds and multiplied by 1000 for Date, so "3600" becomes
            // 3600000 ms. It is then shown as a 12-hour hh:mm time with AM/PM in the device's
            // default time zone. A non-numeric value throws NumberFormatException.
            if (cs_note.equals("Starts Soon")) {
                holder.matchStatusTv.setText("Preview");
                holder.matchStatusTv.setTextColor(Color.parseColor("#009270"));

                /*Converting String Time Format into DateAndTime Format and parsing into String*/
                @SuppressLint("SimpleDateFormat")
                SimpleDateFormat format = new SimpleDateFormat("hh:mm aa");
                long startMillis = Long.parseLong(start_at) * 1000L;
                String startTime = format.format(new Date(startMillis));
                holder.matchNoteStatusTv.setText("Starts at: " + startTime);

            } else {
                holder.matchStatusTv.setText(cs_status);
                holder.matchNoteStatusTv.setText(cs_note);
            }

            // keep the start time shown for upcoming matches
            if (!cs_note.equals("Starts Soon")) {
                // Replaces an empty note or the literal text "null" with "Match Recently
                // Finished", overriding the earlier setText.
                if (cs_note.isEmpty() || cs_note.equals("null") || cs_note == null) {
                    holder.matchNoteStatusTv.setText("Match Recently Finished");
                } else {
                    holder.matchNoteStatusTv.setText(cs_note);
                }
            }
        } else {
            final NativeAdViewHolder adHolder = (NativeAdViewHolder) viewHolder;
            // Only NativeAd entries reach this branch, because getItemViewType gives them the ad
            // holder.
            NativeAd currentNativeAd = (NativeAd) this.homeLiveScores.get(position);

            // Renders the ad into a HEIGHT_300 template view. The container is emptied first so a
            // recycled row shows just this ad.
            View adview = NativeAdView.render(context, currentNativeAd, NativeAdView.Type.HEIGHT_300);
            adHolder.nativeAdContainer.removeAllViews();
            adHolder.nativeAdContainer.addView(adview);
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null list rather than throwing.
        return homeLiveScores == null ? 0 : homeLiveScores.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (homeLiveScores.get(position) instanceof NativeAd) {
            return ITEM_TYPE_AD;
        }

        return ITEM_TYPE_DATA;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal the row index, so inserting an ad changes the id of every row after it.
        return position;
    }

    /**
     * Keeps the container that receives each rendered ad view.
     */
    public static class NativeAdViewHolder extends RecyclerView.ViewHolder {
        LinearLayout nativeAdContainer;

        NativeAdViewHolder(View itemView) {
            super(itemView);

            nativeAdContainer = itemView.findViewById(R.id.adContainer);
        }

    }

    /**
     * Finds the card's views once per holder and forwards taps on the whole card.
     */
    public class TargetViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private RecyclerViewClickListener mListener;

        TextView seriesNameTv;
        TextView matchStatusTv;
        ImageView team1Img;
        TextView t1NameTv;
        TextView t1ScoreTv;
        TextView team1Over;
        ImageView team2Img;
        TextView t2NameTv;
        TextView t2ScoreTv;
        TextView team2Over;
        TextView matchPlayDateTv;
        TextView matchNoteStatusTv;

        public TargetViewHolder(View itemView, RecyclerViewClickListener mListener) {
            super(itemView);
            this.mListener = mListener;

            seriesNameTv = itemView.findViewById(R.id.seriesNameTv);
            matchStatusTv = itemView.findViewById(R.id.matchStatusTv);
            team1Img = itemView.findViewById(R.id.team1Img);
            t1NameTv = itemView.findViewById(R.id.t1NameTv);
            t1ScoreTv = itemView.findViewById(R.id.t1ScoreTv);
            team1Over = itemView.findViewById(R.id.team1Over);
            team2Img = itemView.findViewById(R.id.team2Img);
            t2NameTv = itemView.findViewById(R.id.t2NameTv);
            t2ScoreTv = itemView.findViewById(R.id.t2ScoreTv);
            team2Over = itemView.findViewById(R.id.team2Over);
            matchPlayDateTv = itemView.findViewById(R.id.matchPlayDateTv);
            matchNoteStatusTv = itemView.findViewById(R.id.matchNoteStatusTv);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                // The position includes ad rows and may be RecyclerView.NO_POSITION while the item
                // is being removed.
                mListener.onClick(v, getAdapterPosition());
            }

        }
    }
}
