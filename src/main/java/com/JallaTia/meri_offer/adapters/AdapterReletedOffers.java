/*
 * Binds SeasonalOffers to related-offer cards showing a category, a title, a plain-text
 * description and a banner. onCreateViewHolder inflates the card layout, ViewHolder caches its
 * views, and onBindViewHolder fills them for one position. A card click opens OfferDetailsActivity
 * with the offer only when the offer has a non-empty id.
 */
package com.JallaTia.meri_offer.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.JallaTia.R;
import com.JallaTia.meri_offer.activities.OfferDetailsActivity;
import com.JallaTia.meri_offer.models.SeasonalOffers;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.ArrayList;

public class AdapterReletedOffers extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private static final String TAG = "AdapterMainHotOffers";

    private Context mContext;
    /**
     * Holds the caller's list by reference; getItemCount and each bind read it directly.
     */
    private ArrayList<SeasonalOffers> listAllOfferImages;
    private OnItemClickListener mItemClickListener;
    int size;
    private boolean isFromOfferDetails;
    public AdapterReletedOffers(Context context, ArrayList<SeasonalOffers> listAllOfferImages,boolean isFromOfferDetails)
    {
        super();
        this.mContext = context;
        this.listAllOfferImages = listAllOfferImages;
        this.isFromOfferDetails=isFromOfferDetails;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_related_offers, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder1, final int position) {

        if (holder1 instanceof ViewHolder) {
            final ViewHolder holder = (ViewHolder) holder1;
            // The description and the banner are loaded only when an image path exists. Otherwise
            // they are cleared so a reused holder does not show the previous row's content.
            holder.tvCategoryName.setText(listAllOfferImages.get(position).getCategoryName());
            holder.tvTitle.setText(listAllOfferImages.get(position).getOfferName());
            if (listAllOfferImages.get(position).getOfferImagePath() != null && listAllOfferImages.get(position).getOfferImagePath().length() > 0) {
                // Parsing the description as HTML and turning it back into a string keeps only its
                // text in the card.
                holder.tvDescription.setText(Html.fromHtml(listAllOfferImages.get(position).getDescription()).toString());
                // Loads the banner from the offer image base path followed by the image path with
                // a placeholder; a failure triggers one identical retry, and a second failure is
                // ignored.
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
                holder.tvDescription.setText("");
                // Cancelling any pending load stops an earlier row's image from replacing the
                // placeholder in this recycled view.
                Picasso.with(mContext).cancelRequest(holder.ivBannerImage);
                holder.ivBannerImage.setImageResource(R.drawable.placeholder);
            }
            holder.cvOffers.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only an offer with a non-empty id opens OfferDetailsActivity, passing the
                    // SeasonalOffers object under "offers" as Serializable; for any other offer
                    // the tap has no effect.
                    if(listAllOfferImages.get(position).getOfferId()!=null && listAllOfferImages.get(position).getOfferId().length()>0){
                            Intent intent=new Intent(mContext,OfferDetailsActivity.class);
                            intent.putExtra("offers",(Serializable) listAllOfferImages.get(position));
                            mContext.startActivity(intent);
                        }
                }
            });
            // The card's tag holds the bound adapter position as an Integer.
            holder.cvOffers.setTag(position);
        }
    }

    @Override
    public int getItemCount() {
        return listAllOfferImages.size();
    }

    /**
     * Stores the listener that ViewHolder.onClick reports to.
     */
    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    /**
     * Finds the category, description, title, banner and card views once per inflated card.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView  tvTitle, tvDescription,tvCategoryName;
        ImageView ivBannerImage;
        CardView cvOffers;

        public ViewHolder(View itemView) {
            super(itemView);
            tvCategoryName = (TextView) itemView.findViewById(R.id.tv_category);
            tvDescription = (TextView) itemView.findViewById(R.id.tv_description);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_header_txt);
            ivBannerImage = (ImageView) itemView.findViewById(R.id.iv_news_pic);
            cvOffers = (CardView) itemView.findViewById(R.id.cv_offers);
        }

        @Override
        public void onClick(View v) {
            // A null listener makes the click do nothing; otherwise the listener gets the item
            // view and the holder's position.
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(itemView, getPosition());
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
