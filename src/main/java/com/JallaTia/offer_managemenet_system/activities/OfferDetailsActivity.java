/*
 * Shows the details of one offer fetched from the server, and lets the user like it, book a taxi
 * to its shop, or open a QR scanner for it. Initialize reads the user id from the session and the
 * offer and shop ids from the launch intent, binds the views, and then starts OfferAPI. The
 * OfferAPI response fills the views and sets the static shop_address, latitude and longitude.
 * onClick then passes those values to the taxi booking screen. Usr_id, offer_ID and shopId are
 * shared by every request method, and each request appends them to its URL.
 */
package com.JallaTia.offer_managemenet_system.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.JallaTia.BookTaxiAct;
import com.JallaTia.MainActivity;
import com.JallaTia.R;
import com.JallaTia.activities.QRCodeScannerActivity;
import com.JallaTia.model.CommonModel;
import com.JallaTia.util.AppController;
import com.JallaTia.util.Constants;
import com.JallaTia.util.Domain_URL;
import com.JallaTia.util.Model;
import com.JallaTia.util.SessionSave;
import com.JallaTia.util.Utility;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.paytm.pgsdk.Log;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The layout comes from setLayout and the setup from Initialize; both override hooks of
 * MainActivity.
 */
public class OfferDetailsActivity extends MainActivity implements View.OnClickListener {

    TextView shopname_txt, distance_txt, shopaddtxt_txt, disp_txt, date_txt, key_txt, name_txt, pricetxt, liketxt, viewtxt,ride_txt, tvTermsAndConditions;
    ImageView offer_imageview;
    Model model;
    /**
     * Both values are concatenated into request URLs as they are, so a missing value appears in
     * the URL as the text "null".
     */
    String Usr_id, offer_ID;
    ProgressDialog progressDialog;
    ArrayList<Model> main_model;
    private Button btnGoWithMeri;
    private Button btnScanQr;
    private String offer_key;
    /**
     * Starts empty, may be replaced by the "shop_id" intent extra, and is replaced again by
     * "shope_id" from each item of the OfferAPI response.
     */
    private String shopId = "";
    private String like = "";
    /**
     * Identifies the QR scanner launch passed to startActivityForResult.
     */
    private static final int QR_READER_REQUEST_CODE = 1005;

    /**
     * These are static, so they are shared across instances and keep the last response's values.
     * They stay null until an OfferAPI response has been parsed.
     */
    public static String shop_address, latitude, longitude;

    @Override
    public void Initialize() {
        Usr_id = SessionSave.getSession("Id", OfferDetailsActivity.this);
        System.out.println("User_ID>>>>>" + Usr_id);

        // Either extra may be absent. Then offer_ID stays null and shopId stays empty.
        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("offer_ID")) {
                offer_ID = getIntent().getExtras().getString("offer_ID");
            }
            if (getIntent().getExtras().containsKey("shop_id")) {
                shopId = getIntent().getExtras().getString("shop_id");
            }
        }

        TextView title = findViewById(R.id.offerstxt);
        title.setText("Offer Details");
        shopaddtxt_txt = findViewById(R.id.tvAddress);
        tvTermsAndConditions = findViewById(R.id.tv_terms_and_condition);
        shopname_txt = findViewById(R.id.tvShopName);
        disp_txt = findViewById(R.id.tvDescription);
        date_txt = findViewById(R.id.tvOfferTillDate);
        btnGoWithMeri = findViewById(R.id.btn_go_with_meri);
        btnGoWithMeri.setOnClickListener(this);
        distance_txt = findViewById(R.id.tv_distance);
        viewtxt = findViewById(R.id.tv_views);
        liketxt = findViewById(R.id.tv_likes);
        offer_imageview = findViewById(R.id.imgtxt);
        btnScanQr = findViewById(R.id.btn_scan_qr);
        btnScanQr.setOnClickListener(this);
        ImageView img_back = findViewById(R.id.offer_cat_list_back_img);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        liketxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LikeAPI();
            }
        });
        // Runs last because its response writes into the views bound above.
        OfferAPI();
    }

    /**
     * Sends a GET to offer_like.php with the user and offer ids. On a status of 1 it raises the
     * like count shown on screen by one, without reloading it from the server.
     */
    public void LikeAPI() {
        StringRequest postrequest = new StringRequest(Request.Method.GET, Domain_URL.URL1 + "offer_like.php?user_id=" + Usr_id + "&offer_id=" + offer_ID,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        // Wraps the body in brackets so a single JSON object parses as a
                        // one-element array, for example {"status":1,"msg":"..."} becomes
                        // [{"status":1,"msg":"..."}].
                        String finaljson = "[" + response + "]";
                        try {
                            JSONArray parentObject = new JSONArray(finaljson);
                            JSONObject obj = parentObject.getJSONObject(0);
                            String msg = obj.getString("msg");
                            int status = obj.getInt("status");

                            if (status == 1) {
                                // Adds one to the number currently on screen, so "4" becomes 5. If
                                // the text is not an integer, parseInt throws and the catch below
                                // shows "Unable to update like" instead of the server message.
                                int likes = 1 + Integer.parseInt(liketxt.getText().toString());
                                liketxt.setText(String.valueOf(likes));
                            }
                            Toast.makeText(OfferDetailsActivity.this, "" + msg, Toast.LENGTH_SHORT).show();

                        } catch (Exception e) {
                            Toast.makeText(OfferDetailsActivity.this, "Unable to update like", Toast.LENGTH_SHORT).show();
                        }

                    }
                }, new Response.ErrorListener() {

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
        AppController.getInstance().addToRequestQueue(postrequest);
    }

    /**
     * Loads the offer details with a GET carrying the user and offer ids. It writes each item of
     * the response's "data" into the views and fields.
     */
    public void OfferAPI() {
        StringRequest postrequest = new StringRequest(Request.Method.GET, "http://203.0.113.9/api/offers/offer_details.php?user_id=" + Usr_id + "&offer_id=" + offer_ID,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        String finaljson = "[" + response + "]";
                        try {
                            JSONArray parentArray = new JSONArray(finaljson);
                            JSONObject finalObject = parentArray.getJSONObject(0);
                            // "data" may hold one object or an array. An object is wrapped below
                            // so that both shapes parse as an array.
                            String data_String = finalObject.getString("data");
                            if (data_String.startsWith("{")) {
                                data_String = "[" + data_String + "]";
                            }
                            if (data_String == null) {
                                return;
                            }
                            JSONArray parentArray1;
                            try {
                                // With several items, each one overwrites the same views and
                                // fields, so the last item is what stays on screen.
                                parentArray1 = new JSONArray(data_String);
                                main_model = new ArrayList<>();
                                // Any failure while reading an item stops the whole loop
                                for (int i = 0; i < parentArray1.length(); i++) {
                                    JSONObject finalObject1 = parentArray1.getJSONObject(i);
                                    new Model();
                                    String offer_category_id = finalObject1.getString("offer_category_id");
                                    String image = "http://203.0.113.9/public/uploads/offers_image/" + finalObject1.getString("offer_image");
                                    String offer_name = finalObject1.getString("offer_name");
                                    String offer_amount = finalObject1.getString("offer_amount");
                                    // These assignments change activity state that onClick reads
                                    // later: offer_key, shopId, the static shop address and
                                    // coordinates, and like.
                                    offer_key = finalObject1.getString("offer_key");
                                    shopId = finalObject1.getString("shope_id");
                                    String offer_description = finalObject1.getString("offer_description");
                                    String ride_bound = finalObject1.getString("ride_bound");
                                    String expire_date = finalObject1.getString("expire_date");
                                    String shope_name = finalObject1.getString("shope_name");
                                    String terms_condition = finalObject1.getString("terms_condition");
                                    shop_address = finalObject1.getString("shop_address");
                                    latitude = finalObject1.getString("shop_latitude");
                                    longitude = finalObject1.getString("shop_longitude");
                                    String view = finalObject1.getString("view");
                                    like = finalObject1.getString("like");

                                    shopname_txt.setText(shope_name);
                                    shopaddtxt_txt.setText(shop_address);
                                    tvTermsAndConditions.setText(terms_condition);
                                    disp_txt.setText(offer_description);
                                    // Converts the server form "yyyy-MM-dd HH:mm" into "dd MMM
                                    // yyyy HH:mm", which has an abbreviated month name. If the
                                    // parse fails it throws into the inner catch, so the views,
                                    // likes and image for that item are not updated.
                                    SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                                    Date date = fmt.parse(expire_date);
                                    SimpleDateFormat fmtOut = new SimpleDateFormat("dd MMM yyyy HH:mm");
                                    expire_date = fmtOut.format(date);
                                    date_txt.setText(expire_date);
                                    distance_txt.setText("3 Km.");
                                    // An empty view count is shown as "0".
                                    if (view != null && !view.equalsIgnoreCase("")) {
                                        viewtxt.setText(view);
                                    } else {
                                        viewtxt.setText("0");
                                    }
                                    // The like text must stay a plain integer, because LikeAPI
                                    // parses it to add one.
                                    if (like != null && !like.equalsIgnoreCase("")) {
                                        liketxt.setText(like);
                                    } else {
                                        liketxt.setText("0");
                                    }
                                    // Shows the placeholder drawable until the offer image from
                                    // the uploads path has loaded.
                                    Picasso.with(OfferDetailsActivity.this)
                                            .load(image)
                                            .placeholder(R.drawable.placeholder)
                                            .into(offer_imageview);

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } catch (Exception ex) {
                            // Reached when the body is not JSON or has no "data" key. Nothing is
                            // shown to the user.
                            ex.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("ErrorVolley", error.toString());
            }
        }) {

            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(postrequest);
    }

    @Override
    public void onClick(View v) {
        // Each click is dispatched on the view id. Only the two buttons registered in Initialize
        // reach this method.
        switch (v.getId()) {
            case R.id.btn_go_with_meri:
                Intent bookTaxi = new Intent(this, BookTaxiAct.class);
                // These values are null if the button is pressed before OfferAPI has answered.
                // finish() removes this screen, so going back from booking does not return here.
                bookTaxi.putExtra("address", shop_address);
                bookTaxi.putExtra("shop_latitude", latitude);
                bookTaxi.putExtra("shop_longitutde", longitude);
                startActivity(bookTaxi);
                finish();
                break;
            case R.id.btn_scan_qr:
                Intent intent = new Intent(this, QRCodeScannerActivity.class);
                // The scanner gets offer_ID under the "offer_key" extra. It also gets the current
                // shopId, which is the intent's value until OfferAPI has set it from the response.
                intent.putExtra("offer_key", offer_ID);
                intent.putExtra("shop_id", shopId);
                startActivityForResult(intent, QR_READER_REQUEST_CODE);
                break;
        }
    }

    @Override
    public int setLayout() {
        return R.layout.activity_offer_details;
    }

    /**
     * Sends a GET to offers/offer_used.php with the user, offer and shop ids, and parses the reply
     * with Gson into CommonModel. It shows an alert with the server message only when the status
     * is "1". Any other status, a parse failure or a missing status shows nothing, because every
     * exception is caught silently.
     */
    private void couponRedeemApi() {
        StringRequest postrequest = new StringRequest(Request.Method.GET, Constants.BASE_URL +
                "offers/offer_used.php?user_id=" + Usr_id + "&offer_id=" + offer_ID + "&shop_id=" + shopId, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("responsedetails>>>>>>" + response);
                System.out.println("response>>>>>>>>>" + response);
                try {
                    Gson gson = new Gson();
                    CommonModel model = gson.fromJson(response, CommonModel.class);
                    if (model.getStatus().equalsIgnoreCase("1")) {
                        Utility.showAlert(model.getMsg(), OfferDetailsActivity.this, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // The alert's button only dismisses the dialog, and the screen
                                // stays open.
                                dialogInterface.dismiss();
                            }
                        }, null);
                    }
                } catch (Exception ex) {
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {

            // Like the other requests, it sends its ids in the URL and leaves the parameter map
            // empty.
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                return params;
            }
        };
        // Every request is queued on the shared AppController queue, so its listeners run later,
        // after this method returns.
        AppController.getInstance().addToRequestQueue(postrequest);
    }
}
