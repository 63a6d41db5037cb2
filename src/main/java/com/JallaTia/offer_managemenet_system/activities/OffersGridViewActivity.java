/*
 * Shows the shops that have offers in one category as a grid of cells. onCreate gathers four
 * inputs: the user id from the session, the city id from shared preferences, the category id and
 * name from the launching intent, and a GPS position when one can be read. It then calls getJson,
 * which sends one GET request through the app-wide Volley queue. The response listener turns the
 * "data" field into ShopModel objects and binds them to the inner Dashboard_Adapter. Tapping a
 * cell opens CategoryShopOfferListActivity for that shop, and a failed request or failed parse
 * shows the empty-data text instead of the grid.
 */
package com.JallaTia.offer_managemenet_system.activities;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.JallaTia.R;
import com.JallaTia.adapter.MatchAdapter;
import com.JallaTia.adapter.OffersAdapter;
import com.JallaTia.model.ShopModel;
import com.JallaTia.util.AppController;
import com.JallaTia.util.GPSTracker;
import com.JallaTia.util.Model;
import com.JallaTia.util.SessionSave;
import com.JallaTia.util.Utility;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.squareup.picasso.Picasso;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class OffersGridViewActivity extends Activity {
    ImageView backbtn;
    GridView gridlist;
    MatchAdapter matchAdapter;
    OffersAdapter offersAdapter;
    ArrayList<ShopModel> main_model;
    Dashboard_Adapter dashboard_adapter;
    String category_id;
    String Usr_id;
    /**
     * Starts empty and is overwritten in onCreate from the "City_ID" preference, which also falls
     * back to an empty string.
     */
    String City_ID = "";
    GPSTracker gps;
    String LAT = "";
    String LONG = "";
    Model model;
    ProgressDialog progressDialog;
    Dialog dialog1;
    private TextView txtCategoryName, tvEmptyData;
    private String categoryName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offers_grid_view);
        backbtn = findViewById(R.id.backBtn);
        txtCategoryName = findViewById(R.id.txt_category_name);
        tvEmptyData = findViewById(R.id.tv_empty_data);
        Usr_id = SessionSave.getSession("Id", OffersGridViewActivity.this);
        SharedPreferences mSharedPreference = getSharedPreferences("JallaTia", MODE_PRIVATE);
        City_ID = mSharedPreference.getString("City_ID", "");
        Intent intent = getIntent();
        if (intent != null) {
            // Either extra may be absent, leaving category_id or categoryName null; getJson then
            // sends the text "null" for the category.
            category_id = intent.getStringExtra("Cat_ID");
            categoryName = intent.getStringExtra("Cat_name");
            txtCategoryName.setText(categoryName);
            Utility.log("OffersGridViewActivity", "category id " + category_id);
        }

        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // The location is read once, before getJson runs, so the request carries this fix. When no
        // location is available, LAT and LONG stay empty, the settings alert is shown, and the
        // request is still sent.
        gps = new GPSTracker(OffersGridViewActivity.this);
        if (gps.canGetLocation()) {

            double latitude = gps.getLatitude();
            double longitude = gps.getLongitude();

            LAT = String.valueOf(latitude);
            LONG = String.valueOf(longitude);
        } else {
            gps.showSettingsAlert();
        }
        gridlist = (GridView) findViewById(R.id.offer_list);
        getJson();
    }

    @Override
    protected void onDestroy() {
        // gps is always assigned in onCreate, so it is set here; this stops the tracker's location
        // updates before the activity goes away.
        gps.stopUsingGPS();
        super.onDestroy();
    }

    public void getJson() {
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                "http://203.0.113.10/api/offers/offer_shopes.php?user_id=" + encodeParam(Usr_id) + "&latitude=" + encodeParam(LAT) + "&longitude=" + encodeParam(LONG) + "&category_id=" + encodeParam(category_id) + "&city_id=" + encodeParam(City_ID), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // wrap the response object in an array so it can be read as a JSONArray
                String server_response = response;
                server_response = "[" + server_response + "]";
                // The grid stays hidden until parsing succeeds, so a parse failure leaves only the
                // empty-data text visible.
                gridlist.setVisibility(View.GONE);
                try {
                    JSONArray arr = new JSONArray(server_response);
                    JSONObject j = arr.getJSONObject(0);
                    String response_string = j.getString("data");
                    // "data" may hold a single object or an array. A lone object such as
                    // {"id":"7",...} becomes [{"id":"7",...}], so both shapes go through the same
                    // loop.
                    if (response_string.startsWith("{")) {
                        response_string = "[" + response_string + "]";
                    }
                    if (response_string != null) {
                        JSONArray arr1 = new JSONArray(response_string);
                        main_model = new ArrayList<ShopModel>();
                        for (int i = 0; i < arr1.length(); i++) {
                            JSONObject json_obj = arr1.getJSONObject(i);
                            ShopModel model = new ShopModel();
                            // These keys are required: if any item lacks one, getString throws and
                            // the catch hides the whole list, not just that shop. This local
                            // category_id shadows the field of the same name.
                            String category_id = json_obj.getString("category_id");
                            String shope_name = json_obj.getString("shope_name");
                            String address = json_obj.getString("address");
                            String city = json_obj.getString("city");
                            String state = json_obj.getString("state");
                            String distance = json_obj.getString("distance");
                            String ratings = json_obj.getString("ratings");
                            String shop_id = "";
                            // "id" is optional; without it the shop id stays empty and the click
                            // handler passes an empty shop_id.
                            if (json_obj.has("id")) {
                                shop_id = json_obj.getString("id");
                            }
                            // The server sends only a file name, which is appended to the fixed
                            // upload folder URL to form the image address.
                            String shope_image = "http://203.0.113.10/public/uploads/offers_image/" + json_obj.getString("shope_image");
                            model.setCategory_id(category_id);
                            model.setShope_name(shope_name);
                            model.setShope_image(shope_image);
                            model.setAddress(address);
                            model.setCity(city);
                            model.setDistance(distance);
                            model.setState(state);
                            model.setShopId(shop_id);
                            model.setRatings(ratings);
                            main_model.add(model);
                        }
                        gridlist.setVisibility(View.VISIBLE);
                        // A fresh adapter is built on each response, backed by main_model, which
                        // the cell click handler also reads.
                        dashboard_adapter = new Dashboard_Adapter(OffersGridViewActivity.this, R.layout.offershopsitems, main_model);
                        gridlist.setAdapter(dashboard_adapter);
                        dashboard_adapter.notifyDataSetChanged();
                        // An empty "data" array leaves the grid visible with no cells and shows
                        // the empty-data text on top.
                        if (main_model.size() == 0) {
                            tvEmptyData.setVisibility(View.VISIBLE);
                        } else {
                            tvEmptyData.setVisibility(View.GONE);
                        }


                    }

                } catch (Exception e) {
                    // Catches JSON errors and any other failure in building the models, logging it
                    // and showing the empty-data text.
                    Utility.log("OffersGridViewActivity", "parse error " + e);
                    tvEmptyData.setVisibility(View.VISIBLE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP errors end the same way as a parse error: the grid is hidden
                // and the empty-data text is shown.
                Utility.log("OffersGridViewActivity", "request error " + error);
                gridlist.setVisibility(View.GONE);
                tvEmptyData.setVisibility(View.VISIBLE);
            }
        }) {

            // For a GET request Volley does not send these params in a body, so every value
            // reaches the server only through the query string built above.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }

        };
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * String.valueOf turns a null into the text "null" before encoding, and UTF-8 form encoding
     * turns "a b&c" into "a+b%26c". UTF-8 is required on every Java platform, so the empty-string
     * fallback is not expected to run.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Prefixing with "" turns a null text into "null" instead of throwing.
     */
    void showToast(String text) {
        Toast.makeText(OffersGridViewActivity.this, "" + text, Toast.LENGTH_LONG).show();
    }

    /**
     * A non-static inner class, so its click handler can start activities from this activity and
     * read main_model.
     */
    public class Dashboard_Adapter extends ArrayAdapter<ShopModel> {
        Context context;
        int layout;
        ArrayList<ShopModel> array_OfChatList = new ArrayList<ShopModel>();

        public Dashboard_Adapter(Context context, int layout, ArrayList<ShopModel> array_OfChatList) {
            super(context, layout, array_OfChatList);
            this.context = context;
            this.layout = layout;
            this.array_OfChatList = array_OfChatList;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup parent) {
            ViewHolderChatList viewHolder = null;
            // A new cell inflates its views and caches them in a holder tag; a recycled cell
            // reuses that tag and skips the lookups.
            if (convertView == null) {
                viewHolder = new ViewHolderChatList();
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(layout, null);
                viewHolder.distance_txt = (TextView) convertView.findViewById(R.id.txt_distance);
                viewHolder.imgtxt = (ImageView) convertView.findViewById(R.id.imgtxt);
                viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.linlay = (LinearLayout) convertView.findViewById(R.id.linlay);
                viewHolder.tvRatings = convertView.findViewById(R.id.tv_ratings);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolderChatList) convertView.getTag();
            }
            // The raw distance string is followed by the localized km_away text, for example "2.4"
            // becomes "2.4 " plus that text.
            viewHolder.distance_txt.setText(array_OfChatList.get(i).getDistance() + " " + getContext().getResources().getString(R.string.km_away));
            viewHolder.tvName.setText(array_OfChatList.get(i).getShope_name());
            // An empty rating shows " Not available"; otherwise a rating of "4" shows " 4 out of
            // 5".
            if (array_OfChatList.get(i).getRatings().equalsIgnoreCase("")) {
                viewHolder.tvRatings.setText(" Not available");
            } else {
                viewHolder.tvRatings.setText(" " + array_OfChatList.get(i).getRatings() + " out of 5");
            }
            Picasso.with(getContext())
                    .load(array_OfChatList.get(i).getShope_image())
                    .placeholder(R.drawable.placeholder)
                    .into(viewHolder.imgtxt);
            // The listener is replaced on every bind, so a recycled cell opens the shop at its
            // current position. main_model is the same list this adapter displays.
            viewHolder.linlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(OffersGridViewActivity.this, CategoryShopOfferListActivity.class);
                    intent.putExtra("shop_id", main_model.get(i).getShopId());
                    startActivity(intent);
                }
            });
            return convertView;
        }

        class ViewHolderChatList {
            TextView tvName, distance_txt, tvRatings;
            LinearLayout linlay;
            ImageView imgtxt;
        }
    }
}
