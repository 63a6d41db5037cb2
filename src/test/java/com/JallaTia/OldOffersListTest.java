/*
 * Drives the old offers-by-city screen and the newer offers list under Robolectric, against the
 * server's real replies. Each test signs a passenger up with passenger(), then either saves a city
 * with city() or leaves only a city name in the session, and starts the screen. It polls with
 * waitFor until the lists load, reads rows through row(), and checks the started intents and the
 * latest dialog. The grid helper finds a tab's GridView among the fragments of the screen's
 * fragment manager. The tab tests rely on the ride lock: a fresh passenger has taken no rides, so
 * any ride-bound offer answers with a dialog instead of opening.
 */
package com.JallaTia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.JallaTia.offer_managemenet_system.activities.AllCategoryOffersGridActivity;
import com.JallaTia.offer_managemenet_system.activities.NewOfferListActivity;
import com.JallaTia.offer_managemenet_system.activities.OfferDetailsActivity;
import com.JallaTia.offer_managemenet_system.activities.OfferListActivity;
import com.JallaTia.offer_managemenet_system.activities.OffersGridViewActivity;
import com.JallaTia.offer_managemenet_system.activities.SaleOfferDetailsActivity;
import com.JallaTia.offer_managemenet_system.fragments.HotOfferFragment;
import com.JallaTia.offer_managemenet_system.fragments.SaleOfferFragment;
import com.JallaTia.util.Model;
import com.JallaTia.util.SessionSave;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Offers by city: the old screen (city picker, category strip, Hot / Sale / Nearby tabs) and the newer one. */
@RunWith(RobolectricTestRunner.class)
public class OldOffersListTest extends OldOffersTest {

    /**
     * Returns the offer_list grid of the first fragment of the given tab class that already has a
     * view. It returns null while no such fragment has a view, which is why callers poll it inside
     * waitFor rather than calling it once.
     */
    private static GridView grid(OfferListActivity screen, Class<? extends Fragment> tab) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments())
            if (tab.isInstance(f) && f.getView() != null) return f.getView().findViewById(R.id.offer_list);
        return null;
    }

    @Test
    public void cityIsPickedAndCategoriesOpenTheirShops() throws Exception {
        passenger();
        // Only the city name goes into the session, not City_ID, so the screen has to work out the
        // id itself; the check below expects it to store "7" for Jaipur.
        SessionSave.saveSession("city_name", "Jaipur", app());
        OfferListActivity screen = start(OfferListActivity.class);
        // The category cells are the children of cat_list's first child, not of cat_list itself,
        // and they appear only once the categories have loaded.
        ViewGroup strip = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.cat_list)).getChildAt(0);
        // Waits for two things to happen: the strip filling and the city button showing the saved
        // name.
        waitFor(() -> strip.getChildCount() > 0 && text(screen.getWindow().getDecorView(), R.id.sect_citybtn).equals("Jaipur"));
        assertEquals("7", app().getSharedPreferences("JallaTia", Context.MODE_PRIVATE).getString("City_ID", ""));
        assertEquals(6, strip.getChildCount());
        assertEquals("Food & Dining", text(strip.getChildAt(0), R.id.name_txt));

        // Tapping the first cell's text opens the shops grid for that category; Cat_ID "1" and the
        // name travel as extras.
        strip.getChildAt(0).findViewById(R.id.cattxt).performClick();
        Intent shops = shadowOf(screen).getNextStartedActivity();
        assertEquals(OffersGridViewActivity.class.getName(), shops.getComponent().getClassName());
        assertEquals("1", shops.getStringExtra("Cat_ID"));
        assertEquals("Food & Dining", shops.getStringExtra("Cat_name"));
        // nextScreen is compared to a class name here and to null in the other tests, where a tap
        // must not start any screen.
        screen.findViewById(R.id.optionsmore).performClick();
        assertEquals(AllCategoryOffersGridActivity.class.getName(), nextScreen(screen));

        // The city button opens a dialog whose list is searched by each Model's city name rather
        // than by a fixed position. The matching row is drawn fresh by row() and its name is
        // tapped.
        screen.findViewById(R.id.sect_citybtn).performClick();
        ListView cities = ShadowDialog.getLatestDialog().findViewById(R.id.citylistview);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        for (int i = 0; i < cities.getCount(); i++)
            if (((Model) cities.getItemAtPosition(i)).getCity_name().equals("Delhi"))
                row(cities, i).findViewById(R.id.name_txt).performClick();
        // Picking Delhi stores City_ID "2", starts OfferListActivity again, and the button then
        // reads Delhi.
        assertEquals("2", app().getSharedPreferences("JallaTia", Context.MODE_PRIVATE).getString("City_ID", ""));
        assertEquals(OfferListActivity.class.getName(), nextScreen(screen));
        assertEquals("Delhi", text(screen.getWindow().getDecorView(), R.id.sect_citybtn));
    }

    @Test
    public void hotAndSaleTabsRefuseALockedOfferAndShowAnOpenOne() throws Exception {
        passenger();
        city("7", "Jaipur");
        OfferListActivity screen = start(OfferListActivity.class);
        // Waits for both tabs, because each tab's fragment and grid adapter become available
        // separately.
        waitFor(() -> grid(screen, HotOfferFragment.class) != null && grid(screen, HotOfferFragment.class).getAdapter() != null
                && grid(screen, SaleOfferFragment.class) != null && grid(screen, SaleOfferFragment.class).getAdapter() != null);
        ViewPager pager = screen.findViewById(R.id.pager);
        assertEquals("HOT OFFERS", pager.getAdapter().getPageTitle(0));

        GridView hot = grid(screen, HotOfferFragment.class);
        // The passenger stands at the location simulated in passenger(), so the nearest shop reads
        // zero distance.
        assertEquals(4, hot.getCount());   // 1001, 1003, 1006 (5 rides), 1004: nearest first
        assertEquals("0.00 km away", text(row(hot, 0), R.id.txt_distance));
        // Row 2 needs 5 rides and a new passenger has none, so the tap shows the lock message and
        // starts nothing.
        row(hot, 2).findViewById(R.id.linlay).performClick();
        assertEquals("This offer will be available after 5 ride.", dialogText(android.R.id.message));
        assertEquals(null, nextScreen(screen));
        // Row 0 is open, and tapping it opens the details screen with its offer id as the offer_ID
        // extra.
        row(hot, 0).findViewById(R.id.linlay).performClick();
        Intent details = shadowOf(screen).getNextStartedActivity();
        assertEquals(OfferDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("1001", details.getStringExtra("offer_ID"));

        GridView sale = grid(screen, SaleOfferFragment.class);
        assertEquals(5, sale.getCount());   // 1003, 1006, 1005, 1010, 1008 — 1005 and 1006 locked
        // Rows are picked by ride_bound rather than by position. locked ends at the last row
        // needing "2" rides and open at the first row needing "0". Either stays -1 if no row
        // matches.
        int locked = -1, open = -1;
        for (int i = 0; i < sale.getCount(); i++)
            if (((Model) sale.getItemAtPosition(i)).getRide_bound().equals("2")) locked = i;
            else if (((Model) sale.getItemAtPosition(i)).getRide_bound().equals("0") && open < 0) open = i;
        // Sale cards take their taps on ll_CardLayout, not linlay as the hot grid does.
        row(sale, locked).findViewById(R.id.ll_CardLayout).performClick();
        assertEquals("This offer will be available after 2 ride.", dialogText(android.R.id.message));
        row(sale, open).findViewById(R.id.ll_CardLayout).performClick();
        Intent saleDetails = shadowOf(screen).getNextStartedActivity();
        assertEquals(SaleOfferDetailsActivity.class.getName(), saleDetails.getComponent().getClassName());

        // Starts the sale details screen with the very intent the tap produced, so the extras come
        // from the chosen row.
        SaleOfferDetailsActivity shown = start(SaleOfferDetailsActivity.class, saleDetails);
        assertEquals("Station Road Mishthan", text(shown.getWindow().getDecorView(), R.id.tvShopName));
        assertEquals("31 Dec 2035 11:30", text(shown.getWindow().getDecorView(), R.id.tvOfferTillDate));
        // Overriding the validity extra with a time past noon checks that the shown time keeps the
        // 24-hour hour.
        shown = start(SaleOfferDetailsActivity.class, saleDetails.putExtra("validity", "2035-12-31 18:30"));
        assertEquals("31 Dec 2035 18:30", text(shown.getWindow().getDecorView(), R.id.tvOfferTillDate)); // not 06:30
    }

    @Test
    public void newOfferListShowsCategoriesAndHotOffers() throws Exception {
        passenger();
        city("7", "Jaipur");
        // The newer screen shows categories and offers in two RecyclerViews and needs no pager or
        // fragments.
        NewOfferListActivity screen = start(NewOfferListActivity.class);
        RecyclerView offers = screen.findViewById(R.id.rv_all_offers);
        waitFor(() -> offers.getAdapter() != null);
        assertEquals(6, ((RecyclerView) screen.findViewById(R.id.rv_category)).getAdapter().getItemCount());
        // These are the same four hot offers in the same order as the old tab, so index 2 is the
        // 5-ride offer and index 1 opens 1003.
        assertEquals(4, offers.getAdapter().getItemCount());
        row(offers, 2).findViewById(R.id.linlay).performClick();
        assertEquals("This offer will be available after 5 ride.", dialogText(android.R.id.message));
        row(offers, 1).findViewById(R.id.linlay).performClick();
        Intent details = shadowOf(screen).getNextStartedActivity();
        assertEquals("1003", details.getStringExtra("offer_ID"));
    }
}
