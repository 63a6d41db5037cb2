/*
 * Shows one sale offer's details, filled entirely from intent extras sent by the caller, with no
 * network request. The class supplies two hooks of MainActivity: setLayout names the layout and
 * Initialize binds the views.
 */
package com.JallaTia.offer_managemenet_system.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.JallaTia.MainActivity;
import com.JallaTia.R;
import com.squareup.picasso.Picasso;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SaleOfferDetailsActivity extends MainActivity {
    TextView shopaddtxt_txt, shopname_txt, disp_txt, date_txt, distance_txt;
    ImageView offer_imageview;

    @Override
    public void Initialize() {
        TextView offerstxt = findViewById(R.id.offerstxt);
        offerstxt.setText("Offer Details");
        shopaddtxt_txt = findViewById(R.id.tvAddress);
        shopname_txt = findViewById(R.id.tvShopName);
        disp_txt = findViewById(R.id.tvDescription);
        date_txt = findViewById(R.id.tvOfferTillDate);
        distance_txt = findViewById(R.id.tv_distance);
        offer_imageview = findViewById(R.id.imgtxt);
        TextView tvTerms = findViewById(R.id.tvTermsAndConditions);
        ImageView backBtn = findViewById(R.id.offer_cat_list_back_img);
        // The back icon in the layout goes through the normal back navigation.
        backBtn.setOnClickListener((View view) -> onBackPressed());

        // Any missing extra comes back null, and setText then shows nothing for that field.
        String validity = getIntent().getStringExtra("validity");
        String ShopName = getIntent().getStringExtra("shopName");
        String shopAddress = getIntent().getStringExtra("shopAddress");
        String description = getIntent().getStringExtra("desc");
        String terms = getIntent().getStringExtra("terms");
        String shope_image = getIntent().getStringExtra("image");

        shopaddtxt_txt.setText(shopAddress);
        shopname_txt.setText(ShopName);
        disp_txt.setText(description);
        tvTerms.setText(terms);
        // Shows the placeholder drawable until the image at the given address loads.
        Picasso.with(SaleOfferDetailsActivity.this).load(shope_image).placeholder(R.drawable.placeholder).into(offer_imageview);
        // Validity must match "yyyy-MM-dd HH:mm" and is shown as "dd MMM yyyy HH:mm", with the
        // month abbreviated in the device locale. A null or differently shaped value throws and is
        // caught, leaving date_txt with its layout text.
        try {
            DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date date = sdf.parse(validity);
            SimpleDateFormat format = new SimpleDateFormat("dd MMM yyyy HH:mm");
            String filedate = format.format(date);
            date_txt.setText(filedate);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Gives MainActivity the layout whose views Initialize looks up.
     */
    @Override
    public int setLayout() {
        return R.layout.activity_sale_offer_details;
    }
}
