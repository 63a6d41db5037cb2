/*
 * Drives the passenger's taxi-booking screen. When the map is ready, the camera is centred on the
 * static pickup coordinates, and every later camera move rewrites those coordinates and saves them
 * to the session; when z is 1 it also runs Address_s and FindNearestlocal. A confirm dialog turns
 * the pickup and drop points, the time set by updateTimer, the car model, the pickup estimate and
 * the promo code into a JSON booking request. Static helpers turn a distance into a minute
 * estimate and show it beside the selected car type, and two private helpers price a trip from
 * fare rules cached in the session. Side-menu taps open other screens, and the back key restores
 * the default layout and exits only on a second press within two seconds.
 */
package com.JallaTia;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import com.JallaTia.data.MapWrapperLayout;
import com.JallaTia.menu.SlidingMenu;
import com.JallaTia.util.Address_s;
import com.JallaTia.util.FontHelper;
import com.JallaTia.util.NetworkStatus;
import com.JallaTia.util.SessionSave;
import com.JallaTia.util.TaxiUtil;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import java.util.concurrent.ExecutionException;
import org.json.JSONObject;

// Taxi booking screen: booking dialog, map setup, side menu navigation,
// fare and pickup-time estimates.
public class BookTaxiAct extends MainActivity implements OnMapReadyCallback,
        GoogleMap.OnCameraChangeListener, GoogleMap.OnMapClickListener, View.OnClickListener,
         GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {
    private MapWrapperLayout mapWrapperLayout;
    /**
     * Static so the static helpers and later instances see the same map; it is assigned only when
     * onMapReady delivers it.
     */
    private static GoogleMap map;
    /**
     * Approxi_time reads string resources through this reference, so it has to hold a live
     * instance before that method is called.
     */
    public static BookTaxiAct mTag;

    /**
     * carModel is sent as motor_model in the booking JSON, while selectModel picks which car-type
     * label Approxi_time fills. Both are numeric strings, and selectModel must parse as 1, 2 or 3
     * for any label to change.
     */
    private static String carModel = "1";
    private static String selectModel = "1";
    /**
     * When z equals 1, each camera move also runs the address lookup and FindNearestlocal.
     */
    public static int z;
    public static boolean P_clicked;
    private double D_latitude, D_longitude;
    private String P_Address = "", D_Address = "";
   /**
    * Pickup coordinates shared statically: every online camera move writes them, the map start and
    * the booking request read them, and onDestroy resets them to 0.
    */
   public static double P_latitude, P_longitude;
    String Booking_type;
    private CameraPosition mPrePosition;
    private static LinearLayout id_all, estimatelay;
    private static LinearLayout promolayout;
    private static FrameLayout mapframe, estimatelayout;
    private static ImageView gps_arrow;
    private static RelativeLayout cartypelay;
    private static ImageView img_minus, img_plus;
    private static TextView availablecars;
    private static TextView pickup_text;
    private static LinearLayout confirmlay, booklay;
    public static TextView PicklocEdt;
    private Dialog mcDialog;
    /**
     * updateTimer builds PickupTimeandDate, which is sent as pickup_time; it stays empty until
     * updateTimer runs.
     */
    private String PickupTime = "", PickupTimeandDate = "";
    TextView book_later;
    private ImageView FavImg;
    private SlidingMenu menu;
    /**
     * Set on the first back press and cleared by a delayed task two seconds later.
     */
    private boolean doubleBackToExitPressedOnce;
    static TextView txt_min_car1, txt_min_car2, txt_min_car3;
    EditText ed_promocode;
    Double appro_fare_distance;
    Double appro_fare_time, distance;
    /**
     * Pickup estimate in minutes. calculatetime writes it, and Approxi_time and the booking
     * request read it; it is static so both static methods share it.
     */
    private static double E_time;
    private int time;
    /**
     * Per-minute rate kept as text; both fare helpers refresh it from the cached fare rules.
     */
    private String minutes_fare;

    /**
     * Show Book after alert dialog before launch the request booking
     */
    public void Apicall_Book_After(final String pick_approx_distance, final String pick_approx_duration) {
        // Builds a non-cancelable confirmation dialog. The booking request is assembled only when
        // OK is pressed, so every field is read at that moment and not when this method is called.
        // The two arguments are numeric strings that are later divided by 1000 and 60.
        try {
            View view = View.inflate(BookTaxiAct.this, R.layout.netcon_lay, null);
            mcDialog = new Dialog(BookTaxiAct.this, R.style.dialogwinddow);
            mcDialog.setContentView(view);
            // With cancel disabled, neither back nor an outside touch closes the dialog; only the
            // two buttons dismiss it.
            mcDialog.setCancelable(false);
            mcDialog.show();
            FontHelper.applyFont(BookTaxiAct.this, mcDialog.findViewById(R.id.alert_id), "DroidSans.ttf");
            TextView title_text = mcDialog.findViewById(R.id.title_text);
            TextView message_text = mcDialog.findViewById(R.id.message_text);
            Button button_success = mcDialog.findViewById(R.id.button_success);
            Button button_failure = mcDialog.findViewById(R.id.button_failure);

            title_text.setText("" + getResources().getString(R.string.message));
            message_text.setText("" + getResources().getString(R.string.confirm_booking));
            button_success.setText("" + getResources().getString(R.string.ok));
            button_failure.setText("" + getResources().getString(R.string.cancel));

            button_success.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    System.out.println("api called");
                    try {
                        mcDialog.dismiss();
                        // The address comes from TaxiUtil.pAddress, but the emptiness check below
                        // looks at the pickup field's text, so the field must be non-empty for a
                        // request to go out.
                        P_Address = TaxiUtil.pAddress;
                        if (PicklocEdt.getText().toString().trim().length() == 0) {
                            ShowToast(BookTaxiAct.this, "" + getResources().getString(R.string.select_the_pickup_location));
                        } else {
                            JSONObject jsonobj = new JSONObject();
                            jsonobj.put("latitude", P_latitude);
                            jsonobj.put("longitude", P_longitude);
                            // Place names are URI-encoded before going into the JSON; coordinates
                            // stay as raw doubles.
                            jsonobj.put("pickupplace", Uri.encode(P_Address));
                            jsonobj.put("dropplace", Uri.encode(D_Address));
                            jsonobj.put("drop_latitude", D_latitude );
                            jsonobj.put("drop_longitude", D_longitude);
                            jsonobj.put("pickup_time", PickupTimeandDate);
                            jsonobj.put("motor_model", carModel);
                            jsonobj.put("cityname", "");
                            // distance_away carries E_time, the minute estimate from
                            // calculatetime, not a distance.
                            jsonobj.put("distance_away", E_time);
                            jsonobj.put("sub_logid", "");
                            int approx_distance = 0;
                            int approx_duration = 0;
                            // Integer division truncates: "2500" becomes 2 and "630" becomes 10.
                            // If the first parse fails, the second is skipped and both stay 0. If
                            // only the second fails, the distance is kept and the duration stays
                            // 0.
                            try {
                                approx_distance = Integer.parseInt(pick_approx_distance)/1000;
                                approx_duration = Integer.parseInt(pick_approx_duration)/60;
                            }catch (NumberFormatException e){
                                e.printStackTrace();
                            }
                            jsonobj.put("approx_distance", approx_distance);
                            jsonobj.put("approx_duration", approx_duration);
                            jsonobj.put("passenger_id",SessionSave.getSession("Id",BookTaxiAct.this));
                            // request_type and now_after are fixed to "1" for every request built
                            // here.
                            jsonobj.put("request_type", "1");
                            jsonobj.put("promo_code", ed_promocode.getText().toString());
                            jsonobj.put("now_after","1" );
                            jsonobj.put("notes", SessionSave.getSession("notes",BookTaxiAct.this));
                            jsonobj.put("passenger_app_version", APP_VERSION);
                            // Disabling book_later before sending keeps another tap on it from
                            // starting a second request.
                            book_later.setClickable(false);
                            Booking_type = "after";
                            // The request URL is saved to the session before SearchTaxi is created
                            // with the same URL and payload.
                            SessionSave.saveSession("SearchUrl", "type=savebooking", BookTaxiAct.this);

                            System.out.println("api called");
                            new SearchTaxi("type=savebooking", jsonobj);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
            button_failure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mcDialog.dismiss();
                }
            });
        } catch (Exception e) {
            System.out.println("api called" + "--->" + e.getMessage());
        }
    }

    /**
     * Formats the chosen time in 12-hour form: hour 0 becomes 12 AM, 12 stays 12 PM and 14 becomes
     * 2 PM. Minutes are zero-padded but seconds are not, so 14, 5, 7 gives "2:05:7 PM". The date
     * part is year-month-day, with month and day unpadded and exactly as passed.
     */
    public void updateTimer(int hour, int min, int year, int month, int day, int seconds) {
        String am_pm = "AM";

        if (hour > 12) {
            hour = hour - 12;
            am_pm = "PM";
        } else if (hour == 0) {
            hour = hour + 12;
        } else if (hour == 12) {
            am_pm = "PM";
        }
        PickupTime = hour + ":" + (min < 10 ? "0" + min : min) + ":" + seconds + " " + am_pm;
        PickupTimeandDate = year + "-" + month + "-" + day + " " + PickupTime;

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Stores the map and wires it into the wrapper layout. It then returns early when neither
        // location permission is granted; in that case the camera listeners are never set and the
        // camera is not moved to the pickup point.
        try {
            GooglePlayServicesUtil.isGooglePlayServicesAvailable(BookTaxiAct.this);
            map = googleMap;
            System.gc();
            MapsInitializer.initialize(BookTaxiAct.this);
            mapWrapperLayout = findViewById(R.id.map_relative_layout);
            mapWrapperLayout.init(map, getPixelsFromDp(this, 59), true);
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            map.setMyLocationEnabled(false);
            map.getUiSettings().setZoomControlsEnabled(false);
            map.getUiSettings().setScrollGesturesEnabled(true);
            P_clicked = true;
            map.setOnCameraChangeListener(this);
            map.setOnMapClickListener(this);
                     // Starts at zoom 13 on the current static pickup coordinates, which are 0,0
                     // when nothing has set them yet.
                     map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(P_latitude, P_longitude), 13));
            // execute().get() waits on the calling thread for the address lookup to finish before
            // onMapReady returns.
            new Address_s(BookTaxiAct.this, new LatLng(P_latitude, P_longitude)).execute().get();
        } catch (Exception e) {
            // On any failure, the camera move and the address lookup are tried once more, and then
            // a message says the device does not support the map.
            e.printStackTrace();
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(P_latitude, P_longitude), 13));
            try {
                new Address_s(BookTaxiAct.this, new LatLng(P_latitude, P_longitude)).execute().get();
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            } catch (ExecutionException e1) {
                e1.printStackTrace();
            }
            ShowToast(BookTaxiAct.this, "" + getResources().getString(R.string.device_not_support_map));
        }
    }

    /**
     * Handles side-menu taps by view id. Most entries show the loading indicator and open a screen
     * on top of this one. Wallet and emergency contact also finish this screen, and book_taxi only
     * toggles the menu.
     */
    public void ClickMethod(View v) {
        switch (v.getId()) {
            case R.id.menu_about:
                showLoading(BookTaxiAct.this);
                Intent i = new Intent(BookTaxiAct.this, AboutAct.class);
                startActivity(i);
                break;
            case R.id.book_taxi:
                menu.toggle();
                break;
            case R.id.menu_gettaxi:
                try {
                    // A non-empty trip_id in the session sends the user to OngoingTrip and closes
                    // this screen; otherwise an alert says there is no ongoing trip.
                    if (!SessionSave.getSession("trip_id", BookTaxiAct.this).equals("")) {
                        showLoading(BookTaxiAct.this);
                        i = new Intent(BookTaxiAct.this, OngoingTrip.class);
                        i.setFlags(810123264);
                        startActivity(i);
                        finish();
                    } else {
                        alert_view(BookTaxiAct.this, "" + getResources().getString(R.string.message), "" + getResources().getString(R.string.no_going_trip), "" + getResources().getString(R.string.ok), "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.menu_invite:
                showLoading(BookTaxiAct.this);
                Intent it = new Intent(BookTaxiAct.this, InviteFriendAct.class);
                startActivity(it);
                break;
            case R.id.menu_me:
                showLoading(BookTaxiAct.this);
                Intent profile = new Intent(BookTaxiAct.this, ProfileAct.class);
                startActivity(profile);
                break;
            case R.id.menu_wallet:
                showLoading(BookTaxiAct.this);
                Intent wallet = new Intent(BookTaxiAct.this, WalletAct.class);
                startActivity(wallet);
                finish();
                break;
            case R.id.menu_favourites:
                showLoading(BookTaxiAct.this);
                Intent favorites = new Intent(BookTaxiAct.this, FavouritesAct.class);
                startActivity(favorites);
                break;
            case R.id.menu_emergency_contact:
                Intent sos = new Intent(BookTaxiAct.this, SOS_ACT.class);
                startActivity(sos);
                finish();
                break;
            case R.id.menu_customer_support:
                menu.toggle();
                customer_support_view(BookTaxiAct.this, "" + getResources().getString(R.string.call_title), "" + getResources().getString(R.string.call_msg), "" + getResources().getString(R.string.call_ok), "" + getResources().getString(R.string.call_cancel));
                break;
            case R.id.menu_logout:
                menu.toggle();
                try {
                    logout(BookTaxiAct.this, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.menu_settings:
                showLoading(BookTaxiAct.this);
                Intent main = new Intent(BookTaxiAct.this,
                        Language.class);
                startActivity(main);
                break;
            case R.id.menu_history:
                showLoading(BookTaxiAct.this);
                Intent history = new Intent(BookTaxiAct.this, TripHistoryAct.class);
                startActivity(history);
                break;
            case R.id.menu_payment:
                showLoading(BookTaxiAct.this);
                Intent option = new Intent(BookTaxiAct.this, PaymentOptionsAct.class);
                startActivity(option);
                break;
            case R.id.menu_fare:
                showLoading(BookTaxiAct.this);
                Intent fare = new Intent(BookTaxiAct.this, FareAct.class);
                startActivity(fare);
                break;

        }
    }

    /**
     * Haversine great-circle distance in metres, reading x as latitude and y as longitude in
     * degrees. Example: two points one degree of latitude apart on the same meridian give dLat of
     * about 0.01745 rad, the same c, and about 111,195 m. PointF stores floats, so inputs keep
     * only about seven significant digits.
     */
    private static double getDistanceBetweenTwoPoints(PointF start, PointF end) {
        double R = 6371000; // Earth's mean radius in meters
        double dLat = Math.toRadians(end.x - start.x);
        double dLng = Math.toRadians(end.y - start.y);
        double lat1 = Math.toRadians(start.x);
        double lat2 = Math.toRadians(end.x);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.sin(dLng / 2) * Math.sin(dLng / 2) * Math.cos(lat1) * Math.cos(lat2);

        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        double meters = R * c;
        return meters;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Removes this screen from the shared activity list and zeroes the static pickup
        // coordinates, so a later instance does not start from this one's position.
        TaxiUtil.mActivitylist.remove(this);
        P_latitude = 0;
        P_longitude = 0;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Every back press first restores the default booking layout: the map, controls and
        // estimate bar are shown, and the estimate, confirm and car-type panels are hidden.
        booklay.setVisibility(View.VISIBLE);
        promolayout.setVisibility(View.VISIBLE);
        id_all.setVisibility(View.VISIBLE);
        mapframe.setVisibility(View.VISIBLE);
        img_plus.setVisibility(View.VISIBLE);
        img_minus.setVisibility(View.VISIBLE);
        gps_arrow.setVisibility(View.VISIBLE);
        availablecars.setVisibility(View.VISIBLE);
        estimatelay.setVisibility(View.VISIBLE);
        estimatelayout.setVisibility(View.GONE);
        confirmlay.setVisibility(View.GONE);
        cartypelay.setVisibility(View.GONE);

        // A second press inside the two-second window opens the home screen and then finishes this
        // activity.
        if (doubleBackToExitPressedOnce) {
            Log.d("act","inside onBackPressed");
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_HOME);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            super.onBackPressed();
            return;
        }
        // The first press only arms the flag and shows a toast. The delayed task disarms it after
        // 2000 ms, so presses further apart never exit.
        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);

    }

    @Override
    public void onCameraChange(CameraPosition position) {
        try {
            // Camera moves while offline are ignored entirely: the stored pickup point, session
            // values and favourite icon stay as they were.
            if (NetworkStatus.isOnline(BookTaxiAct.this)) {
                System.gc();
                P_latitude = position.target.latitude;
                P_longitude = position.target.longitude;
                // Any move resets the favourite icon to its unmarked image.
                FavImg.setImageResource(R.drawable.unfavourite);
                mPrePosition = position;
                // Coordinates are saved as their decimal string form under PLAT and PLNG.
                SessionSave.saveSession("PLAT", P_latitude + "", this);
                SessionSave.saveSession("PLNG", P_longitude + "", this);
                if (z == 1) {
                  // The lookup blocks this callback until it completes, and FindNearestlocal runs
                  // only after it.
                  new Address_s(BookTaxiAct.this, new LatLng(P_latitude, P_longitude)).execute().get();
                    FindNearestlocal();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Maps a distance to a pickup estimate in minutes for id "k" or "m" and writes it to the
     * static E_time. Short distances use fixed steps, and beyond 5 the estimate grows linearly:
     * "k" at 7 gives 35, "m" at 7 gives 49, and "m" at 0.5 gives 5. A distance of 0 or any other
     * id leaves E_time unchanged, and a null id throws in the switch.
     */
    public static void calculatetime(double dist,String id){
        switch (id) {
            case "k":
                if (dist != 0) {
                    if (dist < 1) {
                        E_time = 3;
                    } else if (dist > 1 && dist < 2) {
                        E_time = 5;
                    } else if (dist > 2 && dist < 3) {
                        E_time = 10;
                    } else if (dist > 3 && dist < 5) {
                        // keeps the previous estimate
                    } else if (dist > 5) {
                        E_time = dist * 5;
                    } else {
                        E_time = 3;
                    }
                }
                break;
            case "m":
                if (dist != 0) {
                    if (dist < 1) {
                        E_time = 5;
                    } else if (dist > 1 && dist < 2) {
                        E_time = 7;
                    } else if (dist > 2 && dist < 3) {
                        E_time = 12;
                    } else if (dist > 3 && dist < 5) {
                        E_time = 19;
                    } else if (dist > 5) {
                        E_time = dist * 7;
                    } else {
                        E_time = 5;
                    }
                }
                break;
        }

    }
    /**
     * Shows E_time truncated to whole minutes, so 12.8 prints as 12, both in the pickup text and
     * in the label of the car type chosen by selectModel. For selectModel 1 to 3, the other two
     * labels are hidden and the chosen one is shown only when value is "yes".
     */
    public static void Approxi_time(String value) {

        System.out.println("carmodel:" + carModel + value + E_time);
        pickup_text.setText("" + "Pickup time is approximate"+" "+
                (int) E_time + " " + mTag.getResources().getString(R.string.min));
        try {
            switch (Integer.parseInt(selectModel)) {
                case 1:
                    txt_min_car1.setText((int) E_time + " " + mTag.getResources().getString(R.string.min));
                    if (value.equals("yes")) {
                        txt_min_car1.setVisibility(View.VISIBLE);
                    } else {
                        txt_min_car1.setVisibility(View.GONE);
                    }
                    txt_min_car2.setVisibility(View.GONE);
                    txt_min_car3.setVisibility(View.GONE);

                    break;
                case 2:
                    txt_min_car2.setText((int) E_time + " " + mTag.getResources().getString(R.string.min));
                    txt_min_car1.setVisibility(View.GONE);
                    if (value.equals("yes")) {
                        txt_min_car2.setVisibility(View.VISIBLE);
                    } else {
                        txt_min_car2.setVisibility(View.GONE);
                    }
                    txt_min_car3.setVisibility(View.GONE);
                    break;
                case 3:
                    txt_min_car3.setText((int) E_time + " " + mTag.getResources().getString(R.string.min));
                    txt_min_car1.setVisibility(View.GONE);
                    txt_min_car2.setVisibility(View.GONE);
                    if (value.equals("yes")) {
                        txt_min_car3.setVisibility(View.VISIBLE);
                    } else {
                        txt_min_car3.setVisibility(View.GONE);
                    }
                    break;
            }
        } catch (Exception ae) {
            ae.printStackTrace();
            System.out.println("Exception" + ae.getMessage());
        }
    }
    /**
     * Prices a trip by distance using the fare_details object in the cached Server_Response. Up to
     * min_km the fare is the flat min_fare. Above that, the whole distance is multiplied by
     * below_km, or by above_km beyond below_above_km, and base_fare is added. Example: min_km 2,
     * below_above_km 10, below_km 12, base_fare 20 and distance 5 give 12 × 5 + 20 = 80.
     */
    private Double Distance_basedFare(Double totalDistance) {
        this.distance = totalDistance;
        try {
            JSONObject response_obj;
            String response = SessionSave.getSession("Server_Response", getApplicationContext());
            response_obj = new JSONObject(response);
            response_obj = response_obj.getJSONObject("fare_details");
            String base_fare = response_obj.getString("base_fare");
            String min_km = response_obj.getString("min_km");
            String min_fare = response_obj.getString("min_fare");
            String below_above_km = response_obj.getString("below_above_km");
            String below_km = response_obj.getString("below_km");
            String above_km = response_obj.getString("above_km");
            minutes_fare = response_obj.getString("minutes_fare");
            // If any rule is empty, the distance is 0, or parsing fails, the field is not updated,
            // and the previous estimate, or null, is returned.
            if (!base_fare.equals("") && !min_km.equals("") && !min_fare.equals("") && !below_above_km.equals("")
                    && !below_km.equals("") && !above_km.equals("") && distance != 0) {
                if (distance <= Double.parseDouble(min_km)) {
                    appro_fare_distance = Double.parseDouble(min_fare);
                } else if (distance > Double.parseDouble(min_km)
                        && distance <= Double.parseDouble(below_above_km)) {
                    appro_fare_distance = (Double.parseDouble(below_km) * (distance)) + Double.parseDouble(base_fare);
                } else if ((distance) > Double.parseDouble(below_above_km)) {
                    appro_fare_distance = ((Double.parseDouble(above_km)) * (distance)) + Double.parseDouble(base_fare);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appro_fare_distance;
    }

    /**
     * Multiplies the whole-number time by minutes_fare from the cached fare rules, for example 15
     * × 2.5 = 37.5. A non-integer time, a time of 0, an empty rate or missing JSON leaves the
     * field unchanged, so the previous value, or null, is returned.
     */
    private Double Time_basedFare(String totalTime) {
            try {
                time = Integer.parseInt(totalTime);
                String response = SessionSave.getSession("Server_Response", getApplicationContext());
                JSONObject response_obj = new JSONObject(response);
                response_obj = response_obj.getJSONObject("fare_details");
                minutes_fare = response_obj.getString("minutes_fare");

                if (time != 0 && !minutes_fare.equals("")) {
                    appro_fare_time = (time) * Double.parseDouble(minutes_fare);
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        return appro_fare_time;
    }
}
