/*
 * Lists used offers as cards with a title, an HTML description, a remote image and a badge shown
 * for non-zero offer types. A single click listener supplied by the caller is attached to every
 * card, and the row position is stored in the card's tag so that listener can tell which offer was
 * tapped. The no-data text view is optional; when given, it is shown with the no_data_found string
 * if the list is empty at construction.
 */
package com.JallaTia.meri_offer.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.JallaTia.R;
import com.JallaTia.meri_offer.models.Offers;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AdapterUsedOffers extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "AdapterMainHotOffers";
    int size;
    private Context mContext;
    /**
     * Caller-supplied handler shared by all cards; it receives the card view and must read the
     * view's tag to get the position.
     */
    private View.OnClickListener mListener;
    private ArrayList<Offers> listAllOfferImages;
    private OnItemClickListener mItemClickListener;

    public AdapterUsedOffers(Context mContext, ArrayList<Offers> listAllOfferImages, View.OnClickListener mListener, TextView tvNoDataFound) {
        this.mContext = mContext;
        this.listAllOfferImages = listAllOfferImages;
        this.mListener = mListener;
        // Both branches check for null, so callers may pass no text view; the visibility is
        // decided only here, from the list size at construction.
        if (listAllOfferImages.size() > 0) {
            if (tvNoDataFound != null) {
                tvNoDataFound.setVisibility(View.GONE);
            }
        } else {
            if (tvNoDataFound != null) {
                tvNoDataFound.setText(mContext.getString(R.string.no_data_found));
                tvNoDataFound.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_my_used_offers, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, final int position) {
        if (holder1 instanceof ViewHolder) {
            final ViewHolder holder = (ViewHolder) holder1;

            // The tag is set on each bind so it always matches the row this recycled holder
            // currently shows.
            holder.rlView.setTag(position);
            holder.rlView.setOnClickListener(mListener);
            holder.tvTitle.setText(listAllOfferImages.get(position).getOfferName());
            // The description is parsed as HTML, so markup such as bold tags renders as styled
            // text; the description is passed to fromHtml without a null check.
            holder.tvDetails.setText(Html.fromHtml(listAllOfferImages.get(position).getOfferDescription()));

            if (listAllOfferImages.get(position).getOfferImagePath() != null && listAllOfferImages.get(position).getOfferImagePath().length() > 0) {
                // Offer images come from the offer image base path with a placeholder; on the
                // first failure the same request is made once more, and a second failure is
                // ignored.
                Picasso.with(mContext).load("http://cdn.example/images/offer/" + listAllOfferImages.get(position).getOfferImagePath())
                        .placeholder(R.drawable.placeholder)
                        .into(holder.ivBannerImage, new Callback() {
                            @Override
                            public void onSuccess() {
                            }

                            @Override
                            public void onError() {
                                Picasso.with(mContext).load("http://cdn.example/images/offer/" + listAllOfferImages.get(position).getOfferImagePath())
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
                // With no path, any pending load on this recycled view is cancelled so a late
                // image cannot replace the placeholder set next.
                Picasso.with(mContext).cancelRequest(holder.ivBannerImage);
                holder.ivBannerImage.setImageResource(R.drawable.placeholder);
            }
            // Only an offer type of exactly "0", compared case-insensitively, hides the badge; the
            // else branch resets it to visible for recycled holders.
            if (listAllOfferImages.get(position).getOfferType().equalsIgnoreCase("0")) {
                holder.ivOfferBies.setVisibility(View.GONE);
            } else {
                holder.ivOfferBies.setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    public int getItemCount() {
        // Row count follows the shared list, so the constructor's empty-state decision can differ
        // from the current size after the list changes.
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
     * Caches the row's image, title and description texts, card and badge once per inflated row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView ivBannerImage;
        TextView tvTitle, tvDetails, tvUseOffers;
        ImageView ivOfferBies;
        CardView rlView;

        public ViewHolder(View itemView) {
            super(itemView);
            tvDetails = (TextView) itemView.findViewById(R.id.tv_offer_description);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_offer_title);
            ivBannerImage = (ImageView) itemView.findViewById(R.id.iv_offers);
            rlView = (CardView) itemView.findViewById(R.id.cardView);
            ivOfferBies = (ImageView) itemView.findViewById(R.id.iv_offer_biz);
        }

        @Override
        public void onClick(View v) {
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(itemView, getPosition());
            }
        }
    }
}
