/*
 * Shows the fare card for the rider's city. Each vehicle model gets a tappable slot, and picking
 * one fills rows for base, minimum, per-distance, per-minute, cancellation, evening, night,
 * convenience, tax and waiting charges. Each time the screen resumes it posts the city name to the
 * fare-details API. A successful reply is stored in the session as a JSON array, two static values
 * are set for free waiting minutes and service tax, and then the first model is selected. Slot
 * taps and the default selection both look up a model id in that stored array and pass it to
 * select_model, which formats the matching entry with the session's currency and distance unit.
 * ClickMethod routes side-menu taps to other screens, and onDestroy undoes the registration made
 * in Initialize.
 */
package com.JallaTia;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.JallaTia.data.MenuSlider;
import com.JallaTia.interfaces.APIResult;
import com.JallaTia.menu.SlidingMenu;
import com.JallaTia.service.APIService_Volley_JSON;
import com.JallaTia.util.FontHelper;
import com.JallaTia.util.SessionSave;
import com.JallaTia.util.TaxiUtil;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The loading dialog, alerts, toasts, customer-support view, logout and mshowDialog used below are
 * inherited from MainActivity rather than declared here.
 */
@SuppressWarnings("deprecation") public class FareAct extends MainActivity
{
    /**
     * Static handle to the live instance, set in Initialize and cleared in onDestroy only while it
     * still refers to that same instance.
     */
    public static FareAct mfare;
    private TextView HeadTitle, leftIcon, back_text;
    /**
     * The header's left-hand area, whose click toggles the slide menu instead of closing the
     * screen.
     */
    private LinearLayout CancelBtn;
    private SlidingMenu menu;
    private MenuSlider menu1;
    private LinearLayout base_fare_lyt, min_fare_lyt, below_fare_lyt, above_fare_lyt, cancellation_fees_lyt, evening_charges_lyt, surge_charges_lyt, convenience_charge_lyt, service_tax_lyt, free_wait_lyt, per_minute_fare_lyt,
            lay_model_one, lay_model_two, lay_model_three, lay_model_four, lay_cir_car1, lay_cir_car2, lay_cir_car3, lay_cir_car4;
    /**
     * Dividers view1 to view10 pair, in order, with the base, minimum, below-distance,
     * above-distance, per-minute, cancellation, evening, surge, convenience and service-tax rows.
     * select_model hides each divider together with its row, and free_wait_lyt has no divider.
     */
    private View view1, view2, view3, view4, view5, view6, view7, view8, view9, view10;
    /**
     * Separators between the model slots, made visible by setcarModel according to how many models
     * exist.
     */
    View view_car1, view_car2, view_car3;
    private TextView basefareTxt, minfareTxt, belowfareTxt, abovefareTxt, citynameTxt, nightfareTxt, cancelfareTxt, evefareTxt, minuteFareTxt, nighttime, evefare, basekm, minkm, belowkm, abovekm, freewaittimeTxt,
            conveniencechargeTxt, servicetaxTxt, txt_car1, txt_car2, txt_car3, txt_car4;
    private ImageView txt_dra_car1, txt_dra_car2, txt_dra_car3, txt_dra_car4;
    /**
     * Id of the model whose fares are on screen. The initial "1" is replaced by entry 0's id after
     * each successful fare reply, and slots one, two and four overwrite it on tap.
     */
    private String carModel = "1";
    /**
     * Static, so the value outlives this instance and is shared with any later one. Both fields
     * start empty, are set from each successful fare reply before select_defaultmodel runs, and
     * are read by select_model for every model alike.
     */
    private static String freewaitingtime = "";
    private static String service_tax = "";

    @Override
    public int setLayout() {
        setLocale();
        return R.layout.fare_lay2;
    }

    @Override
    public void Initialize() {
        // The activity registers itself in the shared list, and onDestroy removes it. mfare and
        // the shared context point at this instance until another screen replaces them or
        // onDestroy releases them.
        TaxiUtil.mActivitylist.add(this);
        mfare = this;
        TaxiUtil.sContext = this;
        TaxiUtil.current_act = "FareAct";
        // menu is still null when handed to the MenuSlider constructor. The usable menu is the one
        // slidemenu returns on the next line, and the header button and several menu cases toggle
        // that one.
        menu1 = new MenuSlider(this, menu);
        menu = menu1.slidemenu(this);
        FontHelper.applyFont(this, findViewById(R.id.farecontain), "DroidSans.ttf");

        CancelBtn = (LinearLayout) findViewById(R.id.leftIconTxt);
        HeadTitle = (TextView) findViewById(R.id.header_titleTxt);
        HeadTitle.setText("" + getResources().getString(R.string.fare_txt));
        leftIcon = (TextView) findViewById(R.id.leftIcon);
        leftIcon.setVisibility(View.GONE);
        back_text = (TextView) findViewById(R.id.back_text);
        back_text.setVisibility(View.VISIBLE);

        base_fare_lyt = (LinearLayout) findViewById(R.id.base_fare_lyt);
        min_fare_lyt = (LinearLayout) findViewById(R.id.min_fare_lyt);
        below_fare_lyt = (LinearLayout) findViewById(R.id.below_fare_lyt);
        above_fare_lyt = (LinearLayout) findViewById(R.id.above_fare_lyt);
        cancellation_fees_lyt = (LinearLayout) findViewById(R.id.cancellation_fees_lyt);
        evening_charges_lyt = (LinearLayout) findViewById(R.id.evening_charges_lyt);
        surge_charges_lyt = (LinearLayout) findViewById(R.id.surge_charges_lyt);
        convenience_charge_lyt = (LinearLayout) findViewById(R.id.convenience_charge_lyt);
        service_tax_lyt = (LinearLayout) findViewById(R.id.service_tax_lyt);
        free_wait_lyt = (LinearLayout) findViewById(R.id.free_wait_lyt);
        per_minute_fare_lyt = (LinearLayout) findViewById(R.id.per_minute_fare_lyt);

        view1 = findViewById(R.id.view1);
        view2 = findViewById(R.id.view2);
        view3 = findViewById(R.id.view3);
        view4 = findViewById(R.id.view4);
        view5 = findViewById(R.id.view5);
        view6 = findViewById(R.id.view6);
        view7 = findViewById(R.id.view7);
        view8 = findViewById(R.id.view8);
        view9 = findViewById(R.id.view9);
        view10 = findViewById(R.id.view10);
        lay_cir_car1 = (LinearLayout) findViewById(R.id.lay_cir_car1);
        lay_cir_car2 = (LinearLayout) findViewById(R.id.lay_cir_car2);
        lay_cir_car3 = (LinearLayout) findViewById(R.id.lay_cir_car3);
        lay_cir_car4 = (LinearLayout) findViewById(R.id.lay_cir_car4);
        txt_dra_car1 = (ImageView) findViewById(R.id.txt_dra_car1);
        txt_dra_car2 = (ImageView) findViewById(R.id.txt_dra_car2);
        txt_dra_car3 = (ImageView) findViewById(R.id.txt_dra_car3);
        txt_dra_car4 = (ImageView) findViewById(R.id.txt_dra_car4);
        txt_car1 = (TextView) findViewById(R.id.txt_car1);
        txt_car2 = (TextView) findViewById(R.id.txt_car2);
        txt_car3 = (TextView) findViewById(R.id.txt_car3);
        txt_car4 = (TextView) findViewById(R.id.txt_car4);
        lay_model_one = (LinearLayout) findViewById(R.id.lay_model_one);
        lay_model_two = (LinearLayout) findViewById(R.id.lay_model_two);
        lay_model_three = (LinearLayout) findViewById(R.id.lay_model_three);
        lay_model_four = (LinearLayout) findViewById(R.id.lay_model_four);
        view_car1 = findViewById(R.id.view_car1);
        view_car2 = findViewById(R.id.view_car2);
        view_car3 = findViewById(R.id.view_car3);

        basefareTxt = (TextView) findViewById(R.id.basefareTxt);
        minfareTxt = (TextView) findViewById(R.id.minfareTxt);
        belowfareTxt = (TextView) findViewById(R.id.belowfareTxt);
        abovefareTxt = (TextView) findViewById(R.id.abovefareTxt);
        nightfareTxt = (TextView) findViewById(R.id.nightfareTxt);
        cancelfareTxt = (TextView) findViewById(R.id.cancelfareTxt);
        evefareTxt = (TextView) findViewById(R.id.evefareTxt);
        evefare = (TextView) findViewById(R.id.evefare);
        basekm = (TextView) findViewById(R.id.basekm);
        minkm = (TextView) findViewById(R.id.minkm);
        belowkm = (TextView) findViewById(R.id.belowkm);
        abovekm = (TextView) findViewById(R.id.abovekm);
        minuteFareTxt = (TextView) findViewById(R.id.minuteFareTxt);
        nighttime = (TextView) findViewById(R.id.nightchrgtime);
        freewaittimeTxt = (TextView) findViewById(R.id.freewaittimeTxt);
        citynameTxt = (TextView) findViewById(R.id.citynameTxt);
        conveniencechargeTxt = (TextView) findViewById(R.id.conveniencechargeTxt);
        servicetaxTxt = (TextView) findViewById(R.id.servicetaxTxt);

        // The heading shows the same session city_name that onResume sends with the fare request,
        // so the title and the fares refer to the same city.
        citynameTxt.setText(SessionSave.getSession("city_name", FareAct.this));

        CancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                menu.toggle();
            }
        });
        // Slot one maps to entry 0 of the stored model array. If the stored string fails to parse
        // or has no entry 0, the exception fires before any icon changes, so the previous
        // highlight and fares stay on screen.
        lay_model_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    JSONArray jsonArray = new JSONArray(SessionSave.getSession("model_details_update", FareAct.this));
                    carModel = jsonArray.getJSONObject(0).getString("model_id");
                    lay_cir_car1.setBackgroundResource(R.drawable.fare_round_focus);
                    lay_cir_car2.setBackgroundResource(R.drawable.fare_round_unfocus);
                    lay_cir_car3.setBackgroundResource(R.drawable.fare_round_unfocus);
                    lay_cir_car4.setBackgroundResource(R.drawable.fare_round_unfocus);
                    txt_dra_car1.setImageResource(R.drawable.fare_car1_focus);
                    txt_dra_car2.setImageResource(R.drawable.fare_car2_unfocus);
                    txt_dra_car3.setImageResource(R.drawable.car3_unfocus);
                    txt_dra_car4.setImageResource(R.drawable.fare_bike_unfocued);
                    select_model(carModel);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Slot two maps to entry 1. The ring and icon of slot two are focused, the other three are
        // reset, and then the fares are redrawn for that id.
        lay_model_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    JSONArray jsonArray = new JSONArray(SessionSave.getSession("model_details_update", FareAct.this));
                    carModel = jsonArray.getJSONObject(1).getString("model_id");
                    lay_cir_car1.setBackgroundResource(R.drawable.fare_round_unfocus);
                    lay_cir_car2.setBackgroundResource(R.drawable.fare_round_focus);
                    lay_cir_car3.setBackgroundResource(R.drawable.fare_round_unfocus);
                    lay_cir_car4.setBackgroundResource(R.drawable.fare_round_unfocus);
                    txt_dra_car1.setImageResource(R.drawable.fare_car1_unfocus);
                    txt_dra_car2.setImageResource(R.drawable.fare_car2_focus);
                    txt_dra_car3.setImageResource(R.drawable.car3_unfocus);
                    txt_dra_car4.setImageResource(R.drawable.fare_bike_unfocued);
                    select_model(carModel);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Slot three selects no model. It opens NewTripActivity and moves only the ring highlight,
        // leaving every car icon unfocused and carModel and the fare rows as they were.
        lay_model_three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(FareAct.this, NewTripActivity.class);
                    startActivity(intent);
                    lay_cir_car1.setBackgroundResource(R.drawable.fare_round_unfocus);
                    lay_cir_car2.setBackgroundResource(R.drawable.fare_round_unfocus);
                    lay_cir_car3.setBackgroundResource(R.drawable.fare_round_focus);
                    lay_cir_car4.setBackgroundResource(R.drawable.fare_round_unfocus);
                    txt_dra_car1.setImageResource(R.drawable.fare_car1_unfocus);
                    txt_dra_car2.setImageResource(R.drawable.fare_car2_unfocus);
                    txt_dra_car3.setImageResource(R.drawable.car3_unfocus);
                    txt_dra_car4.setImageResource(R.drawable.fare_bike_unfocued);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Slot four maps to entry 2, matching setcarModel, which labels slot four with the third
        // model's name. With four models, entry 3 is therefore never reachable from any slot.
        lay_model_four.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    JSONArray jsonArray = new JSONArray(SessionSave.getSession("model_details_update", FareAct.this));
                    carModel = jsonArray.getJSONObject(2).getString("model_id");
                    lay_cir_car1.setBackgroundResource(R.drawable.fare_round_unfocus);
                    lay_cir_car2.setBackgroundResource(R.drawable.fare_round_unfocus);
                    lay_cir_car3.setBackgroundResource(R.drawable.fare_round_unfocus);
                    lay_cir_car4.setBackgroundResource(R.drawable.fare_round_focus);
                    txt_dra_car1.setImageResource(R.drawable.fare_car1_unfocus);
                    txt_dra_car2.setImageResource(R.drawable.fare_car2_unfocus);
                    txt_dra_car3.setImageResource(R.drawable.car3_unfocus);
                    txt_dra_car4.setImageResource(R.drawable.fare_bike_fouced);
                    select_model(carModel);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        // Fares are requested on every resume, not only on first creation, so returning to this
        // screen redraws them from a fresh reply. The reply is handled in FareUpdate.getResult,
        // not here.
        super.onResume();
        try {
            JSONObject param = new JSONObject();
            param.put("city_name", SessionSave.getSession("city_name", FareAct.this));
            // Constructing FareUpdate sends the request. No reference is kept, because the object
            // receives its own callback.
            new FareUpdate("type=getmodel_fare_details", param);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the fare details of the model with the given id.
     */
    private void select_model(String carmodel) {
        try {
            // Reads the array saved by the last successful FareUpdate. No network call happens
            // here, so the values are only as fresh as that reply.
            String models_details = SessionSave.getSession("model_details_update", FareAct.this);
            JSONArray array = new JSONArray(models_details);
            String base_fare = "", min_fare = "", min_km = "", below_above_km = "", below_km = "", above_km = "", minutes_fare = "", night_fare = "", night_timing_from = "", night_timing_to = "",
                    cancellation_fare = "", evening_fare = "", evening_timing_from = "", evening_timing_to = "", waiting_charge_per_min = "", conveyance_charge = "";
            if (models_details != null) {
                // Every entry is checked, and every match is rendered, so with duplicate ids the
                // last match is what stays on screen. The id comparison ignores case, and an id
                // with no match leaves the screen unchanged.
                for (int i = 0; i < array.length(); i++) {
                    if (carmodel.equalsIgnoreCase(array.getJSONObject(i).getString("model_id"))) {
                        array.getJSONObject(i).getString("model_name");
                        // All values are read before any view changes. getString throws
                        // JSONException for a missing key, and the outer catch then ends the
                        // method, so an entry lacking a field leaves the previous model's display
                        // intact.
                        base_fare = array.getJSONObject(i).getString("base_fare");
                        min_fare = array.getJSONObject(i).getString("min_fare");
                        min_km = array.getJSONObject(i).getString("min_km");
                        below_above_km = array.getJSONObject(i).getString("below_above_km");
                        below_km = array.getJSONObject(i).getString("below_km");
                        above_km = array.getJSONObject(i).getString("above_km");
                        minutes_fare = array.getJSONObject(i).getString("minutes_fare");
                        night_fare = array.getJSONObject(i).getString("night_fare");
                        night_timing_from = array.getJSONObject(i).getString("night_timing_from");
                        night_timing_to = array.getJSONObject(i).getString("night_timing_to");
                        cancellation_fare = array.getJSONObject(i).getString("cancellation_fare");
                        evening_fare = array.getJSONObject(i).getString("evening_fare");
                        evening_timing_from = array.getJSONObject(i).getString("evening_timing_from");
                        evening_timing_to = array.getJSONObject(i).getString("evening_timing_to");
                        waiting_charge_per_min = array.getJSONObject(i).getString("waiting_charge_per_min");
                        conveyance_charge = array.getJSONObject(i).getString("conveyance_charge");

                        // A row and its divider are hidden only when the value is exactly "0",
                        // "0.0" or "0.00". The test compares strings, so "0.000" or " 0" still
                        // shows a zero row. Every row is shown first, so one hidden for the
                        // model seen before comes back.
                        for (View row : new View[]{base_fare_lyt, min_fare_lyt, below_fare_lyt, above_fare_lyt, per_minute_fare_lyt, cancellation_fees_lyt, evening_charges_lyt, surge_charges_lyt,
                                convenience_charge_lyt, service_tax_lyt, free_wait_lyt, view1, view2, view3, view4, view5, view6, view7, view8, view9, view10})
                            row.setVisibility(View.VISIBLE);
                        if (base_fare.equalsIgnoreCase("0") || base_fare.equalsIgnoreCase("0.0") || base_fare.equalsIgnoreCase("0.00")) {
                            base_fare_lyt.setVisibility(View.GONE);
                            view1.setVisibility(View.GONE);
                        }
                        // Besides the zero strings, the minimum-fare row is also hidden when its
                        // text equals the below-distance rate, ignoring case. For example,
                        // min_fare "10" with below_km "10" hides it, while "10" with "10.00" keeps
                        // it.
                        if (min_fare.equalsIgnoreCase("0") || min_fare.equalsIgnoreCase("0.0") || min_fare.equalsIgnoreCase("0.00") || min_fare.equalsIgnoreCase(below_km)) {
                            min_fare_lyt.setVisibility(View.GONE);
                            view2.setVisibility(View.GONE);
                        }
                        if (below_km.equalsIgnoreCase("0") || below_km.equalsIgnoreCase("0.0") || below_km.equalsIgnoreCase("0.00")) {
                            below_fare_lyt.setVisibility(View.GONE);
                            view3.setVisibility(View.GONE);
                        }
                        if (above_km.equalsIgnoreCase("0") || above_km.equalsIgnoreCase("0.0") || above_km.equalsIgnoreCase("0.00")) {
                            above_fare_lyt.setVisibility(View.GONE);
                            view4.setVisibility(View.GONE);
                        }
                        if (minutes_fare.equalsIgnoreCase("0") || minutes_fare.equalsIgnoreCase("0.0") || minutes_fare.equalsIgnoreCase("0.00")) {
                            per_minute_fare_lyt.setVisibility(View.GONE);
                            view5.setVisibility(View.GONE);
                        }
                        if (cancellation_fare.equalsIgnoreCase("0") || cancellation_fare.equalsIgnoreCase("0.0") || cancellation_fare.equalsIgnoreCase("0.00")) {
                            cancellation_fees_lyt.setVisibility(View.GONE);
                            view6.setVisibility(View.GONE);
                        }
                        if (evening_fare.equalsIgnoreCase("0") || evening_fare.equalsIgnoreCase("0.0") || evening_fare.equalsIgnoreCase("0.00")) {
                            evening_charges_lyt.setVisibility(View.GONE);
                            view7.setVisibility(View.GONE);
                        }
                        // The night value controls the surge row and its divider, view8.
                        if (night_fare.equalsIgnoreCase("0") || night_fare.equalsIgnoreCase("0.0") || night_fare.equalsIgnoreCase("0.00")) {
                            surge_charges_lyt.setVisibility(View.GONE);
                            view8.setVisibility(View.GONE);
                        }
                        if (conveyance_charge.equalsIgnoreCase("0") || conveyance_charge.equalsIgnoreCase("0.0") || conveyance_charge.equalsIgnoreCase("0.00")) {
                            convenience_charge_lyt.setVisibility(View.GONE);
                            view9.setVisibility(View.GONE);
                        }
                        // service_tax is the static value from the last reply, not a per-model
                        // field, so this row is shown or hidden the same way for every model. An
                        // empty value does not match, so the row stays and reads " %".
                        if (service_tax.equalsIgnoreCase("0") || service_tax.equalsIgnoreCase("0.0") || service_tax.equalsIgnoreCase("0.00")) {
                            service_tax_lyt.setVisibility(View.GONE);
                            view10.setVisibility(View.GONE);
                        }
                        // The waiting row is hidden according to the per-minute waiting charge,
                        // not the free minutes, and there is no divider to hide with it.
                        if (waiting_charge_per_min.equalsIgnoreCase("0") || waiting_charge_per_min.equalsIgnoreCase("0.0") || waiting_charge_per_min.equalsIgnoreCase("0.00")) {
                            free_wait_lyt.setVisibility(View.GONE);
                        }

                        // Distance labels append the session's Metric unit. With below_above_km
                        // "5" and Metric "km", the two rate labels end in "<= 5 km" and "> 5 km".
                        // The minimum label puts no space before the unit, for example "(3km)".
                        minkm.setText(getResources().getString(R.string.min_fare) + "(" + min_km + SessionSave.getSession("Metric", FareAct.this) + ")");
                        belowkm.setText(getResources().getString(R.string.per_km_fare) + " <= " + below_above_km + " " + SessionSave.getSession("Metric", FareAct.this));
                        abovekm.setText(getResources().getString(R.string.per_km_fare) + " > " + below_above_km + " " + SessionSave.getSession("Metric", FareAct.this));

                        // Amounts are parsed as float and printed with two decimals under
                        // Locale.UK, which keeps a dot as the separator whatever the device
                        // locale: "12.5" becomes the currency, a space and "12.50". A non-number,
                        // including "", throws NumberFormatException, which the outer catch takes,
                        // so this text and every later one keep their old contents.
                        basefareTxt.setText(SessionSave.getSession("Currency", FareAct.this) + " " + String.format(Locale.UK, "%.2f", Float.parseFloat(base_fare)));
                        minfareTxt.setText(SessionSave.getSession("Currency", FareAct.this) + " " + String.format(Locale.UK, "%.2f", Float.parseFloat(min_fare)));
                        belowfareTxt.setText(SessionSave.getSession("Currency", FareAct.this) + " " + String.format(Locale.UK, "%.2f", Float.parseFloat(below_km)));
                        abovefareTxt.setText(SessionSave.getSession("Currency", FareAct.this) + " " + String.format(Locale.UK, "%.2f", Float.parseFloat(above_km)));
                        minuteFareTxt.setText(SessionSave.getSession("Currency", FareAct.this) + " " + String.format(Locale.UK, "%.2f", Float.parseFloat(minutes_fare)));
                        cancelfareTxt.setText(SessionSave.getSession("Currency", FareAct.this) + " " + String.format(Locale.UK, "%.2f", Float.parseFloat(cancellation_fare)));
                        // Night and evening values are shown as received with a percent sign,
                        // without parsing, so "1.5" appears as "1.5%" and "1.50" stays "1.50%".
                        nightfareTxt.setText(night_fare + "%");
                        evefareTxt.setText(evening_fare + "%");
                        // The free minutes come from the static value of the last reply, and the
                        // per-minute waiting charge is inserted as received, without two-decimal
                        // formatting.
                        freewaittimeTxt.setText("Free waiting time " + freewaitingtime + " Minute(s) after that " + SessionSave.getSession("Currency", FareAct.this) + " " + waiting_charge_per_min + " per minute.");
                        // Unlike the amount rows above, no space separates the currency from the
                        // formatted convenience charge.
                        conveniencechargeTxt.setText(SessionSave.getSession("Currency", FareAct.this) + String.format(Locale.UK, "%.2f", Float.parseFloat(conveyance_charge)));
                        servicetaxTxt.setText(service_tax + " %");
                        // The time range is appended only when the night value is neither empty
                        // nor exactly "0". A value of "0.0" hides the row above yet still builds
                        // the label with times.
                        if (night_fare.equalsIgnoreCase("") || night_fare.equalsIgnoreCase("0")) {
                            nighttime.setText("" + getResources().getString(R.string.nit_fare));
                        } else {
                            nighttime.setText(getResources().getString(R.string.nit_fare) + "(" + night_timing_from + " " + getResources().getString(R.string.nit_fare_to) + " " + night_timing_to + ")");
                        }
                        // Same rule for the evening label: times are added unless the value is ""
                        // or exactly "0", and "from" and "to" are joined with the night-fare "to"
                        // string.
                        if (evening_fare.equalsIgnoreCase("") || evening_fare.equalsIgnoreCase("0")) {
                            evefare.setText("" + getResources().getString(R.string.even_charge));
                        } else {
                            evefare.setText(getResources().getString(R.string.even_charge) + "(" + evening_timing_from + " " + getResources().getString(R.string.nit_fare_to) + " " + evening_timing_to + ")");
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Labels the model slots and makes them visible. It never hides a slot, so slots shown for an
     * earlier reply stay visible if a later reply has fewer models.
     */
    private void setcarModel() {
        try {
            // Slot labels are read from the session key model_details, while selection and fares
            // use model_details_update, so a label matches the fares below it only when both
            // arrays list models in the same order.
            JSONArray jsonArray = new JSONArray(SessionSave.getSession("model_details", FareAct.this));
            // The slots used depend on the number of models. One model uses slot one. Two use
            // slots one and two. Three use slots one, two and four, with the third model's name in
            // slot four. Four use slots one, two, three and four, but slot three gets a fixed
            // "Rental/OutStation" label and slot four the third model's name. Any other count
            // shows no slots.
            switch (jsonArray.length()) {
                case 1:
                    // Only the one-model case sets carModel here. select_defaultmodel overwrites
                    // it right afterwards with entry 0's id from model_details_update.
                    carModel = jsonArray.getJSONObject(0).getString("model_id");
                    txt_car1.setText("" + jsonArray.getJSONObject(0).getString("model_name"));
                    lay_model_one.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    txt_car1.setText("" + jsonArray.getJSONObject(0).getString("model_name"));
                    lay_model_one.setVisibility(View.VISIBLE);
                    txt_car2.setText("" + jsonArray.getJSONObject(1).getString("model_name"));
                    lay_model_two.setVisibility(View.VISIBLE);
                    view_car1.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    txt_car1.setText("" + jsonArray.getJSONObject(0).getString("model_name"));
                    lay_model_one.setVisibility(View.VISIBLE);
                    txt_car2.setText("" + jsonArray.getJSONObject(1).getString("model_name"));
                    lay_model_two.setVisibility(View.VISIBLE);
                    lay_model_four.setVisibility(View.VISIBLE);
                    txt_car4.setText("" + jsonArray.getJSONObject(2).getString("model_name"));
                    lay_model_four.setVisibility(View.VISIBLE);
                    view_car1.setVisibility(View.VISIBLE);
                    view_car2.setVisibility(View.VISIBLE);
                    // Unlike the four-model case, all three slot separators are shown here, while
                    // slot three stays as it was.
                    view_car3.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    txt_car1.setText("" + jsonArray.getJSONObject(0).getString("model_name"));
                    lay_model_one.setVisibility(View.VISIBLE);
                    txt_car2.setText("" + jsonArray.getJSONObject(1).getString("model_name"));
                    lay_model_two.setVisibility(View.VISIBLE);
                    // Slot three gets a fixed two-line label rather than a model name, and the
                    // third model's name goes to slot four below.
                    txt_car3.setText("Rental\nOutStation");
                    lay_model_three.setVisibility(View.VISIBLE);
                    txt_car4.setText("" + jsonArray.getJSONObject(2).getString("model_name"));
                    lay_model_four.setVisibility(View.VISIBLE);
                    view_car1.setVisibility(View.VISIBLE);
                    view_car2.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs after each successful fare reply. It labels the slots, then selects entry 0 of the
     * stored array exactly as a tap on slot one would. An exception at any step ends it, leaving
     * whatever was already drawn.
     */
    private void select_defaultmodel() {
        try {
            // setcarModel catches its own exceptions, so an unreadable model_details array still
            // lets the default selection below go ahead.
            setcarModel();
            JSONArray jsonArray = new JSONArray(SessionSave.getSession("model_details_update", FareAct.this));
            carModel = jsonArray.getJSONObject(0).getString("model_id");
            lay_cir_car1.setBackgroundResource(R.drawable.fare_round_focus);
            lay_cir_car2.setBackgroundResource(R.drawable.fare_round_unfocus);
            lay_cir_car3.setBackgroundResource(R.drawable.fare_round_unfocus);
            lay_cir_car4.setBackgroundResource(R.drawable.fare_round_unfocus);
            txt_dra_car1.setImageResource(R.drawable.fare_car1_focus);
            txt_dra_car2.setImageResource(R.drawable.fare_car2_unfocus);
            txt_dra_car3.setImageResource(R.drawable.car3_unfocus);
            txt_dra_car4.setImageResource(R.drawable.fare_bike_unfocued);
            select_model(carModel);
        } catch (Exception e) {
        }
    }

    /**
     * Handles the book button and the side-menu entries by view id. Most cases show the loading
     * dialog, start the target screen and finish this one, so this screen is no longer on the back
     * stack afterwards.
     */
    public void ClickMethod(View v) {
        switch (v.getId()) {
            case R.id.book_taxi:
                // Book taxi
                showLoading(FareAct.this);
                // An empty trip_id sends booking to BookTaxiAct, and any other value opens
                // OngoingTrip. This screen is finished either way.
                if (SessionSave.getSession("trip_id", FareAct.this).equals("")) {
                    startActivity(new Intent(FareAct.this, BookTaxiAct.class));
                    finish();
                } else {
                    startActivity(new Intent(FareAct.this, OngoingTrip.class));
                    finish();
                }
                break;
            case R.id.menu_settings:
                showLoading(FareAct.this);
                startActivity(new Intent(FareAct.this, Language.class));
                finish();
                break;
            case R.id.menu_fare:
                // Choosing the fare entry while already on this screen closes the menu and
                // refetches the fares in place instead of restarting the activity.
                menu.toggle();
                try {
                    JSONObject param = new JSONObject();
                    param.put("city_name", SessionSave.getSession("city_name", FareAct.this));
                    new FareUpdate("type=getmodel_fare_details", param);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.menu_me:
                showLoading(FareAct.this);
                startActivity(new Intent(FareAct.this, ProfileAct.class));
                finish();
                break;
            case R.id.menu_customer_support:
                menu.toggle();
                customer_support_view(FareAct.this, "" + getResources().getString(R.string.call_title), "" + getResources().getString(R.string.call_msg), "" + getResources().getString(R.string.call_ok),
                        "" + getResources().getString(R.string.call_cancel));
                break;
            case R.id.menu_favourites:
                showLoading(FareAct.this);
                startActivity(new Intent(FareAct.this, FavouritesAct.class));
                finish();
                break;
            case R.id.menu_payment:
                showLoading(FareAct.this);
                startActivity(new Intent(FareAct.this, PaymentOptionsAct.class));
                finish();
                break;
            case R.id.menu_wallet:
                showLoading(FareAct.this);
                startActivity(new Intent(FareAct.this, WalletAct.class));
                finish();
                break;
            case R.id.menu_gettaxi:
                try {
                    // The opposite check to booking: only a non-empty trip_id opens OngoingTrip.
                    // Otherwise an alert appears and this screen stays open.
                    if (!SessionSave.getSession("trip_id", FareAct.this).equals("")) {
                        showLoading(FareAct.this);
                        Intent intent = new Intent(FareAct.this, OngoingTrip.class);
                        intent.setFlags(810123264);
                        startActivity(intent);
                        finish();
                    } else {
                        alert_view(FareAct.this, "" + getResources().getString(R.string.message), "" + getResources().getString(R.string.no_going_trip), "" + getResources().getString(R.string.ok), "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.menu_emergency_contact:
                // Unlike the neighbouring cases, no loading dialog is shown before opening the
                // emergency-contact screen.
                Intent m_intent = new Intent(FareAct.this, SOS_ACT.class);
                startActivity(m_intent);
                finish();
                break;
            case R.id.menu_invite:
                showLoading(FareAct.this);
                startActivity(new Intent(FareAct.this, InviteFriendAct.class));
                finish();
                break;
            case R.id.menu_history:
                showLoading(FareAct.this);
                startActivity(new Intent(FareAct.this, TripHistoryAct.class));
                finish();
                break;
            case R.id.menu_about:
                showLoading(FareAct.this);
                startActivity(new Intent(FareAct.this, AboutAct.class));
                finish();
                break;
            case R.id.menu_logout:
                // The menu is closed before logout starts, and this screen is not finished here.
                menu.toggle();
                try {
                    logout(FareAct.this, 0);
                } catch (Exception e) {
                }
                break;
            default:
                break;
        }
    }

    /**
     * Callback object for one fare request. Its constructor sends the request, and getResult
     * stores the reply and redraws this activity.
     */
    private class FareUpdate implements APIResult {
        public FareUpdate(String url, JSONObject param) {
            // The request starts from the constructor with this object as its result listener. The
            // query string is passed as the single element of the execute array, and the city
            // parameter travels in param.
            new APIService_Volley_JSON(FareAct.this, this, param, false).execute(new String[]{url});
        }

        @Override
        public void getResult(boolean isSuccess, final String result) {
            // A successful call must also carry status 1. Any other status leaves the stored
            // details, the static values and the screen unchanged.
            if (isSuccess) {
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.getInt("status") == 1) {
                        // The order matters: the array and the two static values are stored before
                        // select_defaultmodel, which reads all three. The model list is nested
                        // under detail, while free_waiting_min and service_tax are read from the
                        // top level of the reply.
                        SessionSave.saveSession("model_details_update", "" + object.getJSONObject("detail").getJSONArray("model_details"), FareAct.this);
                        freewaitingtime = (object.getString("free_waiting_min"));
                        service_tax = (object.getString("service_tax"));
                        select_defaultmodel();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                }
            } else {
                // On failure, the raw result string is shown as a toast, posted through
                // runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ShowToast(FareAct.this, result);
                    }
                });
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Only a dialog that is still showing is dismissed, and mshowDialog is set to null only in
        // that case.
        if (mshowDialog != null) {
            if (mshowDialog.isShowing()) {
                mshowDialog.dismiss();
                mshowDialog = null;
            }
        }
        // This undoes Initialize. The instance leaves the shared list, and each static handle is
        // reset only while it still refers to this instance, so a screen that registered itself
        // later keeps its own. sContext falls back to the application context rather than null.
        TaxiUtil.mActivitylist.remove(this);
        if (mfare == this)
            mfare = null;
        if (TaxiUtil.sContext == this)
            TaxiUtil.sContext = getApplicationContext();
        super.onDestroy();
    }
}
