/*
 * Drives each job of the offers hub end to end under Robolectric: the home lists and the city
 * picker, a category's shops, the actions on an offer's detail screen, campaign offers and coupon
 * codes, search, redeeming by QR code, freebies and favourite shops. Robolectric records the
 * intents a click starts instead of launching them, so each test reads the next intent, checks its
 * target and starts that activity itself with start or follow. Results from activities opened for
 * a result are handed back with receiveResult. Server state is set up and read back through
 * offersApi. The static pickup coordinates on BookTaxiAct are set before a hub is built, so the
 * order by distance is fixed.
 */
package com.JallaTia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import androidx.viewpager.widget.ViewPager;

import com.JallaTia.meri_offer.activities.OfferMainListActivity;
import com.JallaTia.meri_offer.activities.CampaignOfferDetailActivity;
import com.JallaTia.meri_offer.activities.CampaigningOfferListActivity;
import com.JallaTia.activities.QRCodeScannerActivity;
import com.JallaTia.meri_offer.activities.MyOffersActvitiy;
import com.JallaTia.meri_offer.activities.OfferDetailsActivity;
import com.JallaTia.meri_offer.activities.SearchGlobalOffersActivity;
import com.JallaTia.meri_offer.activities.ShopDetailsActivity;
import com.JallaTia.meri_offer.activities.ShopListActivity;
import com.JallaTia.meri_offer.fragments.MyOffersFragment;
import com.JallaTia.util.SessionSave;
import com.dlazaro66.qrcodereaderview.QRCodeReaderView;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** One test per job of the offers hub, from the booking screen's offers button. */
@RunWith(RobolectricTestRunner.class)
public class OffersHubJobsTest extends OffersHubBase {

    /**
     * Enters the hub the way a passenger does, from the booking screen. The hub starts on Jaipur,
     * which is offer city id 7, and choosing Jodhpur in the picker stores id 1.
     */
    @Test
    public void offersHomeShowsJaipurAndItsPickerAndBackReturnToBooking() throws Exception {
        signIn();
        BookTaxiAct booking = booking().get();
        // The click only records the intent; the hub is started by hand from it on the next lines,
        // once its target class has been checked.
        booking.findViewById(R.id.book_later).performClick();
        Intent offers = shadowOf(booking).getNextStartedActivity();
        assertEquals(OfferMainListActivity.class.getName(), offers.getComponent().getClassName());
        OfferMainListActivity hub = start(OfferMainListActivity.class, offers);
        // The latest offers arrive asynchronously, so the test waits until that list has rows
        // before it checks any of the lists.
        waitFor(() -> count(hub, R.id.rv_latest_offers) > 0);

        assertEquals("Jaipur", text(hub.getWindow().getDecorView(), R.id.txt_title));
        assertEquals("7", SessionSave.getSession("cityIdOffer", app()));
        // Six Jaipur categories: four and "See More"; See More shows all six and "See Less".
        assertEquals(5, count(hub, R.id.rv_categories));
        // Index 4 is the fifth row, the See More entry that comes after the four categories shown
        // at first.
        View seeMore = row(hub, R.id.rv_categories, 4);
        assertEquals("See More", text(seeMore, R.id.tv_titles));
        seeMore.performClick();
        // 7 is the six categories plus the See Less row that replaces See More.
        assertEquals(7, count(hub, R.id.rv_categories));
        // Banners 1009 (two images) and 1001 (one); hot 1001, 1003, 1004, 1006; the six newest.
        assertEquals(3, ((ViewPager) hub.findViewById(R.id.view_pager)).getAdapter().getCount());
        assertEquals(4, count(hub, R.id.rv_hot_offers));
        assertEquals(6, count(hub, R.id.rv_latest_offers));

        hub.findViewById(R.id.txt_title).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_jodhpur).performClick();
        // Waiting for the bottom navigation to be hidden makes sure the city change has been
        // applied before the title and the session value are read.
        waitFor(() -> hub.findViewById(R.id.bottom_navigation).getVisibility() == View.GONE);
        assertEquals("Jodhpur", text(hub.getWindow().getDecorView(), R.id.txt_title));
        assertEquals("1", SessionSave.getSession("cityIdOffer", app()));

        // Back from the hub explicitly starts BookTaxiAct and finishes the hub, so both the intent
        // and isFinishing are checked.
        hub.onBackPressed();
        assertEquals(BookTaxiAct.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        assertTrue(hub.isFinishing());
    }

    /**
     * Food & Dining is the first category row. With the pickup on Station Road, its shops are
     * expected in order of distance: the nearby sweet shop first, then the restaurant on MI Road.
     */
    @Test
    public void categoryListsItsShopsNearestFirstAndOpensAShop() throws Exception {
        signIn();
        BookTaxiAct.P_latitude = 26.9196; // the pickup at Station Road
        BookTaxiAct.P_longitude = 75.7943;
        // The coordinates are set before any offers screen is built, so the shop list opened below
        // sorts by this pickup.
        OfferMainListActivity hub = hub();
        row(hub, R.id.rv_categories, 0).performClick();
        ShopListActivity shops = follow(hub, ShopListActivity.class);
        assertEquals("Food & Dining", text(shops.getWindow().getDecorView(), R.id.txt_title));
        assertEquals("Station Road Mishthan", text(row(shops, R.id.rv_shop_list, 0), R.id.tv_shop_name));
        assertEquals("Spice Court", text(row(shops, R.id.rv_shop_list, 1), R.id.tv_shop_name));

        // The click goes to cardView inside the row, the view the test expects to open the shop.
        row(shops, R.id.rv_shop_list, 1).findViewById(R.id.cardView).performClick();
        ShopDetailsActivity shop = follow(shops, ShopDetailsActivity.class);
        // Shop details fill in after a load; ll_shop_details becoming visible is the sign that the
        // address and lists are ready.
        waitFor(() -> shop.findViewById(R.id.ll_shop_details).getVisibility() == View.VISIBLE);
        assertEquals("MI Road, near Panch Batti", text(shop.getWindow().getDecorView(), R.id.tv_shop_address));
        // Row 1 of this shop's offers is the freebie that the freebies test later takes as a
        // coupon.
        assertEquals("Free dessert with every meal", text(row(shop, R.id.rv_shop_offers, 1), R.id.tv_offer_title));
        assertEquals(2, count(shop, R.id.rv_shop_reviews));
    }

    /**
     * Runs every action on the first hot offer, 1001, in one session, so each step sees the server
     * state left by the steps before it.
     */
    @Test
    public void offerDetailsLikeRateActivateAvailDirectionsAndBookATaxiToTheShop() throws Exception {
        String user = signIn();
        // The controller is kept so that its running BookTaxiAct can receive the intent the detail
        // screen sends at the end.
        ActivityController<BookTaxiAct> booking = booking();
        OfferMainListActivity hub = hub();
        row(hub, R.id.rv_hot_offers, 0).performClick();
        OfferDetailsActivity offer = follow(hub, OfferDetailsActivity.class);
        View screen = offer.getWindow().getDecorView();
        waitFor(() -> text(screen, R.id.tv_offer_title).equals("20% off on Rajasthani Thali"));
        assertEquals("Spice Court", text(screen, R.id.tv_shop_name));
        assertEquals(2, count(offer, R.id.rv_releted_offers));

        // The like count is read before the click so the check can expect exactly one more, for
        // example 12 becoming 13.
        int likes = Integer.parseInt(text(screen, R.id.tv_likes));
        offer.findViewById(R.id.iv_favourite_shop).performClick();
        waitFor(() -> text(screen, R.id.tv_likes).equals(String.valueOf(likes + 1)));

        String rating = text(screen, R.id.tv_rating_offer);
        offer.findViewById(R.id.ll_rating).performClick();
        Dialog stars = ShadowDialog.getLatestDialog();
        ((RatingBar) stars.findViewById(R.id.ratingbar_dialog)).setRating(5);
        stars.findViewById(R.id.tv_done).performClick();
        // Waits only until the shown rating changes, then compares it with the server's average,
        // so the new average is not hard-coded.
        waitFor(() -> !text(screen, R.id.tv_rating_offer).equals(rating));
        // Reads the offer back as this user: offerrating is expected to hold the 5 just given, and
        // average_rating the figure the screen shows.
        JSONObject detail = offersApi("getofferdetail", "user_id=" + user + "&offer_id=1001");
        assertEquals("5", detail.getString("offerrating"));
        assertEquals(detail.getString("average_rating"), text(screen, R.id.tv_rating_offer));

        offer.findViewById(R.id.tv_activate_offers).performClick();
        // The activate button is hidden once activation succeeds; that is when the dialog is read.
        waitFor(() -> offer.findViewById(R.id.tv_activate_offers).getVisibility() == View.GONE);
        // The coupon code is the user id, a dash and the offer id; for example, user 42 and offer
        // 1001 give 42-1001.
        assertTrue(dialogMessage().startsWith("Offer activated. Your coupon code is " + user + "-1001"));

        offer.findViewById(R.id.tv_avail_offer).performClick();
        // A condition that is always true is used only to let the click's dialog settle before its
        // text is read.
        waitFor(() -> true);
        assertTrue(dialogMessage().startsWith("Activate the offer, ride to Spice Court"));
        offer.findViewById(R.id.terms_and_condition).performClick();
        waitFor(() -> true);
        assertEquals("Valid on dine-in only. Not valid with other offers.", dialogMessage());

        offer.findViewById(R.id.ll_get_direction).performClick();
        Intent directions = shadowOf(offer).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, directions.getAction());
        // The geo URI centres on 0,0 and searches for the shop's coordinates, with the shop
        // address as the label.
        assertEquals("geo:0,0?q=26.9157,75.8069(MI Road, near Panch Batti)", directions.getData().toString());

        // This button books a taxi to the shop: it starts BookTaxiAct and finishes the detail
        // screen.
        offer.findViewById(R.id.ll_go_with_meri).performClick();
        Intent toShop = shadowOf(offer).getNextStartedActivity();
        assertEquals(BookTaxiAct.class.getName(), toShop.getComponent().getClassName());
        assertTrue(offer.isFinishing());
        booking.newIntent(toShop); // BookTaxiAct is singleTask: the running one gets the intent
        // DroplocEdt is static on BookTaxiAct; the drop location is expected to be filled from the
        // shop address carried by the intent.
        assertEquals("MI Road, near Panch Batti", BookTaxiAct.DroplocEdt.getText().toString());
    }

    /**
     * The hub opens the campaign list for a result, which lists three offers. The first, 1003, is
     * activated from its detail screen. The second is taken with a code: FEST000 is refused and
     * the sheet stays open, then FEST399 is accepted and the list finishes with RESULT_OK. Once
     * the hub gets that result, it shows My Offers with both offers.
     */
    @Test
    public void campaignOffersWithTheirDetailAndCouponCodes() throws Exception {
        String user = signIn();
        OfferMainListActivity hub = hub();
        // The intent is kept because receiveResult needs the same request to route the campaign's
        // result back to the hub.
        hub.findViewById(R.id.bt_showDialog).performClick();
        Intent request = shadowOf(hub).getNextStartedActivity();
        CampaigningOfferListActivity campaign = start(CampaigningOfferListActivity.class, request);
        View sweets = row(campaign, R.id.rv_campaigning_offers_list, 0);
        assertEquals(3, count(campaign, R.id.rv_campaigning_offers_list));
        assertEquals("Rs 50 off on sweets above Rs 300", text(sweets, R.id.tv_offer_title));

        sweets.findViewById(R.id.cardView).performClick();
        CampaignOfferDetailActivity detail = follow(campaign, CampaignOfferDetailActivity.class);
        waitFor(() -> detail.findViewById(R.id.ll_main_offers).getVisibility() == View.VISIBLE);
        assertEquals("Station Road Mishthan", text(detail.getWindow().getDecorView(), R.id.tv_shop_name));
        detail.findViewById(R.id.tv_activate_offers).performClick();
        waitFor(() -> detail.findViewById(R.id.tv_activate_offers).getVisibility() == View.GONE);
        assertTrue(dialogMessage().startsWith("Offer activated. Your coupon code is " + user + "-1003"));

        row(campaign, R.id.rv_campaigning_offers_list, 1).findViewById(R.id.ll_use_coupon).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.et_user)).setText("FEST000");
        sheet.findViewById(R.id.tv_done).performClick();
        waitFor(() -> "Invalid coupon code".equals(ShadowToast.getTextOfLatestToast()));
        // A refused code leaves the sheet open, so the user can type another code.
        assertTrue(sheet.isShowing());
        ((EditText) sheet.findViewById(R.id.et_user)).setText("FEST399");
        sheet.findViewById(R.id.tv_done).performClick();
        waitFor(campaign::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(campaign).getResultCode());

        // Robolectric does not return an activity's result when it finishes, so the campaign's
        // result intent is handed to the hub here.
        shadowOf(hub).receiveResult(request, Activity.RESULT_OK, shadowOf(campaign).getResultIntent());
        // Two rows are expected: 1003, activated above, and the brunch offer taken by its code,
        // which is row 1.
        waitFor(() -> hub.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof MyOffersFragment
                && count(hub, R.id.rv_my_offers) == 2);
        assertEquals(R.id.action_offers, ((BottomNavigationView) hub.findViewById(R.id.bottom_navigation)).getSelectedItemId());
        assertEquals("Festive brunch at Rs 399", text(row(hub, R.id.rv_my_offers, 1), R.id.tv_offer_title));
    }

    /**
     * Search starts listing only from the third letter. It matches offer names as well as shop
     * names, and a result row opens that shop.
     */
    @Test
    public void searchListsMatchingShopsFromTheThirdLetter() throws Exception {
        signIn();
        OfferMainListActivity hub = hub();
        hub.findViewById(R.id.icons_search).performClick();
        SearchGlobalOffersActivity search = follow(hub, SearchGlobalOffersActivity.class);
        EditText field = search.findViewById(R.id.et_search_txt);
        field.setText("br");
        waitFor(() -> true);
        // With only two letters no result list is built, and the test expects count to report -1
        // instead of a row count.
        assertEquals(-1, count(search, R.id.rv_shop_list));
        field.setText("brunch"); // an offer's name finds its shop
        View cafe = row(search, R.id.rv_shop_list, 0);
        assertEquals(1, count(search, R.id.rv_shop_list));
        assertEquals("Hawa Mahal Rooftop Cafe", text(cafe, R.id.tv_shop_name));
        assertEquals("2 Offers Avaiable", text(cafe, R.id.tv_total_offers));
        cafe.findViewById(R.id.ll_items).performClick();
        ShopDetailsActivity shop = follow(search, ShopDetailsActivity.class);
        waitFor(() -> text(shop.getWindow().getDecorView(), R.id.tv_shop_name).equals("Hawa Mahal Rooftop Cafe"));
    }

    @Test
    public void myOffersUseACouponByTheShopsQrCodeAndItMovesToUsedOffers() throws Exception {
        String user = signIn();
        // The offer is activated through the API rather than the UI, so the test starts with
        // exactly one coupon in My Offers.
        offersApi("activeoffer", "user_id=" + user + "&offer_id=1001");
        OfferMainListActivity hub = hub();
        ((BottomNavigationView) hub.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.action_offers);
        View thali = row(hub, R.id.rv_my_offers, 0);
        assertEquals("Coupon Code: " + user + "-1001", text(thali, R.id.tv_coupon_code));

        thali.findViewById(R.id.ll_use_coupon).performClick();
        Intent request = shadowOf(hub).getNextStartedActivity();
        QRCodeScannerActivity scanner = start(QRCodeScannerActivity.class, request);
        // qrCode builds an image holding 101, the id of the shop that offer 1001 belongs to, and
        // feeds it to the scanner view as a camera frame.
        assertTrue(((QRCodeReaderView) scanner.findViewById(R.id.qrdecoderview)).handleFrame(qrCode("101")));
        // The dialog appears only after the redeem call returns, so the wait checks both that it
        // exists and what it says.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && dialogMessage().startsWith("Offer redeemed"));
        assertEquals("Offer redeemed: 20% off on Rajasthani Thali at Spice Court", dialogMessage());
        ShadowDialog.getLatestDialog().findViewById(R.id.button_success).performClick();
        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());

        shadowOf(hub).receiveResult(request, Activity.RESULT_OK, shadowOf(scanner).getResultIntent());
        // My Offers reloads only after the scanner's result is delivered, and it is then expected
        // to be empty.
        waitFor(() -> count(hub, R.id.rv_my_offers) == 0);
        assertEquals("Offers not available", text(hub.getWindow().getDecorView(), R.id.tv_empty_data));
        hub.findViewById(R.id.btn_used_offers).performClick();
        MyOffersActvitiy used = follow(hub, MyOffersActvitiy.class);
        assertEquals("20% off on Rajasthani Thali", text(row(used, R.id.rv_used_offers, 0), R.id.tv_offer_title));
    }

    @Test
    public void freebiesListAndGetACoupon() throws Exception {
        String user = signIn();
        OfferMainListActivity hub = hub();
        ((BottomNavigationView) hub.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.action_free_bies);
        View dessert = row(hub, R.id.rv_free_bies, 0);
        assertEquals("Free dessert with every meal", text(dessert, R.id.tv_offer_title));
        // The count is taken before the click so the wait can expect exactly one row fewer, since
        // a taken freebie leaves the list.
        int freebies = count(hub, R.id.rv_free_bies);
        dessert.findViewById(R.id.ll_get_coupon).performClick();
        waitFor(() -> count(hub, R.id.rv_free_bies) == freebies - 1);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Offer activated. Your coupon code is " + user + "-1002"));
        // The new coupon is expected first in the user's myoffer data, under offer_unique_code.
        assertEquals(user + "-1002", offersApi("myoffer", "user_id=" + user).getJSONArray("data")
                .getJSONObject(0).getString("offer_unique_code"));
    }

    /**
     * Liking an offer makes its shop a favourite. The two liked shops are listed by distance from
     * the pickup, and the same order is expected when distances are written the German way.
     */
    @Test
    public void favouriteShopsNearestToThePickupFirstAndOpenAShop() throws Exception {
        String user = signIn();
        offersApi("offerlike", "user_id=" + user + "&offer_id=1001&like=1"); // Spice Court
        offersApi("offerlike", "user_id=" + user + "&offer_id=1003&like=1"); // Station Road Mishthan
        BookTaxiAct.P_latitude = 26.9196; // the pickup at Station Road
        BookTaxiAct.P_longitude = 75.7943;
        OfferMainListActivity hub = hub();
        ((BottomNavigationView) hub.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.action_favourites);
        View nearest = row(hub, R.id.rv_shop_list, 0);
        assertEquals(2, count(hub, R.id.rv_shop_list));
        assertEquals("Station Road Mishthan", text(nearest, R.id.tv_shop_name));
        assertEquals("Spice Court", text(row(hub, R.id.rv_shop_list, 1), R.id.tv_shop_name));
        Locale.setDefault(new Locale("de")); // as the app's Deutsch does (MainActivity.setLocale): 1,5 km
        try {
            // A fresh hub is built so that its distances are formatted under the German default
            // locale.
            OfferMainListActivity german = hub();
            ((BottomNavigationView) german.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.action_favourites);
            // Row 1 must still be the farther shop, so the order holds when the decimal separator
            // is a comma.
            assertEquals("Spice Court", text(row(german, R.id.rv_shop_list, 1), R.id.tv_shop_name));
        } finally {
            // Restores the default locale, which belongs to the whole JVM, so later tests do not
            // run in German.
            Locale.setDefault(Locale.US);
        }
        // nearest is still the row view of the first hub, which the German hub did not replace.
        nearest.findViewById(R.id.cardView).performClick();
        ShopDetailsActivity shop = follow(hub, ShopDetailsActivity.class);
        waitFor(() -> text(shop.getWindow().getDecorView(), R.id.tv_shop_address).equals("Station Road, opposite Polovictory"));
    }

    /** The booking screen, signed in, with the location permissions granted. */
    private static ActivityController<BookTaxiAct> booking() {
        // The permissions are granted before setup, so the booking screen already holds them when
        // it is created and resumed.
        grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.POST_NOTIFICATIONS);
        ActivityController<BookTaxiAct> booking = Robolectric.buildActivity(BookTaxiAct.class).setup();
        // Drops the intents started while the booking screen set itself up, so the next
        // getNextStartedActivity returns the one the test triggers.
        shadowOf(app()).clearNextStartedActivities();
        return booking;
    }
}
