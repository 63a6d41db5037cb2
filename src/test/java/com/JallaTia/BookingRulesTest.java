/*
 * Checks the rules behind booking: pickup ETA by distance and unit, how many model tabs show, that
 * the location tracker stops on close, the driver radius, fare estimates in two cities, and
 * bookings that are refused. Each test signs in a new passenger through BookingTest.signIn and
 * opens the booking screen at given coordinates with BookingTest.openBooking. estimate and roadKm
 * compute fares: the first reads the low fare per model from the estimate screen, and the second
 * asks the distance service for road distance, so expected fares are recomputed from the same
 * distance.
 */
package com.JallaTia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.JallaTia.bean.AvailableRides;
import com.JallaTia.service.GpsLocationTracker;
import com.JallaTia.util.SessionSave;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules the booking jobs rest on: ETA by distance, the model tabs, the location tracker, the drivers' radius, fares, and refused bookings. */
@RunWith(RobolectricTestRunner.class)
public class BookingRulesTest extends AppTest {

    @Before
    public void setUp() throws Exception {
        // Each test gets a new server account whose Id is saved on the device before the booking
        // screen opens.
        BookingTest.signIn();
    }

    static String text(BookTaxiAct book, int id) {
        return ((TextView) book.findViewById(id)).getText().toString();
    }

    @Test
    public void pickupEtaFollowsTheDistanceUnit() {
        // nearest auto 3.3 km south, padded by 0.5: 3 to 5 km is 17 min
        BookTaxiAct north = BookingTest.openBooking(26.946, 75.79);
        BookingTest.waitFor(() -> text(north, R.id.txt_min_car1).equals("17 min"));
        BookTaxiAct book = BookingTest.openBooking(BookingTest.LAT, BookingTest.LNG);
        // nearest auto 0.47 km away, padded by 0.5: under 1 km is 3 min, under 1 mile 5 min
        assertEquals("k", SessionSave.getSession("Metric_type", book));
        BookingTest.waitFor(() -> text(book, R.id.txt_min_car1).equals("3 min"));
        SessionSave.saveSession("Metric_type", "m", book);
        // Clicking the model tab again makes the screen recompute the ETA with the unit just
        // saved.
        book.findViewById(R.id.lay_model_one).performClick();
        waitFor(() -> text(book, R.id.txt_min_car1).equals("5 min"));
    }

    @Test
    public void twoCarModelsShowTwoTabs() throws Exception {
        BookTaxiAct first = BookingTest.openBooking(BookingTest.LAT, BookingTest.LNG);
        JSONArray models = new JSONArray(SessionSave.getSession("model_details", first));
        // Removes index 3 before index 2 so the second removal still hits the original third
        // model; removing 2 first would shift the fourth into place 2.
        models.remove(3);
        models.remove(2);
        SessionSave.saveSession("model_details", models.toString(), first);
        // Restarted with the same intent so it reads the trimmed model list from the session.
        BookTaxiAct book = start(BookTaxiAct.class, first.getIntent());
        assertEquals(View.VISIBLE, book.findViewById(R.id.lay_model_two).getVisibility());
        assertEquals(View.GONE, book.findViewById(R.id.lay_model_three).getVisibility());
    }

    @Test
    public void closingTheBookingScreenStopsItsLocationTracker() {
        LocationManager locations = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        ActivityController<BookTaxiAct> booking = Robolectric.buildActivity(BookTaxiAct.class).setup();
        // setup registers a GpsLocationTracker as a location listener.
        assertTrue(shadowOf(locations).getLocationUpdateListeners().stream().anyMatch(l -> l instanceof GpsLocationTracker));
        booking.pause().stop().destroy();
        // After pause, stop and destroy, no such listener may remain.
        assertFalse(shadowOf(locations).getLocationUpdateListeners().stream().anyMatch(l -> l instanceof GpsLocationTracker));
    }

    @Test
    public void onlyDriversWithinTheRadiusOfThePickupCount() {
        // At Amber Fort one cab waits; the city's other cabs are about 10 km away, beyond 5 km.
        BookTaxiAct book = BookingTest.openBooking(26.9855, 75.8513);
        book.findViewById(R.id.lay_model_two).performClick();
        // Only the cab within the radius is counted.
        waitFor(() -> text(book, R.id.availablecars).equals("1 cabs available"));
    }

    /** The estimate's low fare per model for a trip from the pickup to the drop (by search). */
    static ListView estimate(BookTaxiAct book, String drop) {
        // Sets the drop through the search dialog before the estimate is requested.
        BookingTest.search(book, R.id.droplocEdt, drop);
        book.findViewById(R.id.estimate_fare_Txt).performClick();
        EstimateFareActivity estimate = start(EstimateFareActivity.class, shadowOf(book).getNextStartedActivity());
        ListView list = estimate.findViewById(R.id.estimate_list);
        // One row per model, four in all, once the server reply arrives.
        waitFor(() -> list.getAdapter().getCount() == 4);
        return list;
    }

    static String lowFare(ListView list, int model) {
        // Position equals the model index: 0 is auto and 1 is cab, as the fare tests use them.
        return ((AvailableRides) list.getAdapter().getItem(model)).getFareMinAmount();
    }

    @Test
    public void fareIsTheMinimumForShortTripsAndTheAboveRateForLongOnes() throws Exception {
        BookTaxiAct book = BookingTest.openBooking(BookingTest.LAT, BookingTest.LNG);
        ListView shortTrip = estimate(book, "Jaipur Junction");
        assertEquals("30", lowFare(shortTrip, 0)); // auto minimum
        assertEquals("70", lowFare(shortTrip, 1)); // cab minimum 60 + conveyance 10
        // The expected long-trip fare is computed from the same distance service the app uses,
        // e.g. 12.3 km gives 10 × 12.3 + 20 = 143.
        double km = roadKm(BookingTest.LAT, BookingTest.LNG, "26.8242,75.8122");
        ListView longTrip = estimate(book, "Jaipur International Airport");
        // Locale.UK keeps the formatted number in plain digits whatever the default locale is;
        // "%.0f" rounds to whole units.
        assertEquals(String.format(java.util.Locale.UK, "%.0f", 10 * km + 20), lowFare(longTrip, 0)); // above 10 km: 10/km + 20
    }

    /** The stand-in's driving distance in km from the point to the destination. */
    static double roadKm(double lat, double lng, String to) throws Exception {
        // Sends a GET, since the body is null, to the distance matrix endpoint in driving mode.
        JSONObject matrix = new JSONObject(http("https://maps.googleapis.com/maps/api/distancematrix/json?origins="
                + lat + "," + lng + "&destinations=" + to + "&mode=driving", null));
        // The first row and first element hold the distance in metres, divided by 1000 for km.
        return matrix.getJSONArray("rows").getJSONObject(0).getJSONArray("elements").getJSONObject(0)
                .getJSONObject("distance").getDouble("value") / 1000;
    }

    @Test
    public void aPassengerInMumbaiIsPricedByMumbaisFaresFoundByTheDevicesGeocoder() throws Exception {
        BookTaxiAct book = BookingTest.openBooking(19.066, 72.866); // Bandra Kurla Complex
        ListView trip = estimate(book, "Juhu Beach");
        // E.g. 5 km gives 16 × 5 + 50 + 10 = 140.
        double km = roadKm(19.066, 72.866, "19.0988,72.8267");
        assertEquals(String.format(java.util.Locale.UK, "%.0f", 16 * km + 50 + 10), lowFare(trip, 1)); // Mumbai's cab
    }

    @Test
    public void estimateNeedsADrop() {
        BookTaxiAct book = BookingTest.openBooking(BookingTest.LAT, BookingTest.LNG);
        // No drop was chosen, so the estimate is refused with a toast and no screen starts.
        book.findViewById(R.id.estimate_fare_Txt).performClick();
        assertEquals("Drop location required", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bookingWithAnUnknownPromoCodeIsRefusedWithTheServersReason() {
        BookTaxiAct book = BookingTest.openBooking(BookingTest.LAT, BookingTest.LNG);
        // Waits until drivers are listed so book_now goes on to send the request.
        waitFor(() -> text(book, R.id.availablecars).equals("2 autos available"));
        ((TextView) book.findViewById(R.id.ed_promocode)).setText("NOSUCHCODE");
        book.findViewById(R.id.book_now).performClick();
        waitFor(() -> BookingTest.lastMessage().equals("Invalid promo code"));
        // A refused booking saves no trip id.
        assertEquals("", SessionSave.getSession("trip_id", book));
    }

    @Test
    public void cancellingTheTimePickerBooksNothing() {
        BookTaxiAct book = BookingTest.openBooking(BookingTest.LAT, BookingTest.LNG);
        assertTrue(book.findViewById(R.id.after_rdo).isShown());
        book.findViewById(R.id.after_rdo).performClick();
        // button1 is the positive button of the date picker; confirming it opens the time picker.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.getButton(Dialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Cancelling the time picker opens no further dialog: the latest dialog is still the time
        // picker, and it is closed.
        assertEquals(time, ShadowDialog.getLatestDialog());
        assertFalse(time.isShowing());
    }
}
