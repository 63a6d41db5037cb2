/*
 * Binds SeasonalOffers rows, each a card holding an AdapterViewFlipper that cycles that offer's
 * list of images. A card tap is ignored when the adapter was built with isFromOfferDetails true.
 * Otherwise the tap follows the first id that is non-null and not "0", checked in the order offer,
 * shop, category, and opens offer details, shop details or the shop list for that category. When
 * all three ids are null or "0", the tap does nothing.
 */
package com.JallaTia.meri_offer.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterViewFlipper;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.JallaTia.R;
import com.JallaTia.meri_offer.activities.OfferDetailsActivity;
import com.JallaTia.meri_offer.activities.ShopDetailsActivity;
import com.JallaTia.meri_offer.activities.ShopListActivity;
import com.JallaTia.meri_offer.models.SeasonalOffers;

import java.io.Serializable;
import java.util.ArrayList;

public class AdapterMainSeasonalOffers extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = AdapterMainHotOffers.class.getSimpleName();
    private Context mContext;
    private ArrayList<SeasonalOffers> listAllOfferImages;
    int size;
    private OnItemClickListener mItemClickListener;
    /**
     * When true, the card click listener returns without starting any activity.
     */
    private boolean isFromOfferDetails;

    /**
     * Stores the references only; an empty list yields no cards, and no empty-state view is shown.
     */
    public AdapterMainSeasonalOffers(Context mContext, ArrayList<SeasonalOffers> listAllOfferImages, boolean isFromOfferDetails) {
        this.mContext = mContext;
        this.listAllOfferImages = listAllOfferImages;
        this.isFromOfferDetails = isFromOfferDetails;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_main_seasonal_offer, parent, false);
        return new ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof ViewHolder) {
            final ViewHolder holder = (ViewHolder) viewHolder;
            // A new flipper adapter is built on every bind, so a recycled card shows only this
            // row's images and never those of the row it held before.
            AdapterViewFlipperLayout adapterViewFlipperLayout = new AdapterViewFlipperLayout(mContext,
                    listAllOfferImages.get(position).getListImages());
            holder.adapterViewFlipper.setAdapter(adapterViewFlipperLayout);
            // The delay between flips is 4500 ms; with setAutoStart(true), the flipper starts
            // flipping by itself once it is attached to a window.
            holder.adapterViewFlipper.setFlipInterval(4500);
            holder.adapterViewFlipper.setAutoStart(true);
            holder.cvOffers.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!isFromOfferDetails) {
                        // The ids are strings in which "0" means none. For example, offerId "0",
                        // shopId "12" and categoryId "3" open ShopDetailsActivity, because the
                        // shop check comes before the category check and the offer check fails.
                        if (listAllOfferImages.get(position).getOfferId() != null && !listAllOfferImages.get(position).getOfferId().equalsIgnoreCase("0")) {
                            Intent intentOfferDetails = new Intent(mContext, OfferDetailsActivity.class);
                            intentOfferDetails.putExtra("offers", (Serializable) listAllOfferImages.get(position));
                            mContext.startActivity(intentOfferDetails);
                        } else if (listAllOfferImages.get(position).getShopId() != null && !listAllOfferImages.get(position).getShopId().equalsIgnoreCase("0")) {
                            Intent intentShop = new Intent(mContext, ShopDetailsActivity.class);
                            // The same "offers" key is used for both detail screens, so
                            // SeasonalOffers must implement Serializable or the cast throws
                            // ClassCastException on the tap.
                            intentShop.putExtra("offers", (Serializable) listAllOfferImages.get(position));
                            mContext.startActivity(intentShop);
                        } else if (listAllOfferImages.get(position).getCategoryId() != null && !listAllOfferImages.get(position).getCategoryId().equalsIgnoreCase("0")) {
                            Intent intentCategory = new Intent(mContext, ShopListActivity.class);
                            // The category route passes only the id and the name as separate
                            // string extras, "category_id" and "cat_name", rather than the whole
                            // object.
                            intentCategory.putExtra("category_id", listAllOfferImages.get(position).getCategoryId());
                            intentCategory.putExtra("cat_name", listAllOfferImages.get(position).getCategoryName());
                            mContext.startActivity(intentCategory);
                        }

                    }
                }
            });
            holder.cvOffers.setTag(position);
        }
    }


    @Override
    public int getItemCount() {
        return listAllOfferImages.size();
    }

    /**
     * Finds the flipper and the clickable CardView once per inflated row, for reuse on every bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvTitle;
        AdapterViewFlipper adapterViewFlipper;
        CardView cvOffers;

        public ViewHolder(View view) {
            super(view);
            adapterViewFlipper = view.findViewById(R.id.adapterViewFlipper);
            cvOffers = view.findViewById(R.id.cv_offers);
        }

        /**
         * Passes itemView and the position to mItemClickListener if set, and does nothing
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
