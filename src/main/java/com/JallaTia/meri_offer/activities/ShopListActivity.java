/*
 * Shows the shops of one category, sorted by distance from a stored current position. onCreate
 * reads the category id and name from the intent, shows a progress dialog and posts a Volley
 * request. The response listener turns each shop in the JSON into a ShopDetails, with its distance
 * worked out by getDistanceLocation. setAdapterForShopList then sorts the list and binds it to the
 * RecyclerView. listAllShops is rebuilt on each response and is read only after parsing ends, and
 * the dialog is hidden on both the success path and the error path.
 */
package com.JallaTia.meri_offer.activities;

import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.JallaTia.BookTaxiAct;
import com.JallaTia.R;
import com.JallaTia.meri_offer.adapters.AdapterShopList;
import com.JallaTia.meri_offer.models.ShopDetails;
import com.JallaTia.util.AppController;
import com.JallaTia.util.SessionSave;
import com.JallaTia.util.Utility;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShopListActivity extends AppCompatActivity {

    RecyclerView rvShopList;
    TextView tvEmptyData;
    private Animation animShow;
    LinearLayout llShopListMain;
    /**
     * Filled by the response listener and then sorted in place by setAdapterForShopList; it is
     * null until the first response parses.
     */
    private ArrayList<ShopDetails> listAllShops;
    private RelativeLayout toolbar;
    /**
     * Shown as the title and built into the empty-list message; it holds the "cat_name" intent
     * extra.
     */
    private String categoryName="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window w = getWindow();
            w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS); //tell the system that we handle the drawing of the status bar
            // setStatusBarColor needs API 21, so the colour is set only inside this nested check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS); //tell the system to draw the status bar background
                w.setStatusBarColor(ContextCompat.getColor(ShopListActivity.this, R.color.white_dark));
            }
        }
        setContentView(R.layout.activity_shop_list);

        toolbar=(RelativeLayout) findViewById(R.id.toolbar);

        String categoryId =getIntent().getStringExtra("category_id");
        categoryName =getIntent().getStringExtra("cat_name");

        TextView title=(TextView) findViewById(R.id.txt_title);
        title.setText(categoryName);

        ((ImageView) findViewById(R.id.img_nav)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        rvShopList=(RecyclerView) findViewById(R.id.rv_shop_list);
        tvEmptyData=(TextView) findViewById(R.id.tv_empty_data);
        llShopListMain=(LinearLayout) findViewById(R.id.ll_shop_list_main);
        rvShopList.setLayoutManager(new LinearLayoutManager(ShopListActivity.this, LinearLayoutManager.VERTICAL, false));
        // Shown before the request is queued; it is hidden at the end of onResponse or in
        // onErrorResponse, whichever runs.
        Utility.showProgressDialog(ShopListActivity.this);
        // The id is passed through to getParams as the "category_id" form field.
        getAllCategoryShopList(categoryId);
    }
    private void getAllCategoryShopList(final String categoryId) {
        // POST request whose form body comes from getParams; the reply is expected to be a JSON
        // object with a "getshop" array of shops.
        StringRequest postRequest = new StringRequest(Request.Method.POST,"https://offers.example/testapi/api/getshop",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObj = new JSONObject(response);
                            // The list container is revealed with a fade only once the reply
                            // parses as a JSON object; a parse failure leaves it hidden.
                            llShopListMain.setVisibility(View.VISIBLE);
                            animShow = AnimationUtils.loadAnimation(ShopListActivity.this, R.anim.fade_in_home_screen);
                            llShopListMain.startAnimation(animShow);
                            // A new list on every response, so a second reply replaces the shops
                            // instead of adding to them.
                            listAllShops=new ArrayList<>();

                            // Without a "getshop" key, setAdapterForShopList is not called and no
                            // adapter is attached to rvShopList.
                            if(jsonObj.has("getshop")){
                                JSONArray jsonArrayCategories=jsonObj.getJSONArray("getshop");
                                if(jsonArrayCategories.length()>0) {
                                    for (int index=0;index<jsonArrayCategories.length();index++) {
                                        try {
                                        // Every getString below throws JSONException on a missing
                                        // key, and Double.valueOf throws on non-numeric text.
                                        // Either exception is caught at the end of this iteration,
                                        // which skips only that shop.
                                        final JSONObject allObject = jsonArrayCategories.getJSONObject(index);
                                        ShopDetails shopDetails = new ShopDetails();
                                        shopDetails.setCategoryId(allObject.getString("cid"));
                                        shopDetails.setShopId(allObject.getString("id"));
                                        shopDetails.setCategoryName(allObject.getString("cat_name"));
                                        shopDetails.setRatings(allObject.getString("shop_rating"));
                                        shopDetails.setShopName(allObject.getString("shopname"));
                                        shopDetails.setPhone(allObject.getString("phone"));
                                        shopDetails.setAddress(allObject.getString("address"));
                                        shopDetails.setArea(allObject.getString("area"));
                                        shopDetails.setCity(allObject.getString("city"));
                                        shopDetails.setTotalOfferAvailable(allObject.getString("total_shop_offer"));
                                        shopDetails.setShopReviews(allObject.getString("shop_review"));
                                        // "shop_rating" feeds both the ratings and the average
                                        // rating.
                                        shopDetails.setShopAverageRating(allObject.getString("shop_rating"));

                                        //Getting offers
                                        if (allObject.has("shop_offer")) {
                                            // Offers reuse ShopDetails with only the offer id and
                                            // name filled; setArrayOfOffers is called only when
                                            // the array has at least one entry.
                                            ArrayList<ShopDetails> offerListArray = new ArrayList<>();
                                            JSONArray jsonArrayOffers = allObject.getJSONArray("shop_offer");
                                            if (jsonArrayOffers.length() > 0) {
                                                for (int j=0;j<jsonArrayOffers.length();j++){
                                                    JSONObject objectOffers = jsonArrayOffers.getJSONObject(j);
                                                    ShopDetails shopOffers=new ShopDetails();
                                                    shopOffers.setOfferId(objectOffers.getString("id"));
                                                    shopOffers.setOfferName(objectOffers.getString("offer_name"));
                                                   offerListArray.add(shopOffers);
                                                }
                                                shopDetails.setArrayOfOffers(offerListArray);
                                            }
                                        }
                                        //Set Latitude and Longitude
                                        shopDetails.setShopLatitude(allObject.getString("shop_latitude"));
                                        shopDetails.setShopLongitude(allObject.getString("shop_longitutde"));
                                        //Get distance from currnet location
                                        if(shopDetails.getShopLongitude()!=null && shopDetails.getShopLongitude().length()>0
                                                && shopDetails.getShopLatitude()!=null && shopDetails.getShopLatitude().length()>0) {

                                            Double shopLatitude=Double.valueOf(shopDetails.getShopLatitude());
                                            Double shopLongitude = Double.valueOf(shopDetails.getShopLongitude());
                                            // Result is in meters, measured from the position in
                                            // BookTaxiAct.
                                            Float distanceFromCurrentLocation=  getDistanceLocation(shopLatitude,shopLongitude);
                                            // Float-to-string may use exponent form, e.g. "1.2E7"
                                            // for 12,000,000 m, which the BigDecimal sort still
                                            // parses.
                                            shopDetails.setDistanceFromCurrnetLocation(distanceFromCurrentLocation+"");
                                        }else{
                                            // "-1" keeps the BigDecimal sort below working and puts
                                            // shops without a location first.
                                            shopDetails.setDistanceFromCurrnetLocation("-1");
                                        }
                                        //Get offer image
                                        if(allObject.has("shope_image")) {
                                            // The "shope_image" value is a string that holds JSON,
                                            // so it is parsed a second time here.
                                            String str = allObject.getString("shope_image");
                                            JSONObject jsonObjectShopImages = new JSONObject(str);
                                            if(jsonObjectShopImages.has("shop_photo") ){
                                                if(jsonObjectShopImages.getJSONArray("shop_photo")!=null) {
                                                    JSONArray jsonArray = jsonObjectShopImages.getJSONArray("shop_photo");
                                                    if (jsonArray.length() > 0) {
                                                        if (jsonArray.get(0) != null) {
                                                            // Only the first photo path is kept.
                                                            shopDetails.setOfferImagePath((String) jsonArray.get(0));
                                                       // A shop reaches the list only at this point, so a
                                                       // shop without a non-empty "shop_photo" array is
                                                       // left out even though all its other fields parsed.
                                                       listAllShops.add(shopDetails);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                // Runs even when "getshop" is an empty array, so the adapter still
                                // gets an empty list.
                                setAdapterForShopList();
                            }
                            } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // After the try/catch, so a parse failure still closes the dialog.
                        Utility.hideProgressDialog(ShopListActivity.this);
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Utility.hideProgressDialog(ShopListActivity.this);
            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Each value comes from the session store under the keys "Id", "Phone" and
                // "cityIdOffer".
                params.put("user_id", SessionSave.getSession("Id",ShopListActivity.this));
                params.put("user_mobile", SessionSave.getSession("Phone",ShopListActivity.this));
                params.put("city_id", SessionSave.getSession("cityIdOffer",ShopListActivity.this));
                params.put("category_id", categoryId);
                return params;
            }
        };
        // 50 s first timeout and up to 5 retries; with a multiplier of 1 Volley doubles the
        // timeout on each retry (50 s, 100 s, 200 s, ...).
        postRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 5, 1f));
        AppController.getInstance().addToRequestQueue(postRequest);
    }

    /**
     * Sorts listAllShops ascending by distance, then hands it with the empty-data view and message
     * to AdapterShopList.
     */
    private void setAdapterForShopList() {

        //Sorting according to distance
        Collections.sort(listAllShops, new Comparator<ShopDetails>() {
            @Override
            public int compare(ShopDetails shopDetails, ShopDetails shopDetails1) {
                // Numeric comparison: "-1" < "250.5" < "1200.0", whereas plain string order would
                // put "1200.0" before "250.5".
                BigDecimal bd1 = new BigDecimal(shopDetails.getDistanceFromCurrnetLocation());
                BigDecimal bd2 = new BigDecimal(shopDetails1.getDistanceFromCurrnetLocation());
                return bd1.compareTo(bd2);
            }
        });

        AdapterShopList adapterShopList=new AdapterShopList(ShopListActivity.this,
                listAllShops,tvEmptyData,"Sorry!! "+categoryName+" don't have any shop listed");
        rvShopList.setAdapter(adapterShopList);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the close animation on the outgoing screen and none on the one coming back.
        overridePendingTransition(0,R.anim.play_panel_close_anim);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            // The toolbar's up/home item behaves like the back button.
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Haversine distance in meters from the static position in BookTaxiAct to the given point.
     * Example: from (0, 0) to (1, 0), dLat is 0.017453 rad and c is about 0.017453, so d is about
     * 69.09 miles and the result is about 111,171 m.
     */
    public Float getDistanceLocation(Double lat2,Double lon2) {
        double lat1=BookTaxiAct.P_latitude;
        double lon1=BookTaxiAct.P_longitude;
        // Earth radius in miles, so d comes out in miles before the conversion below.
        double radiusOfEarth=3958.75; // Radius of the earth in miles

        double dLat = Math.toRadians(lat2-lat1);
        double dLon = Math.toRadians(lon2-lon1);
        double a =
                Math.sin(dLat/2) * Math.sin(dLat/2) +
                        Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) *
                                Math.sin(dLon/2) * Math.sin(dLon/2)
                ;

        // atan2 form of the central angle in radians; it stays accurate for very short and very
        // long distances.
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1-a));
        double d = radiusOfEarth * c; // Distance in miles

        // Miles to meters factor, rounded to a whole number.
        double meterConversion = 1609;

        double d1 = (d) * meterConversion;
        return (float) d1;
    }
}
