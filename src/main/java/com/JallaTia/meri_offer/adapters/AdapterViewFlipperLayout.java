/*
 * Feeds a flipping view with one image page per string in the list, loading each from the slider
 * image base path. A fresh page is inflated on every getView call. getItem and getItemId return
 * null and 0 for every position, so only getCount and getView carry data.
 */
package com.JallaTia.meri_offer.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.JallaTia.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AdapterViewFlipperLayout extends BaseAdapter {
    Context context;
    ArrayList<String> listImages;
    LayoutInflater inflter;

    /**
     * The inflater is created once from the given context and reused for every page.
     */
    public AdapterViewFlipperLayout(Context applicationContext, ArrayList<String> listImages) {
        this.context = applicationContext;
        this.listImages = listImages;
        inflter = (LayoutInflater.from(applicationContext));
    }

    @Override
    public int getCount() {
        return listImages.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // The recycled view argument is overwritten, so every call inflates a new page with no
        // parent.
        view = inflter.inflate(R.layout.adapter_view_flipper_layout, null);
        ImageView ivOfferPic = (ImageView) view.findViewById(R.id.iv_news_pic);
               // A null or empty name leaves the new page showing its layout's default image, with
               // no request made.
               if (listImages.get(position) != null && listImages.get(position).length() > 0) {
                       // Loads with a placeholder; the first failure triggers one identical retry,
                       // and a failure on that retry is ignored.
                       Picasso.with(context).load("http://cdn.example/images/slider/" + listImages.get(position))
                               .placeholder(R.drawable.placeholder)
                               .into(ivOfferPic, new Callback() {
                                   @Override
                                   public void onSuccess() {

                                   }

                                   @Override
                                   public void onError() {
                                       Picasso.with(context).load("http://cdn.example/images/slider/" + listImages.get(position))
                                               .placeholder(R.drawable.placeholder)
                                               .into(ivOfferPic, new Callback() {
                                                   @Override
                                                   public void onSuccess() {

                                                   }

                                                   @Override
                                                   public void onError() {

                                                   }
                                               });
                                   }
                               });
                   }
        return view;
    }
}
