/*
 * Shows one offer coupon. It registers itself in TaxiUtil's shared context and activity list,
 * applies the DroidSans font, and fills the image and validity text from the launching intent.
 * Offer_Act supplies the offer_image drawable id and the offer_valid_date string.
 */
package com.JallaTia;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.JallaTia.util.FontHelper;
import com.JallaTia.util.TaxiUtil;

public class OfferCouponActivity extends MainActivity {
    ImageView offer_coupon_image;
    TextView coupon_code,valid_date_text;
    @Override
    public int setLayout() {
        return R.layout.activity_offer_coupon;
    }

    @Override
    public void Initialize() {
        // sContext points at this screen while it is alive. onDestroy hands it back to the
        // application context.
        TaxiUtil.sContext = this;
        TaxiUtil.mActivitylist.add(this);

        FontHelper.applyFont(this, this.findViewById(R.id.activity_offer_coupon), "DroidSans.ttf");
        getIds();
        setClick();

        Intent mIntent = getIntent();
        // offer_image is used directly as a drawable resource id. The 0 default applies only when
        // the extra is absent.
        int offer_image = mIntent.getIntExtra("offer_image",0);
        String offer_valid_date = mIntent.getStringExtra("offer_valid_date");

        offer_coupon_image.setBackgroundDrawable(getResources().getDrawable(offer_image));
        // A valid date D is shown as "(Code valid upto D)".
        valid_date_text.setText("(Code valid upto "+offer_valid_date+")");

    }

    private void getIds() {
        offer_coupon_image = (ImageView) findViewById(R.id.offer_coupon_image);
        coupon_code = (TextView)findViewById(R.id.coupon_code);
        valid_date_text = (TextView)findViewById(R.id.valid_date_text);

    }

    private void setClick() {

    }

    @Override
    protected void onDestroy() {
        // Resets only if this instance still owns sContext, so a newer screen that set it is left
        // alone.
        if (TaxiUtil.sContext == this)
            TaxiUtil.sContext = getApplicationContext();
        super.onDestroy();
    }
}
