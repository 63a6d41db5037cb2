/*
 * Tests the emergency-contacts screen, SOS_ACT, against a test contacts provider. Each add button
 * sends a pick intent, the test answers with a contact URI, and the screen must show the name and
 * store the number in the MERI preferences for later instances to read. Further tests cover
 * recreation between pick and result, the payment menu and both logout outcomes.
 */
package com.JallaTia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.JallaTia.util.SessionSave;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Emergency contacts: three picked contacts kept where the booking screen reads them; the screen's menu and logout. */
@RunWith(RobolectricTestRunner.class)
public class EmergencyContactsTest extends SignedInTest {
    /**
     * Index 0 is unused so that contact n, from 1 to 3, is NAMES[n].
     */
    private static final String[] NAMES = { "", "Meera", "Ravi", "Kiran" };

    /** The phone's contacts: contact n is NAMES[n] with number "+91 98765 4321n". */
    public static class Contacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }

        /**
         * The phone number is the fixed prefix plus every digit in the selection, so the selection
         * must hold the contact id as its only digits: for contact 2 this gives "+91 98765 43212".
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            if (uri.getPath().startsWith("/data/phones")) {
                MatrixCursor phones = new MatrixCursor(new String[] { "data1" });
                phones.addRow(new Object[] { "+91 98765 4321" + selection.replaceAll("\\D", "") });
                return phones;
            }
            // Any other query is a contact lookup whose last path segment, 1 to 3, picks the name;
            // has_phone_number "1" lets the phone query follow.
            MatrixCursor contact = new MatrixCursor(new String[] { "_id", "has_phone_number", "display_name" });
            int n = Integer.parseInt(uri.getLastPathSegment());
            contact.addRow(new Object[] { n, "1", NAMES[n] });
            return contact;
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void threeContactsArePickedAndKeptForTheBookingScreen() {
        // Routes the screen's contact and phone queries to Contacts.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        SOS_ACT sos = start(SOS_ACT.class);
        // Slot 0 pads the array so that slots[n] is contact n's button.
        int[] slots = { 0, R.id.add_A, R.id.add_B, R.id.add_C };
        for (int n = 1; n <= 3; n++) {
            click(sos, slots[n]);
            Intent pick = shadowOf(sos).getNextStartedActivity();
            assertEquals(Intent.ACTION_PICK, pick.getAction());
            // Answers the pick with contact n's URI, as the contacts app would.
            shadowOf(sos).receiveResult(pick, Activity.RESULT_OK,
                    new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "" + n)));
            assertEquals(NAMES[n], text(sos, slots[n]));
        }
        SharedPreferences meri = app().getSharedPreferences("MERI", Context.MODE_PRIVATE);
        // Spaces are stripped from the number: for n = 2, "+919876543210".substring(0, 12) + 2 is
        // "+919876543212".
        for (int n = 1; n <= 3; n++) assertEquals("+919876543210".substring(0, 12) + n, meri.getString("sos_contact_no" + n, ""));
        // A new instance must read the third slot back from storage.
        assertEquals("Kiran", text(start(SOS_ACT.class), R.id.add_C));
    }

    @Test
    public void aContactPickedWhileTheScreenWasRecreatedFillsTheSlotThatAskedForIt() {
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        ActivityController<SOS_ACT> controller = Robolectric.buildActivity(SOS_ACT.class).setup();
        click(controller.get(), R.id.add_B);
        Intent pick = shadowOf(controller.get()).getNextStartedActivity();
        // The result lands on a new instance, so the slot that asked must survive recreation.
        SOS_ACT sos = controller.recreate().get();
        shadowOf(sos).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "2")));
        assertEquals("Ravi", text(sos, R.id.add_B));
    }

    @Test
    public void itsMenuOpensPaymentsAndLogoutSignsOut() {
        SOS_ACT sos = start(SOS_ACT.class);
        click(sos, R.id.menu_payment);
        assertEquals(PaymentOptionsAct.class.getName(), nextScreen(sos));

        // Logout "1" blocks logout with the booked-taxi message; an empty value signs out to
        // UserHomeAct and clears Id.
        SessionSave.saveSession("Logout", "1", app());
        click(sos, R.id.menu_logout);
        pressOk();
        assertEquals(sos.getString(R.string.bookedtaxi), dialogText());

        SessionSave.saveSession("Logout", "", app());
        click(sos, R.id.menu_logout);
        pressOk();
        waitFor(() -> UserHomeAct.class.getName().equals(nextScreen(sos)));
        assertEquals("", SessionSave.getSession("Id", app()));
    }
}
