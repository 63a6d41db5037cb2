/*
 * Binds a list of Categories to tiles that show the category name and an image loaded by Picasso
 * from a remote category-image path. Each tile gets its position as a tag and the shared
 * View.OnClickListener passed to the constructor, so the caller decides what a tap does. An entry
 * whose id is "-1" gets a fixed drawable instead of its remote image.
 */
package com.JallaTia.meri_offer.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.JallaTia.R;
import com.JallaTia.meri_offer.models.Categories;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AdapterCategories extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "AdapterCategories";
    private Context mContext;
    private ArrayList<Categories> listAllOfferImages;
    private View.OnClickListener mListener;
    int size;

    /**
     * Callback for ViewHolder.onClick, registered through setOnItemClickListener.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private OnItemClickListener mItemClickListener;

    public AdapterCategories(Context mContext, ArrayList<Categories> listAllOfferImages,
                                       View.OnClickListener mListener) {
        this.mContext = mContext;
        this.listAllOfferImages = listAllOfferImages;
        this.mListener = mListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_main_categories, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, final int position) {
        if (holder1 instanceof ViewHolder) {
            final ViewHolder holder = (ViewHolder) holder1;
            // The title is set for every entry, whether or not it has an image.
            holder.tvTitle.setText(listAllOfferImages.get(position).getCategoryName());
            // The image is requested only when a name is present; otherwise the placeholder is
            // shown.
            if(listAllOfferImages.get(position).getCategoryImage()!=null && listAllOfferImages.get(position).getCategoryImage().length()>0) {

                // On a failed load the same URL is tried once more; a second failure is left
                // alone, so the placeholder stays.
                Picasso.with(mContext)
                        .load("http://offers.example/images/category/" + listAllOfferImages.get(position).getCategoryImage())
                       .placeholder(R.drawable.placeholder)
                        .into(holder.ivBannerImage, new Callback() {
                            @Override
                            public void onSuccess() {
                            }

                            @Override
                            public void onError() {
                                Picasso.with(mContext)
                                        .load("http://offers.example/images/category/" + listAllOfferImages.get(position).getCategoryImage())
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
                // Cancelling stops an earlier load on this recycled holder from putting another
                // category's image in this tile.
                Picasso.with(mContext).cancelRequest(holder.ivBannerImage);
                holder.ivBannerImage.setImageResource(R.drawable.placeholder);
            }

            // Set after the image branch so that, for an id of "-1", this drawable replaces the
            // placeholder set just above.
            if(listAllOfferImages.get(position).getCategoryId().equalsIgnoreCase("-1")){
                holder.ivBannerImage.setImageResource(R.drawable.more);
            }
            holder.rlView.setOnClickListener(mListener);

            // The position tag lets the shared mListener find the tapped category.
            holder.rlView.setTag(position);
        }
    }

    @Override
    public int getItemCount() {
        return listAllOfferImages.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvTitle;
        ImageView ivBannerImage;
        RelativeLayout rlView;
        public ViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_titles);
            ivBannerImage = (ImageView) itemView.findViewById(R.id.iv_news_pic);
            rlView=(RelativeLayout) itemView.findViewById(R.id.rl_items);
        }

        @Override
        public void onClick(final View v) {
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
