/*
 * Tests the payment options screen, opened from the side menu for the passenger that SignedInTest
 * signs in. It adds, edits and deletes a saved card, checks the card validation messages, and
 * toggles between cash and Paytm. Cards are read from the static TaxiUtil.mCreditcardlist, whose
 * last entry is the add-card row. The helpers chain together: addCard taps that row, fills the
 * form, optionally picks an expiry through the date dialog, then save taps the right icon and
 * returns the message dialog's text.
 */
package com.JallaTia;

import static org.junit.Assert.assertEquals;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.JallaTia.util.TaxiUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/** Payment options: the saved cards listed, added, edited and deleted; the card checks; Paytm or cash. */
@RunWith(RobolectricTestRunner.class)
public class PaymentOptionsTest extends SignedInTest {
    /**
     * Uses next year so a picked expiry always lies in the future; it is computed once, when the
     * class loads.
     */
    private static final int NEXT_YEAR = Calendar.getInstance().get(Calendar.YEAR) + 1;

    private PaymentOptionsAct open() {
        // Waits until the card list has an adapter, because the saved cards load after the screen
        // starts.
        PaymentOptionsAct pay = viaMenu(R.id.menu_payment, PaymentOptionsAct.class);
        waitFor(() -> ((ListView) pay.findViewById(R.id.list)).getAdapter() != null);
        return pay;
    }

    /**
     * Passes a null view, with the row index used as both position and id.
     */
    private static void tapRow(PaymentOptionsAct pay, int row) {
        ((ListView) pay.findViewById(R.id.list)).performItemClick(null, row, row);
    }

    /** Fills the add-card form (the last row) and saves; returns the message shown. */
    private static String addCard(PaymentOptionsAct pay, String number, int month, String cvv) {
        // The last entry is the add-card form; for a new account it is the only one.
        tapRow(pay, TaxiUtil.mCreditcardlist.size() - 1);
        ((Spinner) pay.findViewById(R.id.cardtypeSpn)).setSelection(1);
        type(pay, R.id.cardnoEdt, number);
        type(pay, R.id.cvvEdt, cvv);
        // A month of 0 skips the picker and leaves the expiry empty, which triggers the expiry
        // message.
        if (month > 0) pickExpiry(pay, month);
        return save(pay);
    }

    private static void pickExpiry(PaymentOptionsAct pay, int month) {
        click(pay, R.id.expiryEdt);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // month is 1-based while the date picker's months are 0-based; for example, 6 sets index
        // 5.
        picker.updateDate(NEXT_YEAR, month - 1, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static String save(PaymentOptionsAct pay) {
        waitFor(() -> true);
        click(pay, R.id.rightIconTxt);
        // takeDialogText waits for the message dialog, closes it and returns its text, so the next
        // call sees a fresh dialog.
        return takeDialogText();
    }

    @Test
    public void cardsAreAddedEditedAndDeletedAndPaytmOrCashChosen() {
        PaymentOptionsAct pay = open();
        // A new passenger starts with only the add-card row.
        assertEquals(1, TaxiUtil.mCreditcardlist.size());
        assertEquals("Your card is saved", addCard(pay, "4111111111111111", 6, "123"));
        waitFor(() -> TaxiUtil.mCreditcardlist.size() == 2);
        assertEquals(View.VISIBLE, pay.findViewById(R.id.cardlist).getVisibility());
        // The new card comes first, with all but its last four digits shown as X.
        assertEquals("XXXXXXXXXXXX1111", TaxiUtil.mCreditcardlist.get(0).getCard());
        assertEquals("B", TaxiUtil.mCreditcardlist.get(0).getType());

        // Tapping the saved card opens it for editing with the expiry from the add step, which is
        // then changed to month 9 and saved.
        tapRow(pay, 0);
        assertEquals("6/" + NEXT_YEAR, text(pay, R.id.expiryEdt));
        pickExpiry(pay, 9);
        assertEquals("Your card is updated", save(pay));
        waitFor(() -> TaxiUtil.mCreditcardlist.size() == 2 && TaxiUtil.mCreditcardlist.get(0).getMonth().equals("9"));
        // The CVV entered when adding is kept after the edit.
        assertEquals("123", TaxiUtil.mCreditcardlist.get(0).getOriginal_cvv());

        tapRow(pay, 0);
        // Removing asks for confirmation, which pressOk gives; the list then falls back to just
        // the add row.
        click(pay, R.id.removecardBtn);
        pressOk();
        waitFor(() -> "Your card is deleted".equals(dialogText()));
        waitFor(() -> TaxiUtil.mCreditcardlist.size() == 1);

        // Choosing cash shows its check and hides Paytm's, and choosing Paytm shows Paytm's check.
        click(pay, R.id.payment_cash_layout);
        assertEquals(View.VISIBLE, pay.findViewById(R.id.payment_cash_check).getVisibility());
        assertEquals(View.INVISIBLE, pay.findViewById(R.id.payment_paytm_check).getVisibility());
        click(pay, R.id.payment_paytm_layout);
        assertEquals(View.VISIBLE, pay.findViewById(R.id.payment_paytm_check).getVisibility());
    }

    @Test
    public void aBadNumberNoExpiryOrABadCvvIsRefused() {
        PaymentOptionsAct pay = open();
        // A short number and a missing expiry get the app's string resources. A full-length number
        // that fails the check gets a fixed text.
        assertEquals(pay.getString(R.string.validation_card), addCard(pay, "41111", 6, "123"));
        assertEquals(pay.getString(R.string.validation_expiry), addCard(pay, "4111111111111111", 0, "123"));
        // Changing the last digit of the well-known Luhn-valid test number makes the checksum
        // fail.
        assertEquals("Invalid card number", addCard(pay, "4111111111111112", 6, "123"));
        assertEquals("Invalid CVV", addCard(pay, "4111111111111111", 6, "12"));
        assertEquals("Invalid CVV", addCard(pay, "4111111111111111", 6, ""));
        // None of the refused cards was saved, so only the add row remains.
        assertEquals(1, TaxiUtil.mCreditcardlist.size());
    }
}
