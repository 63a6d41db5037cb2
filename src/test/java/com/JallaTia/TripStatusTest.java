/*
 * Checks the status branches from the passenger side in two long tests. Each section starts with a
 * new passenger and trip. The first test covers OngoingTrip's reading of get_trip_detail: no
 * driver, completed and in transit. The second covers GetPassengerUpdate's handling of updates: no
 * driver, driver cancel and passenger cancel. The sections run one after another inside one test,
 * so TripSetup's @After frees only the last trip.
 */
package com.JallaTia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.JallaTia.service.GetPassengerUpdate;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/** The status branches of OngoingTrip (get_trip_detail) and of the GetPassengerUpdate service. */
@RunWith(RobolectricTestRunner.class)
public class TripStatusTest extends TripSetup {

    private void newTrip() throws Exception {
        signIn(false);
        book();
    }

    @Test
    public void ongoingTripShowsEachTravelStatusAsTheCodeSays() throws Exception {
        // Nobody took it (-1): the message instead of the map, and the trip is forgotten.
        newTrip();
        // The test relies on three driver rejects to leave the request with nobody to take it.
        driver("reject");
        driver("reject");
        driver("reject");
        OngoingTrip trip = start(OngoingTrip.class);
        TextView nodata = trip.findViewById(R.id.nodataTxt);
        waitFor(() -> nodata.getText().toString().startsWith("No driver accepted"));
        assertEquals(View.VISIBLE, trip.findViewById(R.id.lay_no_data).getVisibility());
        assertEquals("", session("trip_id"));

        // Completed (1): the service is stopped and the trip is forgotten.
        newTrip();
        driver("accept");
        driver("arrive");
        driver("start");
        driver("finish");
        // complete_trip is called directly so the trip reads as completed. Started services are
        // cleared so the next checks see only what this screen starts or stops.
        api("complete_trip", new JSONObject().put("trip_id", tripId));
        shadowOf(app()).clearStartedServices();
        trip = start(OngoingTrip.class);
        Intent[] stopped = new Intent[1];
        // stopped is a one-element array so the lambda can keep the intent it finds. The
        // stopped-service intent is taken only once trip_id is already empty.
        waitFor(() -> session("trip_id").isEmpty() && (stopped[0] = shadowOf(app()).getNextStoppedService()) != null);
        assertEquals(GetPassengerUpdate.class.getName(), stopped[0].getComponent().getClassName());

        // In transit (2): the transit panel with the driver and the places.
        newTrip();
        driver("accept");
        driver("arrive");
        driver("start");
        trip = start(OngoingTrip.class);
        // Opening the screen on an in-transit trip must start the status service first, since the
        // earlier clear left no other started service.
        assertEquals(GetPassengerUpdate.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
        TextView title = trip.findViewById(R.id.header_titleTxt);
        waitFor(() -> title.getText().toString().equals(trip_string(R.string.intransit)));
        assertEquals(View.VISIBLE, trip.findViewById(R.id.intransitlay).getVisibility());
        assertEquals(View.GONE, trip.findViewById(R.id.driverdetailslay).getVisibility());
        assertEquals("Hawa Mahal", ((TextView) trip.findViewById(R.id.t_dropoff_text_value)).getText().toString());
    }

    private static String trip_string(int id) {
        return app().getString(id);
    }

    /** Runs the service until it opens a screen; returns that screen's intent. */
    @Test
    public void serviceEndsTheTripOnNoDriverDriverCancelAndPassengerCancel() throws Exception {
        // 7: nobody took the request.
        newTrip();
        ServiceController<GetPassengerUpdate> service = Robolectric.buildService(GetPassengerUpdate.class).create();
        driver("reject");
        driver("reject");
        driver("reject");
        Intent next = serviceOpens(service);
        assertEquals(BookTaxiAct.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("alert_message").startsWith("No driver accepted"));
        assertEquals("", session("trip_id"));
        // serviceOpens destroys the service after reading the screen, but isStoppedBySelf shows
        // the service had already called stopSelf itself.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());

        // 8: the driver cancelled.
        newTrip();
        driver("accept");
        service = Robolectric.buildService(GetPassengerUpdate.class).create();
        // The accepted screen is consumed first, so the next screen read is the cancellation's.
        waitForAppScreen(); // 3: accepted
        driver("cancel");
        next = serviceOpens(service);
        assertEquals(BookTaxiAct.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("alert_message").contains("cancelled the trip"));
        assertEquals("", session("trip_id"));

        // 4: cancelled by the passenger (elsewhere): the booking screen, the trip kept as the code leaves it.
        newTrip();
        service = Robolectric.buildService(GetPassengerUpdate.class).create();
        api("cancel_trip", new JSONObject().put("passenger_log_id", tripId).put("remarks", ""));
        next = serviceOpens(service);
        assertEquals(BookTaxiAct.class.getName(), next.getComponent().getClassName());
        // Only the screen and its alert text are checked here; trip_id is left unasserted.
        assertEquals("This trip was cancelled", next.getStringExtra("alert_message"));
    }
}
