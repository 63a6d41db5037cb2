/*
 * Tests the booking screen of a signed-in passenger in Jaipur: the map and driver counts, address
 * search, fare estimate and model choice, booking now or later, favourites, SOS, the side menu,
 * language switches and the offers button. signIn makes the account through the server and saves
 * its Id. openBooking sets the last known GPS fix, goes through splash and UserHomeAct, and
 * returns the BookTaxiAct once the pickup address has loaded. Each test stores that screen in the
 * book field, which the instance helpers map, search, text and trip read. Trip state is checked on
 * the server side through the stand_in_driver API.
 */
package com.JallaTia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.JallaTia.bean.AvailableRides;
import com.JallaTia.meri_offer.activities.OfferMainListActivity;
import com.JallaTia.util.SessionSave;
import com.JallaTia.util.TaxiUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Random;

/** The booking screen's jobs, from the launcher with a passenger signed in through the server, in Jaipur. */
@RunWith(RobolectricTestRunner.class)
public class BookingTest extends AppTest {

    /**
     * The default pickup point; BookingRulesTest uses it too.
     */
    static final double LAT = 26.9124, LNG = 75.7873;
    /**
     * Set by each test; the instance helpers read it, so they must run only after openBooking.
     */
    BookTaxiAct book;

    @Before
    public void setUp() throws Exception {
        signIn();
    }

    /** A new passenger made through the server (sign-up, OTP, card step skipped) and signed in on the device. */
    static void signIn() throws Exception {
        // 10000000 plus nextInt(89999999) is always eight digits (10000000 to 99999998), so the
        // phone has ten digits starting with 97.
        String phone = "97" + (10000000 + new Random().nextInt(89999999));
        String email = "p" + phone + "@mail.example";
        JSONObject signUp = api("passenger_signup_single", new JSONObject().put("first_name", "Asha").put("email", email)
                .put("phone", phone).put("country_code", "+91").put("password", "secret1").put("confirm_password", "secret1"));
        api("otp_verify", new JSONObject().put("email", email).put("otp", signUp.getJSONObject("detail").getString("otp")));
        // An empty card number finishes sign-up with the card step skipped, and the reply holds
        // the passenger id.
        JSONObject done = api("passenger_card_details", new JSONObject().put("email", email).put("creditcard_no", ""));
        // The saved Id makes the app treat the passenger as signed in.
        SessionSave.saveSession("Id", done.getJSONObject("detail").getString("id"), app());
        grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** Launcher → UserHomeAct → the booking screen at the device's last location, once the pickup address shows. */
    static BookTaxiAct openBooking(double lat, double lng) {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lng);
        // Timestamped now, so the fix carries the current time.
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        SplashAct splash = start(SplashAct.class);
        // The splash is ready once the Metric_type setting has been saved.
        waitFor(() -> !SessionSave.getSession("Metric_type", app()).isEmpty());
        ((ViewPager) splash.findViewById(R.id.tutorial_pager)).getChildAt(0).findViewById(R.id.skipTxt).performClick();
        // For a signed-in passenger, UserHomeAct at once starts the booking screen, as the
        // assertion below checks.
        UserHomeAct home = start(UserHomeAct.class, shadowOf(splash).getNextStartedActivity());
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(BookTaxiAct.class.getName(), next.getComponent().getClassName());
        BookTaxiAct book = start(BookTaxiAct.class, next);
        TextView pickup = book.findViewById(R.id.currentlocTxt);
        // The pickup field ends with "India" once the address for the fix has loaded.
        waitFor(() -> pickup.getText().toString().endsWith("India"));
        return book;
    }

    GoogleMap map() {
        // The map comes from the fragment with id map.
        return ((SupportMapFragment) book.getSupportFragmentManager().findFragmentById(R.id.map)).getGoogleMap();
    }

    void search(int field, String typed) {
        search(book, field, typed);
    }

    String text(int id) {
        return ((TextView) book.findViewById(id)).getText().toString();
    }

    static String lastMessage() {
        // Needs a dialog to exist; it gives "" only when that dialog has no message_text.
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.message_text);
        return message == null ? "" : message.getText().toString();
    }

    /** Opens the search dialog from the pickup or drop field, types, and picks the first suggestion. */
    static void search(BookTaxiAct book, int field, String typed) {
        book.findViewById(field).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        AutoCompleteTextView input = dialog.findViewById(R.id.autoCompleteTextView1);
        input.setText(typed);
        waitFor(() -> input.getAdapter() != null && input.getAdapter().getCount() > 0);
        // Builds the first suggestion's row with a throwaway ListView as parent, so it can be
        // clicked like a user tap.
        TextView first = (TextView) input.getAdapter().getView(0, null, new ListView(book));
        // Reset to 0 so the wait below can tell when the chosen place's coordinates have arrived.
        TaxiUtil.Latitude = 0;
        first.performClick();
        // Both the address and the coordinates must be set before OK is pressed, or OK may be
        // refused as on the invalid-address path.
        waitFor(() -> BookTaxiAct.vaildAddress.length() > 0 && TaxiUtil.Latitude != 0);
        dialog.findViewById(R.id.okbtn).performClick();
        // Runs what OK posted so the field text is updated before the caller reads it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void mapShowsPickupAddressAndDriversOfEachModelAndFollowsTheMap() {
        book = openBooking(LAT, LNG);
        waitFor(() -> text(R.id.availablecars).equals("2 autos available"));
        assertEquals("Auto", text(R.id.txt_model1));
        // The driver markers are found by their coordinates in the markers' string form.
        assertTrue(map().getMarkers().toString().contains("(26.916,75.79)"));
        assertTrue(map().getMarkers().toString().contains("(26.905,75.795)"));
        book.findViewById(R.id.lay_model_two).performClick();
        waitFor(() -> text(R.id.availablecars).equals("2 cabs available"));

        // Moving the map makes the pickup follow its centre: the address changes and PLAT is
        // saved.
        map().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(26.9239, 75.8267), 15));
        waitFor(() -> text(R.id.currentlocTxt).startsWith("Hawa Mahal"));
        assertEquals("26.9239", SessionSave.getSession("PLAT", book));
    }

    @Test
    public void searchSetsPickupAndDropAndOkIsRefusedUntilAPlaceIsChosen() {
        book = openBooking(LAT, LNG);
        book.findViewById(R.id.droplocEdt).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.autoCompleteTextView1)).setText("no such place");
        // Typed text with no suggestion chosen is refused with a toast, and the dialog stays open.
        dialog.findViewById(R.id.okbtn).performClick();
        assertEquals("Invalid Address", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.cancelbtn).performClick();

        search(R.id.droplocEdt, "Amber");
        assertTrue(text(R.id.droplocEdt).startsWith("Amber Fort"));
        assertEquals(26.9855, TaxiUtil.d_lat, 1e-4);
        search(R.id.currentlocTxt, "Albert Hall");
        assertTrue(text(R.id.currentlocTxt).startsWith("Albert Hall Museum"));
        // A pickup chosen by search sets P_latitude.
        assertEquals(26.9116, BookTaxiAct.P_latitude, 1e-4);

        // Without the location permission the screen still takes an address.
        shadowOf(app()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // A new screen is started after the permissions are denied, so it starts without them.
        book = start(BookTaxiAct.class);
        search(R.id.droplocEdt, "Hawa Mahal");
        assertTrue(text(R.id.droplocEdt).startsWith("Hawa Mahal"));
    }

    @Test
    public void fareEstimateListsEachModelAndItsChoiceBooksWithThatModel() throws Exception {
        book = openBooking(LAT, LNG);
        search(R.id.droplocEdt, "Hawa Mahal");
        book.findViewById(R.id.estimate_fare_Txt).performClick();
        Intent toEstimate = shadowOf(book).getNextStartedActivity();
        EstimateFareActivity estimate = start(EstimateFareActivity.class, toEstimate);
        ListView list = estimate.findViewById(R.id.estimate_list);
        waitFor(() -> list.getAdapter().getCount() == 4);
        AvailableRides cab = (AvailableRides) list.getAdapter().getItem(1);
        assertEquals("2", cab.getModelId());
        shadowOf(list).performItemClick(1);
        Intent result = shadowOf(estimate).getResultIntent();
        // The estimate's result is fed back to the booking screen under the intent that started
        // it, as the system would do.
        shadowOf(book).receiveResult(toEstimate, android.app.Activity.RESULT_OK, result);
        waitFor(() -> ContinousRequest.class.getName().equals(nextScreen(book)));
        // The booked trip on the server has the model picked in the estimate.
        assertEquals("2", trip().getString("model_id"));
    }

    /** The booked trip as the stand-in's driver side sees it. */
    JSONObject trip() throws Exception {
        // Reads the trip by the id the app saved in the session.
        return api("stand_in_driver", new JSONObject().put("trip_id", SessionSave.getSession("trip_id", book))
                .put("action", "state")).getJSONObject("trip");
    }

    @Test
    public void bookNowSavesTheBookingAndWaitsForADriver() throws Exception {
        book = openBooking(LAT, LNG);
        waitFor(() -> text(R.id.availablecars).equals("2 autos available"));
        search(R.id.droplocEdt, "Hawa Mahal");
        book.findViewById(R.id.book_now).performClick();
        waitFor(() -> !SessionSave.getSession("trip_id", book).isEmpty());
        assertEquals(ContinousRequest.class.getName(), nextScreen(book));
        // The trip id is also saved under Pass_Tripid.
        assertEquals(SessionSave.getSession("trip_id", book), SessionSave.getSession("Pass_Tripid", book));
        JSONObject trip = trip();
        assertEquals("1", trip.getString("model_id"));
        // The drop saved with the trip is the Hawa Mahal point from the search.
        assertEquals(26.9239, trip.getDouble("drop_latitude"), 1e-4);
    }

    @Test
    public void bookNowWithNoDriverNearRaisesARequest() {
        book = openBooking(27.10, 75.70); // about 22 km out of Jaipur
        waitFor(() -> text(R.id.availablecars).equals("No autos available"));
        book.findViewById(R.id.book_now).performClick();
        // Pressing book now with no driver near shows this message at once, before the server
        // reply.
        assertEquals("We are helping you to provide taxi and please wait few minutes", lastMessage());
        waitFor(() -> "trip Created and Provide a Driver as soon as possible".equals(ShadowToast.getTextOfLatestToast()));
        book.findViewById(R.id.book_now).performClick();
        // A second press while the request is open is refused with this message.
        assertEquals("Your Request is Already Raised, Please wait!!", lastMessage());
    }

    @Test
    public void bookLaterSendsTheChosenDateAndTime() throws Exception {
        book = openBooking(LAT, LNG);
        search(R.id.droplocEdt, "Hawa Mahal");
        assertTrue(book.findViewById(R.id.after_rdo).isShown());
        bookLater(0, 23, 59, "11:59");
        // The first later booking is cancelled on the server before the second one is made.
        api("cancel_trip", new JSONObject().put("passenger_log_id", SessionSave.getSession("trip_id", book)).put("remarks", ""));
        bookLater(1, 18, 5, "6:05");
    }

    /** Later, a date some days from today, a time, confirm; waits for the booking that names them. */
    void bookLater(int daysAhead, int hour, int minute, String shownTime) {
        // Clicking now_rdo first means each call starts from the Now choice before after_rdo is
        // clicked.
        book.findViewById(R.id.now_rdo).performClick();
        book.findViewById(R.id.after_rdo).performClick();
        android.app.DatePickerDialog date = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.add(java.util.Calendar.DAY_OF_MONTH, daysAhead);
        // Calendar months are 0-based in updateDate as well, so the values from day are passed
        // unchanged.
        date.updateDate(day.get(java.util.Calendar.YEAR), day.get(java.util.Calendar.MONTH), day.get(java.util.Calendar.DAY_OF_MONTH));
        date.getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        android.app.TimePickerDialog time = (android.app.TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, minute);
        time.getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Runs what the time picker posted so the confirmation dialog exists before it is clicked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_success).performClick();
        // Month plus 1 without padding and a 12-hour time, e.g. 18:05 shows as "6:05"; the
        // trailing colon means seconds follow in the message.
        String when = day.get(java.util.Calendar.YEAR) + "-" + (day.get(java.util.Calendar.MONTH) + 1) + "-"
                + day.get(java.util.Calendar.DAY_OF_MONTH) + " " + shownTime + ":";
        waitFor(() -> lastMessage().startsWith("Your Auto for " + when));
    }

    @Test
    public void pickupCanBeSavedAsAFavourite() {
        book = openBooking(LAT, LNG);
        book.findViewById(R.id.lay_pick_fav).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.lay_fav_res1).performClick();
        waitFor(() -> "Added to your favourites".equals(lastMessage()));
        // The pickup star shows the favourite drawable once the place is saved.
        assertEquals(R.drawable.favourite, shadowOf(((android.widget.ImageView) book.findViewById(R.id.pick_fav)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void sosTextsTheSavedContactAndOffersThePoliceNumber() {
        // The SOS contact is saved in the MERI preferences before the screen opens.
        app().getSharedPreferences("MERI", 0).edit().putString("sos_contact_no1", "+91 98290 12345").commit();
        book = openBooking(LAT, LNG);
        book.findViewById(R.id.sos_btn).performClick();
        assertEquals(View.VISIBLE, book.findViewById(R.id.sos_lay).getVisibility());
        book.findViewById(R.id.msg_lay).performClick();
        ShadowSmsManager.TextSmsParams sms = shadowOf(android.telephony.SmsManager.getDefault()).getLastSentTextMessageParams();
        // The SMS goes to the number's last ten digits, without +91 and spaces.
        assertEquals("9829012345", sms.getDestinationAddress());
        assertEquals("I am in trouble", sms.getText());
        book.findViewById(R.id.policecall_lay).performClick();
        Intent dial = shadowOf(book).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The police option dials 100 and does not call directly.
        assertEquals("tel:100", dial.getDataString());
    }

    @Test
    public void sideMenuOpensClosesAndEachItemOpensItsScreen() {
        book = openBooking(LAT, LNG);
        // The menu is a private field, read by reflection through menuOf.
        com.JallaTia.menu.SlidingMenu menu = menuOf(book);
        book.findViewById(R.id.leftIconTxt).performClick();
        assertTrue(menu.isMenuShowing());
        menu.findViewById(R.id.book_taxi).performClick();
        assertFalse(menu.isMenuShowing());
        // items and screens are parallel: item i must start screens[i], so both arrays must keep
        // the same order.
        int[] items = { R.id.menu_me, R.id.menu_history, R.id.menu_payment, R.id.menu_favourites, R.id.menu_fare,
                R.id.menu_invite, R.id.menu_about, R.id.menu_settings, R.id.menu_wallet, R.id.menu_emergency_contact };
        Class<?>[] screens = { ProfileAct.class, TripHistoryAct.class, PaymentOptionsAct.class, FavouritesAct.class,
                FareAct.class, InviteFriendAct.class, AboutAct.class, Language.class, WalletAct.class, SOS_ACT.class };
        for (int i = 0; i < items.length; i++) {
            menu.findViewById(items[i]).performClick();
            assertEquals(screens[i].getName(), nextScreen(book));
        }
        menu.findViewById(R.id.menu_gettaxi).performClick();
        // With no trip under way, Get taxi shows the no_going_trip message.
        assertEquals(book.getString(R.string.no_going_trip), lastMessage());
    }

    @Test
    public void choosingDeutschShowsTheBookingScreenAndTheMenuInGerman() {
        // Position 4 in the language list is Deutsch.
        book = chooseLanguage(openBooking(LAT, LNG), 4);
        assertEquals("Jetzt buchen", text(R.id.book_now));
        assertEquals("Sprache", ((TextView) menuOf(book).findViewById(R.id.tv_menu_settings)).getText().toString());
    }

    @Test
    public void choosingEnglishAgainBringsTheEnglishTextsBack() {
        // Switching back to position 0 restores English on both the button and the menu.
        book = chooseLanguage(chooseLanguage(openBooking(LAT, LNG), 4), 0);
        assertEquals("Book now", text(R.id.book_now));
        assertEquals("Language", ((TextView) menuOf(book).findViewById(R.id.tv_menu_settings)).getText().toString());
    }

    /** Side menu → Language → the language at that place in the list: the booking screen that it restarts. */
    static BookTaxiAct chooseLanguage(BookTaxiAct book, int position) {
        menuOf(book).findViewById(R.id.menu_settings).performClick();
        Language language = start(Language.class, shadowOf(book).getNextStartedActivity());
        shadowOf((ListView) language.findViewById(R.id.language_list)).performItemClick(position);
        // After the choice, the Language screen starts a new booking screen, and that screen is
        // returned.
        return start(BookTaxiAct.class, shadowOf(language).getNextStartedActivity());
    }

    static com.JallaTia.menu.SlidingMenu menuOf(BookTaxiAct book) {
        try {
            // getDeclaredField finds only fields that BookTaxiAct itself declares.
            java.lang.reflect.Field f = BookTaxiAct.class.getDeclaredField("menu");
            f.setAccessible(true);
            return (com.JallaTia.menu.SlidingMenu) f.get(book);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void offersButtonOpensTheOffersHub() {
        book = openBooking(LAT, LNG);
        // The book_later view is the one that opens the offers list.
        book.findViewById(R.id.book_later).performClick();
        assertEquals(OfferMainListActivity.class.getName(), nextScreen(book));
    }
}
