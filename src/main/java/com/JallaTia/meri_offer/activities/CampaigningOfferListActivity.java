/*
 * Shows the offers for the city stored in the session and lets the user apply a promo code to one
 * of them. On creation it sets up the views and sends a POST whose JSON reply is parsed into
 * LatestOffer objects and handed to a RecyclerView adapter. The activity is also that adapter's
 * click listener: a card opens the detail screen, and the coupon button opens a bottom sheet whose
 * Done button sends a second POST to check the code. State shared across these callbacks is the
 * offer list, the open dialog and the entered promo code. A successful check returns RESULT_OK to
 * the caller and closes the activity.
 */
package com.JallaTia.meri_offer.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.JallaTia.R;
import com.JallaTia.meri_offer.adapters.AdapterCampaigningOfferList;
import com.JallaTia.meri_offer.models.LatestOffer;
import com.JallaTia.util.AppController;
import com.JallaTia.util.SessionSave;
import com.JallaTia.util.Utility;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Passed to the adapter as its View.OnClickListener, so item clicks come back to onClick below and
 * are told apart by view id.
 */
public class CampaigningOfferListActivity extends AppCompatActivity implements View.OnClickListener {
    RecyclerView rvCampaigningOffersList;
    RelativeLayout llShopListMain;
    TextView tvEmptyData;
    private Animation animShow;
    /**
     * Filled by getAllOffers and replaced with a new list on each successful response; it is null
     * until then, and its indexes are the positions onClick reads from view tags.
     */
    private ArrayList<LatestOffer> listAllActivatedOffers;
    private RelativeLayout toolbar;

    private String categoryName = "";
    /**
     * Holds the latest bottom sheet so the checkOffer success callback can dismiss it.
     */
    private BottomSheetDialog dialog;
    /**
     * Copied from the edit text when Done is pressed, just before checkOffer runs, because
     * getParams reads it only when Volley builds the request body.
     */
    private String promocode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // draw an opaque status bar in the app's color
        final Window window = getWindow();
        // On API 19 and 20 only the translucent flag is cleared; the status bar colour can be set
        // only from API 21.
        if (Build.VERSION.SDK_INT >= 19) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (Build.VERSION.SDK_INT >= 21) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(ContextCompat.getColor(this, R.color.white_dark));
            }
        }

        setContentView(R.layout.activity_campaigning_offer_list);
        toolbar = findViewById(R.id.toolbar);
        TextView tvTitle = findViewById(R.id.txt_title);
        tvTitle.setText("Offer List");
        ImageView imgBack=findViewById(R.id.img_nav);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
             onBackPressed();
            }
        });
        // init must run before getAllOffers, because the response handler uses the container and
        // the RecyclerView with its layout manager.
        init();
        getAllOffers();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super has finished the activity; 0 means no enter animation, so only the
        // close animation plays on the way out.
        overridePendingTransition(0, R.anim.play_panel_close_anim);
    }

    private void init() {
        llShopListMain = findViewById(R.id.ll_campaigning_offer_list);
        tvEmptyData = findViewById(R.id.tv_empty_data);
        rvCampaigningOffersList = findViewById(R.id.rv_campaigning_offers_list);
        // Vertical list, not reversed.
        LinearLayoutManager linearLayoutManagerPlayList = new LinearLayoutManager
                (this, RecyclerView.VERTICAL, false);
        rvCampaigningOffersList.setLayoutManager(linearLayoutManagerPlayList);
    }

    /**
     * Each call inflates a new sheet and replaces the dialog field. Because it is not cancelable,
     * neither back nor an outside touch closes it; only Cancel or a successful check does.
     */
    public void showAlertDialog(final String id) {


        View parentViewTinder = getLayoutInflater().inflate(R.layout.dialog_apply_promo, null);
        dialog = new BottomSheetDialog(this);
        dialog.setContentView(parentViewTinder);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        final EditText etUser = dialog.findViewById(R.id.et_user);
        TextView tvDone = dialog.findViewById(R.id.tv_done);
        TextView tvCancel = dialog.findViewById(R.id.tv_cancel);
        final TextView skipButton = dialog.findViewById(R.id.tv_header_txt);

        tvDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time, so an empty field is sent as an empty string.
                promocode=etUser.getText().toString();
                // The sheet stays open during the check, so after a failure toast the user can
                // edit the code and press Done again.
                checkOffer(id);
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               dialog.dismiss();
            }
        });

        dialog.show();

    }

    private void checkOffer(final String id) {
        Utility.showProgressDialog(CampaigningOfferListActivity.this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://offers.example/testapi/api/checkcouponcode",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Hidden first inside the try, so a reply that fails to parse does not
                            // leave the spinner showing.
                            Utility.hideProgressDialog(getApplicationContext());
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.has("status")) {
                                boolean status = jsonObject.getBoolean("status");
                                // If "msg" is missing, getString throws and the catch swallows it,
                                // even when status is true, so the activity stays open. A reply
                                // without "status" only hides the progress.
                                String msg = jsonObject.getString("msg");
                                if (status){
                                    dialog.dismiss();
                                    Intent returnIntent = getIntent();
                                    // Returns the same intent that started this activity, with
                                    // RESULT_OK, to the caller.
                                    setResult(RESULT_OK, returnIntent);
                                    finish();
                                } else{
                                    Toast.makeText(getApplicationContext(),msg,Toast.LENGTH_SHORT).show();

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
                        //dismiss progress dialog
                        Utility.hideProgressDialog(getApplicationContext());
                        Toast.makeText(getApplicationContext(), "Could not check the code. Please try again.", Toast.LENGTH_SHORT).show();
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("offer_id",id);
                params.put("promo_code",promocode);
                params.put("city_id", SessionSave.getSession("cityIdOffer", getApplicationContext()));
                params.put("user_id", SessionSave.getSession("Id", getApplicationContext()));
                return params;
            }
        };
        // A 50000 ms first timeout with 5 retries. With the default backoff multiplier of 1, each
        // retry doubles the timeout (50 s, 100 s, 200 s and so on), for up to six attempts.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                5,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Added to the app-wide Volley queue; its listeners are called back on the main thread.
        AppController.getInstance().addToRequestQueue(stringRequest);

    }

    private void getAllOffers() {
        Utility.showProgressDialog(CampaigningOfferListActivity.this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://offers.example/testapi/api/getspecifyoffer ",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Shown and faded in before parsing, so the container appears even if
                            // parsing later throws.
                            llShopListMain.setVisibility(View.VISIBLE);
                            animShow = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in_home_screen);
                            llShopListMain.startAnimation(animShow);
                            // A missing or empty "latest_offer" array leaves this list empty; the
                            // adapter is still set and is given the empty-state text view.
                            listAllActivatedOffers = new ArrayList<>();
                            if (jsonObject.has("latest_offer")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("latest_offer");
                                if (jsonArray.length() > 0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                        LatestOffer latestOffer = new LatestOffer();
                                        latestOffer.setId(jsonObject1.getString("id"));
                                        latestOffer.setOfferCategoryId(jsonObject1.getString("offer_category_id"));
                                        // "shope_id" is optional. The other keys are read with
                                        // getString, so one missing key throws, skips
                                        // setAdapterForCampaigningOffers, and shows no offers at
                                        // all.
                                        if (jsonObject1.has("shope_id")) {
                                            latestOffer.setShopeId(jsonObject1.getString("shope_id"));
                                        }
                                        latestOffer.setCityId(jsonObject1.getString("city_id"));
                                        latestOffer.setTypeOfOffer(jsonObject1.getString("type_of_offer"));
                                        latestOffer.setOfferName(jsonObject1.getString("offer_name"));
                                        latestOffer.setOfferKey(jsonObject1.getString("offer_key"));
                                        latestOffer.setOfferType(jsonObject1.getString("offer_type"));
                                        latestOffer.setOfferAmount(jsonObject1.getString("offer_amount"));
                                        latestOffer.setOfferQuantity(jsonObject1.getString("offer_quantity"));
                                        latestOffer.setTermsCondition(jsonObject1.getString("terms_condition"));
                                        // Description and both dates are trimmed; the other
                                        // strings are kept as sent.
                                        latestOffer.setOfferDescription(jsonObject1.getString("offer_description").trim());
                                        latestOffer.setStartdDate(jsonObject1.getString("startd_date").trim());
                                        latestOffer.setExpireDate(jsonObject1.getString("expire_date").trim());
                                        if (jsonObject1.has("offer_image")) {
                                            // "offer_image" is itself a JSON-encoded string and is
                                            // parsed a second time; only the first entry of its
                                            // "offer_photo" array becomes the image.
                                            String object = jsonObject1.getString("offer_image");
                                            JSONObject json_obj = new JSONObject(object);
                                            if (json_obj.has("offer_photo")) {
                                                if (json_obj.getJSONArray("offer_photo") != null) {
                                                    JSONArray jsonArray1 = json_obj.getJSONArray("offer_photo");
                                                    if (jsonArray1.length() > 0) {
                                                        if (jsonArray1.get(0) != null) {
                                                            // The cast throws if the first photo entry is not a
                                                            // string, and the outer catch then drops the whole
                                                            // list.
                                                            latestOffer.setOfferImage((String) jsonArray1.get(0));
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        listAllActivatedOffers.add(latestOffer);
                                    }
                                }
                            }
                            setAdapterForCampaigningOffers();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Outside the try, so the progress is hidden both after success and after
                        // a parse failure.
                        Utility.hideProgressDialog(getApplicationContext());
                    }
                },
                new Response.ErrorListener() {
                    // A network error only hides the progress; no message is shown and no adapter
                    // is set.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        //dismiss progress dialog
                        Utility.hideProgressDialog(getApplicationContext());
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("city_id", SessionSave.getSession("cityIdOffer", getApplicationContext()));
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                5,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(stringRequest);
    }


    private void setAdapterForCampaigningOffers() {
        // A new adapter is built on every load, with this activity as the click listener and the
        // empty-state view for it to use.
        AdapterCampaigningOfferList playListAdapter = new AdapterCampaigningOfferList(this,
                listAllActivatedOffers, this, tvEmptyData);
        rvCampaigningOffersList.setAdapter(playListAdapter);
    }

    @Override
    public void onClick(View v) {
        // The clicked view's tag must be an Integer position into listAllActivatedOffers; a view
        // without one throws here.
        int position = (Integer) v.getTag();
        final LatestOffer offerItem = listAllActivatedOffers.get(position);
        switch (v.getId()) {
            case R.id.cardView:
                Intent intent = new Intent(CampaigningOfferListActivity.this, CampaignOfferDetailActivity.class);
                // The offer goes into the intent as an extra, so LatestOffer must be Serializable
                // or Parcelable for this call to compile.
                intent.putExtra("offers", listAllActivatedOffers.get(position));
                startActivity(intent);
                break;
            case R.id.ll_use_coupon:

                // The offer id is captured in the dialog's Done listener and later sent as
                // "offer_id" by checkOffer.
                showAlertDialog(offerItem.getId());
                break;
        }
    }
}
