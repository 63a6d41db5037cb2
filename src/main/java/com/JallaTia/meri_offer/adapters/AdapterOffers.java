/*
 * Binds SeasonalOffers to cards showing a banner, a title, a plain-text description, a view count,
 * an average rating and a freebies badge. onCreateViewHolder inflates the card layout, ViewHolder
 * caches its views, and onBindViewHolder fills them from the offer at the given position. The
 * get-coupon row opens OfferDetailsActivity, marked as coming from a shop, when the offer has an
 * id, and ShopDetailsActivity otherwise.
 */
package com.JallaTia.meri_offer.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.JallaTia.R;
import com.JallaTia.meri_offer.activities.OfferDetailsActivity;
import com.JallaTia.meri_offer.activities.ShopDetailsActivity;
import com.JallaTia.meri_offer.models.SeasonalOffers;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.ArrayList;

public class AdapterOffers extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private static final String TAG = "AdapterMainHotOffers";

    private Context mContext;
    /**
     * Holds the caller's list by reference; the adapter must be notified after the caller changes
     * it.
     */
    private ArrayList<SeasonalOffers> listAllOfferImages;
    private OnItemClickListener mItemClickListener;
    int size;
    private boolean isFromOfferDetails;
    public AdapterOffers(Context context, ArrayList<SeasonalOffers> listAllOfferImages,boolean isFromOfferDetails)
    {
        super();
        this.mContext = context;
        this.listAllOfferImages = listAllOfferImages;
        this.isFromOfferDetails=isFromOfferDetails;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_offers, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder1, final int position) {

        if (holder1 instanceof ViewHolder) {
            final ViewHolder holder = (ViewHolder) holder1;
            if (listAllOfferImages.get(position).getOfferImagePath() != null && listAllOfferImages.get(position).getOfferImagePath().length() > 0) {
                // Loads the banner from the offer image base path followed by the image path, with
                // the placeholder shown while loading; a failed load is retried once with the same
                // request, and a second failure is ignored.
                Picasso.with(mContext).load("http://cdn.offers.example/images/offer/" + listAllOfferImages.get(position).getOfferImagePath()).placeholder(R.drawable.placeholder).into(holder.ivBannerImage, new Callback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError() {
                        Picasso.with(mContext).load("http://cdn.offers.example/images/offer/" + listAllOfferImages.get(position).getOfferImagePath()).placeholder(R.drawable.placeholder).into(holder.ivBannerImage, new Callback() {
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
                // Cancelling a pending request keeps an earlier row's image from landing in this
                // recycled view after the placeholder is set.
                Picasso.with(mContext).cancelRequest(holder.ivBannerImage);
                holder.ivBannerImage.setImageResource(R.drawable.placeholder);
            }
            // A non-empty count other than "0" shows as, for example, "12 views", and exactly "0"
            // shows "no views"; a null or empty count leaves the text as it was.
            if(listAllOfferImages.get(position).getViews()!=null && listAllOfferImages.get(position).getViews().length()>0 && !listAllOfferImages.get(position).getViews().equalsIgnoreCase("0")){
                holder.tvOfferViews.setText(listAllOfferImages.get(position).getViews()+" views");
            }
            else if("0".equalsIgnoreCase(listAllOfferImages.get(position).getViews())){
                holder.tvOfferViews.setText("no views");
            }

            // The rating string must parse as a number; it is formatted to one decimal in the
            // default locale, so "3.46" becomes "3.5".
            String rating = String.format("%.1f", Double.parseDouble(listAllOfferImages.get(position).getAverageRating()));
            // The zero reference is formatted with the same locale, so "0.0" or "0,0" matches and
            // hides the label, and any other value is shown.
            if(rating!=null && rating.equalsIgnoreCase(String.format("%.1f", 0.0))){
                holder.tvAverageRating.setVisibility(View.GONE);
            }
            else{
                holder.tvAverageRating.setVisibility(View.VISIBLE);
                holder.tvAverageRating.setText(rating);

            }
            // Offer type "0" hides the freebies badge and any other value shows it; getOfferType
            // must be non-null.
            if(listAllOfferImages.get(position).getOfferType().equalsIgnoreCase("0"))
                holder.ivFreeBies.setVisibility(View.GONE);
            else
                holder.ivFreeBies.setVisibility(View.VISIBLE);
            // The name is trimmed, and the description is parsed as HTML and converted back to a
            // string, which keeps its text but drops any styling.
            holder.tvTitle.setText(listAllOfferImages.get(position).getOfferName().trim());
            holder.tvDescription.setText(Html.fromHtml(listAllOfferImages.get(position).getDescription()).toString());

            holder.tvGetCoupon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        // An offer with a non-empty id opens OfferDetailsActivity with "fromShop"
                        // set to true; any other offer opens ShopDetailsActivity. Both pass the
                        // whole SeasonalOffers object under "offers" as Serializable.
                        if(listAllOfferImages.get(position).getOfferId()!=null && listAllOfferImages.get(position).getOfferId().length()>0){
                            Intent intent=new Intent(mContext,OfferDetailsActivity.class);
                            intent.putExtra("fromShop", true);
                            intent.putExtra("offers",(Serializable) listAllOfferImages.get(position));
                            mContext.startActivity(intent);
                        }
                        else {
                            Intent intent=new Intent(mContext,ShopDetailsActivity.class);
                            intent.putExtra("offers",(Serializable) listAllOfferImages.get(position));
                            mContext.startActivity(intent);
                        }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return listAllOfferImages.size();
    }

    /**
     * Stores the listener that ViewHolder.onClick reports to, with the item view and the holder's
     * position.
     */
    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    /**
     * Finds each child view once per inflated card, so that binding a recycled card does not
     * search its layout again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvTitle, tvDescription,tvAverageRating,tvOfferViews;
        ImageView ivBannerImage,ivFreeBies;
        LinearLayout tvGetCoupon;
        CardView cvOffers;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_offer_title);
            tvDescription = (TextView) itemView.findViewById(R.id.tv_offer_description);
            tvGetCoupon = (LinearLayout) itemView.findViewById(R.id.ll_get_coupon);

            tvOfferViews=(TextView)itemView.findViewById(R.id.tv_offer_views);
            tvAverageRating=(TextView)itemView.findViewById(R.id.tv_offer_avarage_rating);
            ivBannerImage = (ImageView) itemView.findViewById(R.id.iv_offers);
            ivFreeBies=(ImageView)itemView.findViewById(R.id.iv_free_bies);
        }

        @Override
        public void onClick(View v) {
            // A null listener makes the click do nothing.
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(itemView, getPosition());
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
