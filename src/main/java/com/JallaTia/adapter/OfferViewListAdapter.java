package com.JallaTia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.recyclerview.widget.RecyclerView;

import com.JallaTia.R;
import com.JallaTia.interfaces.OnCickViewHolder;
import com.JallaTia.model.OfferListData;
import com.JallaTia.util.Constants;
import com.JallaTia.viewholders.OfferViewHolder;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * RecyclerView adapter that shows one offer image per item; OfferViewHolder gets the click
 * listener and the list to handle taps.
 */
public class OfferViewListAdapter extends RecyclerView.Adapter<OfferViewHolder> {

    private Context mContext;
    private ArrayList<OfferListData> offerListData;
    private OnCickViewHolder onCickViewHolder;
    private int lastPosition = -1;

    public OfferViewListAdapter(Context mContext, ArrayList<OfferListData> offerListData, OnCickViewHolder onCickViewHolder) {
        this.mContext = mContext;
        this.offerListData = offerListData;
        this.onCickViewHolder = onCickViewHolder;
    }

    @Override
    public OfferViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.offer_view_one_item, null);
        return new OfferViewHolder(view, onCickViewHolder, offerListData);
    }

    @Override
    public void onBindViewHolder(OfferViewHolder holder, int position) {
        // The image URL is Constants.BASE_IMAGE_URL followed directly by the item's image path.
        Picasso.with(mContext).load(Constants.BASE_IMAGE_URL+offerListData.get(position).getOffer_image()).into(holder.imgOffer);
        setAnimation(holder.itemView, position);
    }

    private void setAnimation(View viewToAnimate, int position) {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.item_animation_fall_down);
            viewToAnimate.startAnimation(animation);
            // lastPosition only increases, so rows animate only the first time they appear while
            // scrolling down; starting at -1 lets position 0 animate.
            lastPosition = position;
        }
    }

    @Override
    public int getItemCount() {
        return offerListData.size();
    }
}
