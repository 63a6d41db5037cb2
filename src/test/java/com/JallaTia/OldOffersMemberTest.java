/*
 * Checks the member card reached from the offers screen, the interests picker, the shop to offers
 * to coupon path, and that the category list view opens. The card and interests tests sign up a
 * passenger and set Jaipur first. The shop and category tests start their screens with no
 * passenger set up in the test. Results are read from drawn rows, from started intents and, for
 * interests, from the server's own category reply for this user.
 */
package com.JallaTia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.JallaTia.activities.UserProfileMemberActivity;
import com.JallaTia.offer_managemenet_system.activities.OfferListActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The member card, interests, the shop → offer → coupon screens and the category list view. */
@RunWith(RobolectricTestRunner.class)
public class OldOffersMemberTest extends OldOffersTest {

    @Test
    public void memberCardShowsThePassengersTierBenefitsAndTerms() throws Exception {
        String id = passenger();
        // Records a use of offer 1001 at shop 101 for this passenger before the card loads; the
        // tier text asserted below depends on it.
        http("http://taxi.example/api/offers/offer_used.php?user_id=" + id + "&offer_id=1001&shop_id=101", null);
        city("7", "Jaipur");
        OfferListActivity offers = start(OfferListActivity.class);
        // On the offers screen the back button opens the member card, as the intent checked below
        // shows.
        offers.findViewById(R.id.backBtn).performClick();
        Intent intent = shadowOf(offers).getNextStartedActivity();
        assertEquals(UserProfileMemberActivity.class.getName(), intent.getComponent().getClassName());

        UserProfileMemberActivity card = start(UserProfileMemberActivity.class, intent);
        View root = card.getWindow().getDecorView();
        // The member details fill in after the screen starts, so the test waits for the name
        // instead of reading it straight away.
        waitFor(() -> !text(root, R.id.txt_member_name).isEmpty());
        assertEquals("Asha Rao", text(root, R.id.txt_member_name));
        assertEquals("Member ID: " + id, text(root, R.id.txt_memner_id));
        assertEquals("Bronze member", text(root, R.id.txt_member_type));   // one offer used
        assertTrue(text(root, R.id.txt_benefits_des).startsWith("Members get offers"));
        assertTrue(text(root, R.id.txt_terms_and_condition_des).startsWith("Offers are given by the shops"));
        // Tapping the benefits header makes the benefits description visible.
        root.findViewById(R.id.benefit_layout).performClick();
        assertEquals(View.VISIBLE, root.findViewById(R.id.benefit_discription).getVisibility());
    }

    @Test
    public void interestsTickedAreSentAndAnUntickedOneIsNot() throws Exception {
        String id = passenger();
        city("7", "Jaipur");
        Intersted_Cat screen = start(Intersted_Cat.class);
        ListView list = screen.findViewById(R.id.mainListView);
        // Waits for the adapter and all six categories before drawing rows 0, 2 and 4.
        waitFor(() -> list.getAdapter() != null && list.getCount() == 6);
        View food = row(list, 0), electronics = row(list, 2), cafes = row(list, 4);
        // Food is ticked and then unticked, so only electronics and cafes should reach the server.
        food.findViewById(R.id.CheckBox01).performClick();
        electronics.findViewById(R.id.CheckBox01).performClick();
        food.findViewById(R.id.CheckBox01).performClick();   // untick
        list.performItemClick(cafes, 4, 4);                    // a tap on the row ticks it too
        // Submitting finishes the screen and opens the offers list.
        screen.findViewById(R.id.button).performClick();
        waitFor(() -> screen.isFinishing());
        assertEquals(OfferListActivity.class.getName(), nextScreen(screen));

        // The server's category list for this user is read back, and the ids flagged "1" are
        // joined in reply order. "35" means ids 3 and 5 were saved and food's id "1" was not.
        JSONArray categories = new JSONObject(http("http://offers-old.example/api/offers/offer_category.php?city_id=7&user_id=" + id, null))
                .getJSONArray("category");
        String interested = "";
        for (int i = 0; i < categories.length(); i++)
            if (categories.getJSONObject(i).getString("interested").equals("1")) interested += categories.getJSONObject(i).getString("id");
        assertEquals("35", interested);
    }

    @Test
    public void shopLeadsToItsOffersAndAnOpenOneToItsCoupon() {
        // Five shops are listed, and tapping the first one opens Offer_Act with the shop in its
        // intent.
        NewShopListActivity shops = start(NewShopListActivity.class);
        ListView shopList = shops.findViewById(R.id.shop_listView);
        assertEquals(5, shopList.getCount());
        assertEquals("Cafe Coffee Day", text(row(shopList, 0), R.id.shop_name));
        shopList.performItemClick(row(shopList, 0), 0, 0);
        Intent toOffers = shadowOf(shops).getNextStartedActivity();
        assertEquals(Offer_Act.class.getName(), toOffers.getComponent().getClassName());

        Offer_Act offers = start(Offer_Act.class, toOffers);
        ListView offerList = offers.findViewById(R.id.notification_listView);
        assertEquals(5, offerList.getCount());
        // Row 1 is ride-locked: its lock layout shows and gives the rides needed, and tapping it
        // starts nothing.
        View locked = row(offerList, 1);
        assertEquals(View.VISIBLE, locked.findViewById(R.id.lock_lyt).getVisibility());
        assertEquals("Take 4 Rides to unlock this offer", text(locked, R.id.lock_text));
        offerList.performItemClick(locked, 1, 1);
        assertEquals(null, nextScreen(offers));
        // The open row 0 leads to OfferCouponActivity, started below with that intent.
        offerList.performItemClick(row(offerList, 0), 0, 0);
        Intent toCoupon = shadowOf(offers).getNextStartedActivity();
        assertEquals(OfferCouponActivity.class.getName(), toCoupon.getComponent().getClassName());

        OfferCouponActivity coupon = start(OfferCouponActivity.class, toCoupon);
        assertEquals("(Code valid upto 2 oct,2017)", text(coupon.getWindow().getDecorView(), R.id.valid_date_text));
        // Only checks that a background was set on the coupon image, not which one.
        assertTrue(coupon.findViewById(R.id.offer_coupon_image).getBackground() != null);
    }

    @Test
    public void offerCategoryListViewOpens() {
        // Only checks that the screen starts without finishing and has a content view.
        OfferCategoryListView screen = start(OfferCategoryListView.class);
        assertFalse(screen.isFinishing());
        assertTrue(screen.findViewById(android.R.id.content) != null);
    }
}
