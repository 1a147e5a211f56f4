/*
 * Shows top stories and Audience Network native ads in one RecyclerView backed by a single
 * List<Object>, which is the caller's own list, so ad insertions change it too. getItemViewType
 * tells the two apart with instanceof, and creation and binding pick the matching layout and
 * holder from that type. initNativeAds requests ads through a NativeAdsManager; when they load,
 * each one goes to addNativeAd, which keeps the nativeAd slot list and the content list in step,
 * replacing an earlier ad in the same slot before inserting the new one near the top.
 * initNativeAds uses the stored context, so it must run after construction. Story taps report
 * adapter positions, which count ad rows.
 */
package com.welnotro.crickapp.Adapter.News;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welnotro.crickapp.Model.TopStoresNews;
import com.welnotro.crickapp.R;
import com.bumptech.glide.Glide;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdsManager;

import java.util.ArrayList;
import java.util.List;

public class TopStoriesNewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Object> topStoresNews;
    private Context context;
    private RecyclerViewClickListener mListener;
    private ArrayList<NativeAd> nativeAd = new ArrayList<>();
    private NativeAdsManager fbNativeManager;

    /**
     * NativeAd entries get view type 1; every other entry gets 0.
     */
    private final int ITEM_TYPE_DATA = 0, ITEM_TYPE_AD = 1;
    /**
     * Both are 1, so an ad in slot index is inserted at index * 1 + 1: slot 0 goes to position 1,
     * slot 1 to position 2.
     */
    private final int AD_POSITION = 1, AD_POSITION_EVERY_COUNT = 1;
    /**
     * Passed to NativeAdsManager as the number of ads to request.
     */
    private final int AD_REQUESTED = 1;


    //Initialize NativeAd
    public void initNativeAds(String placementId) {


        // Relies on context having been set by the constructor or by the most recent
        // onCreateViewHolder.
        fbNativeManager = new NativeAdsManager(context, placementId, AD_REQUESTED);
        fbNativeManager.setListener(new NativeAdsManager.Listener() {
            @Override
            public void onAdsLoaded() {

                // Each loaded ad is fetched with nextNativeAd and given its loop index as its
                // slot; null results are skipped but still use up an index.
                int adCount = fbNativeManager.getUniqueNativeAdCount();

                for (int index = 0; index < adCount; index++) {

                    NativeAd nativeAd = fbNativeManager.nextNativeAd();

                    if (nativeAd != null) {

                        addNativeAd(index, nativeAd);

                    }
                }
            }

            // Load errors are ignored, leaving the list with stories only.
            @Override
            public void onAdError(AdError adError) {

            }
        });
        fbNativeManager.loadAds();

    }

    /**
     * Puts an ad into slot index, first replacing any ad already in that slot.
     */
    public void addNativeAd(int index, NativeAd nativeAd) {

        if (nativeAd == null) {
            return;
        }

        // For an occupied slot, the old ad is unregistered from its view, removed from the content
        // list by object (remove(Object) applies because the argument is a NativeAd), then dropped
        // from the slot list by index; a full refresh follows because its row position is not
        // tracked.
        if (this.nativeAd.size() > index && this.nativeAd.get(index) != null) {
            this.nativeAd.get(index).unregisterView();

            topStoresNews.remove(this.nativeAd.get(index));

            this.nativeAd.remove(index);

            this.notifyDataSetChanged();
        }
        if (this.nativeAd != null) {

            // ArrayList.add(index, ...) throws IndexOutOfBoundsException when index exceeds the
            // list size, so slots must fill from 0 upward, as the load loop does.
            this.nativeAd.add(index, nativeAd);

        }

        // The ad is shown only if the list already has more entries than the target position: slot
        // 0 (target 1) needs at least 2 items. Otherwise it is kept in the slot list but never
        // displayed.
        if (topStoresNews.size() > (index * AD_POSITION) + AD_POSITION_EVERY_COUNT) {
            topStoresNews.add((index * AD_POSITION) + AD_POSITION_EVERY_COUNT, nativeAd);

            notifyItemInserted((index * AD_POSITION) + AD_POSITION_EVERY_COUNT);
        }
    }

    public TopStoriesNewsAdapter(List<Object> topStoresNews, Context context, RecyclerViewClickListener listener) {
        this.topStoresNews = topStoresNews;
        this.context = context;
        mListener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Refreshed from the parent so Glide and ad rendering use the RecyclerView's context.
        context = parent.getContext();
        if (viewType == ITEM_TYPE_AD) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.native_ads_row, parent, false);
            return new NativeAdViewHolder(view);
        } else {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.top_stories_news, parent, false);
            return new TargetViewHolder(view, mListener);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof TargetViewHolder) {
            TargetViewHolder targetHolder = (TargetViewHolder) holder;
            // Every entry that is not a NativeAd is cast to TopStoresNews; any other type throws
            // ClassCastException here.
            TopStoresNews topNews = (TopStoresNews) topStoresNews.get(position);

            String imgUrl = topNews.getImage();
            // Glide ties the request to this context's lifecycle and replaces any pending load
            // into the recycled image view.
            Glide.with(context)
                    .load(imgUrl)
                    .into(targetHolder.newsImage);
            String title = topNews.getTitle();
            targetHolder.hlineTv.setText(title);

            String intr = topNews.getIntr();
            targetHolder.introTv.setText(intr);

        } else {

            NativeAdViewHolder adHolder = (NativeAdViewHolder) holder;
            NativeAd nativeAd = (NativeAd) topStoresNews.get(position);

            // A new ad view is rendered on each bind; clearing the container first keeps a
            // recycled holder from stacking several ads.
            View adView = NativeAdView.render(context, nativeAd, NativeAdView.Type.HEIGHT_300);

            adHolder.nativeAdContainer.removeAllViews();
            adHolder.nativeAdContainer.addView(adView);

        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty; the other methods use the list without this check.
        if (topStoresNews == null) {
            return 0;
        } else {
            return topStoresNews.size();
        }
    }

    @Override
    public int getItemViewType(int position) {

        // The same instanceof test decides the holder type in onCreateViewHolder and the cast in
        // onBindViewHolder.
        return topStoresNews.get(position) instanceof NativeAd ? ITEM_TYPE_AD : ITEM_TYPE_DATA;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so a story's id changes when an ad is inserted ahead of it.
        return position;
    }

    public static class NativeAdViewHolder extends RecyclerView.ViewHolder {

        LinearLayout nativeAdContainer;

        NativeAdViewHolder(View itemView) {
            super(itemView);

            // Rendered ad views are placed inside this container in onBindViewHolder.
            this.nativeAdContainer = itemView.findViewById(R.id.adContainer);
        }

    }


    public class TargetViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private RecyclerViewClickListener mListener;
        ImageView newsImage;
        TextView hlineTv, introTv;


        public TargetViewHolder(@NonNull View view, RecyclerViewClickListener listener) {
            super(view);
            mListener = listener;
            newsImage = view.findViewById(R.id.newsTv);
            hlineTv = view.findViewById(R.id.hlineTv);
            introTv = view.findViewById(R.id.introTv);

            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (mListener != null) {
                // The position includes ad rows, so it indexes the shared list, not a stories-only
                // list; it can be NO_POSITION (-1) during pending updates.
                mListener.onClick(view, getAdapterPosition());
            }
        }
    }

    /**
     * Implemented by the host screen to receive story taps; ad rows do not report through it.
     */
    public interface RecyclerViewClickListener {
        public void onClick(View view, int position);
    }
}
