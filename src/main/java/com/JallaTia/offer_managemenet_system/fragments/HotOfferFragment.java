/*
 * Shows a one-column grid of hot offers for the saved city and the device's position. onCreateView
 * reads the user id and city from the stored session and preferences, tries to read the location,
 * sets up the views and then calls OfferAPI. OfferAPI needs those fields set first, because it
 * builds the request URL from them. On success, each entry in the JSON data becomes a Model with
 * id, image URL, name, amount, ride bound and a two-decimal distance, and the list is handed to
 * AdapterHotOffers. The empty-state text stays visible unless at least one offer is parsed.
 */
package com.JallaTia.offer_managemenet_system.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.JallaTia.R;
import com.JallaTia.offer_managemenet_system.adapters.AdapterHotOffers;
import com.JallaTia.util.AppController;
import com.JallaTia.util.GPSTracker;
import com.JallaTia.util.Model;
import com.JallaTia.util.SessionSave;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HotOfferFragment extends Fragment {

    GridView gridlist;
    Dialog dialog1;
    String Usr_id;
    ProgressDialog progressDialog;

    GPSTracker gps;
    Model model;
    AdapterHotOffers _adapterHotOffers;
    /**
     * Rebuilt on each successful response and passed straight to a new adapter.
     */
    ArrayList<Model> main_model;
    private TextView tvEmptyData;
    /**
     * These stay empty strings when the preference or location is missing, and are then sent as
     * empty query values.
     */
    String City_ID = "", LAT = "", LONG = "";
    private String City_Name = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.nearby_lay, container, false);

        Usr_id = SessionSave.getSession("Id", getContext());

        SharedPreferences prefs = getContext().getSharedPreferences("JallaTia", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        City_ID = prefs.getString("City_ID", "");
        City_Name = prefs.getString("City_name", "");

        //Location
        gps = new GPSTracker(getContext());

        // check if GPS enabled
        if (gps.canGetLocation()) {
            // Coordinates are kept as text only because they are concatenated into the request
            // URL.
            double latitude = gps.getLatitude();
            double longitude = gps.getLongitude();

            LAT = String.valueOf(latitude);
            LONG = String.valueOf(longitude);
        } else {
            // can't get location GPS or Network is not enabled
            // Ask user to enable GPS/network in settings
            gps.showSettingsAlert();
        }

        gridlist = rootView.findViewById(R.id.offer_list);
        gridlist.setNumColumns(1);


        tvEmptyData = rootView.findViewById(R.id.tv_no_data_available);
        // This text is visible from the start and is hidden only once a response yields at least
        // one offer.
        tvEmptyData.setVisibility(View.VISIBLE);


        // The request is sent even when no location was obtained, in which case the latitude and
        // longitude parameters are empty.
        OfferAPI();

        return rootView;
    }


    public void OfferAPI() {
        final StringRequest sr = new StringRequest(Request.Method.GET,
                "http://203.0.113.10/api/offers/hot_offer.php?"
                        +"user_id=" + Usr_id+"&city_id="+City_ID+"&latitude="+LAT+"&longitude="+LONG,
                  new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        // The response can arrive after the fragment has lost its context;
                        // returning here leaves the views untouched.
                        if (getContext() == null) {
                            return;
                        }
                        // Wrapping the body turns it into a one-element array, e.g. {"data":[...]}
                        // becomes [{"data":[...]}], so element 0 is the top-level object.
                        response = "[" + response + "]";
                        // The grid stays hidden unless the loop below adds at least one offer.
                        gridlist.setVisibility(View.GONE);
                        try {
                            JSONArray DATAJArray = new JSONArray(response);
                            JSONObject DATAJSONObject = DATAJArray.getJSONObject(0);
                            String data = DATAJSONObject.getString("data");

                            // data may be a single object or an array. A single object such as
                            // {"id":"7",...} is wrapped as [{"id":"7",...}], so both shapes parse
                            // as an array.
                            if (data.startsWith("{")) {

                                data = "[" + data + "]";}

                            if (data != null) {
                                try {

                                    JSONArray jArray = new JSONArray(data);
                                    main_model = new ArrayList<Model>();


                                    for (int i = 0; i < jArray.length(); i++) {

                                        JSONObject objJOSN = jArray.getJSONObject(i);

                                        Model model = new Model();

                                        String offer_category_id = (objJOSN.getString("id"));
                                        // The server gives only a file name, which is appended to
                                        // the uploads path to form the URL Picasso loads.
                                        String offer_image = ("http://203.0.113.10/public/uploads/offers_image/" + objJOSN.getString("offer_image"));
                                        String offer_name = (objJOSN.getString("offer_name"));
                                        String offer_amount = (objJOSN.getString("offer_amount"));
                                        String ride_bound = (objJOSN.getString("ride_bound"));

                                        // getString and getDouble throw on a missing or mistyped
                                        // field, which jumps to the inner catch. That shows the
                                        // unavailable message, and no adapter is set.
                                        Double dist = (objJOSN.getDouble("distance"));
                                        // The distance is rounded to two decimals, e.g. 3.14159
                                        // becomes "3.14".
                                        String DIST = (String.format("%.2f", dist));

                                        model.setOffer_category_id(offer_category_id);
                                        model.setOffer_image(offer_image);
                                        model.setOffer_name(offer_name);
                                        model.setOffer_amount(offer_amount);
                                        model.setRide_bound(ride_bound);
                                        model.setDistance(DIST);

                                        main_model.add(model);

                                        gridlist.setVisibility(View.VISIBLE);

                                    }

                                    // Each response replaces any previous adapter rather than
                                    // updating the old list.
                                    _adapterHotOffers = new AdapterHotOffers(getContext(), R.layout.adapter_hot_offers_list, main_model);
                                    gridlist.setAdapter(_adapterHotOffers);
                                    _adapterHotOffers.notifyDataSetChanged();
                                    // The size is zero when data is an empty array; a parse
                                    // failure is handled by the catch below instead.
                                    if (main_model.size() == 0) {
                                        tvEmptyData.setVisibility(View.VISIBLE);
                                        tvEmptyData.setText("Offers not available in " + City_Name);
                                    } else {
                                        tvEmptyData.setVisibility(View.GONE);
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    tvEmptyData.setVisibility(View.VISIBLE);
                                    tvEmptyData.setText("Offers not available in " + City_Name);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            tvEmptyData.setVisibility(View.VISIBLE);
                            tvEmptyData.setText("Offers not available in " + City_Name);
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server error only the message changes; the grid keeps whatever
                // it showed before.
                tvEmptyData.setVisibility(View.VISIBLE);
                tvEmptyData.setText("Unable to load offers. Please try again.");
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // The map is empty because every value is already in the URL query string.
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        };
        // The shared application queue runs the request in the background and delivers the result
        // to the listeners on the main thread.
        AppController.getInstance().addToRequestQueue(sr);
    }

}
