/*
 * Lists five hard-coded offers in a ListView through OfferListAdapter. Tapping an offer whose
 * is_grea flag is false opens OfferCouponActivity. Offers_Arr and mThumbIds are parallel by
 * position: the tapped row's index picks both the bean and the image passed on. Rows flagged
 * is_grea carry a ride_num message and ignore taps.
 */
package com.JallaTia;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.JallaTia.adapter.OfferListAdapter;
import com.JallaTia.bean.OfferListBean;

import java.util.ArrayList;

public class Offer_Act extends MainActivity {

    ArrayList<OfferListBean> Offers_Arr;
    ListView Offers_list_view;
    OfferListAdapter offerlst_adapter;
    /**
     * Index i must be the image for Offers_Arr entry i. There are five images for five beans. A
     * sixth unlocked bean would throw ArrayIndexOutOfBoundsException at mThumbIds[5] when tapped.
     */
    private Integer[] mThumbIds = {
            R.drawable.aloo_piyaz_paratha, R.drawable.gujrati_pizza,
            R.drawable.noodle_manchurian_sizzler, R.drawable.mexican_pizza,
            R.drawable.veg_cutlet_cizzler
    };

    @Override
    public int setLayout() {
        // setLocale runs here, ahead of the view lookups in Initialize.
        setLocale();
        return R.layout.activity_offer_act;
    }

    @Override
    public void Initialize() {

        Offers_list_view=(ListView) findViewById(R.id.notification_listView);
        // Set before Offers_Arr is filled. This works because taps can only arrive after
        // Initialize returns.
        Offers_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                OfferListBean offerListBean = Offers_Arr.get(position);

                // Only unlocked rows open a coupon. Rows 1 and 3 are locked. Tapping row 2 sends
                // mThumbIds[2] and that bean's date.
                if (!offerListBean.is_grea()){
                 Intent mIntent = new Intent(Offer_Act.this,OfferCouponActivity.class);
                   // The coupon image comes from mThumbIds, not from the bean's drawable_image,
                   // which the adapter receives separately.
                   mIntent.putExtra("offer_image",mThumbIds[position]);
                   mIntent.putExtra("offer_title",offerListBean.getOffer_title());
                   mIntent.putExtra("offer_place",offerListBean.getOffer_place());
                   mIntent.putExtra("offer_valid_date",offerListBean.getValid_date());
                 startActivity(mIntent);
                }
            }
        });
        Offers_Arr = new ArrayList<>();

        // Each bean carries a title, description, percentage, validity date, lock flag and logo.
        // Locked beans also get a ride_num message.
        OfferListBean bean= new OfferListBean();
        bean.setOffer_title("Amritsari Aloo Piyaz Paratha");
        bean.setOffer_place("Choice of 1 Spl. Veg., 1 Reg.Veg,1 Dal/Kadi, Rice Curd");
        bean.setOffer_percent("10%");
        bean.setValid_date("2 oct,2017");
        bean.setIs_grea(false);
        bean.setDrawable_image(R.drawable.pizzaicon);
        Offers_Arr.add(bean);

        OfferListBean bean1 = new OfferListBean();
        bean1.setOffer_title("Gujrati Pizza");
        bean1.setOffer_place("Green Veg topped with grated processed cheese");
        bean1.setOffer_percent("20%");
        bean1.setValid_date("8 oct,2017");
        bean1.setIs_grea(true);
        bean1.setRide_num("Take 4 Rides to unlock this offer");
        bean1.setDrawable_image(R.drawable.domino_logo);
        Offers_Arr.add(bean1);

        OfferListBean bean2 = new OfferListBean();
        bean2.setOffer_title("Noodle Manchurian Sizzler");
        bean2.setOffer_place("Noodles Served with Manchurian Gravy");
        bean2.setOffer_percent("40%");
        bean2.setValid_date("12 oct,2017");
        bean2.setIs_grea(false);
        bean2.setDrawable_image(R.drawable.kfc_chicken);
        Offers_Arr.add(bean2);

        OfferListBean bean3 = new OfferListBean();
        bean3.setOffer_title("Mexican Pizza");
        bean3.setOffer_place("Topping of jalapeno pepper, black olive oregano & salsa ranchera");
        bean3.setOffer_percent("10%");
        bean3.setValid_date("19 oct,2017");
        bean3.setIs_grea(true);
        bean3.setRide_num("Take 2 Rides to unlock this offer");
        bean3.setDrawable_image(R.drawable.mcds_logo);
        Offers_Arr.add(bean3);

        OfferListBean bean4 = new OfferListBean();
        bean4.setOffer_title("Veg. Cutlet Sizzler");
        bean4.setOffer_place("Vegetables Sauteed in thick Gravy, Served over Veg. Cutlet");
        bean4.setOffer_percent("30%");
        bean4.setIs_grea(false);
        bean4.setValid_date("22 oct,2017");
        bean4.setDrawable_image(R.drawable.panda);
        Offers_Arr.add(bean4);

         // The adapter receives both the list and the thumbnail array, so they must stay the same
         // length.
         offerlst_adapter = new OfferListAdapter(this,Offers_Arr,mThumbIds);
         Offers_list_view.setAdapter(offerlst_adapter);

    }
}
