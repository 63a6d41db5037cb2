/*
 * Shows a grid of nearby offers. When the view is created it reads the user id from the session,
 * the city id from shared preferences and, if available, the current coordinates, then sends one
 * GET request whose URL carries all four values. The response listener parses the offers into
 * Model objects and binds them to the grid through the inner adapter. That adapter fills each
 * cell, opens the offer details screen on tap and explains the ride requirement in a dialog. The
 * request runs on the shared Volley queue, so parsing and binding happen later in the response
 * callback, not inside onCreateView.
 */
package com.JallaTia;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.JallaTia.offer_managemenet_system.activities.OfferDetailsActivity;
import com.JallaTia.util.AppController;
import com.JallaTia.util.GPSTracker;
import com.JallaTia.util.Model;
import com.JallaTia.util.SessionSave;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class NEARBY extends Fragment {


    GridView gridlist;
    ArrayList<Model> main_model;
    Model model;

    GPSTracker gps;
    /**
     * These stay empty strings when no location is available, so the request then sends latitude
     * and longitude with no value.
     */
    String LAT="", LONG="";
    String City_ID="";
    ProgressDialog progressDialog;
    Dashboard_Adapter dashboard_adapter;
    /**
     * Holds the most recently opened ride dialog; its OK button dismisses whatever this field
     * points to.
     */
    Dialog dialog1;
    String Usr_id;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.nearby_lay, container, false);

        Usr_id = SessionSave.getSession("Id",getContext());


        SharedPreferences sharedPreferences = getContext().getSharedPreferences("JallaTia", Context.MODE_PRIVATE);
        sharedPreferences.edit();
        // Empty when no city has been saved, and the empty value goes into the request URL as is.
        City_ID = sharedPreferences.getString("City_ID", "");


        gridlist = rootView.findViewById(R.id.offer_list);

        gps = new GPSTracker(getContext());

        // Coordinates are read before OfferAPI runs because the URL is built from LAT and LONG at
        // call time; otherwise the settings prompt is shown and the request still goes out with
        // empty coordinates.
        if (gps.canGetLocation()) {
            double latitude = gps.getLatitude();
            double longitude = gps.getLongitude();

            LAT = String.valueOf(latitude);
            LONG = String.valueOf(longitude);
        }
        else {
            gps.showSettingsAlert();
        }

        OfferAPI();

        return rootView;
    }


    /**
     * Only updates the stored coordinates: a request already sent keeps the old values, and the
     * new ones are used on the next OfferAPI call.
     */
    public void onLocationChanged(Location location)
    {
        LAT = String.valueOf(location.getLatitude());
        LONG = String.valueOf(location.getLongitude());
    }

    public void onProviderDisabled(String provider)
    {
        Log.d("Latitude", "disable");
    }

    public void onProviderEnabled(String provider)
    {
        Log.d("Latitude", "enable");
    }

    public void onStatusChanged(String provider, int status, Bundle extras)
    {
    }



    public void OfferAPI() {

        // The query string is built by plain concatenation, so each value is sent exactly as
        // stored, including empty strings.
        String url = "http://203.0.113.9/api/offers/offer_nearby.php?city_id=" + City_ID + "&user_id=" + Usr_id + "&latitude=" + LAT + "&longitude=" + LONG;

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Wrap the response so it can be read as a JSON array
                        response = "[" + response + "]";

                        // Hidden first so the grid stays hidden if parsing fails or the offer list
                        // is empty.
                        gridlist.setVisibility(View.GONE);

                        try {

                            JSONArray jsonArrayMinistry = new JSONArray(response);
                            JSONObject jsonObjectMain = jsonArrayMinistry.getJSONObject(0);
                            // The data value is read as text whatever its JSON type, and a missing
                            // key throws and lands in the catch below.
                            String jsonArrayInstitute = jsonObjectMain.getString("data");

                            // A single offer sent as an object is wrapped so that both shapes
                            // parse as an array; an object becomes a one-element array.
                            if (jsonArrayInstitute.startsWith("{")) {
                                jsonArrayInstitute = "[" + jsonArrayInstitute + "]";
                            }

                            if (jsonArrayInstitute != null) {

                                JSONArray jsonArray = new JSONArray(jsonArrayInstitute);

                                // A new list on each response replaces earlier results instead of
                                // appending to them.
                                main_model = new ArrayList<>();
                                for (int i = 0; i < jsonArray.length(); i++) {

                                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                                    Model model = new Model();

                                    String offer_id = jsonObject.getString("id");
                                    // Only the file name comes from the response, and the server's
                                    // upload folder path is prefixed here.
                                    String img = "http://203.0.113.9/public/uploads/offers_image/" + jsonObject.getString("offer_image");
                                    String name = jsonObject.getString("offer_name");
                                    String price = jsonObject.getString("offer_amount");
                                    String Ride_count = jsonObject.getString("ride_bound");


                                    // The offer's id is kept through setOffer_category_id, and the
                                    // adapter reads it back with getOffer_category_id for the
                                    // details screen.
                                    model.setOffer_category_id(offer_id);
                                    model.setOffer_image(img);
                                    model.setOffer_name(name);
                                    model.setOffer_amount(price);
                                    model.setRide_bound(Ride_count);

                                    main_model.add(model);

                                    // This runs inside the loop, so after each offer the grid is
                                    // shown and rebound to a new adapter over the list built so
                                    // far; with an empty array it never runs.
                                    gridlist.setVisibility(View.VISIBLE);
                                    dashboard_adapter = new Dashboard_Adapter(getContext(), R.layout.offer_listitems, main_model);
                                    gridlist.setAdapter(dashboard_adapter);

                                    dashboard_adapter.notifyDataSetChanged();

                                }
                            }
                        } catch (Exception e) {
                            // A parse error, such as a missing field in one offer, stops the loop.
                            // Offers added before it stay in the grid that was already bound.
                            Log.e("NEARBY", "Failed to parse offers response", e);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };

        // Queued on the app-wide Volley queue; the listener above runs when the response arrives.
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Binds each Model to a cell of the item layout, reusing inflated cells through a view holder
     * stored in the view's tag.
     */
    public class Dashboard_Adapter extends ArrayAdapter<Model>
    {
        ArrayList<Model> array_OfChatList = new ArrayList<>();
        int Layout;
        Context context;


        public Dashboard_Adapter(Context context, int layout, ArrayList<Model> data)
        {

            super(context, layout, data);
            this.context = context;
            this.Layout = layout;
            // Keeps the same list the fragment fills, not a copy.
            this.array_OfChatList = data;

        }

        @NonNull
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolderChatList viewHolderChatList = null;
            LayoutInflater layoutInflater;

            // Views are looked up once per new cell, and recycled cells get them back from the
            // tag.
            if (convertView == null) {
                viewHolderChatList = new ViewHolderChatList();
                layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = layoutInflater.inflate(Layout, null);

                viewHolderChatList.name_txt = convertView.findViewById(R.id.name_txt);
                viewHolderChatList.pricetxt = convertView.findViewById(R.id.pricetxt);
                viewHolderChatList.imgtxt = convertView.findViewById(R.id.imgtxt);
                viewHolderChatList.linlay = convertView.findViewById(R.id.linlay);
                viewHolderChatList.rellay = convertView.findViewById(R.id.rellay);
                viewHolderChatList.rides_txt = convertView.findViewById(R.id.rides_txt);

                convertView.setTag(viewHolderChatList);

            }else {
                viewHolderChatList = (ViewHolderChatList) convertView.getTag();
            }
            viewHolderChatList.name_txt.setText(array_OfChatList.get(position).getOffer_name());
            // The price is the currency string resource followed directly by the amount text.
            viewHolderChatList.pricetxt.setText(getContext().getResources().getString(R.string.Rs)+array_OfChatList.get(position).getOffer_amount());

            Picasso.with(getContext()).load(array_OfChatList.get(position).getOffer_image()).into(viewHolderChatList.imgtxt);


            // Listeners are set again on every bind because a recycled cell may now show another
            // position.
            viewHolderChatList.linlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i_pro = new Intent(getContext(), OfferDetailsActivity.class);
                    i_pro.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    i_pro.putExtra("offer_ID",array_OfChatList.get(position).getOffer_category_id());
                    startActivity(i_pro);
                }
            });


            // A ride bound of "0" hides the ride badge and text; any other value, for example "3",
            // shows them with the text "Ride:  3".
            if(array_OfChatList.get(position).getRide_bound().equalsIgnoreCase("0"))
            {
                viewHolderChatList.rellay.setVisibility(View.GONE);
                viewHolderChatList.rides_txt.setVisibility(View.GONE);
            }
            else
            {
                viewHolderChatList.rellay.setVisibility(View.VISIBLE);
                viewHolderChatList.rides_txt.setVisibility(View.VISIBLE);
            }

            viewHolderChatList.rides_txt.setText("Ride:  "+array_OfChatList.get(position).getRide_bound());

           viewHolderChatList.rellay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // A new dialog is built on each tap; with a bound of 3 its message says the
                    // offer can't be used before 3 rides.
                    dialog1 = new Dialog(getContext());
                    dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog1.setContentView(R.layout.dlg_box);

                    dialog1.show();

                    TextView msg = dialog1.findViewById(R.id.msg_txt);
                    Button ok = dialog1.findViewById(R.id.ok_btn);

                    msg.setText("You cant use this offer before "+array_OfChatList.get(position).getRide_bound()+" ride.");


                    ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog1.dismiss();
                        }
                    });

                }
            });



            return convertView;
        }
        /**
         * Caches the cell's views so that getView skips findViewById on recycled cells.
         */
        class ViewHolderChatList
        {
            TextView name_txt,pricetxt,rides_txt;
            ImageView imgtxt;
            LinearLayout linlay;
            RelativeLayout rellay;
        }
    }

    void showToast(String message)
    {
        Toast.makeText(getActivity(), "" + message, Toast.LENGTH_LONG).show();
    }

}
