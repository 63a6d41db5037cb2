/*
 * Checks three rules the old offer lists depend on. A ride-bound offer unlocks once the passenger
 * completes a trip, booked and driven through the server's API. A category-offers reply whose data
 * list is a single object shows like a one-item array. A city with no offers shows a message in
 * both tabs and hides the list layout. The reply shape is produced by reaching into
 * StandInServer's static routes with reflection and wrapping one handler, which is put back in a
 * finally block.
 */
package com.JallaTia;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.JallaTia.offer_managemenet_system.activities.NewOfferListActivity;
import com.JallaTia.offer_managemenet_system.activities.OfferListActivity;
import com.JallaTia.offer_managemenet_system.fragments.HotOfferFragment;
import com.JallaTia.offer_managemenet_system.fragments.SaleOfferFragment;
import com.JallaTia.util.Model;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Map;

import standin.Routes;
import standin.StandInServer;

/** The rules the old offers lists rest on: the ride lock, the list reply's two shapes, a city without offers. */
@RunWith(RobolectricTestRunner.class)
public class OldOffersRulesTest extends OldOffersTest {

    /** Taps the nearest offer of the newer offers list (in Delhi, seen from Jaipur: 2003, after 1 ride). */
    private static NewOfferListActivity tapNearest() {
        NewOfferListActivity screen = start(NewOfferListActivity.class);
        RecyclerView offers = screen.findViewById(R.id.rv_all_offers);
        // The adapter is set once the offers load; row 0 is then bound fresh and its linlay is
        // tapped.
        waitFor(() -> offers.getAdapter() != null);
        row(offers, 0).findViewById(R.id.linlay).performClick();
        return screen;
    }

    @Test
    public void aRideBoundOfferOpensOnceThePassengerHasTakenTheRides() throws Exception {
        String id = passenger();
        // The city is Delhi while the simulated location stays in Jaipur.
        city("2", "Delhi");
        NewOfferListActivity before = tapNearest();
        // A new passenger has taken no rides, so the 1-ride offer answers with the lock message
        // and opens nothing.
        assertEquals("This offer will be available after 1 ride.", dialogText(android.R.id.message));
        assertEquals(null, nextScreen(before));

        // Books a trip through the booking API at the passenger's location and expects status 1
        // and a trip id.
        JSONObject booked = api("savebooking", new JSONObject().put("passenger_id", id).put("latitude", "26.9157")
                .put("longitude", "75.8069").put("pickupplace", "MI Road").put("now_after", "1").put("pickup_time", "2030-01-01 10:00"));
        assertEquals(1, booked.getInt("status"));
        String trip = booked.getJSONObject("detail").getString("passenger_tripid");
        // Drives the trip through the four driver actions in the order a trip takes, and each must
        // return status 1.
        for (String action : new String[] {"accept", "arrive", "start", "finish"})
            assertEquals(1, new JSONObject(http("http://taxi.example/standin/driver?trip_id=" + trip + "&action=" + action, null)).getInt("status"));

        // After one finished trip the same tap opens the details screen for offer 2003.
        NewOfferListActivity after = tapNearest();
        assertEquals("2003", shadowOf(after).getNextStartedActivity().getStringExtra("offer_ID"));
    }

    @Test
    public void aListSentAsOneObjectShowsLikeAnArray() throws Exception {
        passenger();
        // StandInServer keeps its routes in a private static field, and Routes keeps its handlers
        // in a private paths map keyed by path. Both are reached by reflection to fetch the
        // current handler for the category-offers page.
        Field routesField = StandInServer.class.getDeclaredField("routes");
        routesField.setAccessible(true);
        Routes routes = (Routes) routesField.get(null);
        Field pathsField = Routes.class.getDeclaredField("paths");
        pathsField.setAccessible(true);
        String page = "/api/offers/category_offer.php";
        Routes.Handler real = ((Map<String, Routes.Handler>) pathsField.get(routes)).get(page);
        // The wrapper calls the real handler and replaces the data array with its first element.
        // It throws if that array is empty.
        routes.path(page, req -> {   // the real reply, its one-offer list sent as the lone object
            JsonObject reply = real.handle(req).getAsJsonObject();
            reply.add("data", reply.getAsJsonArray("data").get(0));
            return reply;
        });
        // The routes are static and shared, so the finally block restores the real handler even
        // when an assertion fails.
        try {
            // Category 3 in city 7 is expected to hold exactly one offer, the headphones one
            // asserted below.
            View_Cat_Offers screen = start(View_Cat_Offers.class,
                    new Intent(app(), View_Cat_Offers.class).putExtra("Cat_ID", "3").putExtra("City_ID", "7"));
            GridView grid = screen.findViewById(R.id.offer_list);
            waitFor(() -> grid.getAdapter() != null);
            assertEquals(1, grid.getCount());
            assertEquals("Rs 500 off on headphones", ((Model) grid.getItemAtPosition(0)).getOffer_name());
            assertEquals(View.VISIBLE, row(grid, 0).findViewById(R.id.rellay).getVisibility());
        } finally {
            routes.path(page, real);
        }
    }

    @Test
    public void aCityWithoutOffersSaysSoInBothTabs() throws Exception {
        passenger();
        // Lucknow, city 14, has no offers or sales, so both tabs should show a message.
        city("14", "Lucknow");
        OfferListActivity screen = start(OfferListActivity.class);
        // The array gives the lambda slots it can fill: index 0 for the hot tab's message view and
        // 1 for the sale tab's.
        TextView[] empty = new TextView[2];
        // Keeps scanning the fragments until both messages have text and the list layout is no
        // longer shown.
        waitFor(() -> {
            for (Fragment f : screen.getSupportFragmentManager().getFragments())
                if (f.getView() != null && (f instanceof HotOfferFragment || f instanceof SaleOfferFragment))
                    empty[f instanceof HotOfferFragment ? 0 : 1] = f.getView().findViewById(R.id.tv_no_data_available);
            return empty[0] != null && empty[1] != null && empty[1].getText().length() > 0
                    && empty[0].getText().length() > 0 && !screen.findViewById(R.id.linearlyaout).isShown();
        });
        assertEquals("Offers not available in Lucknow", empty[0].getText().toString());
        assertEquals("Sale not available in Lucknow", empty[1].getText().toString());
        // The layout must be GONE, not just INVISIBLE.
        assertEquals(View.GONE, screen.findViewById(R.id.linearlyaout).getVisibility());
    }
}
