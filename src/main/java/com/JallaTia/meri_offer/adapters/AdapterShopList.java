/*
 * Binds a list of ShopDetails records into cards that show the name, category, offer count, first
 * offer name, rating, review count and a remote image, and it opens ShopDetailsActivity with the
 * tapped record. The list passed to a constructor is kept by reference, so clear and addAll change
 * the caller's list and then redraw every row. The empty-state view is set once, at construction,
 * from whether that list has items. getDistanceLocation measures kilometres from the static pickup
 * coordinates in BookTaxiAct to a given point.
 */
package com.JallaTia.meri_offer.adapters;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.JallaTia.BookTaxiAct;
import com.JallaTia.R;
import com.JallaTia.meri_offer.activities.ShopDetailsActivity;
import com.JallaTia.meri_offer.models.ShopDetails;
import com.JallaTia.meri_offer.utils.widgets.RoundRectCornerImageView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AdapterShopList extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "AdapterCategories";
    int size;
    private Context mContext;
    /**
     * Shared with the caller; each bind reads the row at the given position straight from this
     * list.
     */
    private ArrayList<ShopDetails> listAllOfferImages;
    private OnItemClickListener mItemClickListener;

    /**
     * Hides the no-data text when the list has items; otherwise shows it with the category string
     * as its message. Later clear or addAll calls do not change this view.
     */
    public AdapterShopList(Context mContext, ArrayList<ShopDetails> listAllOfferImages, TextView tvNoDataFound, String category) {
        this.mContext = mContext;
        this.listAllOfferImages = listAllOfferImages;
        if (listAllOfferImages.size() > 0) {
            tvNoDataFound.setVisibility(View.GONE);
        } else {
            tvNoDataFound.setVisibility(View.VISIBLE);
            tvNoDataFound.setText(category);
        }
    }

    /**
     * Works like the TextView form but toggles a whole layout and leaves its content alone; the
     * category argument is not read here.
     */
    public AdapterShopList(Context mContext, ArrayList<ShopDetails> listAllOfferImages, LinearLayout llNoDataFound, String category) {
        this.mContext = mContext;
        this.listAllOfferImages = listAllOfferImages;
        if (listAllOfferImages.size() > 0) {
            llNoDataFound.setVisibility(View.GONE);
        } else {
            llNoDataFound.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adaptershop_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, final int position) {
        if (holder1 instanceof ViewHolder) {
            final ViewHolder holder = (ViewHolder) holder1;

            holder.tvShopName.setText(listAllOfferImages.get(position).getShopName());
            holder.tvAvailableOffers.setText("Available Offers: " + listAllOfferImages.get(position).getTotalOfferAvailable());
            holder.tvCategoryName.setText(listAllOfferImages.get(position).getCategoryName());
            // Rounds the rating to one decimal with US symbols so the check below can compare
            // against the text "0.0", e.g. "3.46" becomes "3.5" and "0.04" becomes "0.0". A null
            // or non-numeric rating string makes parseDouble throw.
            String rating= String.format(Locale.US, "%.1f", Double.parseDouble(listAllOfferImages.get(position).getShopAverageRating()));
            // Any rating that rounds to zero hides the badge; the explicit VISIBLE in the else
            // branch is needed because a recycled holder may have been hidden by an earlier row.
            if(rating.equalsIgnoreCase("0.0")){
                holder.tvAverageRating.setVisibility(View.GONE);
            }else {
                holder.tvAverageRating.setVisibility(View.VISIBLE);
                holder.tvAverageRating.setText(rating);
            }
            // Only the exact text "0" gives "no reviews"; any other count, e.g. "12", shows as "12
            // reviews".
            if(listAllOfferImages.get(position).getShopReviews().equalsIgnoreCase("0")){
                holder.tvTotalReviews.setText("no reviews");
            }else {
                holder.tvTotalReviews.setText(listAllOfferImages.get(position).getShopReviews() + " reviews");
            }

            if (listAllOfferImages.get(position).getOfferImagePath() != null && listAllOfferImages.get(position).getOfferImagePath().length() > 0) {
                // Loads the file under the shop image base path with a placeholder while loading;
                // on the first failure onError issues the identical request once more, and a
                // second failure is ignored.
                Picasso.with(mContext).load("http://cdn.example/images/shop/" + listAllOfferImages.get(position).getOfferImagePath())
                        .placeholder(R.drawable.placeholder)
                        .into(holder.ivOffers, new Callback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError() {
                                Picasso.with(mContext).load("http://cdn.example/images/shop/" + listAllOfferImages.get(position).getOfferImagePath())
                                        .placeholder(R.drawable.placeholder)
                                        .into(holder.ivOffers, new Callback() {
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
                // For a row with no image path, cancelling any pending load on this recycled view
                // stops an earlier row's image from arriving later, and the placeholder is shown
                // instead.
                Picasso.with(mContext).cancelRequest(holder.ivOffers);
                holder.ivOffers.setImageResource(R.drawable.placeholder);
            }

            // Shows only the first offer's name; a null or empty offer list blanks the text so a
            // recycled holder does not keep the previous row's offer.
            if (listAllOfferImages.get(position).getArrayOfOffers() != null && listAllOfferImages.get(position).getArrayOfOffers().size()>0) {
                holder.tvOffers.setText(listAllOfferImages.get(position).getArrayOfOffers().get(0).getOfferName());
            } else {
                holder.tvOffers.setText("");
            }
            // Distance is hidden for every row in this list.
            holder.tvDistance.setVisibility(View.GONE);

            // A new listener is set on each bind, capturing this bind's position; the record is
            // passed as a Serializable extra, so ShopDetails must implement Serializable or the
            // cast throws.
            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent =new Intent(mContext, ShopDetailsActivity.class);
                    intent.putExtra("offers", (Serializable) listAllOfferImages.get(position));
                    mContext.startActivity(intent);
                }
            });
            holder.cardView.setTag(position);
        }
    }

    @Override
    public int getItemCount() {
        return listAllOfferImages.size();
    }

    public void setOnItemClickListener(OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    /**
     * Empties the shared list and redraws all rows.
     */
    public void clear() {
        listAllOfferImages.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends to the shared list and redraws all rows rather than notifying only the inserted
     * range.
     */
    public void addAll(List<ShopDetails> list) {
        listAllOfferImages.addAll(list);
        notifyDataSetChanged();
    }


    /**
     * Interface definition for a callback to be invoked when an item in this
     * RecyclerView has been clicked.
     */
    public interface OnItemClickListener {

        public void onItemClick(View view, int position);
    }

    /**
     * Caches the card's child views once per inflated row so binding avoids repeated lookups;
     * onClick forwards the row position to the registered OnItemClickListener when one is set.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        RoundRectCornerImageView ivOffers;
        TextView tvShopName;
        TextView tvAvailableOffers, tvDistance, tvAverageRating, tvTotalReviews;
        TextView tvCategoryName, tvOffers;
        CardView cardView;
        LinearLayout llViewAllOffers;
        public ViewHolder(View itemView) {
            super(itemView);
            tvOffers = (TextView) itemView.findViewById(R.id.tv_offers);
            cardView = (CardView) itemView.findViewById(R.id.cardView);
            tvShopName = (TextView) itemView.findViewById(R.id.tv_shop_name);
            tvCategoryName = (TextView) itemView.findViewById(R.id.tv_shop_category);
            tvAvailableOffers = (TextView) itemView.findViewById(R.id.tv_available_offer);
            tvDistance = (TextView) itemView.findViewById(R.id.tv_shop_distance);
            tvAverageRating = (TextView) itemView.findViewById(R.id.tv_shop_avarage_rating);
            tvTotalReviews = (TextView) itemView.findViewById(R.id.tv_shop_reviews);
            ivOffers = (RoundRectCornerImageView) itemView.findViewById(R.id.iv_offers);
        }

        @Override
        public void onClick(View v) {
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(itemView, getPosition());
            }
        }
    }

    /**
     * Builds two Location points, the first from BookTaxiAct's static P_latitude and P_longitude,
     * and returns the straight-line distance to the given point in kilometres, to one decimal.
     */
    public double getDistanceLocation(Double lat1, Double lon1)  {
        Location locationA = new Location("locationA");
        locationA.setLatitude(BookTaxiAct.P_latitude);
        locationA.setLongitude(BookTaxiAct.P_longitude);

        Location locationB = new Location("locationB");
        locationB.setLatitude(lat1);
        locationB.setLongitude(lon1);

        // distanceTo gives metres, so dividing by 1000 yields kilometres, e.g. 12345 m becomes
        // 12.345.
        double distance = locationA.distanceTo(locationB)/1000;
        // The "##.#" pattern keeps one fraction digit, so 12.345 formats as "12.3", and US symbols
        // keep a dot so parseDouble reads the text back as 12.3.
        DecimalFormat twoDForm = new DecimalFormat("##.#", DecimalFormatSymbols.getInstance(Locale.US));

        return  Double.parseDouble(twoDForm.format(distance));
    }
}
