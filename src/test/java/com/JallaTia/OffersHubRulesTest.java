/*
 * Checks the rules the hub's flows depend on: a coupon-only offer accepts only its own code, a
 * ride-locked offer refuses activation, a rating needs stars, unliking removes a favourite shop,
 * and a QR code from another shop is refused. Most screens are started directly with the extras
 * the hub's lists would pass, and server state is first set up through offersApi, so each rule is
 * tested on its own.
 */
package com.JallaTia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.JallaTia.activities.QRCodeScannerActivity;
import com.JallaTia.meri_offer.activities.OfferDetailsActivity;
import com.JallaTia.meri_offer.activities.OfferMainListActivity;
import com.JallaTia.meri_offer.activities.ShopDetailsActivity;
import com.JallaTia.meri_offer.models.Offers;
import com.JallaTia.meri_offer.models.ShopDetails;
import com.dlazaro66.qrcodereaderview.QRCodeReaderView;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules the hub's jobs rest on: coupon-only offers, refused activation, likes and favourites, the QR check. */
@RunWith(RobolectricTestRunner.class)
public class OffersHubRulesTest extends OffersHubBase {

    /**
     * Opens shop 103 of category 5 directly. Its first offer can only be activated with a code:
     * FEST399, a campaign code, is refused for it, while COFFEE2 is accepted. On success the hub
     * is started with fromShop and opens on My Offers.
     */
    @Test
    public void couponOnlyOfferFromAShopTakesOnlyItsOwnCodeAndOpensMyOffers() throws Exception {
        signIn();
        // Only the ids are set; the screen is expected to load everything else from the server.
        ShopDetails cafe = new ShopDetails();
        cafe.setShopId("103");
        cafe.setCategoryId("5");
        ShopDetailsActivity shop = start(ShopDetailsActivity.class,
                new Intent(app(), ShopDetailsActivity.class).putExtra("offers", cafe));
        row(shop, R.id.rv_shop_offers, 0).findViewById(R.id.ll_get_coupon).performClick();
        OfferDetailsActivity offer = follow(shop, OfferDetailsActivity.class);
        waitFor(() -> text(offer.getWindow().getDecorView(), R.id.tv_offer_title).equals("Buy 1 Get 1 on cold coffee"));
        offer.findViewById(R.id.tv_activate_offers).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.et_user)).setText("FEST399");
        sheet.findViewById(R.id.tv_done).performClick();
        waitFor(() -> "This coupon code is not for this offer".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) sheet.findViewById(R.id.et_user)).setText("COFFEE2");
        sheet.findViewById(R.id.tv_done).performClick();
        // peek leaves the intent queued, so getNextStartedActivity below can still take it.
        waitFor(() -> shadowOf(offer).peekNextStartedActivity() != null);
        Intent next = shadowOf(offer).getNextStartedActivity();
        assertTrue(next.getBooleanExtra("fromShop", false));
        OfferMainListActivity hub = start(OfferMainListActivity.class, next);
        assertEquals(R.id.action_offers, ((BottomNavigationView) hub.findViewById(R.id.bottom_navigation)).getSelectedItemId());
        assertEquals("Buy 1 Get 1 on cold coffee", text(row(hub, R.id.rv_my_offers, 0), R.id.tv_offer_title));
    }

    /**
     * A fresh user has no rides, so offer 1005, which needs 2, is refused. Done on the rating
     * dialog without stars is rejected with a toast. An offer already activated through the API
     * shows no activate button.
     */
    @Test
    public void lockedOfferIsRefusedAnActivatedOneHasNoButtonAndStarsAreNeeded() throws Exception {
        String user = signIn();
        OfferDetailsActivity kurtas = detail("1005", "104", "2");
        kurtas.findViewById(R.id.tv_activate_offers).performClick();
        waitFor(() -> dialogMessage().equals("This offer will be available after 2 rides."));
        // A refusal leaves the button visible, whereas a successful activation hides it.
        assertEquals(View.VISIBLE, kurtas.findViewById(R.id.tv_activate_offers).getVisibility());
        kurtas.findViewById(R.id.ll_rating).performClick();
        // Done is pressed without touching the rating bar.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_done).performClick();
        assertEquals("Please pick a rating first", ShadowToast.getTextOfLatestToast());

        offersApi("activeoffer", "user_id=" + user + "&offer_id=1001");
        OfferDetailsActivity thali = detail("1001", "101", "1");
        assertEquals(View.GONE, thali.findViewById(R.id.tv_activate_offers).getVisibility());
    }

    /**
     * Offer 1003 is liked through the API, and tapping the heart on its detail screen takes the
     * like back.
     */
    @Test
    public void unlikingTheOnlyLikedOfferEmptiesFavouriteShops() throws Exception {
        String user = signIn();
        offersApi("offerlike", "user_id=" + user + "&offer_id=1003&like=1");
        OfferDetailsActivity sweets = detail("1003", "102", "1");
        View screen = sweets.getWindow().getDecorView();
        int likes = Integer.parseInt(text(screen, R.id.tv_likes));
        sweets.findViewById(R.id.iv_favourite_shop).performClick();
        // For example, 8 likes become 7.
        waitFor(() -> text(screen, R.id.tv_likes).equals(String.valueOf(likes - 1)));

        OfferMainListActivity hub = hub();
        ((BottomNavigationView) hub.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.action_favourites);
        // Without liked offers the favourites list has no shops, and the no-data view is shown
        // instead.
        waitFor(() -> count(hub, R.id.rv_shop_list) == 0);
        assertEquals(View.VISIBLE, hub.findViewById(R.id.ll_no_data_found).getVisibility());
    }

    @Test
    public void anotherShopsQrCodeIsRefusedAndTheCouponStaysInMyOffers() throws Exception {
        String user = signIn();
        offersApi("activeoffer", "user_id=" + user + "&offer_id=1001");
        // The scanner is opened for offer 1001 at shop 101, using the extras a detail screen
        // sends, but the code scanned is 102.
        QRCodeScannerActivity scanner = start(QRCodeScannerActivity.class, new Intent(app(), QRCodeScannerActivity.class)
                .putExtra("offer_key", "1001").putExtra("userId", user).putExtra("shop_id", "101"));
        assertTrue(((QRCodeReaderView) scanner.findViewById(R.id.qrdecoderview)).handleFrame(qrCode("102")));
        waitFor(() -> dialogMessage().equals("This coupon can't be redeemed at this shop"));
        // The refused scan leaves the one activated coupon in the user's myoffer list.
        assertEquals(1, offersApi("myoffer", "user_id=" + user).getJSONArray("data").length());
    }

    /** The offer's detail screen as the hub's lists open it, once loaded. */
    private static OfferDetailsActivity detail(String offerId, String shopId, String categoryId) {
        // Offers carries only the three ids, as the hub's list rows pass them.
        Offers offers = new Offers();
        offers.setOfferId(offerId);
        offers.setShopId(shopId);
        offers.setCategoryId(categoryId);
        OfferDetailsActivity detail = start(OfferDetailsActivity.class,
                new Intent(app(), OfferDetailsActivity.class).putExtra("offers", offers));
        // ll_main_offers becomes visible once the offer has loaded.
        waitFor(() -> detail.findViewById(R.id.ll_main_offers).getVisibility() == View.VISIBLE);
        return detail;
    }
}
