/*
 * Tests the fare card, FareAct. The first test seeds the Jaipur model list into the session and
 * checks each model tab's base fare and the convenience and surge rows it shows or hides; the
 * third tab leads to NewTripActivity. The second test reaches the card from a booking at a Mumbai
 * position and expects Mumbai's own fares.
 */
package com.JallaTia;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.view.View;

import com.JallaTia.util.SessionSave;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The fare card: the city's models in their tabs, each tab's own fare rules, the intercity slot. */
@RunWith(RobolectricTestRunner.class)
public class FareCardTest extends SignedInTest {

    @Test
    public void eachModelTabShowsItsOwnFaresAndTheThirdOpensIntercity() throws Exception {
        // as the start (SplashAct) keeps it from getmodel_fare_details
        SessionSave.saveSession("model_details", api("getmodel_fare_details", new JSONObject().put("city_name", "Jaipur"))
                .getJSONObject("detail").getJSONArray("model_details").toString(), app());
        FareAct fare = viaMenu(R.id.menu_fare, FareAct.class);
        // The first tab, Auto, loads with a ₹ 20.00 base fare and no convenience charge.
        waitFor(() -> text(fare, R.id.basefareTxt).equals("₹ 20.00"));
        assertEquals("Jaipur", text(fare, R.id.citynameTxt));
        assertEquals("Auto", text(fare, R.id.txt_car1));
        assertEquals("Cab", text(fare, R.id.txt_car2));
        assertEquals("Bike", text(fare, R.id.txt_car4));
        assertEquals(View.GONE, fare.findViewById(R.id.convenience_charge_lyt).getVisibility());

        // The Cab tab brings its own ₹ 40.00 base fare and a convenience charge row, which Auto
        // lacks.
        fare.findViewById(R.id.lay_model_two).performClick();
        assertEquals("₹ 40.00", text(fare, R.id.basefareTxt));
        assertEquals("₹10.00", text(fare, R.id.conveniencechargeTxt));
        assertEquals(View.VISIBLE, fare.findViewById(R.id.convenience_charge_lyt).getVisibility());

        fare.findViewById(R.id.lay_model_four).performClick();
        assertEquals("₹ 10.00", text(fare, R.id.basefareTxt));
        assertEquals(View.GONE, fare.findViewById(R.id.surge_charges_lyt).getVisibility());
        // Going back to Auto shows the surge row that the Bike tab hid, so each tab sets
        // visibility itself rather than keeping the last tab's.
        fare.findViewById(R.id.lay_model_one).performClick();
        assertEquals(View.VISIBLE, fare.findViewById(R.id.surge_charges_lyt).getVisibility());

        fare.findViewById(R.id.lay_model_three).performClick();
        assertEquals(NewTripActivity.class.getName(), nextScreen(fare));
    }

    @Test
    public void aPassengerInMumbaiSeesMumbaisFareCard() {
        grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        BookTaxiAct book = BookingTest.openBooking(19.066, 72.866); // Bandra Kurla Complex
        BookingTest.menuOf(book).findViewById(R.id.menu_fare).performClick();
        FareAct fare = opened(book, FareAct.class);
        waitFor(() -> text(fare, R.id.basefareTxt).equals("₹ 20.00"));
        assertEquals("Mumbai", text(fare, R.id.citynameTxt));
        // Cab costs ₹ 50.00 here against ₹ 40.00 in Jaipur, so the card follows the located city.
        fare.findViewById(R.id.lay_model_two).performClick();
        assertEquals("₹ 50.00", text(fare, R.id.basefareTxt));
    }
}
