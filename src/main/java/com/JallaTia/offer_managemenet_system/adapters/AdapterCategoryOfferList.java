/*
 * Lists offer categories in a RecyclerView, with one row type showing each category's name and
 * image. Tapping a row while online opens OffersGridViewActivity, passing the city id given to
 * this adapter together with that row's category id and name. When offline it shows a toast
 * instead. The list is kept by reference, so the caller's later changes show after the caller
 * notifies the adapter.
 */
package com.JallaTia.offer_managemenet_system.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.JallaTia.R;
import com.JallaTia.offer_managemenet_system.activities.OffersGridViewActivity;
import com.JallaTia.offer_managemenet_system.interfaces.IOnRecyclerItemClickListner;
import com.JallaTia.util.Model;
import com.JallaTia.util.TaxiUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AdapterCategoryOfferList extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = AdapterCategoryOfferList.class.getSimpleName();
    private IOnRecyclerItemClickListner mListener;
    private Context mContext;
    private ArrayList<Model> listAllServices;
    private TextView tvEmptyTextView;
    /**
     * Passed unchanged into every intent this adapter starts.
     */
    String City_ID;
    int size;

    public AdapterCategoryOfferList(Context context, ArrayList<Model> listAllServices, String City_ID) {
        mContext = context;
        this.listAllServices = listAllServices;
        this.City_ID = City_ID;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching it gives the row the parent's layout
        // params, while RecyclerView does the attaching itself.
        View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cat_listitems, parent, false);
        return new ViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Only one holder type is ever created, so this check always passes for holders made by
        // onCreateViewHolder.
        if (holder instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.name_txt.setText(listAllServices.get(position).getCat_name());

            // No placeholder is set, so the image view shows whatever it held until the load
            // completes.
            Picasso.with(mContext).load(listAllServices.get(position).getCat_image()).into(viewHolder.imgtxt);
            // The listener captures the position of this bind and is replaced whenever the row is
            // bound again.
            viewHolder.cattxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The connectivity check runs at tap time, not at bind time, so a row bound
                    // while online still shows the toast if the device is offline when tapped.
                    if (TaxiUtil.isOnline(mContext)) {
                        Intent intent = new Intent(mContext, OffersGridViewActivity.class);
                        intent.putExtra("City_ID", City_ID);
                        intent.putExtra("Cat_ID", listAllServices.get(position).getCat_id());
                        intent.putExtra("Cat_name", listAllServices.get(position).getCat_name());
                        mContext.startActivity(intent);
                    } else {
                        Toast.makeText(mContext, "Something went wrong. Please check your internet connection and try again later", Toast.LENGTH_SHORT).show();
                    }
                }
            });

        }


    }

    @Override
    public int getItemCount() {

        // The row count follows the shared list directly.
        return listAllServices.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView name_txt;
        LinearLayout cattxt;
        ImageView imgtxt;
        Button btn;
        IOnRecyclerItemClickListner mListner;

        /**
         * Looks up the row's views once per holder so later binds only set values.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            name_txt = itemView.findViewById(R.id.name_txt);
            imgtxt = itemView.findViewById(R.id.imgtxt);

            cattxt = itemView.findViewById(R.id.cattxt);
        }


    }
}
