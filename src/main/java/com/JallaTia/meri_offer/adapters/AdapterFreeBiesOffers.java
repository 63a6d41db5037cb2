/*
 * Binds a list of Offers into card rows of a RecyclerView, showing each offer's title, HTML
 * description, remaining count, banner image, one-decimal average rating and view count. The
 * constructor sets a caller-supplied empty-state TextView once, from the list size at
 * construction, so later list changes do not update it. Tapping a card opens offer details when
 * the offer has a non-empty id and shop details otherwise, passing the Offers object as a
 * Serializable extra. The coupon area instead goes to the caller's shared click listener, with the
 * row position stored as the view's tag.
 */
package com.JallaTia.meri_offer.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.JallaTia.R;
import com.JallaTia.meri_offer.activities.OfferDetailsActivity;
import com.JallaTia.meri_offer.activities.ShopDetailsActivity;
import com.JallaTia.meri_offer.models.Offers;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.ArrayList;

public class AdapterFreeBiesOffers extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = AdapterMainHotOffers.class.getSimpleName();
    private Context mContext;
    /**
     * Held by reference and read again on every bind and click, so a caller that changes this list
     * must notify the adapter to keep getItemCount and the bound rows in step.
     */
    private ArrayList<Offers> listAllOfferImages;
    int size;
    private OnItemClickListener mItemClickListener;
    /**
     * One listener shared by every row's coupon area; it receives the tapped view, whose tag holds
     * the row position set during binding.
     */
    private View.OnClickListener mListener;

    /**
     * The textView argument is only toggled here: an empty list shows "Offers not available" in
     * it, and one or more offers hide it. A null list or a null textView throws a
     * NullPointerException at this point.
     */
    public AdapterFreeBiesOffers(Context mContext, ArrayList<Offers> listAllOfferImages, View.OnClickListener mListener, TextView textView) {
        this.mContext = mContext;
        this.listAllOfferImages = listAllOfferImages;
        this.mListener = mListener;
        if (listAllOfferImages.size() > 0) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText("Offers not available");
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // lets the layout params from the row XML apply.
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_free_bies_offers_new, parent, false);
        return new ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof ViewHolder) {
            final ViewHolder holder = (ViewHolder) viewHolder;
            holder.tvTitle.setText(listAllOfferImages.get(position).getOfferName());
            // Html.fromHtml turns markup in the description into styled text instead of showing
            // the tags literally.
            holder.tvDetails.setText(Html.fromHtml(listAllOfferImages.get(position).getOfferDescription()));
            // An offer-left value of 3 is shown as "3 Remaining".
            holder.tvRemaining.setText(listAllOfferImages.get(position).getOfferLeft() + " Remaining");
            // A banner is only requested for a non-null, non-empty path. Otherwise any pending
            // load is cancelled and the banner is cleared for this row.
            if ((listAllOfferImages.get(position).getOfferImagePath() != null)
                    && (listAllOfferImages.get(position).getOfferImagePath().length() > 0)) {
                // The URL is a fixed base followed by the offer's relative image path, and the
                // placeholder shows until the load finishes. On a first failure, onError issues
                // the same request once more; a failure of that second request is ignored.
                Picasso.with(mContext)
                        .load("http://m.offer.example/images/offer/" + listAllOfferImages.get(position).getOfferImagePath())
                        .placeholder(R.drawable.placeholder).into(holder.ivBannerImage, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError() {
                        Picasso.with(mContext)
                                .load("http://m.offer.example/images/offer/" + listAllOfferImages.get(position).getOfferImagePath())
                                .placeholder(R.drawable.placeholder).into(holder.ivBannerImage, new com.squareup.picasso.Callback() {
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
                // Cancelling stops an earlier load started for a recycled holder from landing its
                // image on this row after the row has been rebound.
                Picasso.with(mContext).cancelRequest(holder.ivBannerImage);
                holder.ivBannerImage.setImageDrawable(null);
            }

            // The rating arrives as a string, so non-numeric text throws NumberFormatException and
            // null throws NullPointerException. "%.1f" rounds to one decimal in the default
            // locale, so "3.67" is shown as "3.7", and some locales show it as "3,7".
            double average = Double.parseDouble(listAllOfferImages.get(position).getAverageRating());
            holder.tvAverageRating.setText(String.format("%.1f", average));
            holder.tvViews.setText(listAllOfferImages.get(position).getViews() + " Views");
            holder.rlView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A non-null, non-empty offer id opens OfferDetailsActivity, and a null or
                    // empty id opens ShopDetailsActivity. Both put the item under the "offers"
                    // key, so Offers must implement Serializable or the cast throws
                    // ClassCastException.
                    if (listAllOfferImages.get(position).getOfferId() != null && listAllOfferImages.get(position).getOfferId().length() > 0) {
                        Intent intentOfferDetails = new Intent(mContext, OfferDetailsActivity.class);
                        intentOfferDetails.putExtra("offers", (Serializable) listAllOfferImages.get(position));
                        mContext.startActivity(intentOfferDetails);
                    } else {
                        Intent intentOfferDetails = new Intent(mContext, ShopDetailsActivity.class);
                        intentOfferDetails.putExtra("offers", (Serializable) listAllOfferImages.get(position));
                        mContext.startActivity(intentOfferDetails);
                    }
                }
            });
            // The tag is set before the listener so that mListener can recover the row by calling
            // getTag() on the clicked view; the tag is the boxed bind-time position.
            holder.llGetCoupon.setTag(position);
            holder.llGetCoupon.setOnClickListener(mListener);
        }
    }


    @Override
    public int getItemCount() {
        return listAllOfferImages.size();
    }

    /**
     * Caches the row's views once, when the row is inflated, so each later bind reuses them
     * instead of calling findViewById again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvTitle;
        TextView tvActivateOffers;
        TextView tvRemaining;
        TextView tvDetails, tvViews;
        TextView tvAverageRating;
        LinearLayout llGetCoupon;
        ImageView ivBannerImage;
        CardView rlView;

        public ViewHolder(View view) {
            super(view);
            tvDetails = (TextView) view.findViewById(R.id.tv_offer_description);
            tvTitle = (TextView) view.findViewById(R.id.tv_offer_title);
            llGetCoupon = (LinearLayout) view.findViewById(R.id.ll_get_coupon);
            ivBannerImage = (ImageView) view.findViewById(R.id.iv_offers);
            rlView = (CardView) view.findViewById(R.id.cardView);
            tvAverageRating = (TextView) view.findViewById(R.id.tv_shop_avarage_rating);
            tvViews = view.findViewById(R.id.tv_shop_reviews);
            tvRemaining = view.findViewById(R.id.tv_remaining);

        }

        /**
         * Passes the row's root view and its position to mItemClickListener, and does nothing
         * while no listener has been set.
         */
        @Override
        public void onClick(View v) {
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(itemView, getPosition());
            }
        }
    }

    /**
     * Replaces any earlier item listener; passing null turns the forwarding in ViewHolder.onClick
     * off.
     */
    public void setOnItemClickListener(OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

}
