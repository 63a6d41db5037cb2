/*
 * Shows the signed-in user's activated offers in a vertical list and lets them start a coupon scan
 * for one of them. Once the view exists, it wires the scroll-hiding button and posts a form
 * request built from session values. The response is parsed into Offers objects held in
 * listAllActivatedOffers, which the adapter renders with this fragment as its click listener.
 * Tapping a coupon row reads the row index from the view tag, looks the offer up in that same
 * list, and opens the scanner for a result. A successful scan result hides the list and runs the
 * same fetch again, which fades the list back in.
 */
package com.JallaTia.meri_offer.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.JallaTia.R;
import com.JallaTia.meri_offer.activities.MyOffersActvitiy;
import com.JallaTia.meri_offer.adapters.AdapterMyOffers;
import com.JallaTia.meri_offer.models.Offers;
import com.JallaTia.activities.QRCodeScannerActivity;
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

public class MyOffersFragment extends Fragment implements View.OnClickListener {
    RecyclerView rvActivatedOffers;
    TextView tvEmptyData;
    /**
     * Rebuilt from scratch on every response; both the adapter and onClick index into it, so a
     * row's tag must be a position in the list that was current when that adapter was made.
     */
    private ArrayList<Offers> listAllActivatedOffers;
    /**
     * Request code for the scanner launch; onActivityResult reloads only when this value comes
     * back.
     */
    private static final int REQUEST_CODE = 1254;
    private Animation animShow;
    private int selectedPosition = -1;
    /**
     * Index of the offer whose coupon was last tapped, taken from the tapped view's tag.
     */
    private int offerSelectedForUse;
    /**
     * Root of the list area; it is hidden before a reload and shown with a fade-in when a response
     * arrives.
     */
    RelativeLayout llShopListMain;
    private Button btnUsedOffers;

    public MyOffersFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.frag_my_offers, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rvActivatedOffers = view.findViewById(R.id.rv_my_offers);
        tvEmptyData = view.findViewById(R.id.tv_empty_data);
        llShopListMain = view.findViewById(R.id.ll_shop_list_main);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        rvActivatedOffers.setLayoutManager(layoutManager);
        // The outer NestedScrollView does the scrolling, so the list does not take part in nested
        // scrolling itself.
        rvActivatedOffers.setNestedScrollingEnabled(false);

        btnUsedOffers = view.findViewById(R.id.btn_used_offers);
        btnUsedOffers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(),MyOffersActvitiy.class);
                startActivity(intent);
            }
        });

        NestedScrollView nestedScrollAdd = view.findViewById(R.id.nested_scroll);
        nestedScrollAdd.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView nestedScrollView, int i, int i1, int i2, int oldScrollY) {
                // The second int is the new vertical offset. A larger value than oldScrollY means
                // the user scrolled down, so the button hides; a scroll up or no vertical change
                // shows it again. For example, moving from y 120 to 180 hides it, and moving from
                // 180 to 150 shows it.
                if(i1>oldScrollY){
                    btnUsedOffers.setVisibility(View.GONE);
                }else {
                    btnUsedOffers.setVisibility(View.VISIBLE);

                }
            }
        });
        // The fetch runs each time a view is created, so coming back to this fragment with a fresh
        // view reloads the list.
        getAllOffers();
    }

    /**
     * Shows a progress dialog, then queues a POST whose response rebuilds the list and sets a new
     * adapter; the dialog is hidden on both the success path and the error path.
     */
    private void getAllOffers() {
        Utility.showProgressDialog(getActivity());
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://m.offers.example/testapi/api/myoffer",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // The list area is made visible and faded in before parsing starts, so
                            // it appears even if parsing then fails.
                            llShopListMain.setVisibility(View.VISIBLE);
                            animShow = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in_home_screen);
                            llShopListMain.startAnimation(animShow);
                            listAllActivatedOffers = new ArrayList<>();
                            // With no data key, or with an empty array, the list stays empty, and
                            // the adapter is still set with tvEmptyData to show.
                            if (jsonObject.has("data")) {
                                JSONArray allOfferArray = jsonObject.getJSONArray("data");
                                if (allOfferArray.length() > 0) {
                                    for (int i = 0; i < allOfferArray.length(); i++) {
                                        JSONObject jsonOffer = allOfferArray.getJSONObject(i);
                                        Offers offers = new Offers();
                                        // getString throws for any missing key here except
                                        // shope_id, which is checked first. One such offer ends
                                        // the loop, and the catch below skips setting the adapter,
                                        // while the dialog is still hidden after it.
                                        offers.setOfferId(jsonOffer.getString("offer_id"));
                                        if (jsonOffer.has("shope_id")) {
                                            offers.setShopId(jsonOffer.getString("shope_id"));
                                        }
                                        offers.setPolicyId(jsonOffer.getString("offer_policy_id"));
                                        offers.setCategoryId(jsonOffer.getString("category_id"));
                                        offers.setOfferName(jsonOffer.getString("offer_name"));
                                        offers.setCouponCode(jsonOffer.getString("offer_unique_code"));
                                        offers.setAverageRating(jsonOffer.getString("average_rating"));
                                        offers.setTotalRating(jsonOffer.getString("total_ratings"));
                                        offers.setViews(jsonOffer.getString("views"));
                                        offers.setOfferType(jsonOffer.getString("offer_type"));
                                        offers.setOfferDescription(jsonOffer.getString("offer_description").trim());

                                        if (jsonOffer.has("offer_image")) {

                                            // offer_image holds JSON text, so it is parsed a
                                            // second time. Only the first entry of its offer_photo
                                            // array becomes the image path, and a non-string entry
                                            // throws from the cast into the same catch.
                                            String offer_image = jsonOffer.getString("offer_image");
                                            JSONObject offerImage = new JSONObject(offer_image);
                                            if (offerImage.has("offer_photo")) {
                                                if (offerImage.getJSONArray("offer_photo") != null) {
                                                    JSONArray offer_photo = offerImage.getJSONArray("offer_photo");
                                                    if (offer_photo.length() > 0) {
                                                        Object offerImagePath = offer_photo.get(0);
                                                        if (offerImagePath != null) {
                                                            offers.setOfferImagePath((String) offerImagePath);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        listAllActivatedOffers.add(offers);
                                    }
                                }

                            }

                            setAdapterForMyOffers();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        Utility.hideProgressDialog(getActivity());
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network failure, after the retries run out, the dialog closes and
                        // the list is left as it was.
                        Utility.hideProgressDialog(getActivity());

                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // Sent as form fields taken from the saved session under the keys Id, Phone and
                // cityIdOffer.
                Map<String, String> params = new HashMap<>();
                params.put("user_id", SessionSave.getSession("Id", getActivity()));
                params.put("user_mobile", SessionSave.getSession("Phone", getActivity()));
                params.put("city_id", SessionSave.getSession("cityIdOffer", getActivity()));
                return params;
            }
        };

        // Each attempt waits up to 50000 ms, and up to 5 retries follow, with the timeout grown by
        // the default backoff multiplier each time.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                5,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * A new adapter is built for each response rather than updating the old one; this fragment is
     * passed as the click listener for row actions.
     */
    private void setAdapterForMyOffers() {
        AdapterMyOffers adapterMyOffers = new AdapterMyOffers(getActivity(), listAllActivatedOffers, this, tvEmptyData);
        rvActivatedOffers.setAdapter(adapterMyOffers);
    }

    // reload the activated offer list once the coupon scan returns successfully
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A reload needs a non-null result Intent, RESULT_OK and this fragment's request code; any
        // other result leaves the list alone.
        if (data != null) {
            if (resultCode == Activity.RESULT_OK) {
                switch (requestCode) {
                    case REQUEST_CODE:
                        // Hidden here so that the fade-in in the response handler plays from an
                        // empty area.
                        llShopListMain.setVisibility(View.GONE);
                        getAllOffers();
                        break;
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_use_coupon:
                // The tag must be an Integer position into listAllActivatedOffers. The offer's id,
                // policy id and shop id go to the scanner together with the session user id, and
                // the shop id is null if the response lacked shope_id.
                offerSelectedForUse = (int) view.getTag();
                Offers offers = listAllActivatedOffers.get(offerSelectedForUse);
                Intent intent = new Intent(getActivity(), QRCodeScannerActivity.class);
                intent.putExtra("offer_key", offers.getOfferId());
                intent.putExtra("userId", SessionSave.getSession("Id", getActivity()));
                intent.putExtra("offer_policy_id", offers.getPolicyId());
                intent.putExtra("shop_id", offers.getShopId());
                startActivityForResult(intent, REQUEST_CODE);
                break;
        }
    }

}
