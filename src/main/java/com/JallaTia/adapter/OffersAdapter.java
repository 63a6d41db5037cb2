package com.JallaTia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.JallaTia.R;
import com.JallaTia.util.Model;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * ArrayAdapter over Model offers; getCount and getView read array_OfChatList, the same list handed
 * to the superclass.
 */
public class OffersAdapter extends ArrayAdapter<Model> {
    Context context;
    int Layout;
    ArrayList<Model> array_OfChatList = new ArrayList<>();
    int count=0;
    public OffersAdapter(Context context, int resource, ArrayList<Model> objects) {
        super(context, resource, objects);
        this.context = context;
        Layout = resource;
        this.array_OfChatList = objects;
    }

    class ViewHolderChatList {
        ImageView imgtxt;
        TextView pricetxt,rides_txt;
        TextView name_txt;
        LinearLayout linlay;
        RelativeLayout rellay;

    }

    @Override
    public int getCount() {
        // The size is also cached in count each time getCount is called.
        count = array_OfChatList.size();
        return count;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolderChatList holder;
        if (convertView == null) {
            holder = new ViewHolderChatList();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.offer_listitems, null);
            holder.name_txt = (TextView) row.findViewById(R.id.name_txt);
            holder.pricetxt = (TextView) row.findViewById(R.id.pricetxt);
            holder.imgtxt = (ImageView) row.findViewById(R.id.imgtxt);
            holder.linlay = (LinearLayout) row.findViewById(R.id.linlay);
            holder.rides_txt = (TextView) row.findViewById(R.id.rides_txt);
            holder.rellay = (RelativeLayout) row.findViewById(R.id.rellay);
            row.setTag(holder);
        }
        else
            {
                // Recycled rows take the holder stored in their tag when they were first inflated.
                holder = (ViewHolderChatList) row.getTag();
            }
            holder.name_txt.setText(array_OfChatList.get(position).getOffer_name());
            // The price text is the R.string.Rs resource followed directly by the amount, with no
            // space between them.
            holder.pricetxt.setText(getContext().getResources().getString(R.string.Rs)+array_OfChatList.get(position).getOffer_amount());
            // The image path is loaded exactly as returned by getOffer_image(), with no base URL
            // added.
            Picasso.with(getContext()).load(array_OfChatList.get(position).getOffer_image()).into(holder.imgtxt);
            holder.linlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
            // The prefix "Ride:  " carries two spaces before the ride bound.
            holder.rides_txt.setText("Ride:  "+array_OfChatList.get(position).getRide_bound());
            holder.rellay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });

        return row;
    }

    /**
     * Concatenating with "" turns a null msg into the text "null" instead of throwing.
     */
    void showToast(String msg){ Toast.makeText(getContext(), ""+msg, Toast.LENGTH_LONG).show();}
}
