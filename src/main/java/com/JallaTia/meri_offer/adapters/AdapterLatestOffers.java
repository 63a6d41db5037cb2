/*
 * Shows the latest offers as image-only tiles in a RecyclerView, loading each offer's image with
 * Picasso from a fixed base URL plus the offer's image path. Every tile shares the caller's click
 * listener and carries its position as its tag, so the listener finds the tapped offer by indexing
 * into the same list. A row without an image path gets no request and an empty image.
 */
package com.JallaTia.meri_offer.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.JallaTia.R;
import com.JallaTia.meri_offer.models.Offers;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AdapterLatestOffers extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = AdapterLatestOffers.class.getSimpleName();
    private Context mContext;
    /**
     * Held by reference: changes made to this list by the caller are seen on the next bind,
     * provided the adapter is notified of them.
     */
    private ArrayList<Offers> listAllOfferImages;
    int size;
    private OnItemClickListener mItemClickListener;
    /**
     * The click listener shared by all tiles; it gets the tapped tile, whose tag is its position.
     */
    private View.OnClickListener mListener;

    /**
     * Only stores the references; no empty-state view is involved, so an empty list simply yields
     * zero rows.
     */
    public AdapterLatestOffers(Context mContext, ArrayList<Offers> listAllOfferImages, View.OnClickListener mListener) {
        this.mContext = mContext;
        this.listAllOfferImages = listAllOfferImages;
        this.mListener = mListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        // Inflated without attaching, because RecyclerView attaches each row itself.
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_main_offer_latest, parent, false);
        return new ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof ViewHolder) {
            final ViewHolder holder = (ViewHolder) viewHolder;

            // An image is only loaded for a non-null, non-empty path. Otherwise any pending load
            // for this row is cancelled and the image is cleared.
            if ((listAllOfferImages.get(position).getOfferImagePath() != null)
                    && (listAllOfferImages.get(position).getOfferImagePath().length() > 0)) {
                String imagePath = listAllOfferImages.get(position).getOfferImagePath();
                // The placeholder shows while loading. On a first failure, onError repeats the
                // identical request once, and a second failure is ignored, which leaves the image
                // view to Picasso.
                Picasso.with(mContext)
                        .load("http://m.offer.example/images/offer/" + listAllOfferImages.get(position).getOfferImagePath())
                        .placeholder(R.drawable.placeholder)
                        .into(holder.ivBannerImage, new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError() {
                                // The retry reads the list again with the bind-time position when
                                // the callback fires, not when the row was bound.
                                Picasso.with(mContext)
                                        .load("http://m.offer.example/images/offer/" + listAllOfferImages.get(position).getOfferImagePath())
                                        .placeholder(R.drawable.placeholder)
                                        .into(holder.ivBannerImage, new com.squareup.picasso.Callback() {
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
                // Cancelling stops an earlier load for this recycled holder from finishing into a
                // row that now has no image.
                Picasso.with(mContext).cancelRequest(holder.ivBannerImage);
                holder.ivBannerImage.setImageDrawable(null);
            }
            // The tag must be in place before a tap reaches mListener, because the listener relies
            // on it to know which offer was tapped.
            holder.rlView.setTag(position);
            holder.rlView.setOnClickListener(mListener);
            holder.rlView.setTag(position);

        }
    }


    @Override
    public int getItemCount() {
        return listAllOfferImages.size();
    }

    /**
     * Looks up the tile's image and its clickable RelativeLayout once per inflated row, for reuse
     * on every bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvTitle;
        ImageView ivBannerImage;
        RelativeLayout rlView;

        public ViewHolder(View view) {
            super(view);
            tvTitle = (TextView) view.findViewById(R.id.tv_titles);
            ivBannerImage = (ImageView) view.findViewById(R.id.iv_news_pic);
            rlView = (RelativeLayout) view.findViewById(R.id.rl_items_latest);

        }

        /**
         * Passes itemView and the position to mItemClickListener when one is set, and does nothing
         * otherwise.
         */
        @Override
        public void onClick(View v) {
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(itemView, getPosition());
            }
        }
    }

    /**
     * Replaces any earlier item listener; null turns the forwarding off.
     */
    public void setOnItemClickListener(OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

}
