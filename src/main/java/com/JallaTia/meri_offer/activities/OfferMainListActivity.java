/*
 * Hosts the offers section: a title bar showing the saved city, a bottom navigation bar that swaps
 * four fragments in one container, a global search button, a city picker and a promo code sheet.
 * onCreate maps the saved city name to an offer city id in SessionSave, and the search request,
 * the promo check and the city picker all read or rewrite that id. The bar and the title view are
 * kept in static fields so other classes can reach them; onDestroy clears them. Back presses from
 * any tab return to the home tab, and back from the home tab opens BookTaxiAct.
 */
package com.JallaTia.meri_offer.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.JallaTia.BookTaxiAct;
import com.JallaTia.R;
import com.JallaTia.meri_offer.fragments.FavouriteShopsFragment;
import com.JallaTia.meri_offer.fragments.FreeBiesFragment;
import com.JallaTia.meri_offer.fragments.MyOffersFragment;
import com.JallaTia.meri_offer.fragments.OffersMainHomeFragment;
import com.JallaTia.meri_offer.utils.widgets.TextviewMediumRegular;
import com.JallaTia.util.AppController;
import com.JallaTia.util.SessionSave;
import com.JallaTia.util.Utility;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class OfferMainListActivity extends AppCompatActivity {


    private boolean used = false;
    /**
     * Static, so it outlives this activity; onDestroy clears it only when it still points at this
     * instance's view.
     */
    public static BottomNavigationView bottomNavigationView;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Static like the navigation bar; the city picker rewrites its text and onDestroy clears it on
     * the same terms.
     */
    public static TextviewMediumRegular tvTitle;
    private AlertDialog dialogCity;
    private ImageView ivGlobalSearch;
    private LinearLayout llComingSoon;
    /**
     * Read from the starting intent; when true, the first screen is the offers tab instead of
     * home.
     */
    private boolean fromShop;
    private FloatingActionButton fbJallatia;
    /**
     * Holds the promo sheet so the network callback in checkOffer can dismiss it after a
     * successful check.
     */
    private BottomSheetDialog dialog;
    /**
     * Filled when the promo sheet's done button is tapped and read later by the request body in
     * checkOffer.
     */
    private String promocode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Status bar colour is only set from Lollipop on; on KitKat the translucent flag is only
        // cleared.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window w = getWindow();
            w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                w.setStatusBarColor(ContextCompat.getColor(OfferMainListActivity.this, R.color.white_dark));
            }
        }
        Intent intent = getIntent();
        fromShop = intent.getBooleanExtra("fromShop", false);
        setContentView(R.layout.activity_main_list);
        bottomNavigationView = findViewById(R.id.bottom_navigation);
        String titleCity =  SessionSave.getSession("city_name", OfferMainListActivity.this);
        tvTitle = findViewById(R.id.txt_title);
        // A null or empty saved city leaves the title text from the layout unchanged.
        if (titleCity != null && !titleCity.equalsIgnoreCase("")) {
            tvTitle.setText(titleCity.trim());
        }
        ivGlobalSearch = (ImageView) findViewById(R.id.icons_search);
        ivGlobalSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(OfferMainListActivity.this, SearchGlobalOffersActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
            }
        });
        llComingSoon = findViewById(R.id.ll_coming_soon);
        coordinatorLayout = findViewById(R.id.coordinator_layout);
        tvTitle.setOnClickListener(new View.OnClickListener() {
                                       @Override
                                       public void onClick(View v) {
                                           dialogCity();
                                       }
                                   }
        );
        // Map the saved city name to the offer service's city id
        if (titleCity != null ) {
            if (titleCity.equalsIgnoreCase("Jodhpur")) {
                SessionSave.saveSession("cityIdOffer", "1", OfferMainListActivity.this);
            } else if (titleCity.equalsIgnoreCase("Jaipur")) {
                SessionSave.saveSession("cityIdOffer", "7", OfferMainListActivity.this);
            } else if (titleCity.equalsIgnoreCase("Lucknow")) {
                SessionSave.saveSession("cityIdOffer", "14", OfferMainListActivity.this);
            }else{
                // Any other saved name, for example "Delhi", stores "0"; when no city is saved at
                // all, the earlier cityIdOffer value is kept.
                SessionSave.saveSession("cityIdOffer", "0", OfferMainListActivity.this);
            }
        }
        // A null tint list turns off the bar's icon tinting, so the menu icons show their own
        // colours.
        bottomNavigationView.setItemIconTintList(null);
        bottomNavigationView.setOnNavigationItemSelectedListener(
                new BottomNavigationView.OnNavigationItemSelectedListener() {

                    @Override
                    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                        // The fragment in the container is read first so that tapping the tab
                        // already on screen builds no new fragment.
                        Fragment mFragment = getSupportFragmentManager().findFragmentById(R.id.frame_container);
                        FragmentManager mFragmentManager = getSupportFragmentManager();
                        try {
                            switch (item.getItemId()) {
                                case R.id.action_home:
                                    if (!(mFragment instanceof OffersMainHomeFragment)) {
                                        bottomNavigationView.setSelected(true);
                                        mFragmentManager.findFragmentByTag("OffersMainHomeFragment");
                                        OffersMainHomeFragment fragmentOffersMainHome = new OffersMainHomeFragment();
                                        Utility.showFragmentWithoutBackStack(fragmentOffersMainHome, null, OfferMainListActivity.this, "OffersMainHomeFragment", R.id.frame_container);
                                    }
                                    break;
                                case R.id.action_offers:
                                    if (!(mFragment instanceof MyOffersFragment)) {
                                        bottomNavigationView.setSelected(true);
                                        MyOffersFragment fragmentMyOffers = new MyOffersFragment();
                                        Utility.showFragmentWithoutBackStack(fragmentMyOffers, null, OfferMainListActivity.this, "MyOffersFragment", R.id.frame_container);
                                    }
                                    break;
                                case R.id.action_favourites:
                                    if (!(mFragment instanceof FavouriteShopsFragment)) {
                                        bottomNavigationView.setSelected(true);
                                        FavouriteShopsFragment fragmentMyFavourite = new FavouriteShopsFragment();
                                        Utility.showFragmentWithoutBackStack(fragmentMyFavourite, null, OfferMainListActivity.this, "FavouriteShopsFragment", R.id.frame_container);
                                    }
                                    break;
                                case R.id.action_free_bies:
                                    if (!(mFragment instanceof FreeBiesFragment)) {
                                        bottomNavigationView.setSelected(true);
                                        FreeBiesFragment fragmentFreeBies = new FreeBiesFragment();
                                        Utility.showFragmentWithoutBackStack(fragmentFreeBies, null, OfferMainListActivity.this, "FreeBiesFragment", R.id.frame_container);
                                    }
                                    break;

                            }
                        } catch (ClassCastException e) {
                            e.printStackTrace();
                        }
                        // Returning true lets the bar mark the tapped item as selected, even when
                        // no fragment was swapped.
                        return true;

                    }
                });
        // Chooses the first fragment; the offers item is checked by hand because the bar would
        // otherwise show home as selected.
        if (fromShop) {
            bottomNavigationView.getMenu().findItem(R.id.action_offers).setChecked(true);
            MyOffersFragment fragmentMyOffers = new MyOffersFragment();
            Utility.showFragmentByReplacing(fragmentMyOffers, null, OfferMainListActivity.this, "MyOffersFragment", R.id.frame_container);
        } else {
            OffersMainHomeFragment fragmentHome = new OffersMainHomeFragment();
            Utility.showFragmentByReplacing(fragmentHome, null, OfferMainListActivity.this, "OffersMainHomeFragment", R.id.frame_container);
        }
    }



    /**
     * Shows a bottom sheet for entering a promo code; it cannot be closed by back or by an outside
     * touch, only by cancel or by a successful check in checkOffer.
     */
    public void showAlertDialog() {
        View view = getLayoutInflater().inflate(R.layout.dialog_apply_promo, null);
        dialog = new BottomSheetDialog(this);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        final EditText etUser = dialog.findViewById(R.id.et_user);
        TextView tvDone = dialog.findViewById(R.id.tv_done);
        TextView tvCancel = dialog.findViewById(R.id.tv_cancel);
        TextView tvHeaderTxt = dialog.findViewById(R.id.tv_header_txt);
        tvDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is copied into the field before the request is built, because getParams
                // reads the field and not the view.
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
     * Posts the promo code with the saved city id and user id; on success it closes the sheet and
     * opens the offers tab, otherwise it shows the server's message.
     */
    private void checkOffer() {

        Utility.showProgressDialog(OfferMainListActivity.this);
        StringRequest jsonRequest = new StringRequest(
                Request.Method.POST, "https://offers.example/testapi/api/checkcouponcode", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // The progress dialog is hidden before parsing, so a malformed reply that
                    // throws below still removes it.
                    Utility.hideProgressDialog(OfferMainListActivity.this);
                    JSONObject jsonObject = new JSONObject(response);
                    // A reply without "status" does nothing else, and the sheet stays open.
                    if (jsonObject.has("status")) {
                        boolean statusLogged = jsonObject.getBoolean("status");
                        // "msg" is read on both paths, so a reply that has "status" but no "msg"
                        // throws into the catch, even on success.
                        String msg = jsonObject.getString("msg");
                        // On success the sheet is dismissed first, then the offers item is checked
                        // and its fragment replaces the container.
                        if (statusLogged) {
                            dialog.dismiss();
                            bottomNavigationView.getMenu().findItem(R.id.action_offers).setChecked(true);
                            MyOffersFragment fragmentMyOffers = new MyOffersFragment();
                            Utility.showFragmentByReplacing(fragmentMyOffers, null, OfferMainListActivity.this, "MyOffersFragment", R.id.frame_container);
                        } else {
                            Toast.makeText(OfferMainListActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure only hides the progress dialog; the sheet stays open for
                // another try.
                Utility.hideProgressDialog(OfferMainListActivity.this.getApplicationContext());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls this when it builds the request body, so promocode and the session
                // values are read at send time.
                Map<String, String> params = new HashMap<>();
                params.put("promo_code", promocode);
                params.put("city_id", SessionSave.getSession("cityIdOffer", getApplicationContext()));
                params.put("user_id", SessionSave.getSession("Id", getApplicationContext()));
                return params;
            }
        };

        // 50000 ms timeout with up to 5 retries, using Volley's default backoff multiplier.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 5, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(jsonRequest);
    }

    /**
     * Keeps the bar in step with the container: home and favourites fragments check their own
     * items, and any other fragment checks offers.
     */
    FragmentManager.OnBackStackChangedListener onBackStackChangedListener = new FragmentManager.OnBackStackChangedListener() {
        @Override
        public void onBackStackChanged() {
            Fragment frag = getSupportFragmentManager().findFragmentById(R.id.frame_container);
            int id = bottomNavigationView.getSelectedItemId();
            if (frag instanceof OffersMainHomeFragment) {
                bottomNavigationView.getMenu().findItem(R.id.action_home).setChecked(true);
            } else if (frag instanceof FavouriteShopsFragment) {
                bottomNavigationView.getMenu().findItem(R.id.action_favourites).setChecked(true);
            } else {
                bottomNavigationView.getMenu().findItem(R.id.action_offers).setChecked(true);
            }
            Utility.log("OfferMain", "back stack count " + getSupportFragmentManager().getBackStackEntryCount());
        }
    };

    /**
     * Shows the bottom bar and the search icon again, undoing hideBottomNavigation.
     */
    public void visiableBottomNavigation() {
        bottomNavigationView.setVisibility(View.VISIBLE);
        ivGlobalSearch.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the search icon and the bottom bar, so they take no layout space.
     */
    public void hideBottomNavigation() {
        ivGlobalSearch.setVisibility(View.GONE);
        bottomNavigationView.setVisibility(View.GONE);
    }

    /**
     * Builds a cancelable picker with three cities; each choice sets the title, saves that city's
     * offer id (1, 7 or 14, as in onCreate) and reloads the home fragment.
     */
    public void dialogCity() {
        View view = getLayoutInflater().inflate(R.layout.dialog_select_city, null);
        TextView tvJodhpur = (TextView) view.findViewById(R.id.tv_jodhpur);
        TextView tvJaipur = (TextView) view.findViewById(R.id.tv_jaipur);
        TextView tvLucknow = (TextView) view.findViewById(R.id.tv_lucknow);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("");
        alertDialogBuilder.setView(view);
        alertDialogBuilder.setCancelable(true);
        tvJodhpur.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed through the field, which create() below has already set
                // before any tap can happen.
                dialogCity.dismiss();
                Utility.hideInputKeypad(view);
                tvTitle.setText("Jodhpur");
                SessionSave.saveSession("cityIdOffer", "1", OfferMainListActivity.this);
                OffersMainHomeFragment fragmentHome = new OffersMainHomeFragment();
                // A fresh home fragment replaces the current one so that it loads with the new
                // cityIdOffer.
                Utility.showFragmentByReplacing(fragmentHome, null, OfferMainListActivity.this, "OffersMainHomeFragment", R.id.frame_container);
            }
        });
        tvJaipur.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogCity.dismiss();
                Utility.hideInputKeypad(view);
                tvTitle.setText("Jaipur");
                SessionSave.saveSession("cityIdOffer", "7", OfferMainListActivity.this);
                OffersMainHomeFragment fragmentHome = new OffersMainHomeFragment();
                Utility.showFragmentByReplacing(fragmentHome, null, OfferMainListActivity.this, "OffersMainHomeFragment", R.id.frame_container);
            }
        });
        tvLucknow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogCity.dismiss();
                Utility.hideInputKeypad(view);
                tvTitle.setText("Lucknow");
                SessionSave.saveSession("cityIdOffer", "14", OfferMainListActivity.this);
                OffersMainHomeFragment fragmentHome = new OffersMainHomeFragment();
                Utility.showFragmentByReplacing(fragmentHome, null, OfferMainListActivity.this, "OffersMainHomeFragment", R.id.frame_container);
            }
        });
        // The listeners above read dialogCity, so it must be created before show() makes the items
        // tappable.
        dialogCity = alertDialogBuilder.create();
        dialogCity.show();
    }

    @Override
    protected void onDestroy() {
        // Each static is cleared only if it still holds this activity's view; if another instance
        // has since stored its own views there, they are left alone.
        if (bottomNavigationView != null && bottomNavigationView == findViewById(R.id.bottom_navigation)) {
            bottomNavigationView = null;
        }
        if (tvTitle != null && tvTitle == findViewById(R.id.txt_title)) {
            tvTitle = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up button is handled like the back key; super is still called afterwards.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The back stack is never popped here: a tab other than home goes back to home, and home
     * leaves for BookTaxiAct.
     */
    @Override
    public void onBackPressed() {
        int id = bottomNavigationView.getSelectedItemId();
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.frame_container);
        // From the home fragment the activity starts BookTaxiAct and finishes itself, so back does
        // not return here.
        if (currentFragment instanceof OffersMainHomeFragment) {
            Intent intent = new Intent(OfferMainListActivity.this, BookTaxiAct.class);
            startActivity(intent);
            finish();
        }
        else{
            // The home item is checked by hand because replacing the fragment does not update the
            // bar.
            bottomNavigationView.getMenu().findItem(R.id.action_home).setChecked(true);
            OffersMainHomeFragment fragmentHome = new OffersMainHomeFragment();
            Utility.showFragmentByReplacing(fragmentHome, null, OfferMainListActivity.this, "OffersMainHomeFragment", R.id.frame_container);
        }

    }

}
