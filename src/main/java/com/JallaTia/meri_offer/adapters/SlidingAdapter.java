/*
 * Feeds a ViewPager with one image page per string in the given list, each string being a file
 * name appended to a fixed image folder on the offer server. instantiateItem inflates a page,
 * starts an asynchronous Picasso load into its ImageView and attaches the shared click listener to
 * the page root. destroyItem removes that same view, and isViewFromObject matches by identity
 * because the page view is itself the key object. Paging state is neither saved nor restored.
 */
package com.JallaTia.meri_offer.adapters;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.JallaTia.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class SlidingAdapter extends PagerAdapter {

    private String TAG = "SlidingAdapter";
    /**
     * Held by reference, so getCount follows the caller's list, though the pager only notices size
     * changes after notifyDataSetChanged.
     */
    private ArrayList<String> offersArrayList;
    private LayoutInflater inflater;
    private Context context;
    /**
     * One listener shared by every page; it receives the clicked layout and no position, since no
     * tag is set here.
     */
    private View.OnClickListener mOnViewHolderClick;

    public SlidingAdapter(Context context, ArrayList<String> offersArrayList, View.OnClickListener onViewHolderClick) {
        this.context = context;
        this.offersArrayList = offersArrayList;
        inflater = LayoutInflater.from(context);
        this.mOnViewHolderClick = onViewHolderClick;

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return offersArrayList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup view, final int position) {
        // attachToRoot is false because the page is added to the container explicitly below.
        View imageLayout = inflater.inflate(R.layout.adapter_sliding_offer, view, false);
        final ImageView imageView = (ImageView) imageLayout.findViewById(R.id.iv_service_image);
        final RelativeLayout rlMain = (RelativeLayout) imageLayout.findViewById(R.id.ll_items);

        // Null or empty names start no load, so the page keeps whatever image the layout defines.
        if (offersArrayList.get(position) != null && !offersArrayList.get(position).equalsIgnoreCase("")) {
            String imagePath = offersArrayList.get(position);

            // set Image-------------------------------
            Picasso.with(context)
                    .load("http://m.offer.example/images/slider/" + imagePath)
                    .into(imageView, new Callback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onError() {
                            // Retry once, this time with a placeholder
                            Picasso.with(context)
                                    .load("http://m.offer.example/images/slider/" + offersArrayList.get(position))
                                    .placeholder(R.drawable.placeholder)
                                    .into(imageView, new Callback() {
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

        // The pager requires instantiateItem to attach the view itself; the returned view is later
        // handed back to isViewFromObject and destroyItem.
        view.addView(imageLayout, 0);
        rlMain.setOnClickListener(mOnViewHolderClick);

        return imageLayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        // Null means nothing is written into the pager's saved state.
        return null;
    }

}
