/*
 * Shows one shop. onCreate finds the views, reads the shop and category ids from the "offers"
 * extra and starts a POST to getshop with the progress dialog up. The reply listener passes each
 * "getshop" entry whose "id" equals shopId to setDataInUI. That method fills the header, banner,
 * offers and reviews, then reveals llShopDetails with a fade. The request parameters, the reply
 * match and the built offers all share categoryId and shopId.
 */
package com.JallaTia.meri_offer.activities;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.JallaTia.util.AppController;
import com.JallaTia.R;
import com.JallaTia.meri_offer.adapters.AdapterOffers;
import com.JallaTia.meri_offer.adapters.AdapterShopReviews;
import com.JallaTia.meri_offer.adapters.AdapterShopTopBanner;
import com.JallaTia.meri_offer.models.Offers;
import com.JallaTia.meri_offer.models.SeasonalOffers;
import com.JallaTia.meri_offer.models.ShopDetails;
import com.JallaTia.util.SessionSave;
import com.JallaTia.util.Utility;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One shop: its photos, name, category, address and rating, its offers and its reviews. The
 * "offers" extra names the shop; it is a ShopDetails, an Offers or a SeasonalOffers, depending on
 * the list it was opened from. The shop is read from getshop.
 */
public class ShopDetailsActivity extends AppCompatActivity {
    private RecyclerView rvShopBanner, rvShopOffers, rvShopReviews;
    private TextView tvTitle, tvShopName, tvShopCategory, tvShopAddress, tvShopRating, tvNoOffers, tvNoReviews;
    private LinearLayout llShopDetails;
    private String categoryId, shopId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is the same API 21 status bar colouring as the used-offers screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window w = getWindow();
            w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.setStatusBarColor(ContextCompat.getColor(this, R.color.white_dark));
        }
        setContentView(R.layout.activity_shop_details);
        tvTitle = findViewById(R.id.txt_title);
        tvTitle.setText("Shop Details");
        ImageView imgNav = findViewById(R.id.img_nav);
        imgNav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        llShopDetails = findViewById(R.id.ll_shop_details);
        tvShopName = findViewById(R.id.tv_shop_name);
        tvShopCategory = findViewById(R.id.tv_shop_category);
        tvShopAddress = findViewById(R.id.tv_shop_address);
        tvShopRating = findViewById(R.id.tv_shop_avarage_rating);
        tvNoOffers = findViewById(R.id.tv_empty_data);
        tvNoReviews = findViewById(R.id.tv_no_reviews);
        rvShopBanner = findViewById(R.id.rv_shop_banner);
        rvShopBanner.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvShopOffers = findViewById(R.id.rv_shop_offers);
        rvShopOffers.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Nested scrolling is turned off for the offers and reviews lists, so their drags are not
        // passed on as nested scrolls to a scrolling parent.
        rvShopOffers.setNestedScrollingEnabled(false);
        rvShopReviews = findViewById(R.id.rv_shop_reviews);
        rvShopReviews.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvShopReviews.setNestedScrollingEnabled(false);

        // getSerializableExtra gives null when the extra is absent. Then no branch matches, both
        // ids stay null, and no getshop entry can match in the reply.
        Serializable extra = getIntent().getSerializableExtra("offers");
        // The three types expose the ids through getters of the same names but share no common
        // type, hence one branch each.
        if (extra instanceof ShopDetails) {
            categoryId = ((ShopDetails) extra).getCategoryId();
            shopId = ((ShopDetails) extra).getShopId();
        } else if (extra instanceof Offers) {
            categoryId = ((Offers) extra).getCategoryId();
            shopId = ((Offers) extra).getShopId();
        } else if (extra instanceof SeasonalOffers) {
            categoryId = ((SeasonalOffers) extra).getCategoryId();
            shopId = ((SeasonalOffers) extra).getShopId();
        }
        // Either listener of getShopDetails closes this dialog.
        Utility.showProgressDialog(this);
        getShopDetails();
    }

    private void getShopDetails() {
        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://offers.example/testapi/api/getshop",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // A reply without "getshop" shows nothing and only closes the dialog.
                            if (jsonObject.has("getshop")) {
                                JSONArray shops = jsonObject.getJSONArray("getshop");
                                for (int i = 0; i < shops.length(); i++) {
                                    // equals compares the ids as text, so "7" and "07" do not
                                    // match. If several entries share the id, setDataInUI runs for
                                    // each, and the last one's data stays on screen.
                                    if (shops.getJSONObject(i).getString("id").equals(shopId)) {
                                        setDataInUI(shops.getJSONObject(i));
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // This call is outside the try, so a parse error, including one thrown
                        // inside setDataInUI, still closes the dialog. Such an error leaves the
                        // views filled so far in place, and that call does not reveal
                        // llShopDetails.
                        Utility.hideProgressDialog(ShopDetailsActivity.this);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Utility.hideProgressDialog(ShopDetailsActivity.this);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // These values are read when Volley builds the body; category_id and shop_id come
                // from the extra.
                Map<String, String> params = new HashMap<>();
                params.put("user_id", SessionSave.getSession("Id", ShopDetailsActivity.this));
                params.put("user_mobile", SessionSave.getSession("Phone", ShopDetailsActivity.this));
                params.put("city_id", SessionSave.getSession("cityIdOffer", ShopDetailsActivity.this));
                params.put("category_id", categoryId);
                params.put("shop_id", shopId);
                return params;
            }
        };
        // The retry policy matches the used-offers request: a 50 s first timeout and five retries,
        // with the timeout doubling each time.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 5, 1f));
        AppController.getInstance().addToRequestQueue(postRequest);
    }

    /**
     * Shows one shop of the getshop reply. Its photos are the JSON text "shope_image" with the
     * array "shop_photo"; its offers are "shop_offer" and its reviews "shop_reviews".
     */
    private void setDataInUI(JSONObject shop) throws Exception {
        // Title and shop name both show shopname. optString gives "" for a missing key.
        tvTitle.setText(shop.optString("shopname"));
        tvShopName.setText(shop.optString("shopname"));
        tvShopCategory.setText(shop.optString("cat_name"));
        tvShopAddress.setText(shop.optString("address"));
        // optDouble gives NaN when shop_rating is missing or not numeric, and NaN shows as empty
        // text. Otherwise the rating shows with one decimal in the default locale, so 4.26 shows
        // as "4.3" and 4 as "4.0".
        double shopRating = shop.optDouble("shop_rating");
        tvShopRating.setText(Double.isNaN(shopRating) ? "" : String.format("%.1f", shopRating));

        ArrayList<String> listShopImages = new ArrayList<>();
        if (shop.has("shope_image")) {
            // new JSONObject throws if shope_image is not JSON text, and that aborts the whole
            // method through the caller's catch. A missing shop_photo array gives an empty banner.
            JSONArray photos = new JSONObject(shop.getString("shope_image")).optJSONArray("shop_photo");
            for (int i = 0; photos != null && i < photos.length(); i++) {
                listShopImages.add(photos.getString(i));
            }
        }
        rvShopBanner.setAdapter(new AdapterShopTopBanner(this, listShopImages));

        ArrayList<SeasonalOffers> listShopOffers = new ArrayList<>();
        JSONArray offers = shop.optJSONArray("shop_offer");
        for (int i = 0; offers != null && i < offers.length(); i++) {
            JSONObject offer = offers.getJSONObject(i);
            SeasonalOffers shopOffer = new SeasonalOffers();
            // id and offer_name are required, since getString throws without them. The other
            // fields fall back to "" or "0".
            shopOffer.setOfferId(offer.getString("id"));
            // The shop id comes from the activity, not from the offer entry, so every built offer
            // points back to this shop.
            shopOffer.setShopId(shopId);
            // The shop's cid is used when present; the extra's category id is used only when cid
            // is absent.
            shopOffer.setCategoryId(shop.optString("cid", categoryId));
            shopOffer.setOfferName(offer.getString("offer_name"));
            shopOffer.setDescription(offer.optString("offer_description", ""));
            shopOffer.setViews(offer.optString("views", "0"));
            shopOffer.setAverageRating(offer.optString("average_rating", "0"));
            shopOffer.setOfferType(offer.optString("offer_type", "0"));
            if (offer.has("offer_image")) {
                // The image uses the same encoding as the used-offers reply: offer_image is JSON
                // text, and the first path of its offer_photo array is kept.
                JSONArray offerPhotos = new JSONObject(offer.getString("offer_image")).optJSONArray("offer_photo");
                if (offerPhotos != null && offerPhotos.length() > 0) {
                    shopOffer.setOfferImagePath(offerPhotos.getString(0));
                }
            }
            listShopOffers.add(shopOffer);
        }
        // The empty text shows exactly when the offers array is absent or empty.
        tvNoOffers.setVisibility(listShopOffers.size() > 0 ? View.GONE : View.VISIBLE);
        rvShopOffers.setAdapter(new AdapterOffers(this, listShopOffers, false));

        ArrayList<ShopDetails> listReviews = new ArrayList<>();
        JSONArray reviews = shop.optJSONArray("shop_reviews");
        for (int i = 0; reviews != null && i < reviews.length(); i++) {
            JSONObject review = reviews.getJSONObject(i);
            ShopDetails shopReview = new ShopDetails();
            // Every review field uses optString, so a missing value shows as empty text and never
            // aborts the parse.
            shopReview.setUserName(review.optString("user_name"));
            shopReview.setShopReviews(review.optString("comment"));
            shopReview.setRatingForShop(review.optString("rating"));
            shopReview.setReviewDate(review.optString("review_date"));
            listReviews.add(shopReview);
        }
        tvNoReviews.setVisibility(listReviews.size() > 0 ? View.GONE : View.VISIBLE);
        rvShopReviews.setAdapter(new AdapterShopReviews(this, listReviews));

        // This line is reached only when every step above succeeded, so the shop part fades in
        // fully filled.
        llShopDetails.setVisibility(View.VISIBLE);
        llShopDetails.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in_home_screen));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // This screen leaves with play_panel_close_anim, and the screen beneath gets no enter
        // animation.
        overridePendingTransition(0, R.anim.play_panel_close_anim);
    }
}
