/*
 * Shows the offers for one category and city in a grid. Initialize reads the category and city IDs
 * from the launching intent, the user id from the session and the current position from
 * GPSTracker, then calls OfferAPI. OfferAPI sends them all as query parameters of a single GET
 * request. The response's "data" field is parsed into Model objects, and Dashboard_Adapter binds
 * these to grid cells. Tapping a cell opens the offer's details, and tapping its ride badge shows
 * a dialog. Both the header back image and the system back key reopen OfferListActivity and finish
 * this screen.
 */
package com.JallaTia;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.JallaTia.offer_managemenet_system.activities.OfferDetailsActivity;
import com.JallaTia.offer_managemenet_system.activities.OfferListActivity;
import com.JallaTia.util.AppController;
import com.JallaTia.util.Domain_URL;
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

public class View_Cat_Offers extends MainActivity {
    ListView offer_list;

    /**
     * Session user id, sent as user_id in the offer request.
     */
    String Usr_id;
    /**
     * Start empty and are filled from GPSTracker in Initialize or by onLocationChanged; sent as
     * latitude and longitude.
     */
    String LAT = "", LONG = "";
    ProgressDialog progressDialog;
    /**
     * Rebuilt on every successful response and shared with Dashboard_Adapter, which reads offers
     * from it by position.
     */
    ArrayList<Model> main_model;
    Model model;
    Dashboard_Adapter dashboard_adapter;
    Dialog dialog1;
    OfferListActivity.CAT_Adapter cat_adapter;
    OfferListActivity.City_Adapter city_adapter;
    GridView gridlist;
    GPSTracker gps;
    TextView sect_citybtn, view_btn;
    ListView citylistview;
    LinearLayout food_img_lyt;
    HorizontalListView cat_list;


    /**
     * Taken from the launching intent's extras and sent as city_id and category_id.
     */
    String Cat_ID, City_ID;

    @Override
    public int setLayout() {
        return R.layout.view_cat_offers;
    }

    @Override
    public void Initialize() {
        Bundle extras = getIntent().getExtras();
        // The launching intent must carry extras, because getExtras returns null when it has none
        // and this line would then throw.
        Cat_ID = extras.getString("Cat_ID");
        City_ID = extras.getString("City_ID");
        // The grid is looked up by the offer_list id and receives the adapter in OfferAPI.
        gridlist = findViewById(R.id.offer_list);
        Usr_id = SessionSave.getSession("Id", this);


        ImageView back_img = (ImageView) findViewById(R.id.offer_cat_list_back_img);
        back_img.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {

                // Back opens a fresh OfferListActivity and finishes this one rather than returning
                // to an earlier instance; onBackPressed does the same.
                Intent cat_pass_intent = new Intent(View_Cat_Offers.this, OfferListActivity.class);
                cat_pass_intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(cat_pass_intent);
                finish();
            }
        });


        gps = new GPSTracker(View_Cat_Offers.this);
        // check if GPS enabled
        if (gps.canGetLocation()) {

            double latitude = gps.getLatitude();
            double longitude = gps.getLongitude();
            LAT = String.valueOf(latitude);
            LONG = String.valueOf(longitude);

        } else {
            // can't get location
            // GPS or Network is not enabled
            // Ask user to enable GPS/network in settings
            gps.showSettingsAlert();
        }
        // Runs once, after the location is read, so the query uses the coordinates captured at
        // this moment.
        OfferAPI();
    }

    /**
     * Only updates the stored coordinates; it does not resend the request, so a new fix affects
     * only a later OfferAPI call.
     */
    public void onLocationChanged(Location location) {
        LAT = String.valueOf(location.getLatitude());
        LONG =  String.valueOf(location.getLongitude());
    }

    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    public void onProviderEnabled(String provider) {
        Log.d("Latitude", "enable");
    }

    public void onProviderDisabled(String provider) {
        Log.d("Latitude", "disable");
    }



    /**
     * The progress dialog is shown before the request is queued and dismissed in both the success
     * and error listeners. For example, City_ID "5" and Cat_ID "2" give
     * "category_offer.php?city_id=5&category_id=2&user_id=..." appended to Domain_URL.URL1.
     */
    public void OfferAPI() {
        progressDialog = new ProgressDialog(View_Cat_Offers.this, ProgressDialog.THEME_HOLO_LIGHT);
        progressDialog.setMessage("Please wait ...");
        progressDialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.GET, Domain_URL.URL1 + "category_offer.php?city_id=" +
                City_ID + "&" + "category_id=" + Cat_ID + "&user_id=" + Usr_id + "&latitude=" + LAT + "&longitude=" + LONG, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

               progressDialog.dismiss();

                String inputString;

                // Wrapping the response in brackets turns the top-level object into a one-element
                // array, so getJSONObject(0) returns that object.
                inputString = "[" + response + "]";
                try {
                    JSONArray jsonArray = new JSONArray(inputString);
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    inputString = jsonObject.getString("data");
                    // "data" can be a single object or an array. A single object such as
                    // {"id":"7"} becomes [{"id":"7"}], so both forms parse as a JSONArray below.
                    if (inputString.startsWith("{")) {
                        inputString = "[" + inputString + "]";
                    }
                    if (inputString != null) {
                        JSONArray jsonArray1 = new JSONArray(inputString);
                        main_model = new ArrayList<>();

                        for (int i = 0; i < jsonArray1.length(); i++) {
                            JSONObject jsonObject1 = jsonArray1.getJSONObject(i);

                            Model  model = new Model();

                            // The offer's "id" is stored through setOffer_category_id, and the
                            // adapter later passes it on as "offer_ID".
                            model.setOffer_category_id(jsonObject1.getString("id"));
                            // The image field holds only a file name, so it is prefixed with the
                            // fixed upload location to form a full URL for Picasso.
                            model.setOffer_image("http://203.0.113.9/public/uploads/offers_image/" + jsonObject1.getString("offer_image"));
                            model.setOffer_name(jsonObject1.getString("offer_name"));
                            model.setOffer_amount(jsonObject1.getString("offer_amount"));
                            // ride_bound is kept as a string; the adapter compares it with "0" to
                            // decide whether to show the ride badge.
                            model.setRide_bound(jsonObject1.getString("ride_bound"));
                            main_model.add(model);

                            dashboard_adapter = new Dashboard_Adapter(View_Cat_Offers.this, R.layout.offer_listitems, main_model);
                            gridlist.setAdapter(dashboard_adapter);
                            dashboard_adapter.notifyDataSetChanged();
                        }
                    }
                } catch (Exception e) {

                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failure path: the dialog is closed and a short toast is shown, and the grid
                // keeps whatever it showed before.
                progressDialog.dismiss();
                Toast.makeText(View_Cat_Offers.this, "Unable to load offers.", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };

        // Queued on the app-wide Volley queue; Volley delivers both listener callbacks on the main
        // thread, so they can touch views directly.
        AppController.getInstance().addToRequestQueue(stringRequest);
    }



    /**
     * Binds offers to the grid cells. It keeps its own reference to the list handed to super and
     * reads each offer from it by position.
     */
    public class Dashboard_Adapter extends ArrayAdapter<Model> {
        ArrayList<Model> array_OfChatList = new ArrayList<>();
        final Context context;
        int Layout;

        public Dashboard_Adapter(Context context, int resource, ArrayList<Model> Array_OfPayment2) {
            super(context, resource, Array_OfPayment2);
            this.context = context;
            Layout = resource;
            array_OfChatList = Array_OfPayment2;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolderChatList viewHolder;
            // Inflates a cell and caches its child views in a holder stored as the view's tag, so
            // recycled cells skip the findViewById calls.
            if (convertView == null) {
                viewHolder = new ViewHolderChatList();
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(Layout, null);
                viewHolder.name_txt = (TextView) convertView.findViewById(R.id.name_txt);
                viewHolder.pricetxt = (TextView) convertView.findViewById(R.id.pricetxt);
                viewHolder.imgtxt = (ImageView) convertView.findViewById(R.id.imgtxt);
                viewHolder.rides_txt = (TextView) convertView.findViewById(R.id.rides_txt);
                viewHolder.linlay = (LinearLayout) convertView.findViewById(R.id.linlay);
                viewHolder.rellay = (RelativeLayout) convertView.findViewById(R.id.rellay);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolderChatList) convertView.getTag();
            }
            viewHolder.name_txt.setText(array_OfChatList.get(position).getOffer_name());
            viewHolder.pricetxt.setText(getContext().getResources().getString(R.string.Rs) + array_OfChatList.get(position).getOffer_amount());
            Picasso.with(getContext()).load(array_OfChatList.get(position).getOffer_image()).into(viewHolder.imgtxt);
            // Listeners are reassigned on every bind, so a recycled cell acts on its current
            // position rather than on the one it was first built for.
            viewHolder.linlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent cat_pass_intent = new Intent(getContext(), OfferDetailsActivity.class);
                    cat_pass_intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    cat_pass_intent.putExtra("offer_ID", array_OfChatList.get(position).getOffer_category_id());
                    startActivity(cat_pass_intent);
                    // Finishes this screen after opening the details, so it is not left on the
                    // back stack.
                    finish();
                }
            });

            // A ride_bound of "0" hides the badge; any other value shows it. Both branches are set
            // because a recycled cell may carry the previous offer's visibility.
            if(array_OfChatList.get(position).getRide_bound().equalsIgnoreCase("0")){
                viewHolder.rellay.setVisibility(View.GONE);
                viewHolder.rides_txt.setVisibility(View.GONE);
            }else {
                viewHolder.rellay.setVisibility(View.VISIBLE);
                viewHolder.rides_txt.setVisibility(View.VISIBLE);
            }
            // For example, ride_bound "3" shows "Ride:  3".
            viewHolder.rides_txt.setText("Ride:  "+array_OfChatList.get(position).getRide_bound());

            viewHolder.rellay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each badge tap builds a new dialog and stores it in the outer dialog1 field,
                    // which the OK listener then dismisses.
                    dialog1 = new Dialog(getContext());

                    dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);

                    dialog1.setContentView(R.layout.dlg_box);

                    dialog1.show();

                    TextView msg_txt = (TextView) dialog1.findViewById(R.id.msg_txt);
                    Button ok_btn = (Button) dialog1.findViewById(R.id.ok_btn);

                    // For example, ride_bound "3" gives "You cant use this offer before 3 ride."
                    msg_txt.setText("You cant use this offer before "+array_OfChatList.get(position).getRide_bound()+" ride.");
                    ok_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog1.dismiss();
                        }
                    });
                }
            });

            return convertView;
        }

        /**
         * Caches one cell's child views so that getView can rebind them without looking them up
         * again.
         */
        class ViewHolderChatList {

            TextView name_txt, pricetxt,rides_txt;
            LinearLayout linlay;
            ImageView imgtxt;
            RelativeLayout rellay;
        }
    }

    /**
     * Handles the system back key the same way as the header back image.
     */
    @Override
    public void onBackPressed() {
        Intent cat_pass_intent = new Intent(View_Cat_Offers.this, OfferListActivity.class);
        cat_pass_intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(cat_pass_intent);
        finish();
    }

}
