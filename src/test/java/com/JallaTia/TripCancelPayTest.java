/*
 * Drives a booked trip through the driver endpoint and checks the passenger's side at its end. It
 * covers cancelling from OngoingTrip before arrival, after arrival and after the start. For a
 * finished ride it covers the fare screen reached through the booking screen's poller and its two
 * payment paths. Each test signs in and books through TripSetup, moves the driver with
 * driver(...), clicks real views, then waits on the UI, toasts, dialogs or started intents for the
 * app's replies. Server results are read from the driver "state" JSON, and the session's trip_id
 * shows whether the app has dropped the trip.
 */
package com.JallaTia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.JallaTia.service.GetPassengerUpdate;
import com.paytm.pgsdk.PaytmPGService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Cancelling the trip from OngoingTrip, and completing and paying it (BookTaxiAct → complete_trip → Payment_Mode), by Paytm or in cash. */
@RunWith(RobolectricTestRunner.class)
public class TripCancelPayTest extends TripSetup {

    /** OngoingTrip with the driver panel loaded (its cancel button is then live). */
    private OngoingTrip ongoing() {
        OngoingTrip trip = start(OngoingTrip.class);
        TextView name = trip.findViewById(R.id.drivername);
        // A non-empty driver name is the sign that the trip details have arrived and been shown.
        waitFor(() -> name.getText().length() > 0);
        return trip;
    }

    /** Cancel → Yes → the first reason. */
    private static void cancel(OngoingTrip trip) {
        trip.findViewById(R.id.lay_call_cancel).performClick();
        // Each click opens the next dialog, so the latest dialog must be fetched again after every
        // click: first the confirm dialog, then the reasons dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_success).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.lay_reason_one).performClick();
    }

    @Test
    public void cancellingRightAfterTheAcceptIsFreeAndOpensBooking() throws Exception {
        signIn(false);
        book();
        driver("accept");
        OngoingTrip trip = ongoing();
        cancel(trip);
        // Before arrival there is no fee. The app goes back to booking with a plain cancellation
        // message, clears trip_id, and the server marks the trip Cancelled.
        Intent next = waitForScreen(trip);
        assertEquals(BookTaxiAct.class.getName(), next.getComponent().getClassName());
        assertEquals("Your trip is cancelled", next.getStringExtra("alert_message"));
        assertEquals("", session("trip_id"));
        assertTrue(driver("state").getJSONObject("trip").getString("status_text").equals("Cancelled"));
    }

    @Test
    public void cancellingAfterArrivalChargesTheFeeToTheCardOrTheNextRide() throws Exception {
        // Runs the same flow twice, each time with a new passenger and trip: once with a saved
        // card, once without. The fee message must end with where the fee goes, Card when a card
        // was saved and Next ride otherwise.
        for (boolean card : new boolean[] {true, false}) {
            signIn(card);
            book();
            driver("accept");
            driver("arrive");
            OngoingTrip trip = ongoing();
            cancel(trip);
            String message = waitForScreen(trip).getStringExtra("alert_message");
            // Both runs must quote a ₹50.00 fee in the message.
            assertTrue(message, message.contains("₹50.00"));
            assertTrue(message, message.endsWith(card ? "Card" : "Next ride"));
        }
    }

    @Test
    public void cancellingOnceTheRideStartedIsRefusedAndTheTripStays() throws Exception {
        signIn(false);
        book();
        driver("accept");
        // The screen is opened while the trip is only accepted, so its cancel button is live. The
        // driver then moves the trip to started before the click, and the click must end in a
        // toast saying it can't be cancelled.
        OngoingTrip trip = ongoing();
        driver("arrive");
        driver("start");
        cancel(trip);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains("can't be cancelled"));
        // No screen is started and the session still holds the trip id, so the trip stays live.
        assertEquals(null, shadowOf(trip).peekNextStartedActivity());
        assertEquals(tripId, session("trip_id"));
    }

    /** A finished ride; the booking screen's poller (get_tripdetails → distance matrix → complete_trip) opens the fare screen. */
    private Payment_Mode finishedRideToFareScreen() throws Exception {
        signIn(false);
        book();
        // The four driver steps bring the trip to finished before the booking screen opens, so its
        // poller finds a completed ride.
        for (String step : new String[] {"accept", "arrive", "start", "finish"}) driver(step);
        BookTaxiAct booking = start(BookTaxiAct.class);
        // The booking screen also asks for the notification permission on its way.
        waitFor(() -> Payment_Mode.class.getName().equals(nextScreen(booking)));
        return start(Payment_Mode.class);
    }

    @Test
    public void completingShowsTheFareAndPaytmAnswersUnpaidWhileCashEndsWithItsDialog() throws Exception {
        Payment_Mode fare = finishedRideToFareScreen();
        // The expected total is taken from the server's record of the trip, so the check holds
        // whatever fare the server computed.
        String total = driver("state").getJSONObject("trip").getJSONObject("fare").getString("total_fare");
        assertEquals(total, ((TextView) fare.findViewById(R.id.totalamountTxt)).getText().toString());
        assertEquals(tripId, ((TextView) fare.findViewById(R.id.rideidTxt)).getText().toString());

        // With PaytmPGService.paid false, the Paytm click must end in the Opps Failed! dialog.
        // Cash then shows its own dialog.
        fare.findViewById(R.id.paytm_btn_lyt).performClick();
        waitFor(() -> dialogText("Opps Failed!"));
        fare.findViewById(R.id.cash_btn_lyt).performClick();
        waitFor(() -> dialogText("Pay Cash to the driver"));
        // The paid flag is mapped to 1 or 0. Anything but the string true counts as unpaid, and
        // before the driver confirms cash the trip must still be unpaid.
        assertEquals("0", driver("state").getJSONObject("trip").getString("paid").equals("true") ? "1" : "0");
    }

    @Test
    public void paidByPaytmTheTripIsSettledAndBookingOpens() throws Exception {
        Payment_Mode fare = finishedRideToFareScreen();
        // paid is a static flag shared by every test in the JVM. The finally resets it even when
        // the wait fails, so later Paytm clicks in other tests still fail.
        PaytmPGService.paid = true;
        try {
            fare.findViewById(R.id.paytm_btn_lyt).performClick();
            // The booking screen polls from onCreate and onResume: a second fare screen may open first.
            waitFor(() -> BookTaxiAct.class.getName().equals(nextScreen(fare)));
        } finally {
            PaytmPGService.paid = false;
        }
        // A settled Paytm payment shows the Successful toast, clears trip_id and marks the trip
        // paid on the server.
        assertEquals("Successful", ShadowToast.getTextOfLatestToast());
        assertEquals("", session("trip_id"));
        assertTrue(driver("state").getJSONObject("trip").getBoolean("paid"));
    }

    @Test
    public void paidInCashTheDriverConfirmsItAndTheStatusServiceOpensBooking() throws Exception {
        Payment_Mode fare = finishedRideToFareScreen();
        fare.findViewById(R.id.cash_btn_lyt).performClick();
        waitFor(() -> dialogText("Pay Cash to the driver"));
        // Confirming the cash dialog leaves the passenger waiting for the driver; the screen
        // change comes from the status service, not from this click.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_success).performClick();
        // The status service that the booking screen started, running while the driver takes the cash.
        ServiceController<GetPassengerUpdate> service = Robolectric.buildService(GetPassengerUpdate.class,
                shadowOf(app()).getNextStartedService()).create();
        shadowOf(app()).clearNextStartedActivities(); // the screens opened on the way here
        // The driver confirms the cash. The service's next update must open booking with the
        // thank-you message, and serviceOpens then destroys the service.
        driver("cash");
        Intent next = serviceOpens(service);
        assertEquals(BookTaxiAct.class.getName(), next.getComponent().getClassName());
        assertEquals("Thank you for riding with us. Payment received", next.getStringExtra("alert_message"));
        assertEquals("", session("trip_id"));
        assertTrue(driver("state").getJSONObject("trip").getBoolean("paid"));
    }

    @Test
    public void theFareAtCompletionFollowsTheCabsRulesForTheDistance() throws Exception {
        Payment_Mode fare = finishedRideToFareScreen();
        // The distance is read from the fare screen itself, so the expected fare follows whatever
        // distance the app computed.
        double km = Double.parseDouble(text(fare, R.id.actdistanceTxt));
        // Cab: over min_km 3 and under 10 km, 14 a km plus base 40, and 1.5 a minute of driving at 25 km/h.
        assertEquals(14 * km + 40 + Math.round(km / 25 * 60) * 1.5, Double.parseDouble(text(fare, R.id.v_trip_fare)), 0.1);
        assertEquals("Trip Fare @ 14/-per Km", text(fare, R.id.tv_trip_fare));
        double subtotal = Double.parseDouble(text(fare, R.id.subtotalTxt).replace("₹ ", ""));
        // The total is the subtotal plus 5%. A subtotal shown as "₹ 128.00" must give a total of
        // 134.40, within 0.01.
        assertEquals(subtotal * 1.05, Double.parseDouble(text(fare, R.id.totalamountTxt)), 0.01);
    }

    private static String text(Payment_Mode screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * True only while the latest dialog is showing and has a message view, and the text matches
     * either its message or its title.
     */
    private static boolean dialogText(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.message_text) != null
                && (((TextView) dialog.findViewById(R.id.message_text)).getText().toString().equals(text)
                || ((TextView) dialog.findViewById(R.id.title_text)).getText().toString().equals(text));
    }
}
