/*
 * Shows the user's favourite shops sorted by distance from a stored location. Every onResume shows
 * a progress dialog and posts the session's user id, phone and offer city to the favourite-shop
 * endpoint. The response handler parses each shop, its offers, coordinates and first photo into
 * ShopDetails, then setAdapterForShopList sorts the list and installs a new AdapterShopList, which
 * also receives the empty-state layout and message. Any parse failure replaces the result with an
 * empty list, while a network error only dismisses the dialog.
 */
package com.JallaTia.meri_offer.fragments;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.JallaTia.BookTaxiAct;
import com.JallaTia.R;
import com.JallaTia.meri_offer.activities.OfferMainListActivity;
import com.JallaTia.meri_offer.adapters.AdapterShopList;
import com.JallaTia.meri_offer.models.ShopDetails;
import com.JallaTia.util.AppController;
import com.JallaTia.util.SessionSave;
import com.JallaTia.util.Utility;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FavouriteShopsFragment extends Fragment {
    RecyclerView rvShopList;
    LinearLayout llEmptyData, llShopListMain;
    Button btnContinueShopping;
    /**
     * Replaced with a new list on each response, so entries from an earlier load never carry over.
     */
    private ArrayList<ShopDetails> listAllShops;
    private Animation animShow;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_favourite_shops, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //Initialisation of views
        rvShopList = view.findViewById(R.id.rv_shop_list);
        llEmptyData = view.findViewById(R.id.ll_no_data_found);
        llShopListMain = view.findViewById(R.id.ll_shop_list_main);
        btnContinueShopping = view.findViewById(R.id.btn_continue_shopping);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rvShopList.setLayoutManager(mLayoutManager);

        //Click listeners
        btnContinueShopping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getActivity(), OfferMainListActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so each return to the fragment fetches the list again; both
        // response and error listeners dismiss this dialog.
        Utility.showProgressDialog(getActivity());
        getFavouriteShops();
    }

    private void getFavouriteShops() {
        // The request needs getActivity for the session values in getParams, so nothing is sent
        // while the fragment is detached.
        if (getActivity() != null) {

            StringRequest mStringRequest = new StringRequest(Request.Method.POST, "https://m.offer.example/testapi/api/favoriteshop", new Response.Listener<String>() {
                @Override
                public void onResponse(String resultObject) {
                    try {

                        JSONObject resObject = new JSONObject(resultObject);

                        // The list area is shown before parsing, so it stays visible even when
                        // parsing throws below.
                        llShopListMain.setVisibility(View.VISIBLE);
                        animShow = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in_home_screen);
                        llShopListMain.startAnimation(animShow);

                        listAllShops = new ArrayList<>();
                        // Without a data key no adapter is set, and whatever the RecyclerView
                        // showed before remains.
                        if (resObject.has("data")) {
                            JSONArray dataArray = resObject.getJSONArray("data");
                            // An empty array still reaches setAdapterForShopList below, with an
                            // empty list.
                            if (dataArray.length() > 0) {
                                for (int i = 0; i < dataArray.length(); i++) {
                                    JSONObject dataObject = dataArray.getJSONObject(i);

                                    ShopDetails details = new ShopDetails();
                                    // getString throws JSONException when a key is missing, which
                                    // jumps to the catch and discards every shop parsed so far.
                                    details.setCategoryId(dataObject.getString("category_id"));
                                    details.setShopId(dataObject.getString("shop_id"));
                                    details.setCategoryName(dataObject.getString("cat_name"));
                                    details.setShopName(dataObject.getString("shopname"));
                                    details.setPhone(dataObject.getString("phone"));
                                    details.setAddress(dataObject.getString("address"));
                                    details.setArea(dataObject.getString("area"));
                                    // City is the only optional plain field here; the others must
                                    // all be present.
                                    if (dataObject.has("city"))
                                        details.setCity(dataObject.getString("city"));
                                    details.setTotalOfferAvailable(dataObject.getString("total_shop_offer"));
                                    details.setShopReviews(dataObject.getString("shop_review"));
                                    details.setShopAverageRating(dataObject.getString("shop_rating"));

                                    // The offer list is stored only when it has at least one
                                    // entry; otherwise arrayOfOffers keeps whatever ShopDetails
                                    // starts with.
                                    if (dataObject.has("shop_offer")) {
                                        ArrayList<ShopDetails> offerList = new ArrayList<>();
                                        JSONArray offerArray = dataObject.getJSONArray("shop_offer");
                                        if (offerArray.length() > 0) {

                                            for (int j = 0; j < offerArray.length(); j++) {

                                                JSONObject offerObject = offerArray.getJSONObject(j);

                                                ShopDetails offerDetails = new ShopDetails();
                                                offerDetails.setOfferId(offerObject.getString("id"));
                                                offerDetails.setOfferName(offerObject.getString("offer_name"));

                                                offerList.add(offerDetails);
                                            }
                                            details.setArrayOfOffers(offerList);
                                        }
                                    }

                                    details.setShopLatitude(dataObject.getString("shop_latitude"));
                                    // The key must be spelled exactly as the response sends it.
                                    details.setShopLongitude(dataObject.getString("shop_longitutde"));

                                    // Distance is computed only when both coordinates are
                                    // non-empty; Double.valueOf throws NumberFormatException on
                                    // non-numeric text, which again empties the whole list via the
                                    // catch.
                                    if (details.getShopLongitude() != null && details.getShopLongitude().length() > 0 &&
                                            details.getShopLatitude() != null && details.getShopLatitude().length() > 0) {

                                        Double latitude = Double.valueOf(details.getShopLatitude());
                                        Double longitude = Double.valueOf(details.getShopLongitude());

                                        // Stored as text in kilometres with one decimal, e.g.
                                        // "3.5", and parsed back to a number by toDistance when
                                        // sorting.
                                        details.setDistanceFromCurrnetLocation("" + getDistanceLocation(latitude, longitude));
                                    } else
                                        details.setDistanceFromCurrnetLocation("");


                                    // shope_image holds a JSON object encoded as a string, so it
                                    // is parsed a second time.
                                    if (dataObject.has("shope_image")) {

                                        String shopeImage = dataObject.getString("shope_image");
                                        JSONObject shopeObject = new JSONObject(shopeImage);

                                        if (shopeObject.has("shop_photo")) {
                                            if (shopeObject.getJSONArray("shop_photo") != null) {
                                                JSONArray shopArray = shopeObject.getJSONArray("shop_photo");
                                                if (shopArray.length() > 0) {
                                                    // Only the first photo is kept; a non-string element
                                                    // makes the cast throw ClassCastException, caught
                                                    // below.
                                                    if (shopArray.get(0) != null)
                                                        details.setOfferImagePath((String) shopArray.get(0));
                                                }
                                            }
                                        }
                                    }

                                    listAllShops.add(details);
                                }
                            }
                            setAdapterForShopList();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any exception leaves an empty list, so the adapter is still replaced
                        // rather than showing a partial result.
                        listAllShops = new ArrayList<>();
                        setAdapterForShopList();
                    }
                    // Dismissed after both success and failure of parsing.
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

            AppController.getInstance().addToRequestQueue(mStringRequest);
        }
    }

    private void setAdapterForShopList() {
        // Ascending by numeric distance, so "2.5" sorts before "10.0"; a string comparison would
        // put "10.0" first.
        Collections.sort(listAllShops, new Comparator<ShopDetails>() {
            @Override
            public int compare(ShopDetails shopDetails, ShopDetails t1) {
                return Double.compare(toDistance(shopDetails.getDistanceFromCurrnetLocation()),
                        toDistance(t1.getDistanceFromCurrnetLocation()));
            }
        });
        // A new adapter is created on each load instead of updating the previous one.
        AdapterShopList adapterShopList = new AdapterShopList(getActivity(), listAllShops, llEmptyData, getString(R.string.no_favourite_shop_available));
        rvShopList.setAdapter(adapterShopList);
    }

    // Shops without a known distance sort first
    private static double toDistance(String distance) {
        // "3.5" gives 3.5 and an empty or null string gives -1; non-numeric text would throw
        // NumberFormatException.
        return distance == null || distance.isEmpty() ? -1 : Double.parseDouble(distance);
    }

    /**
     * Measures from the static coordinates in BookTaxiAct, so the result depends on those having
     * been set. distanceTo returns metres as a float; dividing by 1000 gives kilometres, e.g. 3456
     * m becomes 3.456, formatted as "3.5" and parsed back to 3.5. Distances under 0.05 km come out
     * as 0.0.
     */
    public double getDistanceLocation(Double latitude, Double longitude) {
        Location locationA = new Location("locationA");
        locationA.setLatitude(BookTaxiAct.P_latitude);
        locationA.setLongitude(BookTaxiAct.P_longitude);

        Location locationB = new Location("locationB");
        locationB.setLatitude(latitude);
        locationB.setLongitude(longitude);
        double distance = locationA.distanceTo(locationB) / 1000;
        // Locale.US fixes '.' as the decimal separator; in a locale using ',' the formatted text
        // could not be read back by Double.parseDouble.
        distance = Double.parseDouble(new DecimalFormat("##.#", DecimalFormatSymbols.getInstance(Locale.US)).format(distance));
        return distance;
    }
}
