/*
 * Holds one offer row's widgets and reports a tap on its root layout through the callback, with
 * the row's adapter position and the offer at that index.
 */
package com.JallaTia.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.JallaTia.R;
import com.JallaTia.interfaces.OnCickViewHolder;
import com.JallaTia.model.OfferListData;

import java.util.ArrayList;

public class OfferViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    // Declare all widgets here
    public ImageView imgOffer;
    public RelativeLayout rootLayout;
    private OnCickViewHolder onCickViewHolder;
    private ArrayList<OfferListData> offerListData;

    public OfferViewHolder(View itemView, OnCickViewHolder onCickViewHolder, ArrayList<OfferListData> offerListData) {
        super(itemView);

        // Now initialize all widgets using find view by id
        imgOffer = itemView.findViewById(R.id.img_offer);
        rootLayout = itemView.findViewById(R.id.root_layout);
        // The holder itself is the listener, so onClick below matches only this view's id.
        rootLayout.setOnClickListener(this);

        this.onCickViewHolder = onCickViewHolder;
        this.offerListData = offerListData;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.root_layout:
                int position = getAdapterPosition();
                // During removal or a pending layout the position is NO_POSITION (-1); stopping
                // here keeps get from throwing on -1.
                if (position == RecyclerView.NO_POSITION) {
                    break;
                }
                // The list is indexed by adapter position, so it must keep the same order and size
                // as the adapter's items.
                onCickViewHolder.onClickHandler(rootLayout, position, offerListData.get(position));
                break;
        }
    }
}
