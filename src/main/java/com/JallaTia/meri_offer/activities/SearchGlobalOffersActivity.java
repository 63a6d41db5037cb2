/*
 * Searches shops as the user types and lists the results. Each change of three or more characters
 * posts a search request and shows a refresh spinner, and only the latest request is kept:
 * starting a new one cancels the one before. Clearing the text cancels the pending request and
 * shows the starting prompt again. Every list is shown through a new AdapterGlobalSearch built
 * from the current list, the empty view and a message.
 */
package com.JallaTia.meri_offer.activities;

import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.JallaTia.R;
import com.JallaTia.meri_offer.adapters.AdapterGlobalSearch;
import com.JallaTia.meri_offer.models.ShopDetails;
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

public class SearchGlobalOffersActivity extends AppCompatActivity {

    RecyclerView rvShopList;
    TextView tvEmptyData;
    LinearLayout llShopListMain;
    Toolbar mToolbar;
    private SearchView searchView;
    private Animation animShow;
    private EditText etSearchTxt;
    /**
     * Replaced with a new list on each reply or clearing, never updated in place, and handed to a
     * new adapter each time.
     */
    private ArrayList<ShopDetails> listAllShops;
    private ImageView ivCancelSearch;
    private SwipeRefreshLayout swipeContainer;
    /**
     * The last request sent; it is cancelled when a newer search starts, when the text is cleared
     * and in onDestroy.
     */
    private StringRequest pendingRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window w = getWindow();
            w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                w.setStatusBarColor(ContextCompat.getColor(SearchGlobalOffersActivity.this, R.color.white_dark));
            }
        }
        setContentView(R.layout.activity_search_global_offers);
        RelativeLayout toolbar = (RelativeLayout) findViewById(R.id.toolbar);
        TextView txtTitle = findViewById(R.id.txt_title);
        txtTitle.setText("Search");
        ImageView imgNav = findViewById(R.id.img_nav);
        imgNav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        rvShopList = (RecyclerView) findViewById(R.id.rv_shop_list);
        tvEmptyData = findViewById(R.id.tv_empty_data);
        // Before any search the empty view shows the search prompt.
        tvEmptyData.setVisibility(View.VISIBLE);
        tvEmptyData.setText(getString(R.string.search_message));
        etSearchTxt = findViewById(R.id.et_search_txt);
        TextView tvMyLocation = findViewById(R.id.tv_near_me);
        // ORs in the underline flag and keeps the paint flags already set.
        tvMyLocation.setPaintFlags(tvMyLocation.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rvShopList.setLayoutManager(layoutManager);
        // Only afterTextChanged does anything; the other two callbacks are required by
        // TextWatcher.
        etSearchTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String searcString = s.toString();
                // Search only once more than two characters are typed
                if (searcString.length() > 2) {
                    // For example, "piz" sends a search while "pi" does not; texts of one or two
                    // characters leave the list and any pending request as they are.
                    swipeContainer.setEnabled(true);
                    swipeContainer.setRefreshing(true);
                    getShopList(searcString);
                }
                // Clearing the text cancels the pending search so its late reply cannot refill the
                // list, then shows the empty list with the prompt.
                if (searcString.length() == 0) {
                    if (pendingRequest != null) {
                        pendingRequest.cancel();
                    }
                    swipeContainer.setEnabled(false);
                    swipeContainer.setRefreshing(false);
                    listAllShops = new ArrayList<>();
                    setAdapterForShopList(getString(R.string.search_message));
                }
            }
        });
        // Found after the watcher is added; this works because text changes only arrive once
        // onCreate has returned.
        swipeContainer = findViewById(R.id.swipeContainer);
        // Disabled so the pull gesture does nothing; the layout only serves as a progress spinner
        // while a search runs.
        swipeContainer.setEnabled(false);
        swipeContainer.setRefreshing(false);
        swipeContainer.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
    }

    /**
     * Posts the search text with the user id, phone and offer city id, and turns each item of the
     * reply's "data" array into a ShopDetails row.
     */
    private void getShopList(final String textSearch) {
        StringRequest jsonRequest = new StringRequest(
                Request.Method.POST, "https://offers.example/testapi/api/search", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A fresh list is made before parsing, so results never mix with those of an
                    // earlier search.
                    listAllShops = new ArrayList<>();
                    swipeContainer.setEnabled(false);
                    swipeContainer.setRefreshing(false);
                    // A reply without "data" stops the spinner but keeps the old adapter on
                    // screen.
                    if (jsonObject.has("data")) {
                        JSONArray data = jsonObject.getJSONArray("data");
                        if (data.length() > 0) {
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject object = data.getJSONObject(i);
                                ShopDetails shops = new ShopDetails();
                                // Every key is read with getString, so an item missing any of them
                                // throws, skips the adapter update below and leaves the earlier
                                // results shown.
                                shops.setCategoryId(object.getString("category_id"));
                                shops.setShopId(object.getString("shope_id"));
                                shops.setCategoryName(object.getString("cat_name"));
                                shops.setShopName(object.getString("shopname"));
                                shops.setTotalOfferAvailable(object.getString("total_shop_offer"));
                                listAllShops.add(shops);
                            }
                        }
                        // Set even for an empty array, so the adapter gets an empty list and the
                        // result message.
                        setAdapterForShopList(getString(R.string.search_result_message));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure only the spinner stops; the previous results stay on screen.
                swipeContainer.setEnabled(false);
                swipeContainer.setRefreshing(false);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Read when Volley builds the body; textSearch is the text captured when this
                // request was made, not the field's text at send time.
                Map<String, String> params = new HashMap<>();
                params.put("user_id", SessionSave.getSession("Id", SearchGlobalOffersActivity.this));
                params.put("user_mobile", SessionSave.getSession("Phone", SearchGlobalOffersActivity.this));
                params.put("city_id", SessionSave.getSession("cityIdOffer", SearchGlobalOffersActivity.this));
                params.put("search", textSearch);
                return params;
            }
        };
        // Cancelling the previous request means Volley does not deliver its reply, so a slow older
        // search cannot overwrite newer results.
        if (pendingRequest != null) {
            pendingRequest.cancel();
        }
        pendingRequest = jsonRequest;
        // 50000 ms timeout with up to 5 retries, using Volley's default backoff multiplier.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 5, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(jsonRequest);
    }

    /**
     * Replaces the adapter instead of updating it, passing the message and the empty view along
     * with the list.
     */
    private void setAdapterForShopList(String message) {
        AdapterGlobalSearch offerAdapter = new AdapterGlobalSearch(this, listAllShops, tvEmptyData,message);
        rvShopList.setAdapter(offerAdapter);
    }

    @Override
    protected void onDestroy() {
        // The pending search is cancelled so its reply is not delivered to this destroyed
        // activity.
        super.onDestroy();
        if (pendingRequest != null) {
            pendingRequest.cancel();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_cancel, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_cancel) {
            // Hides the keyboard before leaving, using any view in the window as its token.
            Utility.hideInputKeypad(tvEmptyData);
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Finishes normally, then swaps in the closing animation for the exit.
        super.onBackPressed();
        overridePendingTransition(0, R.anim.play_panel_close_anim);
    }
}
