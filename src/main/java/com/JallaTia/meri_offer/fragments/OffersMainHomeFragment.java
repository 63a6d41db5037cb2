/*
 * Shows the offers home screen and loads its data from one request. On view creation it wires up
 * the views, starts a timer that turns the banner pager every three seconds, and posts a request
 * for the home page data. The response fills a category grid, a banner pager and two horizontal
 * offer lists, or shows a coming-soon layout when the status is not "1". The fragment is the click
 * listener for its own adapters, so item taps reach onClick, which opens shop lists or offer
 * details. A successful promo-code check, or an OK result from the campaign or offer-details
 * screens, switches the host to MyOffersFragment with the offers tab checked.
 */
package com.JallaTia.meri_offer.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.JallaTia.BookTaxiAct;
import com.JallaTia.R;
import com.JallaTia.meri_offer.activities.CampaigningOfferListActivity;
import com.JallaTia.meri_offer.activities.OfferDetailsActivity;
import com.JallaTia.meri_offer.activities.OfferMainListActivity;
import com.JallaTia.meri_offer.activities.ShopListActivity;
import com.JallaTia.meri_offer.adapters.AdapterCategories;
import com.JallaTia.meri_offer.adapters.AdapterLatestOffers;
import com.JallaTia.meri_offer.adapters.AdapterMainHotOffers;
import com.JallaTia.meri_offer.adapters.SlidingAdapter;
import com.JallaTia.meri_offer.models.Categories;
import com.JallaTia.meri_offer.models.Offers;
import com.JallaTia.meri_offer.models.SeasonalOffers;
import com.JallaTia.util.AppController;
import com.JallaTia.util.SessionSave;
import com.JallaTia.util.TaxiUtil;
import com.JallaTia.util.Utility;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Item adapters get this fragment as their click listener, so every tap on a category cell, banner
 * page or offer card comes back to onClick, which dispatches on the tapped view's id.
 */
public class OffersMainHomeFragment extends Fragment implements View.OnClickListener {
    CirclePageIndicator indicator;
    RecyclerView rvHotOffersList, rvCategories, rvLatestOffer;
    LinearLayout llHotOffers, llCategories,llLatestOffers;
    private FloatingActionButton fbJallatia;
    /**
     * Both lists are rebuilt whenever the home page response carries their key, and onClick
     * indexes into them by the position stored in the tapped view's tag.
     */
    private ArrayList<Offers> listAllLatestOffers,listAllHotOffers;
    /**
     * listAllCategories holds the parsed categories. listcategoriesLess is the collapsed grid and
     * listCategoriesExpended the expanded one; each may end in a sentinel cell with id "-1".
     */
    private ArrayList<Categories> listAllCategories,listCategoriesExpended,listcategoriesLess;
    /**
     * The three request codes let onActivityResult tell its own results apart from others, though
     * all three lead to the same switch to MyOffersFragment.
     */
    private static final int REQUEST_FOR_LATEST_OFFER_DETAIL = 1234;
    private static final int REQUEST_FOR_HOT_OFFER_DETAIL = 2345;
    private ViewPager viewPager;
    private ArrayList<SeasonalOffers> listAllSeasonalOffers;
    /**
     * Image paths of all banners, flattened into one list; its size becomes the banner pager's
     * page count.
     */
    private ArrayList<String> listImages;
    /**
     * Index of the page the auto-advance shows next. Both the timer's Runnable and the page-change
     * listener write it, and both run on the main thread.
     */
    private int currentPage;
    Timer timer;
    /**
     * Wrap point for currentPage, taken from the number of banner images once they are parsed.
     */
    private int NUM_PAGES;
    ImageView btShowDialog;
    private BottomSheetDialog dialog;
    private static final int CAMPAIGN_REQUEST = 1020;
    CoordinatorLayout cordinatorCategoryLayout;
    private LinearLayout llComingSoon,llMainOffers;
    /**
     * Tells onClick which of the two category lists the grid currently shows, so a tapped position
     * is looked up in the right list.
     */
    private boolean isExpended = false;
    private View.OnClickListener mListnerServices;
    /**
     * Filled from the dialog's text field just before checkOffer runs; getParams reads it when the
     * request is built.
     */
    private String promocode;
    private Animation animShow;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.frag_offers_main_home, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rvHotOffersList = view.findViewById(R.id.rv_hot_offers);
        rvCategories = view.findViewById(R.id.rv_categories);
        viewPager = view.findViewById(R.id.view_pager);
        indicator = view.findViewById(R.id.indicator);
        llComingSoon = view.findViewById(R.id.ll_coming_soon);
        btShowDialog = view.findViewById(R.id.bt_showDialog);
        // Opens the campaign list and waits for its result, which onActivityResult turns into a
        // switch to MyOffersFragment on RESULT_OK.
        btShowDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent in = new Intent(getContext(), CampaigningOfferListActivity.class);
                startActivityForResult(in, CAMPAIGN_REQUEST);
            }
        });
        rvLatestOffer = view.findViewById(R.id.rv_latest_offers);
        llHotOffers = view.findViewById(R.id.ll_hot_offers);
        llCategories = view.findViewById(R.id.ll_categories);
        llLatestOffers = view.findViewById(R.id.ll_latest_offers);
        llMainOffers = view.findViewById(R.id.ll_offers_main);
        NestedScrollView nsView = view.findViewById(R.id.nested_scroll);
        fbJallatia = view.findViewById(R.id.jallatia);
        cordinatorCategoryLayout = view.findViewById(R.id.coordinator_categories);
        // When TaxiUtil reports no connection the tap does nothing. Otherwise the booking screen
        // starts and the host activity finishes, so back does not return to the offers.
        fbJallatia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TaxiUtil.isOnline(getActivity())) {
                    Intent in = new Intent(getActivity(), BookTaxiAct.class);
                    startActivity(in);
                    getActivity().finish();
                }
            }
        });
        // Scrolling down (scrollY growing) hides the floating button. Scrolling up, or a change
        // with equal offsets, shows it again.
        nsView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (scrollY > oldScrollY) {
                    fbJallatia.hide();
                } else {
                    fbJallatia.show();
                }
            }
        });
        // Nested scrolling is turned off on the three lists so vertical drags go to the
        // NestedScrollView, while the two horizontal lists still scroll sideways themselves.
        LinearLayoutManager hotoffers = new LinearLayoutManager(getActivity(), LinearLayout.HORIZONTAL, false);
        rvHotOffersList.setLayoutManager(hotoffers);
        rvHotOffersList.setNestedScrollingEnabled(false);

        LinearLayoutManager latestoffers = new LinearLayoutManager(getActivity(), LinearLayout.HORIZONTAL, false);
        rvLatestOffer.setLayoutManager(latestoffers);
        rvLatestOffer.setNestedScrollingEnabled(false);

        // Five columns fit the collapsed category list exactly: four categories plus the See More
        // cell.
        GridLayoutManager categories = new GridLayoutManager(getActivity(), 5);
        rvCategories.setLayoutManager(categories);
        rvCategories.setNestedScrollingEnabled(false);
        // Kept in a field so the category grid and banner adapters get the fragment as their
        // listener when they are built later in the response callbacks.
        mListnerServices = this;

        viewPager.setClipToPadding(false);
        viewPager.setPageMargin(5);
        final DisplayMetrics metrics = getResources().getDisplayMetrics();
        final float density = metrics.density;
        // Converts a 3 dp indicator dot radius into pixels; for example, with density 2.0 the
        // radius is 6 px.
        indicator.setRadius(3f * density);

        // Auto-advance the banner pager every 3 seconds
        final Handler handler = new Handler();
        // Shows currentPage and then advances it; once it equals NUM_PAGES it goes back to 0
        // first. With three images the pages shown are 0, 1, 2, then 0 again.
        final Runnable Update = new Runnable() {
            public void run() {
                if (currentPage == NUM_PAGES) {
                    currentPage = 0;
                }
                viewPager.setCurrentItem(currentPage++, true);
            }
        };

        // The TimerTask runs on the timer's background thread, so it only posts Update to the
        // Handler made on the main thread, where the pager may be touched. The first tick is after
        // 3000 ms, then one every 3000 ms.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(Update);
            }
        }, 3000, 3000);

        // The listener is set on the indicator, which handles the pager's page changes, so a
        // manual swipe also updates currentPage and the auto-advance continues from the page the
        // user chose.
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPage = position;
            }

            @Override
            public void onPageScrolled(int pos, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int pos) {
            }

        });
        // The progress dialog shown here is hidden in both the success and the error callback of
        // getAllOffersDetail.
        if (getActivity() != null) {
            Utility.showProgressDialog(getActivity());
            getAllOffersDetail();
        }

    }

    /**
     * Shows a bottom sheet for entering a promo code. It cannot be closed by back or an outside
     * touch, only by Cancel or by a successful coupon check.
     */
    public void showAlertDialog() {
        View view = getLayoutInflater().inflate(R.layout.dialog_apply_promo, null);
        dialog = new BottomSheetDialog(getContext());
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        final EditText etUser = dialog.findViewById(R.id.et_user);

        TextView tvDone = dialog.findViewById(R.id.tv_done);
        TextView tvCancel = dialog.findViewById(R.id.tv_cancel);
        TextView tvHeader = dialog.findViewById(R.id.tv_header_txt);
        // Done leaves the sheet open; checkOffer dismisses it only when the server returns a true
        // status, and otherwise shows the server's message as a toast.
        tvDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                promocode = etUser.getText().toString();
                checkOffer();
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
     * Posts the promo code with the session's city and user ids. On a true status it checks the
     * offers tab and replaces the content frame with MyOffersFragment.
     */
    private void checkOffer() {
        Utility.showProgressDialog(getContext());
        StringRequest mStringRequest = new StringRequest(Request.Method.POST, "https://api.example/testapi/api/checkcouponcode", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {//on getting response
                try {
                    // The progress dialog is hidden first, so it goes away even if the parsing
                    // below throws.
                    Utility.hideProgressDialog(getContext());
                    JSONObject mjsonObject = null;
                    mjsonObject = new JSONObject(response);
                    if (mjsonObject.has("status")) {
                        boolean status = mjsonObject.getBoolean("status");
                        // msg is read before status is tested, so a response that has status but
                        // no msg throws into the catch, and neither the dismiss nor the toast
                        // happens.
                        String message = mjsonObject.getString("msg");
                        if (status) {
                            dialog.dismiss();
                            OfferMainListActivity.bottomNavigationView.getMenu().findItem(R.id.action_offers).setChecked(true);
                            Utility.showFragmentByReplacing(new MyOffersFragment(), null, getActivity(), "MyOffersFragment", R.id.frame_container);
                        } else {
                            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Utility.hideProgressDialog(getContext());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("promo_code", promocode);
                params.put("city_id", SessionSave.getSession("cityIdOffer", getContext()));
                params.put("user_id", SessionSave.getSession("Id", getContext()));
                return params;
            }
        };

        // The timeout starts at 50000 ms with up to five retries. With Volley's default backoff
        // multiplier of 1 each retry doubles it: 50 s, 100 s, 200 s and so on.
        mStringRequest.setRetryPolicy(new DefaultRetryPolicy(50000,
                5, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(mStringRequest);
    }

    /**
     * Posts the user id, phone and city from the session and parses the response into the four
     * home sections: categories, banners, hot offers and latest offers. A section is rebuilt only
     * when its key is present.
     */
    private void getAllOffersDetail() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.example/testapi/api/gethomepage", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {//on getting response
                try {
                    // The host must be OfferMainListActivity, since it is cast to that type to
                    // toggle the bottom navigation.
                    if(getActivity() != null) {
                        ((OfferMainListActivity) getActivity()).visiableBottomNavigation();
                    }
                    // The main layout is shown and faded in before status is checked; a status
                    // other than "1" then hides it again and shows the coming-soon layout.
                    llComingSoon.setVisibility(View.GONE);
                    llMainOffers.setVisibility(View.VISIBLE);
                    JSONObject mjsonObject = new JSONObject(response);
                    llMainOffers.setVisibility(View.VISIBLE);
                    animShow = AnimationUtils.loadAnimation( getActivity(), R.anim.fade_in_home_screen);
                    llMainOffers.startAnimation(animShow);
                    if (mjsonObject.has("status")) {
                        boolean status = false;
                        // status is compared as text, so only "1" (a number 1 read as a string)
                        // counts as success; values such as "true" or "0" lead to the coming-soon
                        // branch.
                        if (mjsonObject.getString("status").equalsIgnoreCase("1")) {
                            status = true;
                        }
                        if (status) {
                            final String stripImage = mjsonObject.getString("offer_tagline");
                            // On a failed load the same image is requested once more with the same
                            // placeholder; a second failure leaves the placeholder in place.
                            Picasso.with(getActivity())
                                    .load("https://images.example/images/offer_tagline/" + stripImage)
                                    .placeholder(R.drawable.placeholder)
                                    .into(btShowDialog, new Callback() {
                                        @Override
                                        public void onSuccess() {
                                        }

                                        @Override
                                        public void onError() {
                                            Picasso.with(getActivity())
                                                    .load("https://images.example/images/offer_tagline/" + stripImage)
                                                    .placeholder(R.drawable.placeholder)
                                                    .into(btShowDialog, new Callback() {
                                                        @Override
                                                        public void onSuccess() {
                                                        }

                                                        @Override
                                                        public void onError() {
                                                        }

                                                    });
                                        }
                                    });

                            // Any exception in the parsing below jumps to the catch and skips the
                            // later sections. Since sections are parsed in the order categories,
                            // banners, hot, latest, a bad banner entry leaves both offer lists
                            // empty.
                            if (mjsonObject.has("offer_category")) {
                                listAllCategories = new ArrayList<>();
                                JSONArray jsonMain = mjsonObject.getJSONArray("offer_category");
                                if (jsonMain.length() > 0) {
                                    for (int i = 0; i < jsonMain.length(); i++) {
                                        JSONObject jsonObject = jsonMain.getJSONObject(i);
                                        Categories mCategoryName = new Categories();
                                        // Missing fields are skipped, so a Categories object may
                                        // lack an id, name or image.
                                        if (jsonObject.has("category_id")) {
                                            mCategoryName.setCategoryId(jsonObject.getString("category_id"));
                                        }
                                        if (jsonObject.has("cat_name")) {
                                            mCategoryName.setCategoryName(jsonObject.getString("cat_name"));
                                        }
                                        if (jsonObject.has("category_image")) {
                                            mCategoryName.setCategoryImage(jsonObject.getString("category_image"));
                                        }
                                        listAllCategories.add(mCategoryName);
                                    }
                                }

                                setAdapterForCagegories();
                            }

                            // Both lists are created before the length check, so an empty banner
                            // array still reaches setAdapterForOffersSeasonal and gives the pager
                            // zero pages.
                            if (mjsonObject.has("homepage_banner")) {
                                listAllSeasonalOffers = new ArrayList<>();
                                listImages = new ArrayList<>();
                                JSONArray jsonCategories = mjsonObject.getJSONArray("homepage_banner");
                                if (jsonCategories.length() > 0) {
                                    for (int i = 0; i < jsonCategories.length(); i++) {
                                        JSONObject jsonObject = jsonCategories.getJSONObject(i);
                                        SeasonalOffers mSeasonalOffers = new SeasonalOffers();
                                        if (jsonObject.has("category_id")) {
                                            mSeasonalOffers.setCategoryId(jsonObject.getString("category_id"));
                                        }
                                        if (jsonObject.has("cat_name")) {
                                            mSeasonalOffers.setCategoryName(jsonObject.getString("cat_name"));
                                        }
                                        if (jsonObject.has("offer_id")) {
                                            mSeasonalOffers.setOfferId(jsonObject.getString("offer_id"));
                                        }
                                        if (jsonObject.has("shope_id")) {
                                            mSeasonalOffers.setShopId(jsonObject.getString("shope_id"));
                                        }

                                        //get image paths from the slider json object
                                        ArrayList<String> bannerImages = new ArrayList<>();
                                        // The slider value is a string holding a JSON object whose
                                        // own slider array lists the image paths. Every path goes
                                        // both into the shared listImages and into this banner's
                                        // list, and setOfferImagePath is overwritten each time, so
                                        // the banner keeps its last path. For example, banners
                                        // with two and three images give five pager pages.
                                        if (jsonObject.has("slider")) {
                                            String mOfferImages = jsonObject.getString("slider");
                                            JSONObject jSliderArray = new JSONObject(mOfferImages);
                                            if (jSliderArray.has("slider") && jSliderArray.getJSONArray("slider")!=null) {
                                                JSONArray slidersArray = jSliderArray.getJSONArray("slider");
                                                if (slidersArray.length() > 0) {
                                                    for (int t = 0; t < slidersArray.length(); t++) {
                                                        // The cast requires the array entries to be strings;
                                                        // anything else throws into the outer catch.
                                                        String imagePath = (String) slidersArray.get(t);
                                                        listImages.add(imagePath);
                                                        bannerImages.add(imagePath);
                                                        mSeasonalOffers.setOfferImagePath(imagePath);
                                                    }
                                                    mSeasonalOffers.setListImages(bannerImages);
                                                }
                                            }
                                        }
                                        listAllSeasonalOffers.add(mSeasonalOffers);
                                    }
                                }
                                setAdapterForOffersSeasonal();
                            }
                            if (mjsonObject.has("hot_offer")) {
                                listAllHotOffers = new ArrayList<>();
                                JSONArray jsonCategories = mjsonObject.getJSONArray("hot_offer");
                                if (jsonCategories.length() > 0) {
                                    for (int i = 0; i < jsonCategories.length(); i++) {
                                        JSONObject jsonObject = jsonCategories.getJSONObject(i);
                                        Offers mHotOffers = new Offers();
                                        if (jsonObject.has("category_id")) {
                                            mHotOffers.setCategoryId(jsonObject.getString("category_id"));
                                        }
                                        if (jsonObject.has("cat_name")) {
                                            mHotOffers.setCategoryName(jsonObject.getString("cat_name"));
                                        }
                                        if (jsonObject.has("offer_id")) {
                                            mHotOffers.setOfferId(jsonObject.getString("offer_id"));
                                        }

                                        //get Image from Offer Image json object to get a path
                                        if (jsonObject.has("offer_image")) {
                                            String mOfferImages = jsonObject.getString("offer_image");
                                            JSONObject jOfferImageObject = new JSONObject(mOfferImages);
                                            if (jOfferImageObject.has("offer_photo") && jOfferImageObject.getJSONArray("offer_photo")!=null) {
                                                JSONArray offerPhotoArray = jOfferImageObject.getJSONArray("offer_photo");
                                                if (offerPhotoArray.length() > 0 && offerPhotoArray.get(0)!=null) {
                                                    String imagePath = (String) offerPhotoArray.get(0);
                                                    mHotOffers.setOfferImagePath(imagePath);
                                                }
                                            }
                                        }

                                        if (jsonObject.has("shope_id")) {
                                            mHotOffers.setShopId(jsonObject.getString("shope_id"));
                                        }
                                        listAllHotOffers.add(mHotOffers);
                                    }
                                }
                                setAdapterForHotOffers();
                            }
                            // Parsed the same way as the hot offers, with the same nested
                            // offer_image string and first-photo rule.
                            if (mjsonObject.has("latest_offer")) {
                                listAllLatestOffers = new ArrayList<>();
                                JSONArray jsonCategories = mjsonObject.getJSONArray("latest_offer");
                                if(jsonCategories!=null && jsonCategories.length()>0) {
                                    for (int i = 0; i < jsonCategories.length(); i++) {
                                        if(jsonCategories.getJSONObject(i)!=null) {
                                            JSONObject jsonObject = jsonCategories.getJSONObject(i);
                                            Offers mHotOffers = new Offers();
                                            if (jsonObject != null) {
                                                if (jsonObject.has("offer_id")) {
                                                    mHotOffers.setOfferId(jsonObject.getString("offer_id"));
                                                }
                                                if (jsonObject.has("cat_name")) {
                                                    mHotOffers.setCategoryName(jsonObject.getString("cat_name"));
                                                }
                                                if (jsonObject.has("category_id")) {
                                                    mHotOffers.setCategoryId(jsonObject.getString("category_id"));
                                                }
                                                if (jsonObject.has("offer_image")) {
                                                    String mOfferImages = jsonObject.getString("offer_image");
                                                    if (mOfferImages != null) {
                                                        JSONObject jOfferImageObject = new JSONObject(mOfferImages);
                                                        if (jOfferImageObject.has("offer_photo") && jOfferImageObject.getJSONArray("offer_photo") != null) {
                                                            JSONArray offerPhotoArray = jOfferImageObject.getJSONArray("offer_photo");
                                                            if (offerPhotoArray.length() > 0 && offerPhotoArray.get(0) != null) {
                                                                String imagePath = (String) offerPhotoArray.get(0);
                                                                mHotOffers.setOfferImagePath(imagePath);
                                                            }
                                                        }
                                                    }
                                                }
                                                if (jsonObject.has("shope_id")) {
                                                    mHotOffers.setShopId(jsonObject.getString("shope_id"));
                                                }
                                                listAllLatestOffers.add(mHotOffers);
                                            }
                                        }
                                    }
                                }
                                setAdapterForLatestOffers();
                            }
                        } else {
                            // With status not "1" no section is parsed and the bottom navigation
                            // is hidden, leaving only the coming-soon layout.
                            if(getActivity() != null) {
                                ((OfferMainListActivity)getActivity()).hideBottomNavigation();
                            }
                            llComingSoon.setVisibility(View.VISIBLE);
                            llMainOffers.setVisibility(View.GONE);
                        }
                    } else {
                        // A response with no status key is treated the same as a failed status.
                        if(getActivity() != null) {
                            ((OfferMainListActivity)getActivity()).hideBottomNavigation();
                        }
                        llComingSoon.setVisibility(View.VISIBLE);
                        llMainOffers.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Placed after the try/catch, so the progress dialog is hidden whether parsing
                // succeeds or throws.
                Utility.hideProgressDialog(getActivity());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // An error only hides the progress. The layouts keep whatever visibility the
                // inflated layout gives them, since neither the main nor the coming-soon layout is
                // changed here.
                Utility.hideProgressDialog(getActivity());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id",SessionSave.getSession("Id", getActivity()));
                params.put("user_mobile", SessionSave.getSession("Phone", getActivity()));
                params.put("city_id", SessionSave.getSession("cityIdOffer", getActivity()));
                return params;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000,
                5, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * The tag of the tapped view is cast to int, so the adapters must store each item's position
     * in its view's tag.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_items:
                int postion = (int) view.getTag();
                // In each list a cell with id "-1" is the See More or See Less sentinel and
                // toggles the grid; any other cell opens the shop list for that category.
                if (isExpended) {
                    if(!listCategoriesExpended.get(postion).getCategoryId().equalsIgnoreCase("-1")) {
                        Intent in = new Intent(getActivity(), ShopListActivity.class);
                        in.putExtra("category_id", listCategoriesExpended.get(postion).getCategoryId());
                        in.putExtra("cat_name", listCategoriesExpended.get(postion).getCategoryName());
                        startActivity(in);
                    }else{
                        // Setting isExpended before redrawing keeps onClick looking up later taps
                        // in the list that is now shown.
                        isExpended = false;
                        setAdapterForCategoryGrid(listcategoriesLess);
                    }

                } else {
                    if(!listcategoriesLess.get(postion).getCategoryId().equalsIgnoreCase("-1")) {
                        Intent in = new Intent(getActivity(), ShopListActivity.class);
                        in.putExtra("category_id", listcategoriesLess.get(postion).getCategoryId());
                        in.putExtra("cat_name", listcategoriesLess.get(postion).getCategoryName());
                        startActivity(in);
                    }else{
                        isExpended = true;
                        setAdapterForCategoryGrid(listCategoriesExpended);
                    }
                }
                break;
            case R.id.rl_items_hot:
                int hotPostion = (int) view.getTag();
                Intent hotOfferIntent = new Intent(getActivity(), OfferDetailsActivity.class);
                // The whole Offers object is sent to the details screen as an extra, so Offers
                // must be a type an Intent extra accepts.
                hotOfferIntent.putExtra("offers", listAllHotOffers.get(hotPostion));
                startActivityForResult(hotOfferIntent, REQUEST_FOR_HOT_OFFER_DETAIL);
                break;
            case R.id.rl_items_latest:
                int latestPosition = (int) view.getTag();
                Intent latestOfferIntent = new Intent(getActivity(), OfferDetailsActivity.class);
                latestOfferIntent.putExtra("offers", listAllLatestOffers.get(latestPosition));
                startActivityForResult(latestOfferIntent, REQUEST_FOR_LATEST_OFFER_DETAIL);
                break;
        }
    }

    /**
     * Shows the category section only when at least one category arrived. With more than four, the
     * collapsed list is the first four plus See More and the expanded list is all of them plus See
     * Less; for example, seven categories give five cells collapsed and eight expanded.
     */
    private void setAdapterForCagegories() {
        if (listAllCategories.size() > 0)
            llCategories.setVisibility(View.VISIBLE);
        listCategoriesExpended = new ArrayList<>();
        if (listAllCategories.size() > 4) {
            listcategoriesLess = new ArrayList<>();
            for (int i=0; i < 4 ; i++) {
                listcategoriesLess.add(listAllCategories.get(i));
            }
            Categories category = new Categories();
            category.setCategoryId("-1");
            category.setCategoryName("See More");
            category.setSeeMoreImage(R.drawable.more);
            listcategoriesLess.add(category);
            setAdapterForCategoryGrid(listcategoriesLess);
            listCategoriesExpended.addAll(listAllCategories);
            Categories category1 = new Categories();
            category1.setCategoryId("-1");
            category1.setCategoryName("See Less");
            category1.setSeeMoreImage(R.drawable.more);
            listCategoriesExpended.add(category1);
            isExpended = false;
        } else {
            isExpended = false;
            listcategoriesLess = listAllCategories;
            setAdapterForCategoryGrid(listAllCategories);
        }
    }



    /**
     * A new adapter is built on every toggle, so the grid is redrawn from the given list rather
     * than changed in place.
     */
    private void setAdapterForCategoryGrid(ArrayList<Categories> listAllCategories) {
        AdapterCategories adapterCategories = new AdapterCategories(getActivity(), listAllCategories,mListnerServices);
        rvCategories.setAdapter(adapterCategories);
    }

    private void setAdapterForOffersSeasonal() {
        // This sets the wrap point of the auto-advance Runnable from the number of banner images
        // received.
        NUM_PAGES = listImages.size();
        SlidingAdapter slidingAdapter = new SlidingAdapter(getActivity(), listImages,mListnerServices);
        viewPager.setAdapter(slidingAdapter);
        // The indicator is attached after the adapter is set so it reads the new page count.
        indicator.setViewPager(viewPager);
    }

    /**
     * An empty list leaves the section with the visibility the layout gives it, but the adapter is
     * set either way.
     */
    private void setAdapterForHotOffers() {
        if (listAllHotOffers.size() > 0)
            llHotOffers.setVisibility(View.VISIBLE);
        AdapterMainHotOffers adapterOffers = new AdapterMainHotOffers(getActivity(), listAllHotOffers, this);
        rvHotOffersList.setAdapter(adapterOffers);
    }
    public int position = 0,positionLatest = 0;

    /**
     * Same pattern as the hot offers; the visibility changes only when the list has at least one
     * item.
     */
    private void setAdapterForLatestOffers() {
        if (listAllLatestOffers.size() > 0)
            llLatestOffers.setVisibility(View.VISIBLE);
        AdapterLatestOffers adapterLatestOffers = new AdapterLatestOffers(getActivity(), listAllLatestOffers, this);
        rvLatestOffer.setAdapter(adapterLatestOffers);
    }

    private class RemindTaskLatestOffer extends TimerTask {
        @Override
        public void run() {
            if(getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        if (positionLatest == listAllLatestOffers.size()) {
                            positionLatest = 0;
                        } else {
                            positionLatest++;
                        }
                        rvLatestOffer.smoothScrollToPosition(positionLatest);
                    }
                });
            }
        }
    }

    private class RemindTask extends TimerTask {
        @Override
        public void run() {
            if(getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        if (position == listAllHotOffers.size()) {
                            position = 0;
                        } else {
                            position++;
                        }
                        rvHotOffersList.smoothScrollToPosition(position);
                    }
                });
            }
        }
    }

    @Override
    public void onDestroyView() {
        // The timer belongs to this view's lifetime; cancelling it stops further posts of Update
        // to a pager that no longer exists. A new timer is made each time onViewCreated runs.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored. An OK result from the campaign list or either
        // offer-details screen checks the offers tab on the host's static bottom navigation and
        // replaces the content frame with MyOffersFragment.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == CAMPAIGN_REQUEST || requestCode == REQUEST_FOR_LATEST_OFFER_DETAIL || requestCode == REQUEST_FOR_HOT_OFFER_DETAIL) {
                OfferMainListActivity.bottomNavigationView.getMenu().findItem(R.id.action_offers).setChecked(true);
                Utility.showFragmentByReplacing(new MyOffersFragment(), null, getActivity(), "MyOffersFragment", R.id.frame_container);
            }
        }
    }
}
