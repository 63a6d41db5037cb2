/*
 * Shows hot offers in a RecyclerView, using the adapter_hot_offers_list row layout for each
 * offer's distance and image. An offer whose ride_bound is "0" is fully opaque, and a tap while
 * online opens OfferDetailsActivity with its offer category id. Other values dim the row to half
 * opacity, and a tap shows a dialog with the number of rides still needed. When offline, a tap
 * shows a short toast. The list passed in is kept by reference, not copied.
 */
package com.JallaTia.offer_managemenet_system.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.JallaTia.R;
import com.JallaTia.offer_managemenet_system.activities.OfferDetailsActivity;
import com.JallaTia.offer_managemenet_system.interfaces.IOnRecyclerItemClickListner;
import com.JallaTia.util.Model;
import com.JallaTia.util.TaxiUtil;
import com.JallaTia.util.Utility;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AdapterHotOffersRecyclerView extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = AdapterCategoryOfferList.class.getSimpleName();
    private IOnRecyclerItemClickListner mListener;
    private Context mContext;
    private ArrayList<Model> listAllServices;
    private TextView tvEmptyTextView;
    String City_ID;
    int size;

    /**
     * City_ID is stored only here.
     */
    public AdapterHotOffersRecyclerView(Context context, ArrayList<Model> list, String City_ID) {
        mContext = context;
        this.listAllServices = list;
        this.City_ID = City_ID;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching it gives the row correct layout params
        // and leaves adding it to RecyclerView.
        View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_hot_offers_list, parent, false);
        return new ViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Only this holder type is created, so the check always passes for holders made by
        // onCreateViewHolder.
        if (holder instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) holder;
            // Distance is shown as the raw string followed by the localized km_away text.
            viewHolder.txtDistance.setText(listAllServices.get(position).getDistance() + " " + mContext.getString(R.string.km_away));
            Picasso.with(mContext)
                    .load(listAllServices.get(position).getOffer_image())
                    .placeholder(R.drawable.placeholder)
                    .into(viewHolder.imgtxt);
            // A new listener replaces the old one on each bind and uses the position of that bind.
            viewHolder.linlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (TaxiUtil.isOnline(mContext)) {
                        // The exact text "0", compared ignoring case, unlocks the offer; for
                        // example "2" shows "This offer will be available after 2 ride." in a
                        // dialog.
                        if (listAllServices.get(position).getRide_bound().equalsIgnoreCase("0")) {
                            Intent intent = new Intent(mContext, OfferDetailsActivity.class);
                            // Suppresses the transition animation when the details screen opens.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            intent.putExtra("offer_ID", listAllServices.get(position).getOffer_category_id());
                            mContext.startActivity(intent);
                        } else {
                            Utility.materialDialog("This offer will be available after " + listAllServices.get(position).getRide_bound() + " ride.", mContext);
                        }
                    } else {
                        Toast.makeText(mContext, "Something went wrong. Please check your internet connection and try again later", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // Opacity is set on every bind, because a recycled row would otherwise keep the
            // previous offer's dimming.
            if (listAllServices.get(position).getRide_bound().equalsIgnoreCase("0")) {
                viewHolder.linlay.setAlpha(1.0f);
            } else {
                viewHolder.linlay.setAlpha(0.5f);
            }
        }


    }

    @Override
    public int getItemCount() {

        // The count follows the shared list directly, so it changes whenever the caller changes
        // that list.
        return listAllServices.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgtxt;
        TextView txtDistance;
        LinearLayout linlay;
        IOnRecyclerItemClickListner mListner;
        /**
         * Looks up the row's views once so each bind only sets values.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            imgtxt = (ImageView) itemView.findViewById(R.id.imgtxt);
            txtDistance = itemView.findViewById(R.id.txt_distance);
            linlay = (LinearLayout) itemView.findViewById(R.id.linlay);
        }


    }
}
