/*
 * Lists the offers of one shop vertically. onCreate reads the user id, the saved city id and the
 * "shop_id" extra, takes the device position once from GPSTracker, and only then calls OfferAPI so
 * the request carries the coordinates. OfferAPI parses the reply into Model rows on the main
 * thread and after each reply installs a new AdapterHotOffersRecyclerView, toggling the empty text
 * on the row count.
 */
package com.JallaTia.offer_managemenet_system.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.JallaTia.util.AppController;
import com.JallaTia.R;
import com.JallaTia.offer_managemenet_system.adapters.AdapterHotOffersRecyclerView;
import com.JallaTia.util.Domain_URL;
import com.JallaTia.util.GPSTracker;
import com.JallaTia.util.Model;
import com.JallaTia.util.SessionSave;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The offers of one shop (extra "shop_id", from the shops of a category). Rows are the hot-offer
 * rows: image and distance; an open offer (ride_bound "0") opens its details, a locked one says
 * after how many rides it opens.
 */
public class CategoryShopOfferListActivity extends AppCompatActivity {

    private RecyclerView rvOffers;
    private TextView tvEmptyData;
    /**
     * LAT and LONG stay "" when no location is available, so the request is sent with empty
     * latitude and longitude.
     */
    private String Usr_id, City_ID = "", shopId, LAT = "", LONG = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_shop_offer_list);
        Usr_id = SessionSave.getSession("Id", this);
        City_ID = getSharedPreferences("JallaTia", MODE_PRIVATE).getString("City_ID", "");
        // Without the extra, shopId is null and string concatenation puts the text "null" into the
        // URL.
        shopId = getIntent().getStringExtra("shop_id");

        GPSTracker gps = new GPSTracker(this);
        if (gps.canGetLocation()) {
            LAT = String.valueOf(gps.getLatitude());
            LONG = String.valueOf(gps.getLongitude());
        } else {
            // The settings prompt does not block; OfferAPI still runs right away with the empty
            // coordinates.
            gps.showSettingsAlert();
        }

        findViewById(R.id.backBtn).setOnClickListener(view -> onBackPressed());
        tvEmptyData = findViewById(R.id.tv_empty_data);
        rvOffers = findViewById(R.id.rv_all_offers);
        rvOffers.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        OfferAPI();
    }

    /** "data" may be one object or an array of offers: id, offer_image, ride_bound, distance, ... */
    public void OfferAPI() {
        StringRequest request = new StringRequest(Request.Method.GET,
                Domain_URL.URL1 + "shop_offer.php?user_id=" + Usr_id + "&shop_id=" + shopId
                        + "&latitude=" + LAT + "&longitude=" + LONG,
                response -> {
                    ArrayList<Model> list = new ArrayList<>();
                    try {
                        // The reply is parsed as one object via a one-element array, and "data"
                        // comes back as JSON text; a lone object is wrapped so the loop treats it
                        // as a one-item list.
                        String data = new JSONArray("[" + response + "]").getJSONObject(0).getString("data");
                        if (data.startsWith("{")) {
                            data = "[" + data + "]";
                        }
                        JSONArray array = new JSONArray(data);
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            Model model = new Model();
                            model.setOffer_category_id(object.getString("id"));
                            model.setOffer_image(Domain_URL.URL + "public/uploads/offers_image/" + object.getString("offer_image"));
                            model.setOffer_name(object.getString("offer_name"));
                            model.setOffer_amount(object.getString("offer_amount"));
                            model.setRide_bound(object.getString("ride_bound"));
                            // Two decimals with Locale.US keep a dot separator whatever the device
                            // locale, e.g. 3.14159 becomes "3.14"; getDouble also accepts numeric
                            // text, but a missing or non-numeric value throws and ends the loop.
                            model.setDistance(String.format(Locale.US, "%.2f", object.getDouble("distance")));
                            list.add(model);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    rvOffers.setAdapter(new AdapterHotOffersRecyclerView(this, list, City_ID));
                    tvEmptyData.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                },
                error -> tvEmptyData.setVisibility(View.VISIBLE));
        AppController.getInstance().addToRequestQueue(request);
    }
}
