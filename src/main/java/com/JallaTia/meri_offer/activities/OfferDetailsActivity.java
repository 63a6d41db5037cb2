/*
 * Loads one offer from the server and lets the user like it, rate it, activate it or redeem it
 * with a promo code, and reach the shop. onCreate reads the offer ids from the launching intent
 * and posts them to the detail endpoint. The Volley response builds an Offers object and a list of
 * related SeasonalOffers, then setDataInUI binds the views and installs click listeners that all
 * capture that same Offers instance. The like, rating, activation and coupon actions each send
 * their own POST and update views from the reply. The fields offerDetails, offerFor, promocode and
 * position are shared between the response handlers, the dialogs and the banner timer, and the
 * first two are set only once the detail reply has arrived.
 */
package com.JallaTia.meri_offer.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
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
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class OfferDetailsActivity extends AppCompatActivity {


    private Animation animShow;
    RecyclerView rvOffersBanner, rvReletedOffers;
    TextView tvActivateOffer, tvOfferTitle, tvOfferDescription, tvShopName, tvShopAddress, tvTotalLikes, tvTotalViews;
    /**
     * Image URLs of the banner, kept so RemindTask knows on each tick where to wrap back to the
     * start.
     */
    private ArrayList<String> listImagesForBanner;
    /**
     * Raw offer_for value of the loaded offer; "1" makes the activate button open the promo-code
     * sheet instead of sending the activation request. It is assigned in the detail response
     * before setDataInUI installs that button's listener.
     */
    private String offerFor;
    /**
     * Related offers built by the detail response; it is recreated on every response, so repeated
     * loads do not add up.
     */
    private ArrayList<SeasonalOffers> listAllHotOffers;
    private LinearLayout llMainOffers;
    TextView tvContacts, tvEmptyData;
    ImageView ivLikes;
    LinearLayout llGoWithMeri, llGetDirection;
    /**
     * Banner timer created in setAdapterForHotOffers and cancelled in onDestroy; only the most
     * recently created timer is held here.
     */
    private Timer timer;
    /**
     * The offer currently on screen, set by setDataInUI. The rating dialog writes the chosen star
     * count into it and the rating request reads it back from here.
     */
    private Offers offerDetails;
    private LinearLayout llTermsAndConditions;
    Typeface rtypeface;
    TextView tvTermsAndConditions;
    String ralewaysemibold = "Raleway-Medium.ttf";
    private LinearLayout llRatingBar;
    /**
     * Kept as a field so the Done listener, which is created before the dialog itself, can dismiss
     * it.
     */
    AlertDialog dialogRating;
    private TextView tvRatingOffers, tvAvailOffer;
    /**
     * Promo-code bottom sheet; checkOffer dismisses it when the server accepts the code.
     */
    private BottomSheetDialog dialog;
    /**
     * Text typed in the promo sheet, stored on Done and read by checkOffer's getParams when Volley
     * builds the request body.
     */
    private String promocode;
    /**
     * Taken from the launching intent; decides whether an accepted coupon opens the offer list
     * screen or returns a result to the caller.
     */
    private boolean fromShop;
    /**
     * Index of the banner item the carousel last scrolled to; only RemindTask changes it, and it
     * does so on the UI thread.
     */
    private int position = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // On API 19 and up the translucent status flag is cleared. From API 21 the window must
        // also draw system bar backgrounds, or setStatusBarColor has no visible effect.
        if (Build.VERSION.SDK_INT >= 19) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (Build.VERSION.SDK_INT >= 21) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(ContextCompat.getColor(this, R.color.white_dark));
            }
        }

        setContentView(R.layout.activity_shop_offer_detail);
        RelativeLayout appbar = (RelativeLayout) findViewById(R.id.toolbar);
        TextView textView = (TextView) findViewById(R.id.txt_title);
        textView.setText("Offer Details");
        ImageView imageView = (ImageView) findViewById(R.id.img_nav);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // initViews must run before the intent handling below, because the response handler and
        // the layout managers use the view fields it fills.
        initViews();

        // The offers extra may hold either model type, and both give the same three ids. If it is
        // neither type, no request is sent and no progress dialog is shown.
        if (getIntent().getSerializableExtra("offers") instanceof SeasonalOffers) {
            SeasonalOffers offers = (SeasonalOffers) getIntent().getSerializableExtra("offers");
            // The progress dialog opened here is closed by whichever Volley listener of
            // getOffersDetail runs.
            Utility.showProgressDialog(OfferDetailsActivity.this);
            getOffersDetail(offers.getCategoryId(), offers.getShopId(), offers.getOfferId());
        } else if ((getIntent().getSerializableExtra("offers") instanceof Offers)) {
            Offers offers = (Offers) getIntent().getSerializableExtra("offers");
            Utility.showProgressDialog(OfferDetailsActivity.this);
            getOffersDetail(offers.getCategoryId(), offers.getShopId(), offers.getOfferId());
        }
        fromShop = getIntent().getBooleanExtra("fromShop", false);
        // The layout managers are set after the request is queued. Volley delivers the response on
        // the main thread, so it can run only after onCreate returns and the managers are in
        // place.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rvOffersBanner.setLayoutManager(mLayoutManager);
        LinearLayoutManager mLayoutManager1 = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rvReletedOffers.setLayoutManager(mLayoutManager1);
        // This overrides the true set in initViews, so nested scrolling ends up disabled for the
        // related-offers list.
        rvReletedOffers.setNestedScrollingEnabled(false);
    }

    /**
     * Posts the user, city and offer ids and turns the JSON reply into an Offers for the main card
     * plus SeasonalOffers for the related row. A missing required key throws inside the try and
     * skips the rest of the parsing. The progress dialog is still hidden, because that call sits
     * after the catch.
     */
    private void getOffersDetail(final String categoryId, final String shopId, final String offerId) {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.deals.example/testapi/api/getofferdetail",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Recreated here so that a reload starts with an empty related list.
                            listAllHotOffers = new ArrayList<>();
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.has("getoffers")) {
                                Offers offers = new Offers();
                                JSONObject offersObject = jsonObject.getJSONObject("getoffers");
                                // getString throws JSONException when a key is absent, so every
                                // key read here without a has() check is required. For example, a
                                // reply without phone stops at that read, and setDataInUI is never
                                // reached.
                                offers.setShopId(offersObject.getString("shope_id"));
                                offers.setCategoryId(offersObject.getString("category_id"));
                                offers.setQuantity(offersObject.getString("quantity"));
                                offers.setCategoryName(offersObject.getString("cat_name"));
                                offers.setOfferId(offersObject.getString("offer_id"));
                                offers.setOfferName(offersObject.getString("offer_name"));
                                offers.setOfferDescription(offersObject.getString("offer_description"));
                                // Trimmed so that whitespace-only terms count as empty and hide
                                // the terms link in setDataInUI.
                                offers.setTermsAndConditions(offersObject.getString("terms_condition").trim());
                                offers.setLikes(offersObject.getString("likes"));
                                offers.setViews(offersObject.getString("view"));
                                offers.setShopName(offersObject.getString("shopname"));
                                offers.setShopLatitude(offersObject.getString("shop_latitude"));
                                offers.setShopLongitude(offersObject.getString("shop_longitutde"));
                                offers.setPhone(offersObject.getString("phone"));
                                offers.setAddress(offersObject.getString("address"));
                                offers.setCity(offersObject.getString("city"));
                                offers.setState(offersObject.getString("state"));
                                offers.setOffer_for(offersObject.getString("offer_for"));
                                offers.setPolicyId(offersObject.getString("offer_policy_id"));
                                // Kept in its own field as well, because apiCallForActivateOffer
                                // reads the field rather than the Offers object.
                                offerFor = offersObject.getString("offer_for");
                                if (offersObject.has("offer_image")) {
                                    // offer_image holds JSON encoded as a string, so it is parsed
                                    // a second time to reach the offer_photo array.
                                    String offerImage = offersObject.getString("offer_image");
                                    JSONObject object = new JSONObject(offerImage);
                                    if (object.has("offer_photo") && object.getJSONArray("offer_photo") != null) {
                                        JSONArray jsonArray = object.getJSONArray("offer_photo");
                                        if (jsonArray.length() > 0) {
                                            ArrayList<String> listImagesPath = new ArrayList<>();
                                            // Only the first element is checked for null. Every
                                            // element is then cast to String, so each entry must
                                            // be a JSON string.
                                            if (jsonArray.get(0) != null) {
                                                for (int i = 0; i < jsonArray.length(); i++) {
                                                    listImagesPath.add((String) jsonArray.get(i));
                                                }
                                                offers.setListImagesPath(listImagesPath);
                                            }
                                        }
                                    }
                                }

                                // These flags sit at the top level of the reply, beside getoffers
                                // rather than inside it, and each is set only when present.
                                // offerrating is read twice, into the already-rated field and into
                                // the ratings field.
                                if (jsonObject.has("offerlike"))
                                    offers.setIsAlreadyLike(jsonObject.getString("offerlike"));
                                if (jsonObject.has("offerrating"))
                                    offers.setIsAlreadyRated(jsonObject.getString("offerrating"));
                                if (jsonObject.has("average_rating"))
                                    offers.setAverageRating(jsonObject.getString("average_rating"));
                                if (jsonObject.has("offerrating"))
                                    offers.setRatings(jsonObject.getString("offerrating"));
                                if (jsonObject.has("activated"))
                                    offers.setActivated(jsonObject.getString("activated"));
                                if (jsonObject.has("to_avail"))
                                    offers.setAvailOffersTxt(jsonObject.getString("to_avail"));
                                // The card is revealed with a fade before setDataInUI fills it;
                                // both steps happen within this single callback.
                                llMainOffers.setVisibility(View.VISIBLE);
                                animShow = AnimationUtils.loadAnimation(OfferDetailsActivity.this, R.anim.fade_in_home_screen);
                                llMainOffers.startAnimation(animShow);
                                setDataInUI(offers);
                            }
                            // Related offers are parsed separately from getoffers. The adapter is
                            // replaced only when this key is present; without it, the empty-state
                            // text keeps its layout visibility.
                            if (jsonObject.has("otheroffer")) {
                                JSONArray otherOfferArray = jsonObject.getJSONArray("otheroffer");
                                if (otherOfferArray.length() > 0) {
                                    for (int i = 0; i < otherOfferArray.length(); i++) {
                                        JSONObject otherOfferObject = otherOfferArray.getJSONObject(i);
                                        SeasonalOffers seasonalOffers = new SeasonalOffers();
                                        seasonalOffers.setShopId(otherOfferObject.getString("shope_id"));
                                        seasonalOffers.setCategoryId(otherOfferObject.getString("category_id"));
                                        seasonalOffers.setOfferId(otherOfferObject.getString("offer_id"));
                                        seasonalOffers.setCategoryName(otherOfferObject.getString("cat_name"));
                                        if (otherOfferObject.has("offer_description"))
                                            seasonalOffers.setDescription(otherOfferObject.getString("offer_description"));
                                        if (otherOfferObject.has("offer_name"))
                                            seasonalOffers.setOfferName(otherOfferObject.getString("offer_name"));
                                        // A related offer is added only when it has an offer_image
                                        // whose first photo is a non-empty string. For example,
                                        // three entries where one lacks offer_image give a list of
                                        // two.
                                        if (otherOfferObject.has("offer_image")) {
                                            String offerImage = otherOfferObject.getString("offer_image");
                                            if (offerImage != null) {
                                                JSONObject object = new JSONObject(offerImage);
                                                if (object.has("offer_photo") && object.getJSONArray("offer_photo") != null) {
                                                    JSONArray jsonArray = object.getJSONArray("offer_photo");
                                                    if (jsonArray.length() > 0) {
                                                        ArrayList<String> listImagesPath = new ArrayList<>();
                                                        if (jsonArray.get(0) != null) {
                                                            // Only the first photo becomes the image of the
                                                            // related card.
                                                            String imagePath = (String) jsonArray.get(0);
                                                            if (imagePath.length() > 0) {
                                                                seasonalOffers.setOfferImagePath((String) jsonArray.get(0));
                                                                listAllHotOffers.add(seasonalOffers);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                // Called even when no entry qualified, so an empty list still
                                // shows the empty-state text.
                                setAdapterForReletedOffers(listAllHotOffers);
                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Placed outside the try so that a parse failure still closes the dialog
                        // opened in onCreate.
                        Utility.hideProgressDialog(OfferDetailsActivity.this);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Utility.hideProgressDialog(OfferDetailsActivity.this);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Session values are read when Volley builds the body, not when the request object
                // is created.
                params.put("user_id", SessionSave.getSession("Id", OfferDetailsActivity.this));
                params.put("user_mobile", SessionSave.getSession("Phone", OfferDetailsActivity.this));
                params.put("category_id", categoryId);
                params.put("shop_id", shopId);
                params.put("city_id", SessionSave.getSession("cityIdOffer", OfferDetailsActivity.this));
                params.put("offer_id", offerId);
                return params;
            }
        };
        // Volley DefaultRetryPolicy with a 50000 ms initial timeout, up to 5 retries and a backoff
        // multiplier of 1. Each retry adds the current timeout times 1 to itself, so the waits
        // grow 50 s, 100 s, 200 s and so on.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 5, 1));
        AppController.getInstance().addToRequestQueue(stringRequest);

    }

    /**
     * Binds the parsed offer to the views, installs every click listener and starts the banner
     * carousel. The listeners capture this same Offers instance, so like and rating changes mutate
     * the object that later requests read.
     */
    private void setDataInUI(final Offers offers) {
        offerDetails = offers;
        tvOfferTitle.setText(offers.getOfferName());
        // Html.fromHtml turns the markup into styled text, and toString keeps only its characters.
        // Tags are therefore dropped and entities decoded before the text is trimmed.
        Spanned html = Html.fromHtml(offers.getOfferDescription());
        tvOfferDescription.setText(html.toString().trim());
        tvContacts.setText(offers.getPhone());
        offers.getTermsAndConditions().equalsIgnoreCase("");
        // An activated flag of "1" hides the activate button; any other value shows it.
        if (offers.getActivated().equalsIgnoreCase("1")) {
            tvActivateOffer.setVisibility(View.GONE);
        } else {
            tvActivateOffer.setVisibility(View.VISIBLE);
        }
        // "0" means not yet liked; any other value is drawn as liked.
        if (offers.getIsAlreadyLike().equalsIgnoreCase("0")) ivLikes.setImageResource(R.drawable.ic_like_outline);
        else ivLikes.setImageResource(R.drawable.ic_like_fill);

        tvTotalLikes.setText(offers.getLikes());
        tvTotalViews.setText(offers.getViews());
        double rating;
        // The literal string "null" is checked because org.json returns a JSON null read through
        // getString as that text. Any other value is shown with one decimal place, for example
        // 3.66 becomes "3.7".
        if (offers.getAverageRating() != null && !offers.getAverageRating().equalsIgnoreCase("null")) {
            rating = Double.parseDouble(offers.getAverageRating());
            tvRatingOffers.setText(String.format("%.1f", rating));
        }

        tvShopName.setText(offers.getShopName());
        tvShopAddress.setText(offers.getAddress());
        // Each listener below reads the captured offers object at click time, not at bind time.
        tvActivateOffer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                apiCallForActivateOffer(offers);
            }
        });
        llGoWithMeri.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked first. When online, BookTaxiAct receives the shop
                // address and coordinates under these keys, with the key spelled shop_longitutde,
                // and this screen finishes.
                if (TaxiUtil.isOnline(OfferDetailsActivity.this)) {
                    Intent intent = new Intent(OfferDetailsActivity.this, BookTaxiAct.class);
                    intent.putExtra("address", offers.getAddress());
                    intent.putExtra("shop_latitude", offers.getShopLatitude());
                    intent.putExtra("shop_longitutde", offers.getShopLongitude());
                    startActivity(intent);
                    finish();
                } else {
                    Utility.showToast(OfferDetailsActivity.this, "Something went wrong. Please check your internet connection and try again later");
                }
            }
        });
        llGetDirection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a geo URI centred on 0,0 whose q query is latitude,longitude with the
                // address in parentheses as the label. For example, latitude 28.6, longitude 77.2
                // and address Main St give geo:0,0?q=28.6,77.2(Main St).
                String uri = String.format(Locale.ENGLISH, "geo:0,0?q=%s,%s(%s)", offers.getShopLatitude(), offers.getShopLongitude(),
                        offers.getAddress());
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                        Uri.parse(uri));
                startActivity(intent);
            }
        });
        ivLikes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bounce animation is played with a custom interpolator built from 0.2 and 20.
                final Animation anim = AnimationUtils.loadAnimation(OfferDetailsActivity.this, R.anim.bounce);
                MyBounceInterpolator interpolator = new MyBounceInterpolator(0.2, 20);
                anim.setInterpolator(interpolator);
                ivLikes.startAnimation(anim);
                // The order matters. toggleLike flips the state first, so the request body carries
                // the new value and a failed request can undo exactly that flip.
                toggleLike(offers);
                apiCallForLike(offers);
            }
        });
        llRatingBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the star dialog. The chosen value is stored in offerDetails and is sent
                // only when Done is tapped.
                giveUsRating("Please provide rating for this offer");
            }
        });
        tvAvailOffer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens when the offer has no avail text; otherwise CustomDialog shows
                // that text.
                if (offers.getAvailOffersTxt() != null && offers.getAvailOffersTxt().length() > 0) {
                    FragmentManager fm = getSupportFragmentManager();
                    CustomDialog customDialog = new CustomDialog();
                    Bundle args = new Bundle();
                    args.putString("to_avail", offers.getAvailOffersTxt());
                    args.putString("Avail_title", "How To Avail This Offer");
                    customDialog.setArguments(args);
                    customDialog.show(fm, "OfferDetailsActivity");
                }
            }
        });
        // Empty terms hide the link. Because the text was trimmed during parsing, whitespace-only
        // terms count as empty.
        if (offers.getTermsAndConditions() != null && offers.getTermsAndConditions().length() > 0) {
            tvTermsAndConditions.setVisibility(View.VISIBLE);
        } else {
            tvTermsAndConditions.setVisibility(View.GONE);
        }
        tvTermsAndConditions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check is repeated at click time because the listener reads the captured
                // offers object then.
                if (offers.getTermsAndConditions() != null && offers.getTermsAndConditions().length() > 0) {
                    FragmentManager fm = getSupportFragmentManager();
                    CustomDialog customDialog = new CustomDialog();
                    Bundle args = new Bundle();
                    // The terms reuse the to_avail argument key with a different title, so one
                    // dialog class shows both texts.
                    args.putString("to_avail", offers.getTermsAndConditions());
                    args.putString("Avail_title", getString(R.string.terms_and_condition));
                    customDialog.setArguments(args);
                    customDialog.show(fm, "OfferDetailsActivity");
                }
            }
        });
        // A null image list becomes an empty one, so the banner adapter and the carousel always
        // receive a list.
        setAdapterForHotOffers(offers.getListImagesPath() != null ? offers.getListImagesPath() : new ArrayList<String>());

    }

    /**
     * Inflates the rating layout into a cancellable AlertDialog with the comment field hidden.
     * Moving the stars writes the whole-star count into offerDetails. Done sends it through
     * apiCallForUpdateRating when the stored value is non-empty, and otherwise shows a toast.
     */
    public void giveUsRating(String message) {
        LayoutInflater inflater = getLayoutInflater();
        View alertLayout = inflater.inflate(R.layout.dialog_give_us_rating, null);
        TextInputLayout titleET = (TextInputLayout) alertLayout.findViewById(R.id.input_comments);
        titleET.setTypeface(rtypeface);

        titleET.setVisibility(View.GONE);
        TextView tvDone = (TextView) alertLayout.findViewById(R.id.tv_done);
        TextView tvTitle = (TextView) alertLayout.findViewById(R.id.tv_title);
        tvTitle.setText(message);

        final RatingBar ratingBar = (RatingBar) alertLayout.findViewById(R.id.ratingbar_dialog);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // The float is truncated, so 3.5 stars become 3 and are stored as the string "3".
                int ratingValue = (int) rating;
                offerDetails.setIsAlreadyRated("" + ratingValue);
            }
        });


        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("");
        alert.setView(alertLayout);
        alert.setCancelable(true);
        tvDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail reply's offerrating is stored in this same field, so a non-empty
                // server value lets Done submit without any star change. After a successful rating
                // the field is emptied.
                if (offerDetails.getIsAlreadyRated() != null && offerDetails.getIsAlreadyRated().length() > 0) {
                    apiCallForUpdateRating(offerDetails);
                    dialogRating.dismiss();
                    Utility.hideInputKeypad(v);
                } else {
                    Toast.makeText(OfferDetailsActivity.this, getString(R.string.please_provide_rate), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The dialog is created after the Done listener is attached; this works because the
        // listener touches dialogRating only when tapped.
        dialogRating = alert.create();
        dialogRating.show();
    }

    /** Flips the offer's like state and its icon. */
    private void toggleLike(Offers offers) {
        // "0" becomes "1" with the filled icon, and any other value becomes "0" with the outline
        // icon, so two calls in a row restore the starting state.
        if (offers.getIsAlreadyLike().equalsIgnoreCase("0")) {
            ivLikes.setImageResource(R.drawable.ic_like_fill);
            offers.setIsAlreadyLike("1");
        } else {
            ivLikes.setImageResource(R.drawable.ic_like_outline);
            offers.setIsAlreadyLike("0");
        }
    }

    /**
     * Posts the new like state. When the status is "1", the like count is replaced with the
     * server's number. A network error undoes the local flip, but a reply with any other status
     * leaves it in place.
     */
    private void apiCallForLike(final Offers offers) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.deals.example/testapi/api/offerlike",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            if (jsonObject.has("status") && jsonObject.getString("status").equalsIgnoreCase("1")) {
                                //Set like count in ui
                                String likes = jsonObject.getString("likes");
                                int totalLikes = Integer.parseInt(jsonObject.getString("likes"));
                                // The server's count is shown exactly as received.
                                tvTotalLikes.setText(likes);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The tap already showed the new state; a failed request turns it back.
                        toggleLike(offers);
                    }

                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", SessionSave.getSession("Id", OfferDetailsActivity.this));
                params.put("user_mobile", SessionSave.getSession("Phone", OfferDetailsActivity.this));
                params.put("offer_id", offers.getOfferId());
                // Read when Volley builds the body, after toggleLike has already flipped the
                // value.
                params.put("like", offers.getIsAlreadyLike());
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Posts the star count stored in offers. When the status is "1", it shows the new average to
     * one decimal and clears the stored choice. An error response changes nothing on screen.
     */
    private void apiCallForUpdateRating(final Offers offers) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.deals.example/testapi/api/offerrating",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.has("status") && jsonObject.getString("status").equalsIgnoreCase("1")) {
                                double rating = Double.parseDouble(jsonObject.getString("average_rating"));
                                tvRatingOffers.setText(String.format("%.1f", rating));
                                // Clearing the value makes Done in a later dialog refuse until the
                                // stars are moved again.
                                offerDetails.setIsAlreadyRated("");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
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
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", SessionSave.getSession("Id", OfferDetailsActivity.this));
                params.put("user_mobile", SessionSave.getSession("Phone", OfferDetailsActivity.this));
                params.put("offer_id", offers.getOfferId());
                params.put("shop_id", offers.getShopId());
                params.put("rating", offers.getIsAlreadyRated());
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Looks up every view field from the content layout. It must run after setContentView and
     * before any other method touches these fields.
     */
    private void initViews() {
        rvOffersBanner = (RecyclerView) findViewById(R.id.rv_offers_banner);
        rvReletedOffers = (RecyclerView) findViewById(R.id.rv_releted_offers);
        rvReletedOffers.setNestedScrollingEnabled(true);
        tvActivateOffer = (TextView) findViewById(R.id.tv_activate_offers);
        tvOfferTitle = (TextView) findViewById(R.id.tv_offer_title);
        tvOfferDescription = (TextView) findViewById(R.id.tv_offer_description);
        tvShopName = (TextView) findViewById(R.id.tv_shop_name);
        tvShopAddress = (TextView) findViewById(R.id.tv_shop_address);
        tvTotalLikes = (TextView) findViewById(R.id.tv_likes);
        tvTotalViews = (TextView) findViewById(R.id.tv_views);
        tvContacts = (TextView) findViewById(R.id.tv_contact_number);
        llMainOffers = (LinearLayout) findViewById(R.id.ll_main_offers);
        ivLikes = (ImageView) findViewById(R.id.iv_favourite_shop);
        llGoWithMeri = (LinearLayout) findViewById(R.id.ll_go_with_meri);
        llGetDirection = (LinearLayout) findViewById(R.id.ll_get_direction);
        tvTermsAndConditions = (TextView) findViewById(R.id.terms_and_condition);
        tvRatingOffers = (TextView) findViewById(R.id.tv_rating_offer);
        llRatingBar = (LinearLayout) findViewById(R.id.ll_rating);
        tvAvailOffer = (TextView) findViewById(R.id.tv_avail_offer);
        tvEmptyData = (TextView) findViewById(R.id.tv_empty_data);
    }

    /**
     * Starts the banner. A new Timer fires RemindTask immediately and then every 4000 ms, and the
     * image list is stored so RemindTask can wrap around.
     */
    private void setAdapterForHotOffers(ArrayList<String> listImages) {
        timer = new Timer();
        listImagesForBanner = listImages;
        // With a fixed rate, ticks are spaced from the scheduled start times rather than from when
        // the previous tick ended.
        timer.scheduleAtFixedRate(new RemindTask(), 0, 4000);
        AdapterTopBanner adapterForPromoBanner = new AdapterTopBanner(this, listImages);
        rvOffersBanner.setAdapter(adapterForPromoBanner);
    }

    private void setAdapterForReletedOffers(ArrayList<SeasonalOffers> listReletedOffers) {
        // Shows the empty-state text for an empty list, then attaches a fresh adapter in every
        // case, even for an empty list.
        if (listReletedOffers.size() == 0) {
            tvEmptyData.setVisibility(View.VISIBLE);
        } else tvEmptyData.setVisibility(View.GONE);
        AdapterReletedOffers adapterTopBanner = new AdapterReletedOffers(this, listReletedOffers, true);
        rvReletedOffers.setAdapter(adapterTopBanner);
    }

    // Advances the banner carousel on every timer tick
    private class RemindTask extends TimerTask {

        @Override
        public void run() {

            // Timer callbacks run on the timer's background thread, so the position update and the
            // scroll are posted to the UI thread.
            runOnUiThread(new Runnable() {
                public void run() {
                    // Wraps after the last index. With three images, position goes 0, 1, 2 and
                    // back to 0, and the first tick, fired at once, already moves to 1. With an
                    // empty list, size minus 1 is -1, so position stays 0.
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

    @Override
    protected void onDestroy() {
        // Stops the carousel so that no tick scrolls the views of a destroyed activity; only the
        // timer held in the field is cancelled.
        if (timer != null) timer.cancel();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super so that this screen leaves with the close animation and no enter
        // animation is played for the screen underneath.
        overridePendingTransition(0, R.anim.play_panel_close_anim);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar home item goes back like the nav icon, and the event still reaches super
            // afterwards.
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * When offerFor is "1", the promo-code sheet opens and no request is sent. Otherwise the
     * activation is posted. A status of "1" shows the message and hides the button, while "0"
     * shows the message only.
     */
    private void apiCallForActivateOffer(final Offers offers) {
        if (offerFor.equalsIgnoreCase("1")) {
            showAlertDialog(offers.getOfferId());
        } else {
            Utility.showProgressDialog(OfferDetailsActivity.this);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.deals.example/testapi/api/activeoffer",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if (jsonObject.has("status")) {
                                    if (jsonObject.getString("status").equalsIgnoreCase("1")) {
                                        Utility.materialDialog(jsonObject.getString("msg"), OfferDetailsActivity.this);
                                        tvActivateOffer.setVisibility(View.GONE);
                                    } else if (jsonObject.getString("status").equalsIgnoreCase("0")) {
                                        Utility.materialDialog(jsonObject.getString("msg"), OfferDetailsActivity.this);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Hidden after the try, so a malformed reply still closes the progress
                            // dialog.
                            Utility.hideProgressDialog(OfferDetailsActivity.this);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Utility.hideProgressDialog(OfferDetailsActivity.this);
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("user_id", SessionSave.getSession("Id", OfferDetailsActivity.this));
                    params.put("user_mobile", SessionSave.getSession("Phone", OfferDetailsActivity.this));
                    params.put("offer_id", offers.getOfferId());
                    params.put("shop_id", offers.getShopId());
                    params.put("city_id", SessionSave.getSession("cityIdOffer", OfferDetailsActivity.this));
                    params.put("offer_policy_id", offers.getPolicyId());
                    return params;
                }
            };
            AppController.getInstance().addToRequestQueue(stringRequest);
        }
    }

    /**
     * Builds a bottom sheet that neither outside taps nor Back can close; only Cancel or an
     * accepted code dismiss it. Done stores the typed text in promocode and calls checkOffer with
     * the offer id.
     */
    public void showAlertDialog(final String id) {
        View v = getLayoutInflater().inflate(R.layout.dialog_apply_promo, null);
        dialog = new BottomSheetDialog(this);
        dialog.setContentView(v);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        final EditText etUser = (EditText) dialog.findViewById(R.id.et_user);
        final TextView tvDone = (TextView) dialog.findViewById(R.id.tv_done);
        final TextView tvCancel = (TextView) dialog.findViewById(R.id.tv_cancel);
        final TextView tvHeaderTxt = (TextView) dialog.findViewById(R.id.tv_header_txt);
        tvDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stored in the field rather than passed as an argument, because checkOffer's
                // getParams reads it when Volley builds the body.
                promocode = etUser.getText().toString();
                checkOffer(id);
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Posts the code together with the offer, city and user ids. Here status is read as a JSON
     * boolean, unlike the "1" and "0" strings used elsewhere, and getBoolean also accepts the
     * strings "true" and "false". True closes the sheet and leaves this screen; false shows msg in
     * a toast.
     */
    private void checkOffer(final String id) {
        Utility.showProgressDialog(OfferDetailsActivity.this);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.deals.example/testapi/api/checkcouponcode",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Hidden first, so the dialog is already closed even if parsing fails
                            // afterwards.
                            Utility.hideProgressDialog(OfferDetailsActivity.this);
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.has("status")) {
                                boolean status = jsonObject.getBoolean("status");
                                String msg = jsonObject.getString("msg");
                                if (status) {
                                    dialog.dismiss();
                                    // In the shop flow, the list activity is started with
                                    // FLAG_ACTIVITY_CLEAR_TOP, which removes activities above an
                                    // existing instance of it in the task. This screen is not
                                    // finished explicitly on this path.
                                    if (fromShop) {
                                        Intent intent = new Intent(OfferDetailsActivity.this, OfferMainListActivity.class);
                                        intent.putExtra("fromShop", true);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                    } else {
                                        // Otherwise the caller receives RESULT_OK along with the
                                        // original launch intent, including its offers extra, and
                                        // this screen closes.
                                        Intent intent = getIntent();
                                        setResult(RESULT_OK, intent);
                                        finish();
                                    }
                                } else {
                                    Toast.makeText(OfferDetailsActivity.this, msg, Toast.LENGTH_SHORT).show();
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
                        Utility.hideProgressDialog(getApplicationContext());
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("offer_id", id);
                params.put("promo_code", promocode);
                // City and user ids come from the session, read through the application context.
                params.put("city_id",
                        SessionSave.getSession("cityIdOffer", OfferDetailsActivity.this.getApplicationContext()));
                params.put("user_id",
                        SessionSave.getSession("Id", OfferDetailsActivity.this.getApplicationContext()));
                return params;


            }
        };

        // Same retry policy as the detail request: 50 s initial timeout, 5 retries, doubling each
        // time.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 5, 1));
        AppController.getInstance().addToRequestQueue(stringRequest);
    }
}
