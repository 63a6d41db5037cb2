/*
 * Lists ShopDetails search results as rows that show the shop name, the category name and a phrase
 * for the number of offers. The constructor shows the caller's message in the given TextView when
 * the list is empty and hides it otherwise, and it checks this only once. Tapping a row starts
 * ShopDetailsActivity with that ShopDetails object passed as a Serializable "offers" extra.
 */
package com.JallaTia.meri_offer.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.JallaTia.R;
import com.JallaTia.meri_offer.activities.ShopDetailsActivity;
import com.JallaTia.meri_offer.models.ShopDetails;
import com.JallaTia.meri_offer.utils.widgets.RoundRectCornerImageView;

import java.io.Serializable;
import java.util.ArrayList;

public class AdapterGlobalSearch extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "AdapterCategories";
    private Context mContext;
    private ArrayList<ShopDetails> listAllOfferImages;
    int size;
    private OnItemClickListener mItemClickListener;

    /**
     * textToShow is the caller's message for empty results; it is written to textView only when
     * the list is empty.
     */
    public AdapterGlobalSearch(Context mContext, ArrayList<ShopDetails> listAllOfferImages, TextView textView, String textToShow) {
        this.mContext = mContext;
        this.listAllOfferImages = listAllOfferImages;
        if (listAllOfferImages.size() > 0) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(textToShow);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to its parent itself.
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_global_search, parent, false);
        return new ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof ViewHolder) {
            final ViewHolder holder = (ViewHolder) viewHolder;
            holder.tvShopName.setText(listAllOfferImages.get(position).getShopName());

            // The count is a string compared with "0" and "1": "0" gives the not-available text,
            // "1" gives the singular phrase, and anything else, such as "5", gives "5" followed by
            // the plural phrase. A null count throws NullPointerException.
            if (listAllOfferImages.get(position).getTotalOfferAvailable().equalsIgnoreCase("0")) {
                holder.tvOffers.setText("Offer not available");
            } else if (listAllOfferImages.get(position).getTotalOfferAvailable().equalsIgnoreCase("1")) {
                holder.tvOffers.setText(listAllOfferImages.get(position).getTotalOfferAvailable() + " Offer Avaiable");
            } else {
                holder.tvOffers.setText(listAllOfferImages.get(position).getTotalOfferAvailable() + " Offers Avaiable");
            }
            holder.tvCategoryName.setText(listAllOfferImages.get(position).getCategoryName());
            // The listener captures the bind-time position and reads the list again on the tap, so
            // the list must not shrink in the meantime without notifying the adapter.
            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intentShop = new Intent(mContext, ShopDetailsActivity.class);
                    // ShopDetails must implement Serializable, or this cast throws
                    // ClassCastException when the row is tapped.
                    intentShop.putExtra("offers", (Serializable) listAllOfferImages.get(position));
                    mContext.startActivity(intentShop);
                }
            });
            holder.cardView.setTag(position);
        }
    }


    @Override
    public int getItemCount() {
        return listAllOfferImages.size();
    }

    /**
     * The clickable row is the LinearLayout with id ll_items, held in the field named cardView.
     * Only the four views looked up in the constructor are bound.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvShopName, tvCategoryName;
        TextView tvOffers;
        LinearLayout llViewAllOffers, cardView;
        RoundRectCornerImageView ivOffers;


        public ViewHolder(View view) {
            super(view);

            tvOffers = (TextView) view.findViewById(R.id.tv_total_offers);
            cardView = (LinearLayout) view.findViewById(R.id.ll_items);
            tvShopName = view.findViewById(R.id.tv_shop_name);
            tvCategoryName = view.findViewById(R.id.tv_category);

        }

        /**
         * Passes itemView and the row position to mItemClickListener when one is set, and does
         * nothing otherwise.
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
