/*
 * Lists the offers the user has used. onCreate builds the screen, shows the progress dialog and
 * starts one POST to usedoffer. The reply listener turns each entry of the reply's "data" array
 * into an Offers and hands the list, with the empty-data text view, to AdapterUsedOffers. The
 * reply listener and the error listener both hide the dialog, so it closes whatever the outcome.
 */
package com.JallaTia.meri_offer.activities;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.JallaTia.R;
import com.JallaTia.meri_offer.adapters.AdapterUsedOffers;
import com.JallaTia.meri_offer.models.Offers;
import com.JallaTia.util.AppController;
import com.JallaTia.util.SessionSave;
import com.JallaTia.util.Utility;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The offers the user has already used (redeemed at a shop by scanning its QR code), read from
 * usedoffer in the same form as myoffer's activated offers.
 */
public class MyOffersActvitiy extends AppCompatActivity {
    private RecyclerView rvUsedOffers;
    private TextView tvEmptyData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStatusBarColor exists only from API 21. The translucent flag is cleared and the
        // system-bar-background flag set, because the colour takes no effect without them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window w = getWindow();
            w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.setStatusBarColor(ContextCompat.getColor(this, R.color.white_dark));
        }
        setContentView(R.layout.activity_my_used_offers);
        TextView tvTitle = findViewById(R.id.txt_title);
        tvTitle.setText("Used Offers");
        ImageView imgNav = findViewById(R.id.img_nav);
        imgNav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tvEmptyData = findViewById(R.id.tv_empty_data);
        rvUsedOffers = findViewById(R.id.rv_used_offers);
        rvUsedOffers.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Only one of the two listeners in getUsedOffers closes this dialog.
        Utility.showProgressDialog(this);
        getUsedOffers();
    }

    private void getUsedOffers() {
        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://m.offers.example/testapi/api/usedoffer",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            ArrayList<Offers> listUsedOffers = new ArrayList<>();
                            // optJSONArray gives null when "data" is absent or not an array. The
                            // loop guard then runs zero times, and the adapter still gets an empty
                            // list.
                            JSONArray data = jsonObject.optJSONArray("data");
                            for (int i = 0; data != null && i < data.length(); i++) {
                                // getString throws when offer_id, offer_name, offer_description or
                                // offer_type is missing. The catch then skips the rest, and no
                                // adapter is set, not even for the entries already parsed.
                                JSONObject offer = data.getJSONObject(i);
                                Offers usedOffer = new Offers();
                                usedOffer.setOfferId(offer.getString("offer_id"));
                                usedOffer.setOfferName(offer.getString("offer_name"));
                                usedOffer.setOfferDescription(offer.getString("offer_description").trim());
                                usedOffer.setOfferType(offer.getString("offer_type"));
                                if (offer.has("offer_image")) {
                                    // offer_image holds JSON as text: an object whose offer_photo
                                    // array lists image paths. Only the first path is kept; an
                                    // empty or absent array leaves the image path null.
                                    JSONArray photos = new JSONObject(offer.getString("offer_image")).optJSONArray("offer_photo");
                                    if (photos != null && photos.length() > 0) {
                                        usedOffer.setOfferImagePath(photos.getString(0));
                                    }
                                }
                                listUsedOffers.add(usedOffer);
                            }
                            rvUsedOffers.setAdapter(new AdapterUsedOffers(MyOffersActvitiy.this, listUsedOffers, null, tvEmptyData));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // This call sits after the try/catch, so a reply that fails to parse still
                        // closes the dialog.
                        Utility.hideProgressDialog(MyOffersActvitiy.this);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Utility.hideProgressDialog(MyOffersActvitiy.this);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams when it builds the request body, so the session values
                // are read at send time and sent form-encoded.
                Map<String, String> params = new HashMap<>();
                params.put("user_id", SessionSave.getSession("Id", MyOffersActvitiy.this));
                params.put("user_mobile", SessionSave.getSession("Phone", MyOffersActvitiy.this));
                params.put("city_id", SessionSave.getSession("cityIdOffer", MyOffersActvitiy.this));
                return params;
            }
        };
        // The first timeout is 50000 ms, with up to five retries. With Volley's
        // DefaultRetryPolicy, a backoff multiplier of 1 doubles the timeout on each retry: 50 s,
        // 100 s, 200 s and so on.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 5, 1f));
        AppController.getInstance().addToRequestQueue(postRequest);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The 0 gives the screen beneath no enter animation while this one leaves with
        // play_panel_close_anim. The call comes after super.onBackPressed so it applies to the
        // finishing transition.
        overridePendingTransition(0, R.anim.play_panel_close_anim);
    }
}
