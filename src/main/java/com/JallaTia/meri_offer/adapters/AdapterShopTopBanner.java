/*
 * Displays one banner card per string in the list, treating each string as a file name under the
 * shop image base path and loading it with Picasso. A null or empty name gets a cleared image
 * instead of a load. Each card is tagged with its position, and the item listener stored through
 * setOnItemClickListener is called only from ViewHolder.onClick.
 */
package com.JallaTia.meri_offer.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.JallaTia.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AdapterShopTopBanner extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "AdapterMainHotOffers";
    int size;
    private Context mContext;
    private boolean isFromOfferDetails = false;
    /**
     * File names, one per banner; null entries are accepted and handled during binding.
     */
    private ArrayList<String> listAllOfferImages;
    private OnItemClickListener mItemClickListener;

    public AdapterShopTopBanner(Context mContext, ArrayList<String> listAllOfferImages) {
        this.mContext = mContext;
        this.listAllOfferImages = listAllOfferImages;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_shop_top_banner, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, final int position) {
        if (holder1 instanceof ViewHolder) {
            final ViewHolder holder = (ViewHolder) holder1;
            // Both a null entry and an empty string skip the network load.
            if (listAllOfferImages.get(position) != null && listAllOfferImages.get(position).length() > 0) {
                // A placeholder shows while loading; the first failure triggers one identical
                // retry from onError, and a failure on the retry does nothing further.
                Picasso.with(mContext).load("http://cdn.example/images/shop/" + listAllOfferImages.get(position))
                        .placeholder(R.drawable.placeholder)
                        .into(holder.ivBannerImage, new Callback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError() {
                                Picasso.with(mContext).load("http://cdn.example/images/shop/" + listAllOfferImages.get(position))
                                        .placeholder(R.drawable.placeholder)
                                        .into(holder.ivBannerImage, new Callback() {
                                            @Override
                                            public void onSuccess() {

                                            }

                                            @Override
                                            public void onError() {

                                            }
                                        });
                            }
                        });
            } else {
                // Cancelling first keeps a slow load started for this view's previous row from
                // landing after the image is cleared; the view then shows nothing, not the
                // placeholder.
                Picasso.with(mContext).cancelRequest(holder.ivBannerImage);
                holder.ivBannerImage.setImageDrawable(null);
            }
            // Stores the position on the card so code that reads the tag can find which banner it
            // belongs to.
            holder.cvOffers.setTag(position);
        }
    }

    @Override
    public int getItemCount() {
        // One banner per list entry, including null or empty ones, which still take a slot with a
        // blank image.
        return listAllOfferImages.size();
    }

    public void setOnItemClickListener(OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }


    /**
     * Interface definition for a callback to be invoked when an item in this
     * RecyclerView has been clicked.
     */
    public interface OnItemClickListener {

        public void onItemClick(View view, int position);
    }

    /**
     * Looks up the banner image and its card once per inflated row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView ivBannerImage;
        TextView tvTitle;
        CardView cvOffers;

        public ViewHolder(View itemView) {
            super(itemView);
            ivBannerImage = (ImageView) itemView.findViewById(R.id.iv_news_pic);
            cvOffers  = (CardView) itemView.findViewById(R.id.cv_offers);
        }

        @Override
        public void onClick(View v) {
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(itemView, getPosition());
            }
        }
    }
}
