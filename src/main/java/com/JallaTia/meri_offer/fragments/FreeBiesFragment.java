/*
 * Lists freebie offers for the user's offer city and lets the user activate or redeem them.
 * getAllOffers runs when the view is created and again after a successful scan result: it posts
 * the session user id, phone and city, parses each entry into an Offers object with its first
 * photo, and installs a new AdapterFreeBiesOffers with this fragment as listener. onClick reads a
 * list position from the clicked view's tag; the coupon button posts to the activate endpoint and
 * reloads on success, while use-offer opens QRCodeScannerActivity for a result that also reloads.
 */
package com.JallaTia.meri_offer.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.JallaTia.R;
import com.JallaTia.meri_offer.adapters.AdapterFreeBiesOffers;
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

public class FreeBiesFragment extends Fragment implements View.OnClickListener {

    /**
     * Sent with the scanner activity and checked again in onActivityResult.
     */
    private static final int REQUEST_CODE = 1254;
    RecyclerView rvFreeBiesOffers, rvUsedOffers, rvActivatedOffers;
    RelativeLayout rlShopListMain;
    TextView tvEmptyData;

    private ArrayList<Offers> listFreeBiesOffers, listAllUsedOffers, listAllActivatedOffers;
    private Animation animShow;
    /**
     * Stays -1 until a coupon click stores the tapped position.
     */
    private int selectedPosition = -1;
    private int offerSelectedForUse;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_free_bies, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //Initialisation of views
        rvFreeBiesOffers = view.findViewById(R.id.rv_free_bies);
        rlShopListMain = view.findViewById(R.id.rl_main_layout);
        tvEmptyData = view.findViewById(R.id.tv_empty_data);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rvFreeBiesOffers.setLayoutManager(mLayoutManager);
        // Loaded once per view creation, not on every resume.
        getAllOffers();
    }


    private void getAllOffers() {
        // Dismissed by both the response and the error listener.
        Utility.showProgressDialog(getActivity());
        StringRequest mStringRequest = new StringRequest(Request.Method.POST, "https://m.offer.example/testapi/api/freebies", new Response.Listener<String>() {
            @Override
            public void onResponse(String resultObject) {
                try {
                    JSONObject resObject = new JSONObject(resultObject);

                    // Made visible before parsing, so a later parse error still leaves it shown.
                    rlShopListMain.setVisibility(View.VISIBLE);
                    animShow = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in_home_screen);
                    rlShopListMain.startAnimation(animShow);

                    // Without a data key no adapter is set and the previous list stays on screen.
                    if (resObject.has("data")) {
                        listFreeBiesOffers = new ArrayList<>();
                        listAllUsedOffers = new ArrayList<>();
                        JSONArray dataArray = resObject.getJSONArray("data");
                        if (dataArray.length() > 0) {
                            for (int i = 0; i < dataArray.length(); i++) {
                                JSONObject dataObject = dataArray.getJSONObject(i);

                                Offers details = new Offers();
                                // getString throws on any missing key, sending control to the
                                // catch, which replaces the whole result with an empty list.
                                details.setOfferId(dataObject.getString("offer_id"));
                                details.setOfferLeft(dataObject.getString("offer_left"));
                                details.setShopId(dataObject.getString("shop_id"));
                                details.setPolicyId(dataObject.getString("offer_policy_id"));
                                details.setOfferName(dataObject.getString("offer_name"));
                                // The description is trimmed before storing.
                                details.setOfferDescription(dataObject.getString("offer_description").trim());
                                details.setCategoryId(dataObject.getString("category_id"));
                                details.setAverageRating(dataObject.getString("average_rating"));
                                details.setTotalRating(dataObject.getString("total_ratings"));
                                details.setViews(dataObject.getString("views"));

                                if (dataObject.has("offer_image")) {

                                    String shopeImage = dataObject.getString("offer_image");
                                    // offer_image holds a JSON object encoded as a string, so it
                                    // is parsed a second time.
                                    JSONObject shopeObject = new JSONObject(shopeImage);

                                    if (shopeObject.has("offer_photo")) {
                                        if (shopeObject.getJSONArray("offer_photo") != null) {
                                            JSONArray shopArray = shopeObject.getJSONArray("offer_photo");
                                            if (shopArray.length() > 0) {
                                                // Only the first photo is kept; a non-string element
                                                // makes the cast throw, which the catch handles.
                                                if (shopArray.get(0) != null)
                                                    details.setOfferImagePath((String) shopArray.get(0));
                                            }
                                        }
                                    }
                                }

                                listFreeBiesOffers.add(details);
                            }
                        }
                        setAdapterForOffers();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // When the outer JSON itself fails to parse, the layout was never shown above,
                    // so it is shown here for the empty list.
                    rlShopListMain.setVisibility(View.VISIBLE);
                    listFreeBiesOffers = new ArrayList<>();
                    setAdapterForOffers();
                }
                Utility.hideProgressDialog(getActivity());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Utility.hideProgressDialog(getActivity());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", SessionSave.getSession("Id", getActivity()));
                params.put("user_mobile", SessionSave.getSession("Phone", getActivity()));
                params.put("city_id", SessionSave.getSession("cityIdOffer", getActivity()));
                return params;
            }
        };

        // Initial timeout 50000 ms with up to 5 retries; with Volley's default multiplier of 1
        // each retry doubles the timeout, giving 50, 100, 200, 400, 800 and 1600 seconds across
        // the first try and five retries.
        mStringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 5, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(mStringRequest);
    }

    private void setAdapterForOffers() {
        // Passes this fragment as the click listener whose events onClick handles by view id.
        AdapterFreeBiesOffers adapterOffersList = new AdapterFreeBiesOffers(getActivity(), listFreeBiesOffers, this, tvEmptyData);
        rvFreeBiesOffers.setAdapter(adapterOffersList);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK; a reload happens only with non-null data, an OK result and the
        // scanner request code.
        if (data != null) {
            if (resultCode == -1) {
                if (requestCode == REQUEST_CODE) {
                    // Hidden first so the reload's fade-in animation plays from a hidden state.
                    rlShopListMain.setVisibility(View.GONE);
                    getAllOffers();
                }
            }
        }
    }

    /**
     * The caller shows the progress dialog; both listeners here dismiss it.
     */
    private void apiCallForActivateOffer(final Offers currentOffer) {

        StringRequest mStringRequest = new StringRequest(Request.Method.POST, "https://m.offer.example/testapi/api/activeoffer", new Response.Listener<String>() {
            @Override
            public void onResponse(String resultObject) {
                try {

                    JSONObject resObject = new JSONObject(resultObject);
                    if (resObject.has("status")) {
                        // Status "1" shows the server message and reloads the offers; "0" shows
                        // the message in a dialog; any other status or a missing status shows
                        // nothing.
                        if (resObject.getString("status").equalsIgnoreCase("1")) {
                            Toast.makeText(getActivity(), resObject.getString("msg"), Toast.LENGTH_SHORT).show();
                            getAllOffers();
                        } else if (resObject.getString("status").equalsIgnoreCase("0")) {
                            Utility.materialDialog(resObject.getString("msg"), getActivity());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Utility.hideProgressDialog(getActivity());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Utility.hideProgressDialog(getActivity());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", SessionSave.getSession("Id", getActivity()));
                params.put("user_mobile", SessionSave.getSession("Phone", getActivity()));
                params.put("city_id", SessionSave.getSession("cityIdOffer", getActivity()));
                // Offer, shop and policy ids come from the item tapped in onClick.
                params.put("offer_id", currentOffer.getOfferId());
                params.put("shop_id", currentOffer.getShopId());
                params.put("offer_policy_id", currentOffer.getPolicyId());
                return params;
            }
        };

        AppController.getInstance().addToRequestQueue(mStringRequest);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_get_coupon:
                // The tag must hold an Integer position into listFreeBiesOffers; a null tag throws
                // NullPointerException when unboxed.
                selectedPosition = (int) view.getTag();
                Utility.showProgressDialog(getActivity());
                apiCallForActivateOffer(listFreeBiesOffers.get(selectedPosition));
                break;
            case R.id.tv_use_offer:
                // Same tag rule as for the coupon button, indexing the same list.
                offerSelectedForUse = (int) view.getTag();
                Offers offers = listFreeBiesOffers.get(offerSelectedForUse);
                Intent intent = new Intent(getActivity(), QRCodeScannerActivity.class);
                intent.putExtra("offer_key", offers.getOfferId());
                intent.putExtra("userId", SessionSave.getSession("Id", getActivity()));
                intent.putExtra("offer_policy_id", offers.getPolicyId());
                intent.putExtra("shop_id", offers.getShopId());
                // Its result arrives in onActivityResult under REQUEST_CODE.
                startActivityForResult(intent, REQUEST_CODE);
                break;
        }
    }
}
