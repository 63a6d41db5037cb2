/*
 * Follows a booked trip through the passenger screens and the GetPassengerUpdate service as the
 * driver endpoint moves it along. ContinousRequest hands over to OngoingTrip once a driver
 * accepts. OngoingTrip shows the driver and moves his marker as positions reach the session while
 * the service runs. The service opens a screen for each status change, and ReceiptAct and
 * TripHistoryAct show the finished trip. Services are built by hand with ServiceController and
 * destroyed once the test is done with them.
 */
package com.JallaTia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.JallaTia.service.GetPassengerUpdate;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;

/** The trip's jobs from booking on: waiting for a driver, the ongoing trip, the status service, the receipt and the history. */
@RunWith(RobolectricTestRunner.class)
public class TripJobsTest extends TripSetup {

    @Test
    public void waitingForADriverOpensTheOngoingTripWhenOneTakesIt() throws Exception {
        signIn(false);
        book();
        ContinousRequest request = start(ContinousRequest.class);
        TextView pickup = request.findViewById(R.id.reqPickupTxt);
        // Before any driver acts, the request screen must show the pickup place and start no
        // screen.
        waitFor(() -> pickup.getText().toString().contains("Jaipur Junction"));
        assertEquals(null, shadowOf(request).peekNextStartedActivity());
        driver("accept");
        assertEquals(OngoingTrip.class.getName(), waitForScreen(request).getComponent().getClassName());
        // Once the driver accepts, the request screen starts OngoingTrip and finishes itself.
        assertTrue(request.isFinishing());
    }

    @Test
    public void ongoingTripShowsTheDriverAndMovesTheMarkerWithReportedPositions() throws Exception {
        signIn(false);
        book();
        driver("accept");
        // The expected driver fields come straight from get_trip_detail, so the test compares
        // against whichever driver the server assigned.
        JSONObject detail = api("get_trip_detail", new JSONObject().put("trip_id", tripId)).getJSONObject("detail");
        OngoingTrip trip = start(OngoingTrip.class);
        TextView name = trip.findViewById(R.id.drivername);
        waitFor(() -> name.getText().length() > 0);
        assertEquals(detail.getString("driver_name").toLowerCase(), name.getText().toString().toLowerCase());
        assertEquals(detail.getString("taxi_number"), ((TextView) trip.findViewById(R.id.taxinoTxt)).getText().toString());
        assertEquals("Ride OTP : " + detail.getString("ride_otp"), ((TextView) trip.findViewById(R.id.p_ride_otp_text)).getText().toString());
        assertTrue(((TextView) trip.findViewById(R.id.minfareTxt)).getText().toString().contains(trip.getString(R.string.mins)));
        assertEquals(View.VISIBLE, trip.findViewById(R.id.driverdetailslay).getVisibility());

        // The service is created here by the test rather than by the screen; only while it runs do
        // the moves below reach the session.
        ServiceController<GetPassengerUpdate> service = Robolectric.buildService(GetPassengerUpdate.class).create();
        GoogleMap map = ((SupportMapFragment) trip.getSupportFragmentManager().findFragmentById(R.id.map)).getGoogleMap();
        // Two moves. Each waits until the new latitude is in the session under driver_latitute,
        // then fix() advances the clock and feeds a GPS fix.
        for (int i = 0; i < 2; i++) {
            JSONObject at = driver("move").getJSONObject("trip");
            String lat = String.valueOf(at.getDouble("driver_latitude"));
            waitFor(() -> session("driver_latitute").equals(lat));
            fix(trip);
        }
        service.destroy();
        double now = driver("state").getJSONObject("trip").getDouble("driver_latitude");
        // The marker must end at the latest server latitude to within 1e-6 degrees. It is found by
        // its visible driver_location title.
        waitFor(() -> driverMarker(map, trip) != null && Math.abs(driverMarker(map, trip).getPosition().latitude - now) < 1e-6);
    }

    private static void fix(OngoingTrip trip) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        // The fix is always the booking's pickup point, 26.9196, 75.7878.
        fix.setLatitude(26.9196);
        fix.setLongitude(75.7878);
        fix.setTime(System.currentTimeMillis());
        // The fused request asks for a fix every 5 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // The elapsed-realtime stamp is taken after the 6 s idle, so it matches the clock as
        // advanced rather than the time before the wait.
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    /**
     * Returns the first visible marker titled with the driver_location string, or null when none
     * matches, e.g. before any position has arrived.
     */
    private static Marker driverMarker(GoogleMap map, OngoingTrip trip) {
        for (Marker m : map.getMarkers())
            if (m.isVisible() && trip.getString(R.string.driver_location).equals(m.getTitle())) return m;
        return null;
    }

    @Test
    public void statusServicePostsEachStatusAndOpensItsScreen() throws Exception {
        signIn(false);
        book();
        // The service is built before the first driver step, so it sees every status change.
        // Screens are read from the application because the service, not an activity, starts them.
        ServiceController<GetPassengerUpdate> service = Robolectric.buildService(GetPassengerUpdate.class).create();
        try {
            driver("accept");
            Intent accepted = waitForAppScreen();
            assertEquals(OngoingTrip.class.getName(), accepted.getComponent().getClassName());
            assertTrue(accepted.getStringExtra("alert_message").contains("accepted your request"));
            NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
            // The accept must also post at least one notification.
            assertFalse(shadowOf(notifications).getAllNotifications().isEmpty());

            driver("arrive");
            driver("start");
            assertEquals(OngoingTrip.class.getName(), waitForAppScreen().getComponent().getClassName());
            driver("finish");
            Intent receipt = waitForAppScreen();
            assertEquals(ReceiptAct.class.getName(), receipt.getComponent().getClassName());
            // On finish the service opens ReceiptAct with the update JSON in the Message extra.
            // The same string must also be stored in the session as receipt_details.
            JSONObject fare = new JSONObject(receipt.getStringExtra("Message")).getJSONObject("detail");
            assertEquals(tripId, fare.getString("trip_id"));
            assertEquals(receipt.getStringExtra("Message"), session("receipt_details"));
        } finally {
            service.destroy();
        }
    }

    @Test
    public void receiptAndHistoryShowTheTripJustMade() throws Exception {
        signIn(false);
        book();
        driver("accept");
        driver("arrive");
        driver("start");
        driver("finish");
        // The receipt JSON is fetched by posting trip and passenger ids to getpassenger_update
        // directly, then handed to ReceiptAct as its Message extra.
        String update = http(com.JallaTia.util.TaxiUtil.APIBase_Path + "lang=en&type=getpassenger_update",
                new JSONObject().put("trip_id", tripId).put("passenger_id", passengerId).toString());
        JSONObject fare = new JSONObject(update).getJSONObject("detail");
        ReceiptAct receipt = start(ReceiptAct.class, new Intent(app(), ReceiptAct.class).putExtra("Message", update));
        String shown = ((TextView) receipt.findViewById(R.id.receiptDetailTxt)).getText().toString();
        assertTrue(shown, shown.contains(tripId));
        assertTrue(shown, shown.contains("₹" + fare.getString("total_fare")));
        receipt.findViewById(R.id.receiptDoneBtn).performClick();
        assertEquals(BookTaxiAct.class.getName(), nextScreen(receipt));

        TripHistoryAct history = start(TripHistoryAct.class);
        android.widget.ListView list = history.findViewById(R.id.historyList);
        // The adapter may be set only after the reply, hence the null check. The list must hold
        // exactly the one trip this passenger made.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("₹" + fare.getString("total_fare"), ((TextView) row.findViewById(R.id.historyFareTxt)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.historyDropTxt)).getText().toString().contains("Hawa Mahal"));
    }
}
