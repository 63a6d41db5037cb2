/*
 * Lists five fixed shops with matching logo images and opens the offer screen when any row is
 * tapped. setLayout applies the locale before returning the layout id, and Initialize builds the
 * shop list and hands it, with the logo array, to ShopListAdapter.
 */
package com.JallaTia;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.JallaTia.adapter.ShopListAdapter;
import com.JallaTia.bean.ShopListBean;

import java.util.ArrayList;

public class NewShopListActivity extends MainActivity {

    ListView shop_listView;
    ShopListAdapter shopListAdapter;
    ArrayList<ShopListBean> shop_Arr;

    @Override
    public int setLayout() {
        setLocale();
        return R.layout.activity_new_shop_list;
    }

    /**
     * Logo drawables are kept in the same order as the shops added in Initialize, so index 0 is
     * the first shop; both hold five entries.
     */
    private Integer[] mThumbIds = {
            R.drawable.cafe_coffee_day,R.drawable.domino_logo,
                R.drawable.gypsy_logo,R.drawable.mcds_logo,
            R.drawable.jail_khana
    };



    @Override
    public void Initialize() {


        shop_listView = findViewById(R.id.shop_listView);
        // Every row opens Offer_Act with no extras, so which shop was tapped is not passed on.
        shop_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                ShopListBean listBean = shop_Arr.get(i);
                Intent intent = new Intent(NewShopListActivity.this, Offer_Act.class);
                startActivity(intent);

            }
        });

        // The list is filled after the listener is set; taps can only come once the adapter below
        // is attached.
        shop_Arr = new ArrayList<>();

        ShopListBean listBean = new ShopListBean();
        listBean.setShop_name("Cafe Coffee Day");
        listBean.setIs_new(true);
        shop_Arr.add(listBean);

        ShopListBean listBean2 = new ShopListBean();
        listBean2.setShop_name("Domino Pizza");
        listBean2.setIs_new(false);
        shop_Arr.add(listBean2);

        ShopListBean listBean3 = new ShopListBean();
        listBean3.setShop_name("Gypsy");
        listBean3.setIs_new(false);
        shop_Arr.add(listBean3);

        ShopListBean listBean4 = new ShopListBean();
        listBean4.setShop_name("McDonald's");
        listBean4.setIs_new(true);
        shop_Arr.add(listBean4);

        ShopListBean listBean6 = new ShopListBean();
        listBean6.setShop_name("Jail Khana");
        listBean6.setIs_new(false);
        shop_Arr.add(listBean6);


        shopListAdapter = new ShopListAdapter(NewShopListActivity.this, shop_Arr, mThumbIds);
        shop_listView.setAdapter(shopListAdapter);

    }


}
