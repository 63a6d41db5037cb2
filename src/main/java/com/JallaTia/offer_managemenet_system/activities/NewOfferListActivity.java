/*
 * Shows ride offers for one city: a horizontal strip of offer categories and a vertical list of
 * hot offers, both fetched with Volley and shown through adapters. On start it restores the saved
 * city from shared preferences, reads the device location once, and requests the city list.
 * Categories load right away when a city name is already saved; otherwise they load after the city
 * list arrives and the session's city name is matched against it, or after that request fails. The
 * hot-offer request is sent only after the category response parses, so the two lists always fill
 * in that order. Picking a city in the dialog saves it and opens OfferListActivity.
 */
package com.JallaTia.offer_managemenet_system.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.JallaTia.BookTaxiAct;
import com.JallaTia.R;
import com.JallaTia.activities.UserProfileMemberActivity;
import com.JallaTia.offer_managemenet_system.adapters.AdapterCategoryOfferList;
import com.JallaTia.offer_managemenet_system.adapters.AdapterHotOffersRecyclerView;
import com.JallaTia.util.AppController;
import com.JallaTia.util.Domain_URL;
import com.JallaTia.util.GPSTracker;
import com.JallaTia.util.Model;
import com.JallaTia.util.SessionSave;
import com.JallaTia.util.TaxiUtil;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewOfferListActivity extends AppCompatActivity {

    private RelativeLayout ern_list_header_lyt;
    private FloatingActionButton floatingJallaTia;
    private RecyclerView rvOfferList, rvCategoryList;
    /**
     * City_name and City_ID hold the current selection and go into the category and offer URLs.
     * LAT and LONG stay empty strings when no location is read, which sends empty latitude and
     * longitude query values.
     */
    String Usr_id, City_name = "", City_ID = "", LAT= "", LONG= "";
    /**
     * Null until the first successful city response, and replaced by a new list on each response.
     * The city button treats a non-empty list as the sign that the dialog can open without another
     * request.
     */
    ArrayList<Model> listCity;
    private ListView citylistview;
    private City_Adapter city_adapter;
    Dialog dialog1;
    TextView sect_citybtn;
    private GPSTracker gps;
    /**
     * Fallback name from the session, filled only when preferences hold no city name; CityAPI
     * compares it against the fetched city names.
     */
    String currentCityName = "";
    /**
     * Recreated on every CatAPI call and dismissed in both its success and error callbacks.
     */
    private ProgressDialog progressDialog;
    private ImageView backBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_offer_list);
        Usr_id = SessionSave.getSession("Id", NewOfferListActivity.this);
        SharedPreferences settings;
        SharedPreferences.Editor editor;

        // Same preference file and keys that save_City_name and save_cityID write, so a city
        // picked in an earlier visit is restored here.
        settings = getSharedPreferences("JallaTia", Context.MODE_PRIVATE);
        editor = settings.edit();

        City_ID = settings.getString("City_ID", "");
        // With no saved name, City_name stays empty. CityAPI then derives the city from the
        // session name and starts CatAPI itself.
        if(!settings.getString("City_name", "").equalsIgnoreCase("")) {
            City_name = settings.getString("City_name", "");
        } else {
            currentCityName = SessionSave.getSession("city_name", NewOfferListActivity.this);
        }


        ern_list_header_lyt = findViewById(R.id.ern_list_header_lyt);
        floatingJallaTia = findViewById(R.id.jallatia);

        rvCategoryList = findViewById(R.id.rv_category);
        // Categories scroll sideways and offers scroll vertically; each list gets its adapter
        // later, from the network callbacks.
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(NewOfferListActivity.this, RecyclerView.HORIZONTAL, false);
        rvCategoryList.setLayoutManager(layoutManager1);

        rvOfferList = findViewById(R.id.rv_all_offers);
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(NewOfferListActivity.this, RecyclerView.VERTICAL, false);
        rvOfferList.setLayoutManager(layoutManager2);

        sect_citybtn = findViewById(R.id.sect_citybtn);
        sect_citybtn.setText(City_name);

        // The dialog is built once and reused. Its list view receives an adapter only when CityAPI
        // succeeds, so before that it has nothing to show.
        dialog1 = new Dialog(NewOfferListActivity.this);
        dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog1.setContentView(R.layout.selectcity_dlg);
        citylistview = dialog1.findViewById(R.id.citylistview);

        sect_citybtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TaxiUtil.isOnline(NewOfferListActivity.this)) {
                    // When cities are cached, the dialog opens. When they are not, they are
                    // requested instead, and the dialog opens only on a later tap after the
                    // response has filled the list.
                    if (listCity != null && listCity.size() > 0) {
                        dialog1.show();
                    } else {
                        CityAPI();
                    }
                } else {
                    showToast("Something went wrong. Please check your internet " +
                            "connection and try again later");
                }
            }
        });

        // Location is read before any request is queued, so the coordinates are already set when
        // CatAPI and OfferAPI build their URLs. If no location is available, the settings prompt
        // is shown and LAT and LONG stay empty.
        gps = new GPSTracker(NewOfferListActivity.this);
        if (gps.canGetLocation()) {
            double latitude = gps.getLatitude();
            double longitude = gps.getLongitude();
            LAT = String.valueOf(latitude);
            LONG = String.valueOf(longitude);
        } else {
            gps.showSettingsAlert();
        }

        backBtn = findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the profile screen without finishing this activity, so it stays on the
                // back stack.
                if (TaxiUtil.isOnline(NewOfferListActivity.this)) {
                    Intent i = new Intent(NewOfferListActivity.this, UserProfileMemberActivity.class);
                    startActivity(i);
                } else {
                    showToast("Something went wrong. Please check your internet " +
                            "connection and try again later");
                }
            }
        });

        // CityAPI always runs so the dialog has data. CatAPI runs here only when a saved name
        // exists. Otherwise the success or failure path of CityAPI starts it, so categories are
        // requested once, not twice.
        CityAPI();
        if (!City_name.equalsIgnoreCase("")) {
            CatAPI();
        }

        floatingJallaTia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the back button, this finishes the current screen after starting the
                // booking screen.
                if (TaxiUtil.isOnline(NewOfferListActivity.this)) {
                    Intent i = new Intent(NewOfferListActivity.this, BookTaxiAct.class);
                    startActivity(i);
                    finish();
                } else {
                    showToast("Something went wrong. Please check your internet " +
                            "connection and try again later");
                }
            }
        });
    }

    /**
     * Fetches the city list, fills listCity and the dialog adapter, and, when no city name is
     * known yet, resolves one from the session name before starting CatAPI. Any parse or network
     * failure goes through onCityLoadFailed.
     */
    public void CityAPI() {

        StringRequest postRequest = new StringRequest(Request.Method.GET,
                Domain_URL.URL1 + "offers_city.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // Wrapping the body in brackets lets a single top-level object be read as
                        // element 0. For example, {"data":[...]} becomes [{"data":[...]}].
                        String res = "[" + response + "]";
                        try {
                            JSONArray jsonMainArr = new JSONArray(res);
                            JSONObject jsonPack = jsonMainArr.getJSONObject(0);
                            // getString returns the JSON text of an array or object value. A
                            // missing "data" key throws and ends in the outer catch.
                            String success_order_count = jsonPack.getString("data");

                            // A single city sent as an object is wrapped so that it parses as a
                            // one-element array. For example, {"city_id":"5","city_name":"X"}
                            // becomes [{...}].
                            if (success_order_count.startsWith("{")) {
                                success_order_count = "[" + success_order_count + "]";
                            }
                            if (success_order_count != null) {
                                try {
                                    JSONArray jsonArray = new JSONArray(success_order_count);
                                    listCity = new ArrayList<>();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject obj = jsonArray.getJSONObject(i);
                                        final Model model = new Model();
                                        String id = obj.getString("city_id");
                                        String name = obj.getString("city_name");

                                        model.setCity_id(id);
                                        model.setCity_name(name);
                                        listCity.add(model);
                                    }

                                    // Runs only when no city name was restored. The first
                                    // case-insensitive match wins. CatAPI runs even with no match,
                                    // and City_ID then keeps the value read from preferences in
                                    // onCreate.
                                    if(City_name.equalsIgnoreCase("")) {
                                        for (int i = 0; i < listCity.size(); i++) {
                                            if (currentCityName.equalsIgnoreCase(listCity.get(i).getCity_name())) {
                                                City_ID = listCity.get(i).getCity_id();
                                                City_name = currentCityName;
                                                save_City_name(City_name);
                                                save_cityID(City_ID);
                                                sect_citybtn.setText(City_name);
                                                break;
                                            }
                                        }
                                        CatAPI();
                                    }

                                    // A new adapter is set on every successful response, so the
                                    // dialog always shows the latest listCity.
                                    city_adapter = new City_Adapter(NewOfferListActivity.this, R.layout.city_listitems, listCity);
                                    citylistview.setAdapter(city_adapter);
                                    city_adapter.notifyDataSetChanged();

                                } catch (Exception e) {
                                    onCityLoadFailed();
                                }
                            }

                        } catch (Exception e) {
                            onCityLoadFailed();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        onCityLoadFailed();
                    }
                }) {
            // Volley uses getParams only for request bodies, so for this GET request the empty map
            // has no effect.
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();


                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(postRequest);
    }

    /**
     * Shared by both catch blocks and the network error callback. When no city was known,
     * categories are still requested so the screen loads. With a saved name, CatAPI already ran
     * from onCreate, so it is not repeated.
     */
    private void onCityLoadFailed() {
        showToast("Unable to load cities. Please try again later");
        if (City_name.equalsIgnoreCase("")) {
            CatAPI();
        }
    }

    /**
     * Inner adapter for the city dialog. As an inner class it reads and writes the activity's city
     * fields, its button and its dialog directly.
     */
    public class City_Adapter extends ArrayAdapter<Model> {
        Context context;
        int Layout;
        ArrayList<Model> array_OfChatList = new ArrayList<>();

        public City_Adapter(@NonNull Context context, int Layout, ArrayList<Model> array_OfChatList) {
            super(context, Layout, array_OfChatList);
            this.context = context;
            this.Layout = Layout;
            // Holds the same list instance passed to the superclass, so positions here line up
            // with the adapter's count.
            this.array_OfChatList = array_OfChatList;
        }

        @NonNull
        @Override
        public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {

            // A recycled row already carries its holder as its tag. Only a new row is inflated and
            // has its child views looked up.
            View row = convertView;
            City_Adapter.ViewHolderChatList holder = null;

            if (row == null) {
                holder = new City_Adapter.ViewHolderChatList();
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                row = inflater.inflate(Layout, null);
                holder.name_txt = row.findViewById(R.id.name_txt);
                holder.imgtxt = row.findViewById(R.id.imgtxt);

                row.setTag(holder);
            } else {
                holder = (City_Adapter.ViewHolderChatList) row.getTag();
            }
            holder.name_txt.setText(array_OfChatList.get(position).getCity_name());

            // The listener is set again on every bind because a recycled row may now show a
            // different position. The captured position must match the text just set.
            holder.name_txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sect_citybtn.setText(array_OfChatList.get(position).getCity_name());
                    City_name = array_OfChatList.get(position).getCity_name();
                    City_ID = array_OfChatList.get(position).getCity_id();
                    // Both values are written before the next screen starts, and they are the same
                    // keys that onCreate reads on the next launch.
                    save_City_name(City_name);
                    save_cityID(City_ID);
                    dialog1.dismiss();
                    // This activity is not finished and CatAPI is not rerun here. The newly
                    // started screen is what reflects the chosen city.
                    Intent i=new Intent(getContext(), OfferListActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(i);
                }
            });

            return row;
        }

        /**
         * Cached child views of one row, stored as the row's tag.
         */
        class ViewHolderChatList {
            TextView name_txt, pricetxt;
            ImageView imgtxt;
        }
    }

    /**
     * commit writes synchronously and returns only after the write, so the stored value is in
     * place before the caller's next step. Any exception is printed and does not reach the caller.
     */
    public void save_City_name(String City_name) {
        try {
            SharedPreferences settings;
            SharedPreferences.Editor editor;

            settings = getSharedPreferences("JallaTia", Context.MODE_PRIVATE);
            editor = settings.edit();

            editor.putString("City_name", City_name);
            editor.commit();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same pattern as save_City_name, for the city id key that onCreate reads.
     */
    public void save_cityID(String City_ID) {
        try {
            SharedPreferences settings;
            SharedPreferences.Editor editor;

            settings = getSharedPreferences("JallaTia", Context.MODE_PRIVATE);
            editor = settings.edit();

            editor.putString("City_ID", City_ID);
            editor.commit();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    void showToast(String msg) {
        // Prefixing an empty string turns a null message into the text "null" instead of passing
        // null to makeText.
        Toast.makeText(NewOfferListActivity.this, "" + msg, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Loads the category strip for the current City_ID, user and coordinates, shows a blocking
     * progress dialog while waiting, and on success chains into OfferAPI. Failures show a toast
     * and leave both lists unchanged.
     */
    public void CatAPI() {

        progressDialog = new ProgressDialog(NewOfferListActivity.this, AlertDialog.THEME_HOLO_LIGHT);
        progressDialog.setMessage("Please wait ...");
        progressDialog.show();
        ArrayList<Model> main_model = new ArrayList<>();
        // For example, user 12, city 5 and no location give the query
        // ?&user_id=12&city_id=5&latitude=&longitude= appended to the category endpoint.
        StringRequest postRequest = new StringRequest(Request.Method.GET,
                Domain_URL.URL1 + "offer_category.php?&user_id=" + Usr_id+ "&city_id=" + City_ID + "&latitude=" + LAT + "&longitude=" + LONG,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Dismissed before parsing so the dialog closes even when the body turns
                        // out to be malformed.
                        progressDialog.dismiss();

                        String fair_calculation = "[" + response + "]";

                        try {
                            JSONArray mainObj = new JSONArray(fair_calculation);
                            JSONObject jsonObject = mainObj.getJSONObject(0);
                            // A missing "category" or "member_type" key throws here and is
                            // reported by the outer catch's toast.
                            String category = jsonObject.getString("category");
                            String member_type = jsonObject.getString("member_type");
                            member_type.equals("0");
                            member_type.equals("1");
                            member_type.equals("2");
                            member_type.equals("3");
                            // A lone category object is wrapped into a one-element array, the same
                            // way as in CityAPI.
                            if (category.startsWith("{")) {
                                category = "[" + category + "]";
                            }
                            if (category != null) {
                                try {
                                    JSONArray driver_data_jsonarray = new JSONArray(category);
                                    for (int i = 0; i < driver_data_jsonarray.length(); i++) {
                                        JSONObject obj = driver_data_jsonarray.getJSONObject(i);
                                        final Model model = new Model();
                                        String id = obj.getString("id");
                                        // The full image URL is the fixed upload folder plus the
                                        // file name from the response.
                                        String OfferImage = "http://203.0.113.9/public/uploads/offers_image/"+obj.getString("category_image");
                                        String OfferName = obj.getString("cat_name");
                                        System.out.println("cat_name>>>"+OfferName);

                                        model.setCat_id(id);
                                        model.setCat_image(OfferImage);
                                        model.setCat_name(OfferName);

                                        // main_model is created fresh for each CatAPI call, so
                                        // repeated calls never stack categories onto an earlier
                                        // list.
                                        main_model.add(model);
                                    }

                                    AdapterCategoryOfferList allDoctorAdapter = new AdapterCategoryOfferList(NewOfferListActivity.this,
                                            main_model, City_ID);

                                    rvCategoryList.setAdapter(allDoctorAdapter);

                                    // Offers are requested only after categories parse. If the
                                    // category request fails, the offer list is not loaded at all.
                                    OfferAPI();

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    showToast("Unable to load offers. Please try again later");
                                }
                            }
                        } catch (Exception e) {
                            showToast("Unable to load offers. Please try again later");
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        showToast("Unable to load offers. Please try again later");
                    }
                }) {
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(postRequest);

    }

    /**
     * Fetches hot offers for the same user, city and coordinates, builds one Model per offer, and
     * replaces the vertical list's adapter. It is called only from a successful CatAPI.
     */
    public void OfferAPI() {

        StringRequest postRequest = new StringRequest(Request.Method.GET,
                "http://203.0.113.9/api/offers/hot_offer.php?user_id="+Usr_id+"&city_id="+City_ID+"&latitude="+LAT+"&longitude="+LONG,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        String res = "[" + response + "]";
                        try {
                            JSONArray jsonMainArr = new JSONArray(res);
                            JSONObject jsonPack = jsonMainArr.getJSONObject(0);
                            // The same bracket wrapping as CityAPI applies. A missing "data" key
                            // throws and is only logged.
                            String success_order_count = jsonPack.getString("data");

                            if (success_order_count.startsWith("{")) {
                                success_order_count = "[" + success_order_count + "]";
                            }
                            if (success_order_count != null) {
                                try {
                                    JSONArray jsonArray = new JSONArray(success_order_count);
                                    ArrayList<Model> main_model = new ArrayList<>();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject obj = jsonArray.getJSONObject(i);
                                        final Model model = new Model();
                                        String id = obj.getString("id");
                                        String OfferImage = "http://203.0.113.9/public/uploads/offers_image/"+obj.getString("offer_image");
                                        String OfferName = obj.getString("offer_name");
                                        String OfferAmount = obj.getString("offer_amount");
                                        String RideBound = obj.getString("ride_bound");
                                        // getDouble also accepts numeric strings. Formatting keeps
                                        // two decimals, so 3.14159 becomes "3.14" and 2.5 becomes
                                        // "2.50". Because String.format uses the default locale,
                                        // the decimal separator can be a comma.
                                        String dist = String.format("%.2f",obj.getDouble("distance"));

                                        model.setOffer_category_id(id);
                                        model.setOffer_image(OfferImage);
                                        model.setOffer_name(OfferName);
                                        model.setOffer_amount(OfferAmount);
                                        model.setRide_bound(RideBound);
                                        model.setDistance(dist);

                                        main_model.add(model);
                                    }

                                    AdapterHotOffersRecyclerView allDoctorAdapter = new AdapterHotOffersRecyclerView(NewOfferListActivity.this,
                                            main_model, City_ID);

                                    // Each successful response swaps in a new adapter, replacing
                                    // any offers shown before.
                                    rvOfferList.setAdapter(allDoctorAdapter);

                                } catch (Exception e) {
                                    // Parse failures here are only logged, with no toast. Only a
                                    // network error shows a message to the user.
                                    e.printStackTrace();
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Unlike CatAPI, there is no progress dialog to dismiss on this path.
                        showToast("Unable to load offers. Please try again later");
                    }
                }) {
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();


                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(postRequest);

    }

}
