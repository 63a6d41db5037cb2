/*
 * Shows the details of one offer, opened with a SeasonalOffers or LatestOffer passed as the
 * "offers" intent extra. onCreate takes the category, shop and offer ids from that extra and calls
 * getOffersDetail. Its Volley response builds an Offers object for setDataInUI and a list of other
 * offers for the horizontal related-offers list. setDataInUI stores the offer in offerDetails,
 * fills the views and wires the click handlers. Those handlers send like, rating and activation
 * requests, and each request updates a view when the server answers with status "1". A Timer
 * started for the image banner scrolls it on a fixed schedule until onDestroy cancels it.
 */
package com.JallaTia.meri_offer.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.JallaTia.BookTaxiAct;
import com.JallaTia.R;
import com.JallaTia.meri_offer.adapters.AdapterReletedOffers;
import com.JallaTia.meri_offer.adapters.AdapterTopBanner;
import com.JallaTia.meri_offer.models.LatestOffer;
import com.JallaTia.meri_offer.models.Offers;
import com.JallaTia.meri_offer.models.SeasonalOffers;
import com.JallaTia.meri_offer.utils.MyBounceInterpolator;
import com.JallaTia.util.AppController;
import com.JallaTia.util.CustomDialog;
import com.JallaTia.util.SessionSave;
import com.JallaTia.util.TaxiUtil;
import com.JallaTia.util.Utility;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class CampaignOfferDetailActivity extends AppCompatActivity {
    RecyclerView rvOffersBanner, rvReletedOffers;
    TextView tvOfferTitle, tvActivateOffer, tvOfferDescription, tvShopName, tvShopAddress, tvTotalLikes, tvTotalViews, tvContacts;
    LinearLayout llGoWithMeri, llGetDirection;
    private LinearLayout llTermsAndConditions, llMainOffers, llRatingBar;
    TextView tvTermsAndConditions, tvEmptyData;
    private TextView tvRatingOffers, tvAvailOffer;
    /**
     * Offer last passed to setDataInUI. The rating dialog reads and writes its rated value, so it
     * must be set before giveUsRating runs. The rating click handler guarantees this, because it
     * is only attached inside setDataInUI.
     */
    private Offers offerDetails;
    AlertDialog dialogRating;
    private Animation animShow;
    /**
     * Created in setAdapterForHotOffers and cancelled in onDestroy, so banner ticks stop once the
     * activity is gone.
     */
    private Timer timer;
    /**
     * Banner image paths that RemindTask reads on each tick. This stays null until
     * setAdapterForHotOffers assigns it.
     */
    private ArrayList<String> listImagesForBanner;
    /**
     * Index of the banner item last scrolled to. It is only changed inside RemindTask's UI-thread
     * runnable, so reads and writes never race.
     */
    private int position = 0;
    /**
     * Related offers, rebuilt from an empty list by each detail response.
     */
    private ArrayList<SeasonalOffers> listAllHotOffers;
    ImageView ivLikes;
    String ralewaysemibold="Raleway-Medium.ttf";

    Typeface rtypeface;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Translucent status is cleared from API 19 on. The colour itself needs API 21, hence the
        // nested check. FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for setStatusBarColor to
        // take effect.
        if (Build.VERSION.SDK_INT >= 19) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(ContextCompat.getColor(this, R.color.white_dark));
            }
        }

        setContentView(R.layout.activity_campaign_offer_detail);
        RelativeLayout toolbar = (RelativeLayout) findViewById(R.id.toolbar);
        TextView tvTitle = (TextView) findViewById(R.id.txt_title);
        tvTitle.setText("Offer Details");
        ImageView backImage = (ImageView) findViewById(R.id.img_nav);
        backImage.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Views must be bound before the request is queued, because the response handler and the
        // layout managers below use these fields.
        initViews();

        // The extra is dispatched on its runtime type because the two models name their ids
        // differently. Any other type, or a missing extra, sends no request, so no progress dialog
        // is shown and the detail views keep their layout state.
        if (getIntent().getSerializableExtra("offers") instanceof SeasonalOffers) {
            SeasonalOffers offers = (SeasonalOffers) getIntent().getSerializableExtra("offers");
            Utility.showProgressDialog(this);
            getOffersDetail(offers.getCategoryId(), offers.getShopId(), offers.getOfferId());

        } else if (getIntent().getSerializableExtra("offers") instanceof LatestOffer) {
            LatestOffer latestOffers = (LatestOffer) getIntent().getSerializableExtra("offers");
            Utility.showProgressDialog(this);
            getOffersDetail(latestOffers.getOfferCategoryId(), latestOffers.getShopeId(), latestOffers.getId());

        }

        LinearLayoutManager lLayout = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        rvOffersBanner.setLayoutManager(lLayout);

        LinearLayoutManager lLayoutFoodCategory = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        rvReletedOffers.setLayoutManager(lLayoutFoodCategory);
        // This false overrides the true set earlier in initViews, since it runs later.
        rvReletedOffers.setNestedScrollingEnabled(false);

    }

    /* *
    calling offer detail api
     * */
    private void getOffersDetail(final String category_id, final String shope_id, final String offer_id) {

        // Posts the three ids together with the user id, phone and offer city taken from
        // SessionSave. Volley delivers the response on the main thread, so the listener may touch
        // views directly.
        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://offers.example/testapi/api/getofferdetail",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            // Reset on every response, so a repeated call never appends to the
                            // previous related offers.
                            listAllHotOffers = new ArrayList<>();

                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.has("getoffers")) {
                                Offers offers = new Offers();
                                // Each getString here throws JSONException when its key is
                                // missing. The catch below then skips the rest of the parsing,
                                // including the related offers, but the progress dialog is still
                                // hidden after it.
                                JSONObject jsonObjectData = jsonObject.getJSONObject("getoffers");
                                offers.setShopId(jsonObjectData.getString("shope_id"));
                                offers.setCategoryId(jsonObjectData.getString("category_id"));
                                offers.setQuantity(jsonObjectData.getString("quantity"));
                                offers.setCategoryName(jsonObjectData.getString("cat_name"));
                                offers.setOfferId(jsonObjectData.getString("offer_id"));
                                offers.setOfferName(jsonObjectData.getString("offer_name"));
                                offers.setOfferDescription(jsonObjectData.getString("offer_description"));
                                // Trimmed so that terms made only of whitespace count as empty and
                                // keep the terms link hidden in setDataInUI.
                                offers.setTermsAndConditions(jsonObjectData.getString("terms_condition").trim());
                                offers.setLikes(jsonObjectData.getString("likes"));
                                offers.setViews(jsonObjectData.getString("view"));
                                offers.setShopName(jsonObjectData.getString("shopname"));
                                offers.setShopLatitude(jsonObjectData.getString("shop_latitude"));
                                offers.setShopLongitude(jsonObjectData.getString("shop_longitutde"));
                                offers.setPhone(jsonObjectData.getString("phone"));
                                offers.setAddress(jsonObjectData.getString("address"));
                                offers.setCity(jsonObjectData.getString("city"));
                                offers.setState(jsonObjectData.getString("state"));
                                offers.setPolicyId(jsonObjectData.getString("offer_policy_id"));

                                if (jsonObjectData.has("offer_image")) {
                                    String imagesLatestOffer = jsonObjectData.getString("offer_image");
                                    // offer_image holds a JSON document encoded as a string, so it
                                    // is parsed a second time. For example, the string
                                    // {"offer_photo":["a.jpg","b.jpg"]} yields a two-path list for
                                    // the banner.
                                    JSONObject jsonObjectLatestOffers = new JSONObject(imagesLatestOffer);
                                    if (jsonObjectLatestOffers.has("offer_photo") && jsonObjectLatestOffers.getJSONArray("offer_photo") != null) {
                                        JSONArray jsonArray = jsonObjectLatestOffers.getJSONArray("offer_photo");

                                        if (jsonArray.length() > 0) {

                                            // A local list, separate from the field of the same
                                            // name. setAdapterForHotOffers later assigns that
                                            // field from offers.getListImagesPath().
                                            ArrayList<String> listImagesForBanner = new ArrayList<>();

                                            if (jsonArray.get(0) != null) {

                                                for (int i = 0; i < jsonArray.length(); i++) {
                                                    // The cast expects each photo entry to be a string.
                                                    // Any other type throws ClassCastException, which
                                                    // the catch below absorbs.
                                                    listImagesForBanner.add((String) jsonArray.get(i));
                                                }
                                                offers.setListImagesPath(listImagesForBanner);
                                            }
                                        }
                                    }

                                }


                                // These flags sit at the top level of the response, beside
                                // getoffers rather than inside it.
                                if (jsonObject.has("offerlike")) {
                                    offers.setIsAlreadyLike(jsonObject.getString("offerlike"));
                                }
                                if (jsonObject.has("offerrating")) {
                                    offers.setIsAlreadyRated(jsonObject.getString("offerrating"));
                                }
                                if (jsonObject.has("average_rating")) {
                                    offers.setAverageRating(jsonObject.getString("average_rating"));
                                }
                                if (jsonObject.has("offerrating")) {
                                    offers.setRatings(jsonObject.getString("offerrating"));
                                }
                                if (jsonObject.has("activated")) {
                                    offers.setActivated(jsonObject.getString("activated"));
                                }
                                if (jsonObject.has("to_avail")) {
                                    offers.setAvailOffersTxt(jsonObject.getString("to_avail"));

                                }


                                // The block is made visible and faded in before setDataInUI fills
                                // it.
                                llMainOffers.setVisibility(View.VISIBLE);
                                animShow = AnimationUtils.loadAnimation(CampaignOfferDetailActivity.this, R.anim.fade_in_home_screen);
                                llMainOffers.startAnimation(animShow);

                                // setDataInUI reads the activated and like flags without null
                                // checks, so the response is expected to carry both.
                                setDataInUI(offers);


                            }

                            // Related offers are parsed even when getoffers is absent, as long as
                            // no earlier step threw.
                            if (jsonObject.has("otheroffer")) {

                                JSONArray jsonArray = jsonObject.getJSONArray("otheroffer");

                                if (jsonArray.length() > 0) {

                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObjectData = jsonArray.getJSONObject(i);
                                        SeasonalOffers seasonalOffers = new SeasonalOffers();
                                        seasonalOffers.setShopId(jsonObjectData.getString("shope_id"));
                                        seasonalOffers.setCategoryId(jsonObjectData.getString("category_id"));

                                        seasonalOffers.setOfferId(jsonObjectData.getString("offer_id"));
                                        seasonalOffers.setCategoryName(jsonObjectData.getString("cat_name"));
                                        if (jsonObjectData.has("offer_description")) {
                                            seasonalOffers.setDescription(jsonObjectData.getString("offer_description"));
                                        }
                                        if (jsonObjectData.has("offer_name")) {
                                            seasonalOffers.setOfferName(jsonObjectData.getString("offer_name"));

                                        }

                                        // An entry reaches the list only when it has an
                                        // offer_image whose first photo path is non-empty. An
                                        // entry with photos [""] or with no offer_image is
                                        // dropped, so the list can be shorter than otheroffer.
                                        if (jsonObjectData.has("offer_image")) {
                                            String strImagesHotOffers = jsonObjectData.getString("offer_image");
                                            if (strImagesHotOffers != null) {
                                                JSONObject jsonObjectStrImagesHotOffers = new JSONObject(strImagesHotOffers);
                                                if (jsonObjectStrImagesHotOffers.has("offer_photo") && jsonObjectStrImagesHotOffers.getJSONArray("offer_photo") != null) {
                                                    JSONArray jsonArray1 = jsonObjectStrImagesHotOffers.getJSONArray("offer_photo");
                                                    if (jsonArray1.length() > 0) {

                                                        ArrayList<String> listImagesForBanner = new ArrayList<>();

                                                        if (jsonArray1.get(0) != null) {

                                                            // Only the first photo is kept, as the image for the
                                                            // related-offer item.
                                                            String offerPath = (String) jsonArray1.get(0);
                                                            if (offerPath.length() > 0) {
                                                                seasonalOffers.setOfferImagePath(offerPath);
                                                                listAllHotOffers.add(seasonalOffers);
                                                            }
                                                        }
                                                    }

                                                }
                                            }


                                        }


                                    }
                                }
                                // Called even when otheroffer is an empty array, so the empty-data
                                // text appears in that case.
                                setAdapterForReletedOffers(listAllHotOffers);
                            }


                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        // Runs after both the success path and the exception path, so the dialog
                        // shown in onCreate is dismissed either way.
                        Utility.hideProgressDialog(CampaignOfferDetailActivity.this);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Utility.hideProgressDialog(getApplicationContext());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", SessionSave.getSession("Id", CampaignOfferDetailActivity.this));
                params.put("user_mobile", SessionSave.getSession("Phone", CampaignOfferDetailActivity.this));
                params.put("category_id", category_id);
                params.put("shop_id", shope_id);
                // city_id is the city saved for offers under cityIdOffer, not a value from the
                // intent extra.
                String strCity = SessionSave.getSession("cityIdOffer", CampaignOfferDetailActivity.this);
                params.put("city_id", strCity);
                params.put("offer_id", offer_id);

                return params;
            }
        };
        // Sets a 50-second initial timeout with up to 5 retries at the default backoff multiplier.
        // The other requests in this class keep Volley's default policy.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 5, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(postRequest);
    }

    /**
     * Fills the detail views from a parsed offer and attaches their click handlers, each capturing
     * this same Offers instance. It runs once per successful detail response, on the main thread.
     */
    private void setDataInUI(final Offers offers) {

        offerDetails = offers;
        tvOfferTitle.setText(offers.getOfferName());
        // Html.fromHtml strips markup from the description, toString drops the styling spans, and
        // trim removes the trailing line breaks that block tags leave.
        tvOfferDescription.setText(Html.fromHtml(offers.getOfferDescription()).toString().trim());
        tvContacts.setText(offers.getPhone());

        offers.getTermsAndConditions().equalsIgnoreCase("");
        // An offer already activated ("1") hides the activate button; otherwise the button keeps
        // its layout visibility.
        if (offers.getActivated().equalsIgnoreCase("1")) {

            tvActivateOffer.setVisibility(View.GONE);

        }
        // "0" means not yet liked; any other value shows the selected heart.
        if (offers.getIsAlreadyLike().equalsIgnoreCase("0")) {
            ivLikes.setImageResource(R.drawable.ic_favorite);
        } else {
            ivLikes.setImageResource(R.drawable.ic_favorite_selected_24dp);
        }

        tvTotalLikes.setText(offers.getLikes());
        tvTotalViews.setText(offers.getViews());
        // A JSON null comes back from getString as the text "null", so that case is checked
        // alongside a real null. For example, "3.67" is shown as "3.7", using the decimal
        // separator of the default locale.
        if (offers.getAverageRating() != null && !offers.getAverageRating().equalsIgnoreCase("null")) {
            double averageRating = Double.parseDouble(offers.getAverageRating());
            tvRatingOffers.setText(String.format("%.1f", averageRating));
        }


        tvShopName.setText(offers.getShopName());
        tvShopAddress.setText(offers.getAddress());

        tvActivateOffer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                apiCallForActivateOffer(offers);
            }
        });

        llGoWithMeri.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Connectivity is checked before opening the booking screen, which receives the
                // shop address and coordinates as string extras. finish() closes this screen, so
                // pressing back from booking does not return here.
                if (TaxiUtil.isOnline(CampaignOfferDetailActivity.this)) {
                    Intent intent = new Intent(CampaignOfferDetailActivity.this, BookTaxiAct.class);
                    intent.putExtra("address", offers.getAddress());
                    intent.putExtra("shop_latitude", offers.getShopLatitude());
                    intent.putExtra("shop_longitutde", offers.getShopLongitude());
                    startActivity(intent);
                    finish();
                } else {
                    Utility.showToast(CampaignOfferDetailActivity.this, "Something went wrong. Please check your internet connection and try again later");
                }

            }
        });
        llGetDirection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a geo URI that searches the shop coordinates and labels the result with
                // the address. All three values are strings and are inserted as-is: lat 12.9, lng
                // 77.6 and address Main Road give geo:0,0?q=12.9,77.6(Main Road).
                String uri = String.format(Locale.ENGLISH, "geo:0,0?q=%s,%s(%s)", offers.getShopLatitude(),
                        offers.getShopLongitude(), offers.getAddress());
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                startActivity(intent);
            }
        });

        // The like state is flipped on screen first and the new value is then sent, so the request
        // carries the state the user now sees. The server reply only updates the like count.
        ivLikes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The bounce plays with the custom interpolator while the icon changes below.
                final Animation myAnim = AnimationUtils.loadAnimation(CampaignOfferDetailActivity.this, R.anim.bounce);

                MyBounceInterpolator interpolator = new MyBounceInterpolator(0.2, 20);
                myAnim.setInterpolator(interpolator);

                ivLikes.startAnimation(myAnim);

                if (offers.getIsAlreadyLike().equalsIgnoreCase("0")) {
                    ivLikes.setImageResource(R.drawable.ic_favorite_selected_24dp);
                    offers.setIsAlreadyLike("1");
                } else {
                    ivLikes.setImageResource(R.drawable.ic_favorite);
                    offers.setIsAlreadyLike("0");

                }
                apiCallForLike(offers);

            }
        });

        // The rating dialog can only be opened after offerDetails is set, because this handler is
        // attached here.
        llRatingBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                giveUsRating("Please provide rating for this offer");
            }
        });


        tvAvailOffer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty or missing avail text leaves the click without effect.
                if (offers.getAvailOffersTxt() != null && offers.getAvailOffersTxt().length() > 0) {
                    FragmentManager fm = getSupportFragmentManager();
                    CustomDialog customDialog = new CustomDialog();
                    Bundle bundle = new Bundle();
                    bundle.putString("to_avail", offers.getAvailOffersTxt());
                    bundle.putString("Avail_title", "How To Avail This Offer");

                    customDialog.setArguments(bundle);
                    customDialog.show(fm, CampaignOfferDetailActivity.class.getSimpleName());
                }
            }
        });

        // Visibility follows the trimmed terms text, so whitespace-only terms also hide the link.
        if (offers.getTermsAndConditions() != null && offers.getTermsAndConditions().length() > 0) {
            tvTermsAndConditions.setVisibility(View.VISIBLE);
        } else {
            tvTermsAndConditions.setVisibility(View.GONE);
        }
        // Reuses CustomDialog, passing the terms in the same to_avail argument the avail dialog
        // uses but with a different title.
        tvTermsAndConditions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (offers.getTermsAndConditions() != null && offers.getTermsAndConditions().length() > 0) {
                    FragmentManager fm = getSupportFragmentManager();
                    CustomDialog customDialog = new CustomDialog();
                    Bundle bundle = new Bundle();
                    bundle.putString("to_avail", offers.getTermsAndConditions());
                    bundle.putString("Avail_title", getString(R.string.terms_and_condition));

                    customDialog.setArguments(bundle);
                    customDialog.show(fm, CampaignOfferDetailActivity.class.getSimpleName());
                }
            }
        });


        // A missing image list becomes an empty one, so the banner adapter and its timer are still
        // set up.
        setAdapterForHotOffers(offers.getListImagesPath() != null ? offers.getListImagesPath() : new ArrayList<String>());
    }

    /**
     * Builds and shows a rating dialog. The chosen value is kept in offerDetails' rated field
     * until Done sends it. The comment input is hidden, so only the star value is submitted.
     */
    public void giveUsRating(String strTitles) {
        LayoutInflater layoutInflater = getLayoutInflater();
        final RatingBar ratingbarDialog;
        TextView tvDone;

        View view = layoutInflater.inflate(R.layout.dialog_give_us_rating, null);
        TextInputLayout inputComments = view.findViewById(R.id.input_comments);
        inputComments.setTypeface(rtypeface);
        inputComments.setVisibility(View.GONE);
        tvDone = view.findViewById(R.id.tv_done);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        tvTitle.setText(strTitles);
        ratingbarDialog = view.findViewById(R.id.ratingbar_dialog);

        ratingbarDialog.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Truncates the bar value to an int, so 3.5 stars are stored as "3".
                offerDetails.setIsAlreadyRated("" + (int) rating);
            }
        });

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(CampaignOfferDetailActivity.this);
        dialogBuilder.setTitle("");
        dialogBuilder.setView(view);
        dialogBuilder.setCancelable(true);

        tvDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rated field may already hold the offerrating value from the detail response,
                // so Done can send without the bar being touched. The field is only empty or null
                // when the response had no value or a previous rating succeeded and cleared it.
                if (offerDetails.getIsAlreadyRated() != null && offerDetails.getIsAlreadyRated().length() > 0) {
                    apiCallForUpdateRating(offerDetails);
                    // dialogRating is read at click time, after create() below has assigned it.
                    dialogRating.dismiss();
                    Utility.hideInputKeypad(v);
                } else {
                    Toast.makeText(CampaignOfferDetailActivity.this, getString(R.string.please_provide_rate), Toast.LENGTH_SHORT).show();
                }
            }
        });

        dialogRating = dialogBuilder.create();
        dialogRating.show();
    }

    /**
     * Sends the already-toggled like flag for the offer. On status "1", the server's likes count
     * replaces the displayed one. The error listener does nothing, so the icon keeps its toggled
     * state.
     */
    private void apiCallForLike(final Offers offers) {
        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://offers.example/testapi/api/offerlike",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            if (jsonObject.has("status") && jsonObject.getString("status").equalsIgnoreCase("1")) {
                                String strTotalLikes = jsonObject.getString("likes");
                                tvTotalLikes.setText(strTotalLikes);
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", SessionSave.getSession("Id", CampaignOfferDetailActivity.this));
                params.put("user_mobile", SessionSave.getSession("Phone", CampaignOfferDetailActivity.this));
                params.put("offer_id", offers.getOfferId());
                params.put("like", offers.getIsAlreadyLike());

                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(postRequest);
    }

    /**
     * Sends the rating held in the rated field. On status "1", the returned average is shown to
     * one decimal (for example "3.67" as "3.7"). The field is then cleared, so Done needs a new
     * choice before it sends again.
     */
    private void apiCallForUpdateRating(final Offers offers) {
        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://offers.example/testapi/api/offerrating",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            if (jsonObject.has("status") && jsonObject.getString("status").equalsIgnoreCase("1")) {
                                String strTotalLikes = jsonObject.getString("average_rating");
                                double averageRating = Double.parseDouble(strTotalLikes);
                                tvRatingOffers.setText(String.format("%.1f", averageRating));
                                offerDetails.setIsAlreadyRated("");
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", SessionSave.getSession("Id", CampaignOfferDetailActivity.this));
                params.put("user_mobile", SessionSave.getSession("Phone", CampaignOfferDetailActivity.this));
                params.put("offer_id", offers.getOfferId());
                params.put("shop_id", offers.getShopId());
                params.put("rating", offers.getIsAlreadyRated());

                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(postRequest);
    }


    /**
     * Binds the view fields from activity_campaign_offer_detail. It must run after setContentView
     * and before any of these fields is used.
     */
    private void initViews() {
        rvOffersBanner = findViewById(R.id.rv_offers_banner);
        rvReletedOffers = findViewById(R.id.rv_releted_offers);
        rvReletedOffers.setNestedScrollingEnabled(true);
        tvActivateOffer = findViewById(R.id.tv_activate_offers);
        tvOfferTitle = findViewById(R.id.tv_offer_title);
        tvOfferDescription = findViewById(R.id.tv_offer_description);
        tvShopName = findViewById(R.id.tv_shop_name);
        tvShopAddress = findViewById(R.id.tv_shop_address);
        tvTotalLikes = findViewById(R.id.tv_likes);
        tvTotalViews = findViewById(R.id.tv_views);
        tvContacts = findViewById(R.id.tv_contact_number);
        llMainOffers = findViewById(R.id.ll_main_offers);
        ivLikes = findViewById(R.id.iv_favourite_shop);
        llGoWithMeri = findViewById(R.id.ll_go_with_meri);
        llGetDirection = findViewById(R.id.ll_get_direction);
        tvTermsAndConditions = findViewById(R.id.terms_and_condition);
        tvRatingOffers = findViewById(R.id.tv_rating_offer);
        llRatingBar = findViewById(R.id.ll_rating);
        tvAvailOffer = findViewById(R.id.tv_avail_offer);
        tvEmptyData = findViewById(R.id.tv_empty_data);

    }

    /**
     * Assigns the field RemindTask reads, starts a fixed-rate timer whose first tick fires at
     * once, then sets the banner adapter. Each tick only posts to the UI thread, which is busy
     * running this method, so the first scroll happens after the adapter is in place.
     */
    private void setAdapterForHotOffers(ArrayList<String> listImages) {
        timer = new Timer();

        listImagesForBanner = listImages;
        // auto-scroll the banner every 4 seconds
        timer.scheduleAtFixedRate(new RemindTask(), 0, 4000);
        AdapterTopBanner adapterTopBanner = new AdapterTopBanner(this, listImages);
        rvOffersBanner.setAdapter(adapterTopBanner);

    }

    /**
     * Runs on the Timer's background thread and moves the banner through runOnUiThread, because
     * views and position are only touched on the main thread.
     */
    private class RemindTask extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A tick that finds no image list set skips rather than scrolls.
                    if (listImagesForBanner == null) {
                        return;
                    }
                    // Advances one item and wraps to the start after the last. With 3 images,
                    // position goes 1, 2, 0, 1; with 0 or 1 images it stays at 0.
                    if (position >= listImagesForBanner.size() - 1) {
                        position = 0;
                    } else {
                        position = position + 1;
                    }
                    rvOffersBanner.smoothScrollToPosition(position);
                }
            });
        }
    }

    private void setAdapterForReletedOffers(ArrayList<SeasonalOffers> listOffers) {
        // An empty list shows the empty-data text, but the adapter is still set below, so any
        // earlier list is replaced.
        if (listOffers.size() == 0) {
            tvEmptyData.setVisibility(View.VISIBLE);
        } else {
            tvEmptyData.setVisibility(View.GONE);
        }

        AdapterReletedOffers adapterReletedOffers = new AdapterReletedOffers(this, listOffers, true);
        rvReletedOffers.setAdapter(adapterReletedOffers);


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super so the close animation applies to this finishing activity's
        // transition; 0 means no enter animation for the screen underneath.
        overridePendingTransition(0, R.anim.play_panel_close_anim);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item goes back and then also reaches the superclass handler.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows a progress dialog, then posts the activation with the offer's policy id and the offer
     * city. On status "1", it shows the server message and hides the activate button. Status "0"
     * only shows the message, and other values show nothing.
     */
    private void apiCallForActivateOffer(final Offers offers) {
        Utility.showProgressDialog(this);
        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://offers.example/testapi/api/activeoffer",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.has("status")) {
                                if (jsonObject.getString("status").equalsIgnoreCase("1")) {
                                    Utility.materialDialog(jsonObject.getString("msg"), CampaignOfferDetailActivity.this);
                                    tvActivateOffer.setVisibility(View.GONE);
                                } else if (jsonObject.getString("status").equalsIgnoreCase("0")) {
                                    Utility.materialDialog(jsonObject.getString("msg"), CampaignOfferDetailActivity.this);
                                }
                            }


                        } catch (Exception ex) {
                            ex.printStackTrace();

                        }
                        // Hidden here after the catch, and also in the error listener, so the
                        // dialog goes away whatever the outcome.
                        Utility.hideProgressDialog(CampaignOfferDetailActivity.this);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Utility.hideProgressDialog(CampaignOfferDetailActivity.this);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", SessionSave.getSession("Id", CampaignOfferDetailActivity.this));
                params.put("user_mobile", SessionSave.getSession("Phone", CampaignOfferDetailActivity.this));
                params.put("offer_id", offers.getOfferId());
                params.put("shop_id", offers.getShopId());

                String strCity = SessionSave.getSession("cityIdOffer", CampaignOfferDetailActivity.this);
                params.put("city_id", strCity);
                params.put("offer_policy_id", offers.getPolicyId());


                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(postRequest);

    }

    @Override
    protected void onDestroy() {
        // Cancelling stops the banner ticks. timer stays null when no detail response reached
        // setDataInUI.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }


}
