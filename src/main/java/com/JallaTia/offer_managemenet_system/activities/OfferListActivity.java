/*
 * Shows the offer categories for one city, lets the user switch city, and hosts three offer tabs.
 * onCreate reads the saved city id and name from the app's private preferences. If no name is
 * saved, it keeps the session's city name. It then queues two Volley GET requests back to back.
 * CityAPI fills the city picker, matches the session city when nothing was saved, and attaches the
 * tab pager; CatAPI does not wait for it and loads categories for the saved city id and the
 * current location into a horizontal strip. Picking a city saves it and starts a fresh instance of
 * this activity so both requests run again with the new values.
 */
package com.JallaTia.offer_managemenet_system.activities;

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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.JallaTia.util.AppController;
import com.JallaTia.BookTaxiAct;
import com.JallaTia.HorizontalListView;
import com.JallaTia.R;
import com.JallaTia.activities.UserProfileMemberActivity;
import com.JallaTia.interfaces.OnCickViewHolder;
import com.JallaTia.offer_managemenet_system.fragments.HotOfferFragment;
import com.JallaTia.offer_managemenet_system.fragments.SaleOfferFragment;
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
import com.google.android.material.tabs.TabLayout;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows the offer categories for the chosen city in a horizontal strip, lets the user pick a city
 * from a dialog, and hosts the hot-offer, sale and nearby tabs.
 */
public class OfferListActivity extends AppCompatActivity implements OnCickViewHolder {

    /**
     * Categories parsed by CatAPI; replaced by a new list on every successful response and handed
     * straight to a new CAT_Adapter.
     */
    ArrayList<Model> main_model;
    ProgressDialog progressDialog;
    TextView sect_citybtn, centertext;
    CAT_Adapter cat_adapter;
    City_Adapter city_adapter;
    HorizontalListView cat_list;
    ListView citylistview;
    RelativeLayout ern_list_header_lyt;
    LinearLayout lvCategoryContainer;
    /**
     * City_ID and City_name start empty; an empty City_name is the signal that makes CityAPI try
     * to match currentCityName against the server list.
     */
    String Usr_id, City_ID = "", City_name = "";
    LinearLayout optionsmore;
    Button optionsclick;
    /**
     * Stays null until the first successful CityAPI response; the city button checks it to choose
     * between showing the dialog and fetching again.
     */
    ArrayList<Model> listCity;
    /**
     * The city picker is built once in onCreate and reused; its ListView gets a new adapter each
     * time CityAPI succeeds.
     */
    Dialog dialog1;
    private GPSTracker gps;
    /**
     * Left as empty strings when no location is available, and then sent as empty query parameters
     * by CatAPI.
     */
    private String LAT = "", LONG = "";
    FloatingActionButton jallatia;
    ImageView backBtn;
    /**
     * Overwritten with the category count each time CAT_Adapter.getCount is called.
     */
    public int countval = 0;
    private ViewPager viewPager;
    private ViewPagerAdapter adapter;
    /**
     * Only filled when preferences hold no city name; CityAPI compares it case-insensitively with
     * the server's city names.
     */
    private String currentCityName="";
    private OnCickViewHolder onCickViewHolder;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newoffercategoryactivity);
        Usr_id = SessionSave.getSession("Id", OfferListActivity.this);

        SharedPreferences sharedPreferences = getSharedPreferences("JallaTia",
                MODE_PRIVATE);
        sharedPreferences.edit();

        // Empty when the user has never picked a city, so the CatAPI call below then sends an
        // empty city_id.
        City_ID = sharedPreferences.getString("City_ID", "");

        // A saved name wins; otherwise the session name is kept aside and City_name stays empty so
        // CityAPI can resolve it.
        if(!sharedPreferences.getString("City_name", "").equalsIgnoreCase(""))
        {
            City_name = sharedPreferences.getString("City_name", "");
        }
        else {
            currentCityName=SessionSave.getSession("city_name", OfferListActivity.this);
        }
        optionsclick = (Button) findViewById(R.id.optionsclick);
        optionsmore = (LinearLayout) findViewById(R.id.optionsmore);
        // The "more" row is only made visible by CatAPI when more than three categories arrive.
        optionsmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OfferListActivity.this, AllCategoryOffersGridActivity.class);
                startActivity(intent);
            }
        });

        ern_list_header_lyt = (RelativeLayout) findViewById(R.id.ern_list_header_lyt);
        centertext = (TextView) findViewById(R.id.centertext);

        jallatia = (FloatingActionButton) findViewById(R.id.jallatia);

        viewPager = (ViewPager) findViewById(R.id.pager);

        // Tabs are registered in this order (HOT OFFERS at 0, SALE at 1, NEARBY at 2), but the
        // adapter is only attached to the pager inside CityAPI's success path.
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new HotOfferFragment(), "HOT OFFERS");
        adapter.addFragment(new SaleOfferFragment(), "SALE");
        adapter.addFragment(new com.JallaTia.NEARBY(), "NEARBY");
        sect_citybtn = (TextView) findViewById(R.id.sect_citybtn);
        // Shows an empty label when no city name was saved, until CityAPI matches one.
        sect_citybtn.setText(City_name);

        cat_list = (HorizontalListView) findViewById(R.id.cat_list);
        lvCategoryContainer = (LinearLayout) findViewById(R.id.linearlyaout);

        dialog1 = new Dialog(OfferListActivity.this);
        dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog1.setContentView(R.layout.selectcity_dlg);
        citylistview = (ListView) dialog1.findViewById(R.id.citylistview);

        sect_citybtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When the list is already loaded the dialog opens at once; otherwise CityAPI only
                // fills the list without showing the dialog, so the user taps again once it
                // returns.
                if (TaxiUtil.isOnline(OfferListActivity.this)) {
                    if(listCity!=null && listCity.size()>0)
                    {
                        dialog1.show();
                    }
                    else
                    {

                        CityAPI();
                    }

                } else {
                    showToast("Something went wrong. Please check your internet connection and try again later");
                }

            }
        });

        // Location is read once here; these are the coordinates CatAPI sends for the rest of this
        // instance's life.
        gps = new GPSTracker(OfferListActivity.this);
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

        backBtn = (ImageView) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (TaxiUtil.isOnline(OfferListActivity.this)) {
                    Intent intent = new Intent(OfferListActivity.this, UserProfileMemberActivity.class);
                    startActivity(intent);
                } else {
                    showToast("Something went wrong. Please check your internet connection and try again later");
                }

            }
        });

        // Both requests are queued together; CatAPI uses the City_ID read from preferences above,
        // so a city that CityAPI matches from the session is only used by CatAPI after a later
        // launch reads it back.
        onCickViewHolder = this;
        CityAPI();
        CatAPI();

        jallatia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // finish() removes this screen, so back from the booking screen does not return
                // here.
                if (TaxiUtil.isOnline(OfferListActivity.this)) {
                    Intent intent = new Intent(OfferListActivity.this, BookTaxiAct.class);
                    startActivity(intent);
                    finish();

                } else {
                    showToast("Something went wrong. Please check your internet connection and try again later");
                }
            }
        });
    }


    /**
     * Fetches the city list. On success it builds listCity, resolves the session city when no name
     * was saved, wires the tabs and refreshes the picker. Failures of any kind are swallowed.
     */
    public void CityAPI() {

        StringRequest stringRequest = new StringRequest(Request.Method.GET, Domain_URL.URL1 + "offers_city.php",

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String strJSONData) {




                        // Wrapping the body in brackets turns one response object into a
                        // one-element array, so index 0 below is the whole response, for example
                        // {"data":[...]} becomes [{"data":[...]}].
                        String strJSONData1="["+strJSONData+"]";

                        try {
                            JSONArray jsonarray = new JSONArray(strJSONData1);

                            String msg = jsonarray.getJSONObject(0).getString("data");
                            System.out.println("data>>>>>>>>>" + msg);
                            try {
                                // "data" may hold a single object or an array; a lone object such
                                // as {"city_id":"4","city_name":"X"} is wrapped into a one-element
                                // array so the loop below handles both shapes.
                                if (msg.startsWith("{")) {
                                    msg = "[" + msg + "]";
                                }
                                if (msg != null) {

                                    JSONArray jsonarray2 = new JSONArray(msg);

                                    // A new list is built on every response, which also makes the
                                    // city button show the dialog instead of refetching from now
                                    // on.
                                    listCity = new ArrayList<>();
                                    for (int i = 0; i < jsonarray2.length(); i++) {
                                        JSONObject jsonobject = jsonarray2.getJSONObject(i);
                                        Model model = new Model();
                                        // Each entry must have city_id and city_name; a missing
                                        // key throws and abandons the whole parse, so the pager
                                        // and picker are left as they were.
                                        String city_id = jsonobject.getString("city_id");
                                        String name = jsonobject.getString("city_name");

                                        model.setCity_id(city_id);
                                        model.setCity_name(name);
                                        listCity.add(model);

                                    }

                                    // Matching only runs when nothing was saved; the first
                                    // case-insensitive match is stored in the fields, written to
                                    // preferences and shown on the city button, and later
                                    // duplicates are ignored because of the break.
                                    if(City_name.equalsIgnoreCase(""))
                                    {
                                        for (int i = 0; i < listCity.size(); i++) {

                                            if(currentCityName.equalsIgnoreCase(listCity.get(i).getCity_name()))
                                            {
                                                City_ID=listCity.get(i).getCity_id();
                                                City_name=currentCityName;
                                                save_City_name(City_name);
                                                save_cityID(City_ID);
                                                sect_citybtn.setText(City_name);

                                                break;
                                            }
                                        }
                                    }


                                    // The pager only gets its adapter here, so the tabs stay empty
                                    // until a city response parses; each successful call
                                    // re-attaches the same adapter and sets up the tabs again.
                                    viewPager.setAdapter(adapter);
                                    TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
                                    tabLayout.setupWithViewPager(viewPager);


                                    // A new adapter over the fresh list replaces any previous one
                                    // in the dialog.
                                    city_adapter = new City_Adapter(OfferListActivity.this,
                                            R.layout.city_listitems, listCity);
                                    citylistview.setAdapter(city_adapter);
                                    city_adapter.notifyDataSetChanged();




                                }
                            } catch (Exception e) {
                            }

                        } catch (Exception e) {
                        }



                    }
                },
                new Response.ErrorListener() {
                    // Errors are ignored; listCity keeps its old value, so if it is still empty
                    // the next tap on the city button requests again.
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }) {
            // No body parameters are sent; this is a GET with a fixed URL.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Rows of the city picker. Tapping a row's name stores that city and relaunches the activity
     * for it.
     */
    public class City_Adapter extends ArrayAdapter<Model> {
        ArrayList<Model> array_OfChatList = new ArrayList<Model>();
        Context context;
        int Layout;

        public City_Adapter(Context context, int textViewResourceId, ArrayList<Model> list) {
            super(context, textViewResourceId, list);
            this.context = context;
            Layout = textViewResourceId;
            this.array_OfChatList = list;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view;
            ViewHolderChatList holder;
            // Standard holder reuse: a new row is inflated only when no recycled view is offered,
            // and the holder travels in the view's tag.
            if (convertView == null) {
                holder = new ViewHolderChatList();
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(Layout, null);
                holder.name_txt = (TextView) view.findViewById(R.id.name_txt);
                holder.imgtxt = (ImageView) view.findViewById(R.id.imgtxt);

                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolderChatList) view.getTag();
            }

            holder.name_txt.setText(array_OfChatList.get(position).getCity_name());

            // The listener is replaced on every bind, so a recycled row always acts on the
            // position it currently shows.
            holder.name_txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Fields and preferences are updated before the restart because the new
                    // instance reads its city only from preferences in onCreate.
                    sect_citybtn.setText(array_OfChatList.get(position).getCity_name());
                    City_name = array_OfChatList.get(position).getCity_name();
                    City_ID = array_OfChatList.get(position).getCity_id();

                    save_City_name(City_name);
                    save_cityID(City_ID);

                    dialog1.dismiss();

                    // This instance is not finished, so the back key returns to the screen for the
                    // previous city.
                    Intent intent = new Intent(getContext(), OfferListActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent);
                }
            });
            return view;
        }

        class ViewHolderChatList {
            TextView name_txt, pricetxt;
            ImageView imgtxt;

        }


    }

    /**
     * commit() writes synchronously, so the name is stored before the relaunched activity reads
     * it; any exception is printed and ignored.
     */
    public void save_City_name(String City_name) {
        SharedPreferences sharedPreferences = null;
        try {
            sharedPreferences = getSharedPreferences("JallaTia",
                    MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("City_name", City_name);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as save_City_name, for the "City_ID" key that onCreate and CatAPI rely on.
     */
    public void save_cityID(String City_ID) {
        SharedPreferences sharedPreferences = null;
        try {
            sharedPreferences = getSharedPreferences("JallaTia",
                    MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("City_ID", City_ID);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Loads categories for City_ID and the stored coordinates. It shows a progress dialog until
     * the response or error arrives, then fills the horizontal strip and sizes it by the category
     * count.
     */
    public void CatAPI() {
        // The container stays hidden unless a response parses with at least one category.
        lvCategoryContainer.setVisibility(View.GONE);

        // A new progress dialog per call; both the success and error listeners dismiss it.
        progressDialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
        progressDialog.setMessage("Please wait ...");
        progressDialog.show();

        /*built the url here*/
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                Domain_URL.URL1 + "offer_category.php?&user_id=" + Usr_id
                        + "&city_id=" + City_ID
                        + "&latitude=" + LAT
                        + "&longitude=" + LONG,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String strJSONData) {


                        progressDialog.dismiss();


                        // Same bracket wrapping as CityAPI, so index 0 below is the whole response
                        // object.
                        String strJSONData1 = "[" + strJSONData + "]";


                        // The strip is hidden while parsing and only shown again after the
                        // category array parses.
                        cat_list.setVisibility(View.GONE);
                        try {
                            JSONArray jsonarray = new JSONArray(strJSONData1);

                            JSONObject jsonobject3 = jsonarray.getJSONObject(0);

                            // Both keys are required; if either is missing the outer catch
                            // swallows the error and the strip and container stay hidden.
                            String msg = jsonobject3.getString("category");
                            String member_type = jsonobject3.getString("member_type");

                            member_type.equals("0");
                            member_type.equals("1");
                            member_type.equals("2");
                            member_type.equals("3");

                            try {
                                // A single category object is wrapped into an array, as in
                                // CityAPI.
                                if (msg.startsWith("{")) {
                                    msg = "[" + msg + "]";
                                }
                                if (msg != null) {

                                    JSONArray jsonarray2 = new JSONArray(msg);
                                    // Above three categories the "more" row appears and the strip
                                    // takes the _450sdp width; with three or fewer it is set to
                                    // 1500 pixels. For example, 4 categories take the first branch
                                    // and 3 take the second.
                                    if (jsonarray2.length() > 3) {
                                        optionsmore.setVisibility(View.VISIBLE);

                                        int textW = (int) getResources().getDimension(R.dimen._450sdp);
                                        cat_list.getLayoutParams().width = textW;
                                    } else {
                                        optionsmore.setVisibility(View.GONE);
                                        cat_list.getLayoutParams().width = 1500;
                                    }


                                    main_model = new ArrayList<>();
                                    for (int i = 0; i < jsonarray2.length(); i++) {
                                        JSONObject jsonobject = jsonarray2.getJSONObject(i);
                                        Model model = new Model();
                                        String id = "";
                                        String imgname = "";
                                        String catname = "";
                                        id = jsonobject.getString("id");
                                        // The image address is the fixed upload folder followed by
                                        // the category_image file name from the response.
                                        imgname = "http://203.0.113.9/public/uploads/offers_image/"
                                                + jsonobject.getString("category_image");
                                        catname = jsonobject.getString("cat_name");

                                        System.out.println("cat_name>>>" + catname);

                                        model.setCat_id(id);
                                        model.setCat_image(imgname);
                                        model.setCat_name(catname);


                                        main_model.add(model);

                                    }

                                    cat_list.setVisibility(View.VISIBLE);
                                    // An empty array leaves the strip visible but its container
                                    // hidden.
                                    if (main_model.size() == 0) {
                                        lvCategoryContainer.setVisibility(View.GONE);
                                    } else {
                                        lvCategoryContainer.setVisibility(View.VISIBLE);
                                    }
                                    // The activity is passed as the adapter's OnCickViewHolder.
                                    cat_adapter = new CAT_Adapter(OfferListActivity.this,
                                            R.layout.cat_listitems, main_model, OfferListActivity.this);
                                    cat_list.setAdapter(cat_adapter);
                                    cat_adapter.notifyDataSetChanged();

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } catch (Exception e) {

                        }


                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();

                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        };

        AppController.getInstance().addToRequestQueue(stringRequest);

    }


    /**
     * Cells of the horizontal category strip. Each cell shows the name and image, and tapping it
     * opens that category's offers for the current city.
     */
    public class CAT_Adapter extends ArrayAdapter<Model> {
        ArrayList<Model> array_OfChatList = new ArrayList<>();
        Context context;
        int Layout;
        private OnCickViewHolder onCickViewHolder;

        public CAT_Adapter(Context context, int textViewResourceId, ArrayList<Model> list, OnCickViewHolder onCickViewHolder) {
            super(context, textViewResourceId, list);
            this.context = context;
            Layout = textViewResourceId;
            this.array_OfChatList = list;
            this.onCickViewHolder = onCickViewHolder;
        }

        @Override
        public int getCount() {
            // Besides returning the size, this records it in the activity's countval.
            countval = array_OfChatList.size();
            return countval;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view;
            ViewHolderChatList holder;
            if (convertView == null) {
                holder = new ViewHolderChatList();
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(Layout, null);
                holder.name_txt = (TextView) view.findViewById(R.id.name_txt);
                holder.imgtxt = view.findViewById(R.id.imgtxt);
                holder.cattxt = view.findViewById(R.id.cattxt);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolderChatList) view.getTag();
            }

            holder.name_txt.setText(array_OfChatList.get(position).getCat_name());

            // Picasso fetches the image from the built address into the recycled ImageView,
            // replacing whatever the row showed before.
            Picasso.with(getContext()).load(array_OfChatList.get(position).getCat_image()).into(holder.imgtxt);

            // The whole cell container is the tap target; it passes the activity's current City_ID
            // together with this row's category id and name to OffersGridViewActivity, or shows a
            // toast when offline.
            holder.cattxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (TaxiUtil.isOnline(OfferListActivity.this)) {
                        Intent intent = new Intent(getContext(), OffersGridViewActivity.class);
                        intent.putExtra("City_ID", City_ID);
                        intent.putExtra("Cat_ID", array_OfChatList.get(position).getCat_id());
                        intent.putExtra("Cat_name", array_OfChatList.get(position).getCat_name());
                        startActivity(intent);

                    } else {
                        showToast("Something went wrong. Please check your internet connection and try again later");
                    }
                }
            });

            return view;
        }

        class ViewHolderChatList {
            TextView name_txt;
            Button btn;
            LinearLayout cattxt;
            ImageView imgtxt;

        }

    }

    /**
     * Required by OnCickViewHolder; category taps are handled by the listener set in
     * CAT_Adapter.getView.
     */
    @Override
    public void onClickHandler(View v, int position, Object obj) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Concatenating with "" means a null message is shown as the text "null" instead of throwing.
     */
    void showToast(String message) {
        Toast.makeText(this, "" + message, Toast.LENGTH_LONG).show();
    }


    /**
     * Backs the three tabs with two parallel lists that addFragment keeps the same length, so a
     * position indexes a fragment and its title together.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<Fragment>();
        private final List<String> mFragmentTitleList = new ArrayList<String>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        /**
         * Returns the instance registered in addFragment; FragmentPagerAdapter only asks for it
         * when that page's fragment is not already held by the manager.
         */
        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        /**
         * Must be called before the adapter is attached to the pager; call order fixes each tab's
         * position and title.
         */
        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

}
