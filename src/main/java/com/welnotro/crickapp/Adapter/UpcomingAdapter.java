/*
 * Lists upcoming matches in a RecyclerView with native ads from the com.facebook.ads library mixed
 * in. The list is a List<Object> holding Upcoming entries and NativeAd objects. getItemViewType
 * picks the row kind with instanceof, and onCreateViewHolder and onBindViewHolder inflate and fill
 * the matching holder. initNativeAds requests ads; once they load, addNativeAd stores each one in
 * nativeAd and inserts it into the shared list at a computed slot. The data list should be filled
 * before the ads arrive, because an ad is only inserted when the list already reaches its slot.
 */
package com.welnotro.crickapp.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welnotro.crickapp.Model.Upcoming;
import com.welnotro.crickapp.R;
import com.bumptech.glide.Glide;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdsManager;

import java.util.ArrayList;
import java.util.List;

public class UpcomingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<Object> upcomingList;
    private Context context;
    private ArrayList<NativeAd> nativeAd = new ArrayList<>();

    private final int ITEM_TYPE_DATA = 0;
    private final int ITEM_TYPE_AD = 1;
    /**
     * With AD_POSITION 3 and AD_POSITION_EVERY_COUNT 6, ad slot n lands at list index 6n+3, so
     * slots 0, 1 and 2 go to indices 3, 9 and 15.
     */
    private final int AD_POSITION = 3;
    private final int AD_POSITION_EVERY_COUNT = 6;

    private NativeAdsManager fbNativeManager;
    private final int AD_REQUESTED = 3;

    public UpcomingAdapter(List<Object> upcomingList, Context context) {
        this.upcomingList = upcomingList;
        this.context = context;
    }

    public void initNativeAds(String placementId){
        fbNativeManager = new NativeAdsManager(context, placementId, AD_REQUESTED);
        fbNativeManager.setListener(new NativeAdsManager.Listener() {
            @Override
            public void onAdsLoaded() {
                // Ads are taken in delivery order and handed to slots 0, 1, 2 and so on by loop
                // index.
                int adCount = fbNativeManager.getUniqueNativeAdCount();
                for (int i = 0; i < adCount; i++) {
                    NativeAd ads = fbNativeManager.nextNativeAd();
                    if (ads != null) {
                        addNativeAd(i, ads);
                    }
                }
            }
            @Override
            public void onAdError(AdError adError) {
            }
        });
        fbNativeManager.loadAds();
    }

    public void addNativeAd(int adPosition, NativeAd ad) {
        if (ad == null) {
            return;
        }

        // If this slot already holds an ad, its view registration is released, it is removed from
        // both lists and the whole list is refreshed. A reload therefore replaces the slot's ad
        // rather than adding a second one.
        if (nativeAd.size() > adPosition && nativeAd.get(adPosition) != null) {
            nativeAd.get(adPosition).unregisterView();
            upcomingList.remove(nativeAd.get(adPosition));
            nativeAd.remove(adPosition);
            notifyDataSetChanged();
        }

        if (nativeAd != null) {
            nativeAd.add(adPosition, ad);
        }
        int dataPosition = (adPosition * AD_POSITION_EVERY_COUNT) + AD_POSITION;

        // The ad is inserted only when the list already extends past its slot. For example, with 8
        // data entries, slot 0 goes to index 3 and makes 9 entries; slot 1 at index 9 is then kept
        // in nativeAd but not inserted.
        if (upcomingList.size() > dataPosition) {
            // Earlier ads are already in the list when later ones are inserted, so consecutive ads
            // end up separated by five data rows.
            upcomingList.add(dataPosition, ad);
            notifyItemInserted(dataPosition);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The context is replaced with the parent's on each creation, and this is the context that
        // Glide and NativeAdView.render use when binding.
        context = parent.getContext();
        if (viewType == ITEM_TYPE_AD) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.native_ads_row, parent, false);
            return new NativeAdViewHolder(view);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.upcoming_item_view, parent, false);
        return new TargetViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TargetViewHolder) {
            TargetViewHolder targetViewHolder = (TargetViewHolder) holder;

            Upcoming upcoming = (Upcoming) upcomingList.get(position);
            String seriesName = upcoming.getSeries_name();
            String subtitle = upcoming.getSubtitle();
            targetViewHolder.seriesNameTv.setText(seriesName+" • "+subtitle);

            String team1name = upcoming.getTeamName1();
            targetViewHolder.t1NameTv.setText(team1name);

            String team2name = upcoming.getTeamName2();
            targetViewHolder.t2NameTv.setText(team2name);

            String startdate = upcoming.getStartat();
            targetViewHolder.matchPlayDateTv.setText(startdate);

            String venue = upcoming.getVanue();
            targetViewHolder.matchNoteStatusTv.setText(venue);

            String team1Img = upcoming.getImage1();
            // Glide shows the flag drawable until the team image loads.
            Glide.with(context).load(team1Img).placeholder(R.drawable.flag).into(targetViewHolder.team1Img);


            String team2Img = upcoming.getImage2();
            Glide.with(context).load(team2Img).placeholder(R.drawable.flag).into(targetViewHolder.team2Img);
            }
        else {
                // Any holder other than TargetViewHolder is an ad row, so getItemViewType
                // guarantees the item at this position is a NativeAd.
                NativeAdViewHolder nativeAdViewHolder = (NativeAdViewHolder) holder;
                NativeAd ads = (NativeAd) upcomingList.get(position);

                View adView = NativeAdView.render(context, ads, NativeAdView.Type.HEIGHT_300);
                // Clearing first stops a recycled ad row from stacking a previous ad's view under
                // the new one.
                nativeAdViewHolder.nativeAdContainer.removeAllViews();
                nativeAdViewHolder.nativeAdContainer.addView(adView);
            }
    }

    @Override
    public int getItemCount() {
        return upcomingList == null ? 0 : upcomingList.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (upcomingList.get(position) instanceof NativeAd) {
            return ITEM_TYPE_AD;
        }
        return ITEM_TYPE_DATA;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    public class TargetViewHolder extends RecyclerView.ViewHolder {
        TextView seriesNameTv, t1NameTv, t2NameTv, matchPlayDateTv, matchNoteStatusTv;
        ImageView team1Img, team2Img;

        public TargetViewHolder(@NonNull View itemView) {
            super(itemView);

            seriesNameTv = itemView.findViewById(R.id.seriesNameTv);
            team1Img = itemView.findViewById(R.id.team1Img);
            t1NameTv = itemView.findViewById(R.id.t1NameTv);
            team2Img = itemView.findViewById(R.id.team2Img);
            t2NameTv = itemView.findViewById(R.id.t2NameTv);
            matchPlayDateTv = itemView.findViewById(R.id.matchPlayDateTv);
            matchNoteStatusTv = itemView.findViewById(R.id.matchNoteStatusTv);
        }
    }

    public static class NativeAdViewHolder extends RecyclerView.ViewHolder {
        LinearLayout nativeAdContainer;

        NativeAdViewHolder(View container) {
            super(container);
            nativeAdContainer =  container.findViewById(R.id.adContainer);
        }
    }
}
