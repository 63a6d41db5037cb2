package com.JallaTia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.JallaTia.meri_offer.activities.OfferMainListActivity;
import com.JallaTia.meri_offer.activities.ShopListActivity;
import com.JallaTia.util.SessionSave;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** One test per job of the offers hub, from the booking screen's offers button. */
@RunWith(RobolectricTestRunner.class)
public class OffersHubJobsTest extends OffersHubBase {

    @Test
    public void offersHomeShowsJaipurAndItsPickerAndBackReturnToBooking() throws Exception {
        signIn();
        grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.POST_NOTIFICATIONS);
        BookTaxiAct booking = start(BookTaxiAct.class);
        shadowOf(app()).clearNextStartedActivities();
        booking.findViewById(R.id.book_later).performClick();
        Intent offers = shadowOf(booking).getNextStartedActivity();
        assertEquals(OfferMainListActivity.class.getName(), offers.getComponent().getClassName());
        OfferMainListActivity hub = start(OfferMainListActivity.class, offers);
        waitFor(() -> count(hub, R.id.rv_latest_offers) > 0);

        assertEquals("Jaipur", text(hub.getWindow().getDecorView(), R.id.txt_title));
        assertEquals("7", SessionSave.getSession("cityIdOffer", app()));
        // Six Jaipur categories: four and "See More"; See More shows all six and "See Less".
        assertEquals(5, count(hub, R.id.rv_categories));
        View seeMore = row(hub, R.id.rv_categories, 4);
        assertEquals("See More", text(seeMore, R.id.tv_titles));
        seeMore.performClick();
        assertEquals(7, count(hub, R.id.rv_categories));
        // Banners 1009 (two images) and 1001 (one); hot 1001, 1003, 1004, 1006; the six newest.
        assertEquals(3, ((ViewPager) hub.findViewById(R.id.view_pager)).getAdapter().getCount());
        assertEquals(4, count(hub, R.id.rv_hot_offers));
        assertEquals(6, count(hub, R.id.rv_latest_offers));

        hub.findViewById(R.id.txt_title).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_jodhpur).performClick();
        waitFor(() -> hub.findViewById(R.id.bottom_navigation).getVisibility() == View.GONE);
        assertEquals("Jodhpur", text(hub.getWindow().getDecorView(), R.id.txt_title));
        assertEquals("1", SessionSave.getSession("cityIdOffer", app()));

        hub.onBackPressed();
        assertEquals(BookTaxiAct.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        assertTrue(hub.isFinishing());
    }
}
