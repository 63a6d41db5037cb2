/*
 * Shows a list of shop reviews, one row per ShopDetails record, with the rating, comment text,
 * reviewer name and date. A missing or empty comment or name falls back to fixed text. The list is
 * kept by reference, and each row is inflated from adapter_shop_reviews.
 */
package com.JallaTia.meri_offer.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.JallaTia.R;
import com.JallaTia.meri_offer.models.ShopDetails;

import java.util.ArrayList;

public class AdapterShopReviews extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "AdapterCategories";
    int size;
    private Context mContext;
    private ArrayList<ShopDetails> listAllReviews;
    private OnItemClickListener mItemClickListener;

    /**
     * Stores the caller's list without copying, so later changes to it show after the adapter is
     * notified.
     */
    public AdapterShopReviews(Context mContext, ArrayList<ShopDetails> listAllReviews) {
        this.mContext = mContext;
        this.listAllReviews = listAllReviews;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_shop_reviews, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, final int position) {
        if (holder1 instanceof ViewHolder) {
            final ViewHolder holder = (ViewHolder) holder1;
            // The rating value is set as text exactly as the record holds it.
            holder.tvRatings.setText(listAllReviews.get(position).getRatingForShop());
            // The length check runs before trim, so a comment made only of spaces passes and shows
            // as empty text rather than "No Comments".
            if(listAllReviews.get(position).getShopReviews()!=null && listAllReviews.get(position).getShopReviews().length()>0){
                holder.tvComments.setText(listAllReviews.get(position).getShopReviews().trim());
            }else {
                holder.tvComments.setText("No Comments");
            }
            // The reviewer name follows the same rule: null or empty shows the default user label,
            // and whitespace-only shows blank.
            if(listAllReviews.get(position).getUserName()!=null && listAllReviews.get(position).getUserName().length()>0){
                holder.tvUserName.setText(listAllReviews.get(position).getUserName().trim());
            }else {
                holder.tvUserName.setText("A Zentro User");
            }
            // The date text is shown as received, with no parsing or formatting.
            holder.tvCommentDate.setText(listAllReviews.get(position).getReviewDate());
        }
    }

    @Override
    public int getItemCount() {
        return listAllReviews.size();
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
     * Holds the four text views of a review row; onClick forwards the row position to the listener
     * set through setOnItemClickListener when there is one.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvUserName;
        TextView tvComments, tvRatings, tvCommentDate;

        public ViewHolder(View itemView) {
            super(itemView);
            tvUserName = (TextView) itemView.findViewById(R.id.tv_user_name);
            tvComments = (TextView) itemView.findViewById(R.id.tv_comments);
            tvRatings = (TextView) itemView.findViewById(R.id.tv_ratings);
            tvCommentDate = (TextView) itemView.findViewById(R.id.tv_date);
        }

        @Override
        public void onClick(View v) {
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(itemView, getPosition());
            }
        }
    }

}
