/*
 * Binds each offer Model to a list row that shows the offer's image through Picasso, and makes the
 * row's card react to taps. A row whose ride_bound is "0" is fully opaque; when the device is
 * online, tapping it opens SaleOfferDetailsActivity with the image, description, shop, validity
 * and terms as extras. Any other ride_bound dims the row, and a tap shows a dialog naming that
 * count. Row views are reused through a holder kept in each view's tag.
 */
package com.JallaTia.offer_managemenet_system.adapters;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.JallaTia.R;
import com.JallaTia.offer_managemenet_system.activities.SaleOfferDetailsActivity;
import com.JallaTia.util.Model;
import com.JallaTia.util.TaxiUtil;
import com.JallaTia.util.Utility;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AdapterSaleOfferFragment extends ArrayAdapter<Model> {
    Context context;
    int Layout;
    /**
     * The same list handed to the superclass; getView and the click handler read offers from it by
     * position.
     */
    ArrayList<Model> array_OfChatList;
    private Dialog dialog1;

    public AdapterSaleOfferFragment(Context ctx, int layout, ArrayList<Model> array_OfChatList) {

        super(ctx, layout, array_OfChatList);
        this.context = ctx;
        this.Layout = layout;
        this.array_OfChatList = array_OfChatList;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolderChatList holder;
        View rowView = convertView;
        // A null convertView means no recycled row is available, so a new row is inflated and its
        // two views are looked up once and cached in the tag. Recycled rows reuse that holder
        // instead of calling findViewById again.
        if (rowView == null) {

            holder = new ViewHolderChatList();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(Layout, null);
            holder.imgtxt = (ImageView) rowView.findViewById(R.id.imgtxt);
            holder.linlay = (LinearLayout) rowView.findViewById(R.id.ll_CardLayout);
            rowView.setTag(holder);
        } else {
            holder = (ViewHolderChatList) convertView.getTag();
        }

        Picasso.with(getContext()).load(array_OfChatList.get(position).getOffer_image())
                .placeholder(R.drawable.placeholder).into(holder.imgtxt);

        // The listener is set again on every bind so that a recycled row acts on the position it
        // now shows, not the one it was created for.
        holder.linlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TaxiUtil.isOnline(getContext())) {
                    // ride_bound is compared as text, so "0" unlocks the offer; a value such as
                    // "3" shows "This offer will be available after 3 ride.".
                    if (array_OfChatList.get(position).getRide_bound().equalsIgnoreCase("0")) {
                        Intent intent = new Intent(getContext(), SaleOfferDetailsActivity.class);
                        intent.putExtra("image", array_OfChatList.get(position).getOffer_image());
                        intent.putExtra("desc", array_OfChatList.get(position).getOfferDesc());
                        intent.putExtra("shopAddress", array_OfChatList.get(position).getShopAddress());
                        intent.putExtra("shopName", array_OfChatList.get(position).getShopName());
                        intent.putExtra("validity", array_OfChatList.get(position).getOfferExpiryDate());
                        intent.putExtra("terms", array_OfChatList.get(position).getTermsAndConditions());
                        context.startActivity(intent);
                    } else {
                        Utility.materialDialog("This offer will be available after " + array_OfChatList.get(position).getRide_bound() + " ride.", context);
                    }
                } else
                    showToast("Something went wrong. Please check your internet connection and try again later");

            }
        });

        // Alpha is set in both branches because a recycled row keeps the alpha of the offer it
        // showed before.
        if (array_OfChatList.get(position).getRide_bound().equalsIgnoreCase("0")) {
            holder.linlay.setAlpha(1.0f);
        } else {
            holder.linlay.setAlpha(0.8f);
        }

        return rowView;
    }

    class ViewHolderChatList {
        ImageView imgtxt;
        LinearLayout linlay;
    }

    private void showToast(String message) {
        Toast.makeText(getContext(), message + "", Toast.LENGTH_LONG).show();
    }


}
