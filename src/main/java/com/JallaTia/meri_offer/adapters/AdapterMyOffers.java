/*
 * Binds a list of Offers to cards in a RecyclerView, each showing a title, an HTML description, a
 * banner image, a coupon code and a freebies badge. The constructor sets a separate empty-state
 * TextView once, from the list size at construction time. onCreateViewHolder inflates the card
 * layout, and ViewHolder caches its child views. onBindViewHolder fills those views for one
 * position and wires two clicks: the card opens a details screen chosen by whether the offer has
 * an id, and the use-coupon row goes to the listener passed in, tagged with its position. A helper
 * turns an end date into a days-remaining countdown on a TextView.
 */
package com.JallaTia.meri_offer.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.JallaTia.R;
import com.JallaTia.meri_offer.activities.OfferDetailsActivity;
import com.JallaTia.meri_offer.activities.ShopDetailsActivity;
import com.JallaTia.meri_offer.models.Offers;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class AdapterMyOffers extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private static final String TAG = "AdapterMainHotOffers";

    private Context mContext;
    /**
     * Holds the caller's list by reference, and getItemCount and every bind read it directly, so
     * the caller must notify the adapter after changing it.
     */
    private ArrayList<Offers> listAllOfferImages;
    private OnItemClickListener mItemClickListener;
    /**
     * Shared click listener for every row's use-coupon view; the handler can find the row from the
     * view's tag, which holds the adapter position as an Integer.
     */
    private View.OnClickListener mListener;
    int size;

    /**
     * tvNoOffers must be non-null: an empty list makes it visible with a fixed message, and a
     * non-empty one hides it; it is not revisited when the list changes later.
     */
    public AdapterMyOffers(Context context, ArrayList<Offers> listAllOfferImages, View.OnClickListener listener,TextView tvNoOffers)
    {
        super();
        this.mContext = context;
        this.listAllOfferImages = listAllOfferImages;
        this.mListener    = listener;
        if(listAllOfferImages.size()>0)
            tvNoOffers.setVisibility(View.GONE);
        else{
            tvNoOffers.setVisibility(View.VISIBLE);
            tvNoOffers.setText("Offers not available");
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_my_offers_new, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder1, final int position) {

        if (holder1 instanceof ViewHolder) {
            final ViewHolder holder = (ViewHolder) holder1;
            // Title, description and banner are set only when an image path is present. For a row
            // without one, they are cleared and the banner shows the placeholder.
            if (listAllOfferImages.get(position).getOfferImagePath() != null && listAllOfferImages.get(position).getOfferImagePath().length() > 0) {
                holder.tvTitle.setText(listAllOfferImages.get(position).getOfferName());
                // The description is trimmed and then parsed as HTML, so tags in it render as
                // styled text; getOfferDescription must be non-null on this path.
                holder.tvDetails.setText(Html.fromHtml(listAllOfferImages.get(position).getOfferDescription().trim()));
                // Loads the banner from the offer image base path followed by the image path,
                // showing the placeholder while loading; on failure the same request is issued
                // once more, and a second failure is ignored.
                Picasso.with(mContext).load("http://cdn.offers.example/images/offer/" + listAllOfferImages.get(position).getOfferImagePath()).placeholder(R.drawable.placeholder).into(holder.ivBannerImage, new Callback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError() {
                        Picasso.with(mContext).load("http://cdn.offers.example/images/offer/" + listAllOfferImages.get(position).getOfferImagePath()).placeholder(R.drawable.placeholder).into(holder.ivBannerImage, new Callback() {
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
                holder.tvTitle.setText("");
                holder.tvDetails.setText("");
                // Cancelling any pending load keeps an earlier row's request from finishing into
                // this recycled ImageView after the placeholder is set.
                Picasso.with(mContext).cancelRequest(holder.ivBannerImage);
                holder.ivBannerImage.setImageResource(R.drawable.placeholder);
            }

            holder.rlView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An offer with a non-empty id opens OfferDetailsActivity, and any other offer
                    // opens ShopDetailsActivity; both pass the whole Offers object under the
                    // "offers" extra, which relies on Offers being Serializable for the cast.
                    if(listAllOfferImages.get(position).getOfferId()!=null && listAllOfferImages.get(position).getOfferId().length()>0){
                        Intent intent=new Intent(mContext,OfferDetailsActivity.class);
                        intent.putExtra("offers",(Serializable) listAllOfferImages.get(position));
                        mContext.startActivity(intent);
                    }
                    else {
                        Intent intent=new Intent(mContext,ShopDetailsActivity.class);
                        intent.putExtra("offers",(Serializable) listAllOfferImages.get(position));
                        mContext.startActivity(intent);
                    }
                }
            });

            // Offer type "0", compared ignoring case, hides the freebies badge and any other value
            // shows it; getOfferType must be non-null.
            if(listAllOfferImages.get(position).getOfferType().equalsIgnoreCase("0"))
                holder.ivFreeBies.setVisibility(View.GONE);
            else
                holder.ivFreeBies.setVisibility(View.VISIBLE);
            // String concatenation turns a null coupon code into the text "null" after the prefix.
            holder.tvCouponCode.setText("Coupon Code: "+listAllOfferImages.get(position).getCouponCode());

            // Storing the position as the tag lets the single shared mListener tell which row's
            // coupon view was tapped.
            holder.llUseCoupon.setTag(position);
            holder.llUseCoupon.setOnClickListener(mListener);
        }

    }

    /**
     * Parses endDate as yyyy-MM-dd, reformats it as yyyy-MM-dd HH:mm:ss with a midnight time, and
     * measures the gap from now to that instant. If endDate does not parse, the first
     * ParseException is swallowed and endDate1 stays null.
     */
    private void printDifference(final TextView tvExpireOn, String endDate) {
        SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String now = format2.format(new Date());
        SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
        String endDate1 = null;
        try {
            Date date = format1.parse(endDate);
            System.out.println("Old Format :   "+ format1.format(date));
            System.out.println("New Format :   "+ format2.format(date));

            endDate1 = format2.format(date);
        } catch (ParseException e) {
        }
        Date startDate;
        try {
            // Formatting now and parsing it back drops the milliseconds, so both dates use
            // whole-second precision in the same format.
            startDate = format2.parse(now);
            final Date endDate2 = format2.parse(endDate1);

            //milliseconds
            long different = endDate2.getTime() - startDate.getTime();

            System.out.println("startDate : " + startDate.getTime());
            System.out.println("endDate : " + endDate1);
            System.out.println("different : " + different);


            // Starts a countdown that runs for 90061000 ms and ticks every 1000 ms, updating
            // tvExpireOn on each tick.
            new CountDownTimer(90061000, 1000) {

                public void onTick(long millisUntilFinished) {

                    //milliseconds
                    long different = endDate2.getTime() - startDate.getTime();

                    System.out.println("startDate : " + startDate.getTime());
                    System.out.println("different : " + different);

                    long secondsInMilli = 1000;
                    long minutesInMilli = secondsInMilli * 60;
                    long hoursInMilli = minutesInMilli * 60;
                    long daysInMilli = hoursInMilli * 24;


                    // Successive division and remainder split the gap into whole units; for
                    // example, 183845000 ms gives 2 days, then a remainder of 11045000 gives 3
                    // hours, 245000 gives 4 minutes, and 5000 gives 5 seconds.
                    long elapsedDays = different / daysInMilli;
                    different = different % daysInMilli;

                    long elapsedHours = different / hoursInMilli;
                    different = different % hoursInMilli;

                    long elapsedMinutes = different / minutesInMilli;
                    different = different % minutesInMilli;

                    long elapsedSeconds = different / secondsInMilli;

                    Log.d("adapter",elapsedDays+" Days "+elapsedHours+ " Hr "+elapsedMinutes+" Min "+elapsedSeconds+" Sec");
                    // Only the day count is shown. Java division truncates toward zero, so a gap
                    // of minus one and a half days shows as -1.
                    tvExpireOn.setText(elapsedDays+" Days Remaining");
                }

                // When the countdown runs out, the remaining-days text is replaced with a fixed
                // message.
                public void onFinish() {
                    tvExpireOn.setText("Kabooom");
                }
            }.start();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return listAllOfferImages.size();
    }

    /**
     * Stores the listener that ViewHolder.onClick reports to, with the whole item view and the
     * holder's position.
     */
    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    /**
     * Finds each child view once per inflated card, so that binding a recycled card does not
     * search its layout again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvTitle, tvDetails,tvCouponCode,tvUseOffers;
        ImageView ivBannerImage,ivFreeBies;
        TextView tvExpireOn;
        LinearLayout llUseCoupon;
        CountDownTimer timer;
        CardView rlView;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_offer_title);
            tvDetails = (TextView) itemView.findViewById(R.id.tv_offer_description);
            llUseCoupon = (LinearLayout) itemView.findViewById(R.id.ll_use_coupon);
            ivBannerImage = (ImageView) itemView.findViewById(R.id.iv_offers);
            rlView=(CardView)itemView.findViewById(R.id.cardView);
            ivFreeBies=(ImageView)itemView.findViewById(R.id.iv_offer_biz);
            tvCouponCode    =(TextView)itemView.findViewById(R.id.tv_coupon_code);
        }

        @Override
        public void onClick(View v) {
            // A null listener makes the click do nothing.
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(itemView, getPosition());
            }
        }
    }

    /**
     * Callback with the clicked row's item view and its adapter position.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
