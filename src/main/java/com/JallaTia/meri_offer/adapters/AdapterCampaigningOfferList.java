/*
 * Binds a list of LatestOffer items to cards that show a title, an HTML-rendered description and a
 * banner loaded by Picasso from a remote offer-image path. Click handling is left to the caller.
 * Each card and its coupon button carry the item's position as a tag and share one
 * View.OnClickListener passed in. The constructor sets the no-offers text view once, from the list
 * size at that moment.
 */
package com.JallaTia.meri_offer.adapters;

import android.content.Context;
import android.os.CountDownTimer;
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
import com.JallaTia.meri_offer.models.LatestOffer;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AdapterCampaigningOfferList extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "AdapterCampaigningOfferList";
    private Context mContext;
    private ArrayList<LatestOffer> listAllOfferImages;
    private View.OnClickListener mListener;

    int size;

    /**
     * Callback for ViewHolder.onClick, registered through setOnItemClickListener.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private OnItemClickListener mItemClickListener;

    /**
     * tvNoOffers is shown with "Offers not available" when the list is empty and hidden otherwise;
     * later changes to the list do not update it.
     */
    public AdapterCampaigningOfferList(Context mContext, ArrayList<LatestOffer> listAllOfferImages,
                                       View.OnClickListener mListener,TextView tvNoOffers) {
        this.mContext = mContext;
        this.listAllOfferImages = listAllOfferImages;
        this.mListener = mListener;

        if(listAllOfferImages.size()>0){
            tvNoOffers.setVisibility(View.GONE);
        }else{
            tvNoOffers.setVisibility(View.VISIBLE);
            tvNoOffers.setText("Offers not available");
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_campaigning_offer_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, final int position) {
        if (holder1 instanceof ViewHolder) {
            final ViewHolder holder = (ViewHolder) holder1;
            // Title, description and banner are set only for offers with a non-empty image name;
            // otherwise they are cleared.
            if(listAllOfferImages.get(position).getOfferImage()!=null && listAllOfferImages.get(position).getOfferImage().length()>0) {
                holder.tvTitle.setText(listAllOfferImages.get(position).getOfferName());
                // Html.fromHtml renders markup in the trimmed description instead of showing the
                // tags as text.
                holder.tvDetails.setText(Html.fromHtml(listAllOfferImages.get(position).getOfferDescription().trim()));

                // The placeholder is shown while loading; on failure the same URL is tried once
                // more, and a second failure is left alone so the placeholder stays.
                Picasso.with(mContext)
                        .load("http://offers.example/images/offer/" + listAllOfferImages.get(position).getOfferImage())
                       .placeholder(R.drawable.placeholder)
                        .into(holder.ivBannerImage, new Callback() {
                            @Override
                            public void onSuccess() {
                            }

                            @Override
                            public void onError() {
                                Picasso.with(mContext)
                                        .load("http://offers.example/images/offer/" + listAllOfferImages.get(position).getOfferImage())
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
                holder.tvTitle.setText("");
                holder.tvDetails.setText("");
                // Cancelling stops a load started for an earlier binding of this recycled holder
                // from filling the banner later.
                Picasso.with(mContext).cancelRequest(holder.ivBannerImage);
                holder.ivBannerImage.setImageResource(R.drawable.placeholder);
            }
            // The position tag is how the shared mListener tells which offer was tapped; the card
            // and the coupon button both get it.
            holder.rlView.setTag(position);
            holder.rlView.setOnClickListener(mListener);
            holder.llUseCoupon.setTag(position);
            holder.llUseCoupon.setOnClickListener(mListener);
        }
    }

    @Override
    public int getItemCount() {
        return listAllOfferImages.size();
    }

    /**
     * Holds the card's views, looked up once per inflated item.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvTitle;
        ImageView ivBannerImage,ivFreeBies;
        TextView tvDetails;
        LinearLayout llUseCoupon;
        CountDownTimer timer;
        CardView rlView;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_offer_title);
            tvDetails = (TextView) itemView.findViewById(R.id.tv_offer_description);
            llUseCoupon=(LinearLayout) itemView.findViewById(R.id.ll_use_coupon);
            ivBannerImage = (ImageView) itemView.findViewById(R.id.iv_offers);
            rlView=(CardView) itemView.findViewById(R.id.cardView);

        }

        @Override
        public void onClick(View v) {
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(itemView, getPosition());
            }
        }

    }

    /**
     * Stored for ViewHolder.onClick; it is separate from the View.OnClickListener given to the
     * constructor.
     */
    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }
}
