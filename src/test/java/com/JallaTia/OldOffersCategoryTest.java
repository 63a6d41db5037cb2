/*
 * Tests category browsing in offer_managemenet_system: the grid of all categories leads to a
 * category's shops, then a shop's offers, then an offer's details. It also covers the
 * View_Cat_Offers grid of one category's offers in a city and the NEARBY tab of OfferListActivity,
 * where ride-locked offers show a lock that explains the limit when tapped. city sets the city
 * that the screens started without extras read.
 */
package com.JallaTia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.JallaTia.offer_managemenet_system.activities.AllCategoryOffersGridActivity;
import com.JallaTia.offer_managemenet_system.activities.CategoryShopOfferListActivity;
import com.JallaTia.offer_managemenet_system.activities.OfferDetailsActivity;
import com.JallaTia.offer_managemenet_system.activities.OfferListActivity;
import com.JallaTia.offer_managemenet_system.activities.OffersGridViewActivity;
import com.JallaTia.util.Model;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Categories, their shops and a shop's offers; offers of a category; offers near by. */
@RunWith(RobolectricTestRunner.class)
public class OldOffersCategoryTest extends OldOffersTest {

    @Test
    public void allCategoriesLeadToTheShopsOfOneAndTheOffersOfAShop() throws Exception {
        passenger();
        city("7", "Jaipur");
        AllCategoryOffersGridActivity all = start(AllCategoryOffersGridActivity.class);
        RecyclerView categories = all.findViewById(R.id.rv_category);
        // The adapter is set only once the categories arrive, so its presence marks the load.
        waitFor(() -> categories.getAdapter() != null);
        assertEquals(6, categories.getAdapter().getItemCount());
        View cafes = row(categories, 4);
        assertEquals("Cafes", text(cafes, R.id.name_txt));
        cafes.findViewById(R.id.cattxt).performClick();
        Intent toShops = shadowOf(all).getNextStartedActivity();
        // The Cafes row, at index 4, opens category id 5.
        assertEquals("5", toShops.getStringExtra("Cat_ID"));

        OffersGridViewActivity shops = start(OffersGridViewActivity.class, toShops);
        assertEquals("Cafes", text(shops.getWindow().getDecorView(), R.id.txt_category_name));
        GridView grid = shops.findViewById(R.id.offer_list);
        waitFor(() -> grid.getAdapter() != null);
        assertEquals(1, grid.getCount());
        View shop = row(grid, 0);
        assertEquals("Hawa Mahal Rooftop Cafe", text(shop, R.id.tv_name));
        // Only the suffix is checked, so the test does not depend on the shop's current rating.
        assertTrue(text(shop, R.id.tv_ratings).endsWith(" out of 5"));
        shop.findViewById(R.id.linlay).performClick();
        Intent toOffers = shadowOf(shops).getNextStartedActivity();
        assertEquals(CategoryShopOfferListActivity.class.getName(), toOffers.getComponent().getClassName());
        assertEquals("103", toOffers.getStringExtra("shop_id"));

        CategoryShopOfferListActivity offers = start(CategoryShopOfferListActivity.class, toOffers);
        RecyclerView list = offers.findViewById(R.id.rv_all_offers);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getItemCount());   // 1004 and 1009
        row(list, 0).findViewById(R.id.linlay).performClick();
        assertEquals(OfferDetailsActivity.class.getName(), nextScreen(offers));
    }

    @Test
    public void offersOfACategoryOpenTheirDetails() throws Exception {
        passenger();
        // Category 1 in city 7, passed as the extras the screen reads.
        Intent intent = new Intent(app(), View_Cat_Offers.class).putExtra("Cat_ID", "1").putExtra("City_ID", "7");
        View_Cat_Offers screen = start(View_Cat_Offers.class, intent);
        GridView grid = screen.findViewById(R.id.offer_list);
        waitFor(() -> grid.getAdapter() != null && grid.getCount() == 3);   // 1001, 1002, 1003
        View first = row(grid, 0);
        assertEquals("20% off on Rajasthani Thali", text(first, R.id.name_txt));
        assertEquals("₹20", text(first, R.id.pricetxt));
        // rellay is the lock overlay, which is hidden for an offer without a ride limit.
        assertEquals(View.GONE, first.findViewById(R.id.rellay).getVisibility());
        first.findViewById(R.id.linlay).performClick();
        Intent details = shadowOf(screen).getNextStartedActivity();
        assertEquals("1001", details.getStringExtra("offer_ID"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void nearbyTabShowsOffersCloseByWithTheLock() throws Exception {
        passenger();
        city("7", "Jaipur");
        OfferListActivity screen = start(OfferListActivity.class);
        ViewPager pager = screen.findViewById(R.id.pager);
        waitFor(() -> pager.getAdapter() != null);
        assertEquals("NEARBY", pager.getAdapter().getPageTitle(2));
        pager.setCurrentItem(2);
        // A one-element array is used because the lambda below can only capture effectively final
        // locals.
        GridView[] grid = new GridView[1];
        waitFor(() -> {
            // The NEARBY page's fragment is found by its type and used only once its view exists.
            for (Fragment f : screen.getSupportFragmentManager().getFragments())
                if (f instanceof NEARBY && f.getView() != null) grid[0] = f.getView().findViewById(R.id.offer_list);
            return grid[0] != null && grid[0].getAdapter() != null;
        });
        assertEquals(7, grid[0].getCount());   // the live offers of the five shops within 5 km
        // Searches every row for the offer that needs 5 rides, because its position follows the
        // server's order.
        int locked = -1;
        for (int i = 0; i < grid[0].getCount(); i++)
            if (((Model) grid[0].getItemAtPosition(i)).getRide_bound().equals("5")) locked = i;
        View lockedRow = row(grid[0], locked);
        assertEquals(View.VISIBLE, lockedRow.findViewById(R.id.rellay).getVisibility());
        assertEquals("Ride:  5", text(lockedRow, R.id.rides_txt));
        lockedRow.findViewById(R.id.rellay).performClick();
        // Tapping the lock shows a message that names the number of rides required.
        assertEquals("You cant use this offer before 5 ride.", dialogText(R.id.msg_txt));
        // Row 0 is the unlocked offer 1001, so tapping it opens its details.
        row(grid[0], 0).findViewById(R.id.linlay).performClick();
        assertEquals("1001", shadowOf(screen).getNextStartedActivity().getStringExtra("offer_ID"));
    }
}
