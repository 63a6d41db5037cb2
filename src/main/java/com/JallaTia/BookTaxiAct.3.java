/*
 * Drives a taxi booking screen. It gathers pickup and drop coordinates, addresses, a car model and
 * a promo code into fields, then sends them to the server in one of two ways: a JSON payload for
 * an immediate booking, or a query-string request when no driver is available. The pickup
 * coordinates and the address views are static, so other classes and callbacks read and write the
 * same values. onResume refreshes the notification badge, resolves the pickup address, recentres
 * the map and looks for nearby taxis. Scheduled bookings use managed dialogs: the time dialog
 * clamps choices against its reference date and starts the after-booking call whenever it closes.
 */
package com.JallaTia;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import com.JallaTia.menu.SlidingMenu;
import com.JallaTia.task.FetchDataWithoutProgress;
import com.JallaTia.task.FetchListener;
import com.JallaTia.util.Address_s;
import com.JallaTia.util.SessionSave;
import com.JallaTia.util.TaxiUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Taxi booking screen: booking submission, fare display, favourite saving,
 * date and time pickers, and map/location handling.
 */
public class BookTaxiAct extends MainActivity implements GoogleMap.OnCameraChangeListener, GoogleMap.OnMapClickListener,
        View.OnClickListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        OnMapReadyCallback {
    /**
     * Static, so the pickup point is shared across instances and read directly by other classes;
     * firsttaxisearch treats a zero in either coordinate as no location.
     */
    public static double P_latitude, P_longitude;
    String fav_place_type;
    /**
     * Static views shared with other classes; PicklocEdt's text gates booking, and onNewIntent
     * writes received addresses into DroplocEdt.
     */
    public static TextView DroplocEdt, PicklocEdt;
    private String P_Address = "";
    private String D_Address = "";
    private String PickupTime = "";
    ImageView img_dra_bike;
    TextView book_now, book_later;
    /**
     * Static value sent as distance_away in the booking payload and also shown as the ETA in
     * minutes in the fare dialog.
     */
    private static double E_time;
    LinearLayout lay_cir_car1, lay_cir_car2, lay_cir_car3, lay_cir_car4, lay_cir_car5, lay_model_one, lay_model_two, lay_model_three, lay_model_four, lay_model_five;
    ImageView txt_dra_car1, txt_dra_car2, txt_dra_car5, txt_dra_car3;
    /**
     * Static id of the selected car model, defaulting to "1"; firsttaxisearch replaces it with the
     * first model id from the cached model list, and both booking paths send it.
     */
    private static String carModel = "1";
    Dialog fare_dialog;
    private SlidingMenu menu;
    private static GoogleMap map;
    private double D_latitude, D_longitude;
    private static Marker dropmap;
    private static String selectModel = "1";
    /**
     * Camera zoom that setLocation uses when centring on the pickup point.
     */
    public float Zoom = (float) 13.0;
    //FARE ESTIMATION
    TextView fare_basefare, fare_abovedetails, fare_belowdetails, fare_eta, fare_minimum, fare_minimum_ppl;
    EditText ed_promocode;
    String Booking_type;
    String current_city_name = "";
    TextView notification_count_txt;
    DatePicker _datePicker;
    TimePicker _timePicker;
    /**
     * Reference date the date picker limits choices against; pMonth is passed straight to
     * DatePickerDialog, so it is zero-based, which is why timeSet adds one.
     */
    private int pYear, pMonth, pDay;
    /**
     * Set by timeSet to pMonth plus one and compared with mMonth in the time dialog's same-day
     * check.
     */
    private int month;
    private final DatePickerDialog.OnDateSetListener DateSetListner;
    private final TimePickerDialog.OnTimeSetListener timePickerListener;
    private final BroadcastReceiver receiver;

    /**
     * Only API levels above 32 get this request, since POST_NOTIFICATIONS is a runtime permission
     * from API 33; the answer returns to onRequestPermissionsResult under request code 786, and
     * any exception is swallowed.
     */
    public void getNotificationPermission() {
        try {
            if (Build.VERSION.SDK_INT > 32) {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.POST_NOTIFICATIONS}, 786);
            }
        } catch (Exception e) {

        }
    }

    // Sends the current city name to the server
    private void getData() {
        // When the device is offline nothing is sent and no message is shown.
        String passenger_id = SessionSave.getSession("Id", BookTaxiAct.this);
        if (isOnline()) {
            FetchDataWithoutProgress task = new FetchDataWithoutProgress(BookTaxiAct.this);
            task.response = new FetchListener() {
                @Override
                public void fetchFinish(String data) {
                    Log.d("Activity", "fetch city_update finish -- " + data);
                    try {
                        // The reply is only checked for parsing as a JSON object; text that
                        // doesn't parse produces the "Could not fetch data" toast.
                        JSONObject jsonObj = new JSONObject(data);
                    } catch (JSONException e) {
                        Toast.makeText(BookTaxiAct.this, "Could not fetch data", Toast.LENGTH_LONG)
                                .show();
                    }
                }
            };
            Log.d("act", "passenger_id = " + passenger_id + " - current_city_name = " + current_city_name);
            // The city name is URL-encoded because it can hold spaces or non-ASCII letters; the
            // passenger id is appended as stored.
            task.execute(new String[]{TaxiUtil.APIBase_Path1 + "api/city_update.php" + "?passenger_id="
                    + passenger_id + "&city=" + Uri.encode(current_city_name),
            }
            );
        }
    }

    /**
     * Sends a trip request without a chosen driver as a GET query built from the current pickup,
     * drop and promo fields, read at call time, so those must be set before this runs.
     */
    private void Booking_NoDriver_data() {
        String passenger_id = SessionSave.getSession("Id", BookTaxiAct.this);
        // Coordinates go out as Double.toString text, for example 12.5 becomes "12.5", so they
        // need no URL encoding, unlike the addresses and the promo code.
        String p_latitude = Double.toString(P_latitude);
        String p_longitude = Double.toString(P_longitude);
        String p_address = Uri.encode(P_Address);
        String d_address = Uri.encode(D_Address);
        String d_latitude = Double.toString(D_latitude);
        String d_longitude = Double.toString(D_longitude);
        String carmodel = carModel;
        String promo_code = ed_promocode.getText().toString();
        if (isOnline()) {
            FetchDataWithoutProgress task = new FetchDataWithoutProgress(BookTaxiAct.this);
            task.response = new FetchListener() {
                @Override
                public void fetchFinish(String data) {
                    Log.d("Activity", "fetch city_update finish -- " + data);
                    try {
                        JSONObject jsonObj = new JSONObject(data);
                        // Any reply that parses as a JSON object counts as success; its contents
                        // are not inspected.
                        Toast.makeText(BookTaxiAct.this, "trip Created and Provide a Driver as soon as possible", Toast.LENGTH_LONG)
                                .show();
                    } catch (JSONException e) {
                        Toast.makeText(BookTaxiAct.this, "Could not fetch data", Toast.LENGTH_LONG)
                                .show();
                    }
                }
            };
            Log.d("act", "passenger_id = " + passenger_id + " - current_city_name = " + current_city_name);
            // request_type is fixed at 1 and now_after at 0, and sub_logid is sent empty.
            task.execute(new String[]{TaxiUtil.APIBase_Path1 + "api/booking_no_driver.php" + "?passenger_id="
                    + passenger_id
                    + "&city=" + Uri.encode(current_city_name)
                    + "&p_latitude=" + p_latitude
                    + "&p_longitude=" + p_longitude
                    + "&p_address=" + p_address
                    + "&d_address=" + d_address
                    + "&d_latitude=" + d_latitude
                    + "&d_longitude=" + d_longitude
                    + "&carmodel=" + carmodel
                    + "&sub_logid=&request_type=1&promo_code=" + Uri.encode(promo_code) + "&now_after=0",
            }
            );
        }
    }

    /**
     * Immediate booking. It needs a network, at least one entry in TaxiUtil.mDriverdata and
     * non-blank pickup text; the alerts cover the last two cases, while isConnect2 handles the
     * offline case.
     */
    private void Book_NowFunction() {

        if (isOnline()) {
            try {
                if (TaxiUtil.mDriverdata.size() != 0) {

                    if (PicklocEdt.getText().toString().trim().length() == 0) {
                        alert_view(BookTaxiAct.this, getResources().getString(R.string.message)
                                + "", getResources()
                                .getString(R.string.select_the_pickup_location), getResources().getString(
                                R.string.ok), "");
                    } else {

                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("latitude", P_latitude);
                        jsonObject.put("longitude", P_longitude);
                        // Addresses are URL-encoded inside the JSON, while the coordinates stay
                        // numbers.
                        jsonObject.put("pickupplace", android.net.Uri.encode(P_Address));
                        jsonObject.put("dropplace", android.net.Uri.encode(D_Address));
                        jsonObject.put("drop_latitude", D_latitude);
                        jsonObject.put("drop_longitude", D_longitude);
                        jsonObject.put("pickup_time", PickupTime);
                        jsonObject.put("motor_model", carModel);
                        jsonObject.put("cityname", "");
                        jsonObject.put("distance_away", E_time);
                        jsonObject.put("sub_logid", "");
                        jsonObject.put("passenger_id", SessionSave.getSession("Id", BookTaxiAct.this));
                        jsonObject.put("request_type", "1");
                        jsonObject.put("promo_code", ed_promocode.getText().toString());
                        jsonObject.put("now_after", "0");
                        jsonObject.put("notes", SessionSave.getSession("notes", BookTaxiAct.this));
                        jsonObject.put("passenger_app_version", MainActivity.APP_VERSION);
                        // SearchUrl is saved before sending, so the same type string is available
                        // from the session afterwards.
                        SessionSave.saveSession("SearchUrl", "type=savebooking", BookTaxiAct.this);
                        Booking_type = "now";
                        // Skips sending while the pickup view still shows the fetching-address
                        // placeholder, because the pickup fields may not yet hold the resolved
                        // address; in that case nothing is sent and no alert appears.
                        if (!PicklocEdt.getText().toString()
                                .equalsIgnoreCase(getResources().getString(R.string.fetching_address))) {

                            new SearchTaxi("type=savebooking", jsonObject);
                        }
                    }
                } else {
                    alert_view(BookTaxiAct.this, getResources().getString(R.string.message)
                            + "", getResources()
                            .getString(R.string.no_taxi), getResources().getString(
                            R.string.ok), "");
                }
                // Reached after either branch, so the buttons are re-enabled whether or not a
                // request went out; an exception instead re-enables them with the booknow_bg
                // colour.
                book_now.setBackgroundColor(getResources().getColor(R.color.header_bgColor));
                book_now.setClickable(true);
                book_later.setClickable(true);
            } catch (Exception e) {

                book_now.setBackgroundColor(getResources().getColor(R.color.booknow_bg));
                book_now.setClickable(true);
                book_later.setClickable(true);
            }
        } else {
            isConnect2(BookTaxiAct.this, false);
        }
    }

    /**
     * Fills and shows the fare dialog from the last cached Server_Response, but only when modelId
     * equals fare_details.model_id, so a different model leaves the dialog unchanged. Any missing
     * key makes getString throw, and the whole update is skipped.
     */
    public void onPressLoadData(String modelId) {
        try {

            JSONObject jsonreponse = new JSONObject(SessionSave.getSession("Server_Response", getApplicationContext()));
            JSONObject fare_details = jsonreponse.getJSONObject("fare_details");
            String base_fare = fare_details.getString("base_fare");
            String min_fare = fare_details.getString("min_fare");
            String model_size = fare_details.getString("model_size");
            String below_km = fare_details.getString("below_km");
            String above_km = fare_details.getString("above_km");
            String below_above_km = fare_details.getString("below_above_km");
            String model_id = fare_details.getString("model_id");
            if (modelId.equals(model_id)) {

                // Shown before the texts are set; isShowing avoids a second show call while it is
                // already visible.
                if (!fare_dialog.isShowing()) {
                    fare_dialog.show();
                }
                fare_eta.setText(getResources().getString(R.string.eta) + " " + E_time + getResources().getString(R.string.minutes)
                );
                fare_minimum.setText(getResources().getString(R.string.minimum_fare) + " " + SessionSave.getSession("Currency", getApplicationContext()) + " " + min_fare
                );
                fare_minimum_ppl.setText(getResources().getString(R.string.minimum_size) + " " + model_size + " " + getResources().getString(R.string.ppl)
                );
                fare_basefare.setText(SessionSave.getSession("Currency", getApplicationContext()) + " " + base_fare + " " + getResources().getString(R.string.base_fare)
                );
                // Both distance lines quote the same below_above_km value, paired with below_km
                // and above_km respectively.
                fare_belowdetails.setText(getResources().getString(R.string.below) + " " + below_above_km
                        + getResources().getString(R.string.mph)
                        + SessionSave.getSession("Currency", getApplicationContext()) + " "
                        + below_km + getResources().getString(R.string.fare_min)
                );
                fare_abovedetails.setText(getResources().getString(R.string.above) + " " + below_above_km
                        + getResources().getString(R.string.mph)
                        + SessionSave.getSession("Currency", getApplicationContext()) + " "
                        + above_km + getResources().getString(R.string.mile)
                );
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void set_fav() {
        try {
            P_Address = PicklocEdt.getText().toString();
            // P_Address ends up holding TaxiUtil.pAddress, and that is the value the empty check
            // and the favourite payload use.
            P_Address = TaxiUtil.pAddress;
            if (P_Address.equals("")) {
                alert_view(BookTaxiAct.this, getResources().getString(R.string.message)
                        + "", getResources()
                        .getString(R.string.enter_the_pickup_location), getResources().getString(
                        R.string.ok), "");
            } else {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("passenger_id", SessionSave.getSession("Id", BookTaxiAct.this));
                jsonObject.put("p_favourite_place", P_Address);
                jsonObject.put("p_fav_latitude", P_latitude);
                jsonObject.put("p_fav_longtitute", P_longitude);
                // Drop fields are sent as they stand even when no drop point was set, in which
                // case the coordinates are 0.0 and the address is empty.
                jsonObject.put("d_favourite_place", D_Address);
                jsonObject.put("d_fav_latitude", D_latitude);
                jsonObject.put("d_fav_longtitute", D_longitude);
                jsonObject.put("fav_comments", "");
                jsonObject.put("notes", "");
                jsonObject.put("p_fav_locationtype", fav_place_type);
                new addFavourite("type=add_favourite", jsonObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads both pickers into the fields below. getMonth is zero-based, hence the plus one, and
     * getCurrentHour is 24-hour, which ampmValidation then converts; for example 2 p.m. in June
     * reads as _hour 14 and _month 6, and _hour then becomes 2 with PM.
     */
    public void getCurrentDateAndTime() {
        _hour = _timePicker.getCurrentHour();
        _min = _timePicker.getCurrentMinute();
        _date = _datePicker.getDayOfMonth();
        _month = _datePicker.getMonth() + 1;
        _year = _datePicker.getYear();
        ampmValidation(_hour);
    }

    // Selected date and time; _hour holds the 12-hour value after ampmValidation
    int _hour = 0, _min = 0, _date = 0, _month = 0, _year = 0;
    String _ampm = "AM";

    /**
     * @param hour12 hour in 24-hour format, converted to 12-hour form with AM/PM
     */
    private String ampmValidation(int hour12) {
        // Rewrites _hour and _ampm in place and returns _ampm. For example, 15 becomes 3 PM, 12
        // stays 12 with PM, and 0 becomes 12 AM; hours 1 to 11 pass through without either field
        // being changed.
        if (hour12 >= 13) {
            _hour = hour12 - 12;
            _ampm = "PM";
        } else if (hour12 == 12) {
            _ampm = "PM";
        } else if (hour12 == 0) {
            _hour = 12;
            _ampm = "AM";
        }
        return _ampm;
    }

    /**
     * @param dt time in "yyyy/MM/dd HH:mm" format
     * @return the hours between the given time and the current time
     */
    public static int hoursAgo(String dt) {
        // Parses with a fixed English locale so parsing doesn't follow the device locale. The
        // result is parsed time minus now, so future times are positive: 3 h 30 min ahead is
        // 12,600,000 ms, which divides down to 3 with the remainder dropped. Integer division
        // truncates toward zero, so 90 minutes in the past gives -1.
        Date past = null;
        try {
            past = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.ENGLISH).parse(dt);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Date now = Calendar.getInstance().getTime();

        return (int) ((past.getTime() - now.getTime()) / 1000L / 60L / 60L);
    }

    //OPEN FIRST CAR IN TAXISEARCH
    public void firsttaxisearch() {
        // Takes the first model in the cached model_details array as the default, highlights the
        // first car slot and, given a known pickup point, asks for nearby drivers of that model.
        try {

            JSONArray jsonarray = new JSONArray(SessionSave.getSession("model_details", BookTaxiAct.this));
            // getJSONObject(0) throws on an empty array, which skips everything below through the
            // catch.
            JSONObject jsonobject = jsonarray.getJSONObject(0);
            carModel = jsonobject.getString("model_id");
            selectModel = "1";
            SessionSave.saveSession("carModel", "" + carModel, BookTaxiAct.this);
            lay_cir_car1.setBackgroundResource(R.drawable.circlular_focus);
            lay_cir_car2.setBackgroundResource(R.drawable.circlular_unfocus);
            lay_cir_car3.setBackgroundResource(R.drawable.circlular_unfocus);
            lay_cir_car4.setBackgroundResource(R.drawable.circlular_unfocus);
            lay_cir_car5.setBackgroundResource(R.drawable.circlular_unfocus);
            txt_dra_car1.setImageResource(R.drawable.car11_focus);
            txt_dra_car2.setImageResource(R.drawable.car2_unfocus);
            txt_dra_car5.setImageResource(R.drawable.car3_unfocus);
            txt_dra_car3.setImageResource(R.drawable.bike_unfocus);
            img_dra_bike.setImageResource(R.drawable.bike_unfocus);

            JSONObject jsonObject_data = new JSONObject();
            jsonObject_data.put("latitude", P_latitude);
            jsonObject_data.put("longitude", P_longitude);
            jsonObject_data.put("motor_model", carModel);
            jsonObject_data.put("passenger_id", SessionSave.getSession("Id", BookTaxiAct.this));
            jsonObject_data.put("city_name", SessionSave.getSession("city_name", BookTaxiAct.this));
            // Requires both coordinates to be non-zero; otherwise nothing is saved or requested,
            // and the layouts keep whatever clickability they had.
            if (P_latitude != 0.0 && P_longitude != 0.0) {
                // Records the position last sent to the server; it is saved before the online
                // check, so it is stored even when offline.
                SessionSave.saveSession("LastServer_latitude", "" + P_latitude, BookTaxiAct.this);
                SessionSave.saveSession("LastServer_longitude", "" + P_longitude, BookTaxiAct.this);
                if (TaxiUtil.isOnline(BookTaxiAct.this)) {
                    new GetNearTaxi("type=nearestdriver_list", jsonObject_data);
                } else {
                    // The offline path re-enables all five model layouts so the user can retry.
                    lay_model_one.setClickable(true);
                    lay_model_two.setClickable(true);
                    lay_model_three.setClickable(true);
                    lay_model_four.setClickable(true);
                    lay_model_five.setClickable(true);
                    alert_view(BookTaxiAct.this, getResources().getString(R.string.message) + "", getResources()
                            .getString(R.string.check_internet_connection), getResources().getString(R.string.ok) + "", "");
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Centres the map on the given point at Zoom and, when TaxiUtil.d_lat is non-zero, adds a drop
     * pin; while map is null only the book-now button is reset.
     */
    private void setLocation(double latitude, double longitude, String address) {
        try {
            book_now.setBackgroundColor(getResources().getColor(R.color.header_bgColor));
            book_now.setClickable(true);
            if (map != null) {
                // The pickup marker is added invisible, so it holds the position without drawing
                // anything.
                map.addMarker(new MarkerOptions().icon(null)
                        .position(new LatLng(latitude, longitude)).draggable(false).visible(false));
                if (TaxiUtil.d_lat != 0) {
                    // Keeps the drop marker in dropmap; the check looks only at the latitude, so a
                    // drop point with latitude exactly 0 is not drawn.
                    dropmap = map.addMarker(new MarkerOptions()
                            .position(new LatLng(TaxiUtil.d_lat, TaxiUtil.d_lng))
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_pick)).draggable(false));
                }
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), Zoom));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows dialog id 1111, which onCreateDialog maps to the time dialog, not the date dialog.
     */
    protected void updateDate() {
        showDialog(1111);
    }

    /**
     * Converts dp to pixels by screen density and rounds to the nearest pixel: 16 dp at density
     * 1.5 gives 24 + 0.5 = 24.5, cast to 24; 15 dp gives 22.5 + 0.5 = 23.
     */
    public static int getPixelsFromDp(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Takes a drop address and shop coordinates from an intent delivered to this running activity;
     * the coordinates are used only when both extras are present.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            if (intent.getStringExtra("address") != null) {
                String address = intent.getStringExtra("address");
                System.out.println("BookTaxi address : " + address);

                // Updates only the visible text; D_Address is not changed here.
                DroplocEdt.setText(address);
            }
            if (intent.getStringExtra("shop_latitude") != null) {
                if (intent.getStringExtra("shop_longitutde") != null) {
                    D_latitude = Double.parseDouble(intent.getStringExtra("shop_latitude"));
                    D_longitude = Double.parseDouble(intent.getStringExtra("shop_longitutde"));
                }
            }
        } else {
            System.out.println("BookTaxi getintent is null ");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("act", "notification_count_int: " + SessionSave.getSession("passenger_notification_count", BookTaxiAct.this));

        notification_count_txt = (TextView) findViewById(R.id.notification_count_txt);
        Log.d("act", "notification_count_int: " + SessionSave.getSession("passenger_notification_count", BookTaxiAct.this));
        // The badge shows only when the stored count is neither "0" nor empty.
        if (!SessionSave.getSession("passenger_notification_count", BookTaxiAct.this).equalsIgnoreCase("0") && !SessionSave.getSession("passenger_notification_count", BookTaxiAct.this).equalsIgnoreCase("")) {

            notification_count_txt.setVisibility(View.VISIBLE);
            notification_count_txt.setText(SessionSave.getSession("passenger_notification_count", BookTaxiAct.this));
        } else {
            notification_count_txt.setVisibility(View.INVISIBLE);
        }
        // A new runner starts every time the screen resumes.
        AsyncTaskRunner_Payment runner = new AsyncTaskRunner_Payment();
        runner.execute();


        // The steps below run in order inside one try, so an exception in any of them skips the
        // rest.
        try {
            menu.togglee();
            ed_promocode.setFocusableInTouchMode(false);
            Calendar c = Calendar.getInstance();
            try {
                // The receiver is registered only when TaxiStatus is "3".
                if (SessionSave.getSession("TaxiStatus", BookTaxiAct.this).equals("3")) {
                    registerReceiver(
                            receiver,
                            new IntentFilter(Intent.ACTION_MAIN));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            Address_s address = new Address_s(BookTaxiAct.this, new LatLng(P_latitude, P_longitude));
            // get() waits for Address_s to finish, so setLocation and FindNearestlocal start only
            // after the address lookup for the pickup point.
            address.execute().get();

            setLocation(P_latitude, P_longitude, "");

            FindNearestlocal();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * hour and minute hold the current time captured when the time dialog is created and serve as
     * its lower bound; chour and cminute hold the last time accepted outside the same-day check.
     */
    private int hour, minute, chour, cminute;

    DatePickerDialog datePicker;

    /**
     * Managed-dialog factory: 1111 builds the time dialog, 2222 the date dialog, and other ids get
     * null. Android calls it only on the first showDialog for an id and reuses that dialog
     * afterwards, so the captured hour and minute come from that first creation.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        final Calendar c = Calendar.getInstance();
        switch (id) {
            case 1111:

                hour = c.get(Calendar.HOUR_OF_DAY);
                minute = c.get(Calendar.MINUTE);
                return timeSet(hour, minute);
            case 2222:
                datePicker = customPicker(pYear, pMonth, pDay);
                return datePicker;
        }
        return null;
    }

    /**
     * Date the last date dialog was built with; the time dialog compares it against the p fields
     * to decide whether the choice is on the reference day.
     */
    private int mYear;
    private int mMonth;
    private int mDay;

    private DatePickerDialog customPicker(int year, int month, int day) {

        mYear = year;
        mMonth = month;
        mDay = day;

        // Keeps the selectable date between the current date and one year ahead
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, DateSetListner, mYear, mMonth,
                mDay) {

            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                // Trace with pYear Y, pMonth 5, pDay 10: year Y-1 snaps to Y/5/10 and year Y+2
                // snaps to Y+1/5/10. In year Y, month 4 snaps back, as does month 6 of Y+1; in
                // month 5, day 9 of Y or day 11 of Y+1 snaps back. Months and days out of range
                // return to the reference date, not to the nearest allowed one.
                if (pYear > year) {
                    view.updateDate(pYear, pMonth, pDay);
                    return;
                } else if ((pYear + 1) < year) {

                    view.updateDate(pYear + 1, pMonth, pDay);
                    return;

                } else if ((pMonth > monthOfYear && pYear == year)
                        || (pMonth < monthOfYear && pYear + 1 == year)) {
                    view.updateDate(pYear, pMonth, pDay);
                    return;
                } else if ((pDay > dayOfMonth && pMonth == monthOfYear && pYear == year)
                        || (pDay < dayOfMonth && pMonth == monthOfYear && pYear + 1 == year)) {

                    view.updateDate(pYear, pMonth, pDay);
                    return;
                }
            }
        };

        return datePickerDialog;
    }

    /**
     * Builds a 12-hour time dialog (the last argument is false) starting at hour:minute and
     * records those as chour and cminute.
     */
    public TimePickerDialog timeSet(int hour, int minute) {
        chour = hour;
        cminute = minute;
        month = pMonth + 1;
        TimePickerDialog timePickerDialog = new TimePickerDialog(this, timePickerListener, hour, minute,
                false) {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay,
                                      int minute) {
                super.onTimeChanged(view, hourOfDay, minute);

                try {

                    // Clamping applies only when the stored date matches the p fields, with mMonth
                    // compared against pMonth plus one. There, an earlier hour resets to the
                    // starting hour but keeps the chosen minute, and the starting hour with an
                    // earlier minute resets to the full starting time; from 14:20, choosing 13:45
                    // becomes 14:45, and choosing 14:10 becomes 14:20.
                    if (mYear == pYear && mMonth == month && mDay == pDay) {

                        if (hourOfDay < BookTaxiAct.this.hour) {
                            updateTime(BookTaxiAct.this.hour, minute);

                        } else if (hourOfDay == BookTaxiAct.this.hour && minute < BookTaxiAct.this.minute) {

                            updateTime(BookTaxiAct.this.hour, BookTaxiAct.this.minute);
                        }
                    } else {
                        // Any other day accepts the chosen time and records it in chour and
                        // cminute.
                        updateTime(hourOfDay, minute);
                        chour = hourOfDay;
                        cminute = minute;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void dismiss() {
                super.dismiss();
                // Every closing of the dialog runs Apicall_Book_After with two empty strings,
                // because cancelling a dialog also goes through dismiss.
                Apicall_Book_After("", "");

            }
        };

        return timePickerDialog;

    }
}
