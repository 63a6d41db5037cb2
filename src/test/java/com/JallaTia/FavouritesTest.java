/*
 * Tests favourites. FavouritesAct lists them from TaxiUtil.mFavouritelist, EditFavouriteAct adds
 * or edits one, and a row's Book button either starts a request or, once a trip_id exists, opens
 * the ongoing trip. The helpers open the list through the menu, build its first row from the
 * adapter, and fill the edit form field by field before saving.
 */
package com.JallaTia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.JallaTia.util.SessionSave;
import com.JallaTia.util.TaxiUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Favourites: the list, adding and editing through EditFavouriteAct, booking from a favourite. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest extends SignedInTest {

    /**
     * When rows is 0, waits for the no-data text. Otherwise it waits for an adapter and for the
     * static TaxiUtil favourites list to hold exactly that many entries.
     */
    private FavouritesAct openList(int rows) {
        FavouritesAct fav = viaMenu(R.id.menu_favourites, FavouritesAct.class);
        waitFor(() -> rows == 0 ? fav.findViewById(R.id.nodataTxt).getVisibility() == View.VISIBLE
                : ((ListView) fav.findViewById(R.id.list)).getAdapter() != null && TaxiUtil.mFavouritelist.size() == rows);
        return fav;
    }

    /**
     * Builds position 0 fresh from the adapter, so clicks on it run the adapter's own listeners.
     */
    private static View row(FavouritesAct fav) {
        ListView list = fav.findViewById(R.id.list);
        return list.getAdapter().getView(0, null, list);
    }

    private static void fill(EditFavouriteAct edit, String pickup, String drop, int placeType, String comment) {
        type(edit, R.id.favPickupEdt, pickup);
        type(edit, R.id.favDropEdt, drop);
        ((RadioButton) edit.findViewById(placeType)).setChecked(true);
        type(edit, R.id.favCommentEdt, comment);
        click(edit, R.id.favSaveBtn);
    }

    @Test
    public void aFavouriteIsAddedEditedAndBooked() {
        FavouritesAct fav = openList(0);
        assertEquals("You have no favourites yet", text(fav, R.id.nodataTxt));
        click(fav, R.id.addIconTxt);
        EditFavouriteAct add = opened(fav, EditFavouriteAct.class);
        fill(add, "India Gate", "Karol Bagh", R.id.favHomeRb, "Daily");
        waitFor(add::isFinishing);
        // Reopening through the menu reloads the list after the add.
        fav = openList(1);
        assertEquals("Daily", TaxiUtil.mFavouritelist.get(0).getComments());
        assertTrue(((TextView) row(fav).findViewById(R.id.placeTxt)).getText().toString().endsWith("India Gate"));

        // Tapping the place opens the editor prefilled with this favourite.
        row(fav).findViewById(R.id.placelay).performClick();
        EditFavouriteAct edit = opened(fav, EditFavouriteAct.class);
        assertEquals("Karol Bagh", text(edit, R.id.favDropEdt));
        fill(edit, "India Gate", "Connaught Place", R.id.favWorkRb, "Office");
        waitFor(edit::isFinishing);
        fav = openList(1);
        assertEquals("Connaught Place", TaxiUtil.mFavouritelist.get(0).getD_Place());
        // Choosing the Work radio button stores place type "2".
        assertEquals("2", TaxiUtil.mFavouritelist.get(0).getPlace_type());

        SessionSave.saveSession("carModel", "1", app());
        row(fav).findViewById(R.id.BookBtn).performClick();
        FavouritesAct list = fav;
        // A sent request moves to ContinousRequest and leaves a trip_id in the session.
        waitFor(() -> ContinousRequest.class.getName().equals(nextScreen(list)));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Your request was sent"));
        assertTrue(!SessionSave.getSession("trip_id", app()).isEmpty());
        // with a trip now in progress, Book opens it instead of booking again
        row(fav).findViewById(R.id.BookBtn).performClick();
        assertEquals(OngoingTrip.class.getName(), nextScreen(fav));
        click(fav, R.id.menu_payment);
        assertEquals(PaymentOptionsAct.class.getName(), nextScreen(fav));
    }

    @Test
    public void anEmptyOrUnknownPickupIsRefused() {
        FavouritesAct fav = openList(0);
        click(fav, R.id.addIconTxt);
        EditFavouriteAct add = opened(fav, EditFavouriteAct.class);
        // A pickup of a single space counts as empty, and a non-blank name the place lookup cannot
        // resolve gets place_not_found; neither save closes the editor.
        fill(add, " ", "", R.id.favHomeRb, "");
        assertEquals(add.getString(R.string.enter_the_pickup_location), takeDialogText());
        fill(add, "Qwzx Nowhere Lane", "", R.id.favHomeRb, "");
        assertEquals(add.getString(R.string.place_not_found), takeDialogText());
        assertTrue(!add.isFinishing());
    }
}
