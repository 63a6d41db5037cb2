package com.JallaTia;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.JallaTia.service.GetPassengerUpdate;
import com.JallaTia.util.SessionSave;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.android.controller.ServiceController;

import java.util.Random;

/** A signed-in passenger with a trip booked now, set up through the server; the driver played through /standin/driver. */
abstract class TripSetup extends AppTest {
    protected String passengerId, tripId;

    @Before
    public void grantLocation() {
        grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** Signs up a passenger (with a saved card or none) and keeps the session as the app does after sign-in. */
    protected void signIn(boolean card) throws Exception {
        String phone = "9" + (100000000 + new Random().nextInt(899999999));
        String email = "p" + phone + "@mail.example";
        JSONObject up = api("passenger_signup_single", new JSONObject().put("first_name", "Asha").put("last_name", "Rao")
                .put("email", email).put("phone", phone).put("country_code", "+91").put("password", "secret1")
                .put("confirm_password", "secret1"));
        api("otp_verify", new JSONObject().put("email", email).put("otp", up.getJSONObject("detail").getString("otp")));
        JSONObject in = api("passenger_card_details", new JSONObject().put("email", email).put("savecard", "1")
                .put("creditcard_no", card ? "4111111111111111" : "").put("expdatemonth", "12").put("expdateyear", "2034")
                .put("creditcard_cvv", "123"));
        passengerId = in.getJSONObject("detail").getString("id");
        session("Id", passengerId);
        session("Email", email);
        session("phone", phone);
        session("Currency", "₹");
        session("Lang", "en");
        session("trip_id", "");
    }

    /** Books a Cab now from Jaipur Junction to Hawa Mahal with BookTaxiAct's keys; the session as BookTaxiAct keeps it. */
    protected void book() throws Exception {
        JSONObject reply = api("savebooking", new JSONObject().put("latitude", 26.9196).put("longitude", 75.7878)
                .put("pickupplace", "Jaipur Junction").put("dropplace", "Hawa Mahal").put("drop_latitude", 26.9239)
                .put("drop_longitude", 75.8267).put("pickup_time", "2:05:7 PM").put("motor_model", "2").put("cityname", "")
                .put("distance_away", 2.0).put("sub_logid", "").put("passenger_id", passengerId).put("request_type", "1")
                .put("promo_code", "").put("now_after", "0").put("notes", "").put("passenger_app_version", "1"));
        JSONObject detail = reply.getJSONObject("detail");
        tripId = detail.getString("passenger_tripid");
        session("trip_id", tripId);
        session("Pass_Tripid", tripId);
        session("request_time", detail.getString("total_request_time"));
        session("Credit_Card", detail.getString("credit_card_status"));
        session("carModel", "2");
    }

    /** Plays the driver: accept, arrive, start, move, finish, cancel (with optional extra query text). */
    protected JSONObject driver(String action, String... extra) throws Exception {
        return new JSONObject(http("http://taxi.example/standin/driver?trip_id=" + tripId + "&action=" + action
                + (extra.length > 0 ? "&" + extra[0] : ""), null));
    }

    /** Frees the driver whatever the trip's state, so later tests find drivers. */
    @After
    public void endTrip() throws Exception {
        if (tripId == null) return;
        api("cancel_trip", new JSONObject().put("passenger_log_id", tripId).put("remarks", ""));
        driver("finish");
    }

    protected static void session(String key, String value) {
        SessionSave.saveSession(key, value, app());
    }

    protected static String session(String key) {
        return SessionSave.getSession(key, app());
    }

    /** Waits until the activity starts a screen and returns its intent. */
    protected static Intent waitForScreen(Activity activity) {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Waits until anything in the app starts a screen (e.g. the status service) and returns its intent. */
    protected static Intent waitForAppScreen() {
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        return shadowOf(app()).getNextStartedActivity();
    }

    /** The next screen that the running status service opens; the service is stopped after it. */
    protected static Intent serviceOpens(ServiceController<GetPassengerUpdate> service) {
        try {
            return waitForAppScreen();
        } finally {
            service.destroy();
        }
    }
}
