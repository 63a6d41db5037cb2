/*
 * Displays hot offers in a list or grid built on ArrayAdapter, showing each offer's distance and
 * image. The ride_bound value gates each offer. At "0" the cell is fully opaque and a tap while
 * online opens OfferDetailsActivity with the offer category id. Any other value dims the cell to
 * half opacity, and a tap shows a dialog giving the number of rides still needed. When offline, a
 * tap shows a long toast.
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
import android.widget.TextView;
import android.widget.Toast;

import com.JallaTia.R;
import com.JallaTia.offer_managemenet_system.activities.OfferDetailsActivity;
import com.JallaTia.util.Model;
import com.JallaTia.util.TaxiUtil;
import com.JallaTia.util.Utility;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AdapterHotOffers extends ArrayAdapter<Model> {
    Context context;
    int layout;
    /**
     * The initial empty list is replaced by the constructor's argument, so the adapter reads the
     * caller's list.
     */
    ArrayList<Model> array_OfChatList = new ArrayList<Model>();
    private Dialog dialog1;

    public AdapterHotOffers(Context context, int layout, ArrayList<Model> array_OfChatList) {
        // Handing the same list to ArrayAdapter makes its item count follow this list.
        super(context, layout, array_OfChatList);
        this.context = context;
        this.layout = layout;
        this.array_OfChatList = array_OfChatList;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        ViewHolderChatList viewHolder = null;
        // A new cell inflates and caches its views in a tag; a recycled cell reuses the tag.
        if (convertView == null) {
            viewHolder = new ViewHolderChatList();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(layout, null);
            viewHolder.imgtxt = (ImageView) convertView.findViewById(R.id.imgtxt);
            viewHolder.txtDistance = convertView.findViewById(R.id.txt_distance);
            viewHolder.linlay = (LinearLayout) convertView.findViewById(R.id.linlay);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolderChatList) convertView.getTag();
        }
        // Distance is shown raw, followed by the localized km_away text.
        viewHolder.txtDistance.setText(array_OfChatList.get(i).getDistance() + " " + context.getString(R.string.km_away));
        Picasso.with(getContext())
                .load(array_OfChatList.get(i).getOffer_image())
                .placeholder(R.drawable.placeholder)
                .into(viewHolder.imgtxt);
        // Set on every bind so a recycled cell acts on the offer now at position i.
        viewHolder.linlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TaxiUtil.isOnline(getContext())) {
                    // Only the exact text "0", ignoring case, unlocks the offer; a ride_bound of
                    // "3" instead shows "This offer will be available after 3 ride."
                    if (array_OfChatList.get(i).getRide_bound().equalsIgnoreCase("0")) {
                        Intent intent = new Intent(getContext(), OfferDetailsActivity.class);
                        // Opens the details screen without a transition animation.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        intent.putExtra("offer_ID", array_OfChatList.get(i).getOffer_category_id());
                        context.startActivity(intent);
                    } else {
                        Utility.materialDialog("This offer will be available after " + array_OfChatList.get(i).getRide_bound() + " ride.", context);
                    }
                } else {
                    showToast("Something went wrong. Please check your internet connection and try again later");
                }

            }
        });

        // Alpha is set on every bind because a recycled cell keeps the alpha from its previous
        // offer.
        if (array_OfChatList.get(i).getRide_bound().equalsIgnoreCase("0")) {
            viewHolder.linlay.setAlpha(1.0f);
        } else {
            viewHolder.linlay.setAlpha(0.5f);
        }
        return convertView;
    }

    /**
     * Prefixing with "" turns a null message into "null".
     */
    private void showToast(String text) {
        Toast.makeText(getContext(), "" + text,
                Toast.LENGTH_LONG).show();
    }

    class ViewHolderChatList {
        ImageView imgtxt;
        LinearLayout linlay;
        TextView txtDistance;
    }
}
