/*
 * Tests NewTripActivity's intercity list. The city's services load first, then the outstation,
 * round-trip and one-way buttons each reload the list with their own rows and note. Book now dials
 * the support number after confirmation.
 */
package com.JallaTia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.JallaTia.util.SessionSave;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Intercity and outstation trips: the city's services, one-way and round trips, and "book now". */
@RunWith(RobolectricTestRunner.class)
public class IntercityTest extends SignedInTest {

    /**
     * Returns -1 while no adapter is set, so an unloaded list is told apart from an empty one.
     */
    private static int rows(NewTripActivity trips) {
        ListView list = trips.findViewById(R.id.my_listview);
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
    }

    /**
     * Clearing the adapter first stops the wait from passing on the previous list when both have
     * the same count, as outstation and round trip both have 2.
     */
    private static void waitForRows(NewTripActivity trips, int clicked, int count) {
        ((ListView) trips.findViewById(R.id.my_listview)).setAdapter(null);
        click(trips, clicked);
        waitFor(() -> rows(trips) == count);
    }

    @Test
    public void theCityServicesOneWayAndRoundTripsShowAndBookNowDials() {
        NewTripActivity trips = start(NewTripActivity.class);
        waitFor(() -> rows(trips) == 3);
        waitForRows(trips, R.id.outside_button, 2);
        assertEquals("*Toll and state taxes extra", text(trips, R.id.slioding_textview));
        waitForRows(trips, R.id.round_button, 2);
        assertEquals("*Round trip: fare for both ways, toll extra", text(trips, R.id.slioding_textview));
        waitForRows(trips, R.id.one_side_button, 2);

        click(trips, R.id.book_now_button);
        pressOk();
        Intent dial = shadowOf(trips).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5550100123", dial.getDataString());
    }

    @Test
    public void anotherCityShowsOnlyItsOwnServices() {
        SessionSave.saveSession("city_name", "Jodhpur", app());
        NewTripActivity trips = start(NewTripActivity.class);
        waitFor(() -> rows(trips) == 1);
        waitForRows(trips, R.id.outside_button, 1);
        // Round trip has no Jodhpur rows; the wait ends only when a new, empty adapter replaces
        // the cleared one.
        waitForRows(trips, R.id.round_button, 0);
    }
}
