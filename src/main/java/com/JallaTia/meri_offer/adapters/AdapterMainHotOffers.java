/*
 * Shows hot offers as banner tiles in a RecyclerView, one Offers item per tile, loading each
 * banner with Picasso from a fixed base URL followed by the offer's image path. Every tile uses
 * the one click listener passed to the constructor, and stores its row position as the view tag,
 * so that listener can map a tap back to an index into the same list. A row without an image path
 * cancels any pending load and shows no image.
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

public class AdapterMainHotOffers extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = AdapterMainHotOffers.class.getSimpleName();
    private Context mContext;
    /**
     * Held by reference, so the caller's later changes appear on rebind once the adapter is
     * notified of them.
     */
    private ArrayList<Offers> listAllOfferImages;
    int size;
    private OnItemClickListener mItemClickListener;
    /**
     * Shared by every tile; the view it receives carries the row position as its tag.
     */
    private View.OnClickListener mListener;

    /**
     * Stores the references only, with no empty-state handling, so an empty list gives an empty
     * strip of tiles.
     */
    public AdapterMainHotOffers(Context mContext, ArrayList<Offers> listAllOfferImages, View.OnClickListener mListener) {
        this.mContext = mContext;
        this.listAllOfferImages = listAllOfferImages;
        this.mListener = mListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        // Uses the banner row layout, and does not attach it because RecyclerView does that
        // itself.
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_main_offer_item_banner, parent, false);
        return new ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof ViewHolder) {
            final ViewHolder holder = (ViewHolder) viewHolder;

            // A banner is only requested for a non-null, non-empty path. Otherwise a pending load
            // is cancelled and the image cleared.
            if ((listAllOfferImages.get(position).getOfferImagePath() != null)
                    && (listAllOfferImages.get(position).getOfferImagePath().length() > 0)) {
                // The placeholder stays visible while the banner loads. If the load fails, onError
                // issues the same request once more, and a second failure is not handled.
                Picasso.with(mContext)
                        .load("http://m.offer.example/images/offer/" + listAllOfferImages.get(position).getOfferImagePath())
                        .placeholder(R.drawable.placeholder)
                        .into(holder.ivBannerImage, new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError() {
                                // The retry indexes the list at callback time with the position
                                // captured at bind time.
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
                // Cancelling first keeps a load started for this holder's previous row from
                // landing after the rebind.
                Picasso.with(mContext).cancelRequest(holder.ivBannerImage);
                holder.ivBannerImage.setImageDrawable(null);
            }
            // The tag is set before the listener so a tap can recover this row's position from the
            // view.
            holder.rlView.setTag(position);
            holder.rlView.setOnClickListener(mListener);

        }
    }


    @Override
    public int getItemCount() {
        return listAllOfferImages.size();
    }

    /**
     * Caches the banner image and the clickable RelativeLayout (rl_items_hot) once, when the row
     * is inflated.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvTitle;
        ImageView ivBannerImage;
        RelativeLayout rlView;

        public ViewHolder(View view) {
            super(view);
            tvTitle = (TextView) view.findViewById(R.id.tv_titles);
            ivBannerImage = (ImageView) view.findViewById(R.id.iv_news_pic);
            rlView = (RelativeLayout) view.findViewById(R.id.rl_items_hot);

        }

        /**
         * Passes itemView and the position to mItemClickListener if set; otherwise the tap is
         * ignored.
         */
        @Override
        public void onClick(View v) {
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(itemView, getPosition());
            }
        }
    }

    /**
     * Replaces any earlier item listener; passing null turns the forwarding off.
     */
    public void setOnItemClickListener(OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

}
