/*
 * Robolectric tests that drive three app features from outside and judge each one by the toast it
 * leaves. A widget is created through the shadow AppWidgetManager and clicked button by button.
 * The calendar activity's title is read, and its day cells are built from the grid adapter and
 * clicked. A PendingIntent aimed at the delivery receiver is fired once with each of two result
 * codes. Before reading a toast, the main looper is idled so that work posted by a click or
 * broadcast has run.
 */
package com.JallaTia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.JallaTia.calendercustom.SimpleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.DateFormatSymbols;
import java.util.Calendar;

/** The home-screen widget, the calendar screen and the SMS delivery receiver. */
@RunWith(RobolectricTestRunner.class)
public class WidgetCalendarSmsTest extends AppTest {

    /**
     * Clears the toast record first, so a button that shows no toast returns null instead of an
     * earlier button's text.
     */
    private static String pressWidget(View widget, int button) {
        ShadowToast.reset();
        widget.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void theWidgetIsPlacedAndItsButtonsDoWhatOnReceiveSays() {
        AppWidgetManager manager = AppWidgetManager.getInstance(app());
        int id = shadowOf(manager).createWidget(MeriAppWidget.class, R.layout.meri_app_widget);
        View widget = shadowOf(manager).getViewFor(id);
        // Delivers ACTION_APPWIDGET_ENABLED straight to the provider class before any button is
        // pressed.
        app().sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED).setClass(app(), MeriAppWidget.class));
        assertEquals("Taxi book", pressWidget(widget, R.id.WidgetTaxi_call));
        assertEquals("Cabs book", pressWidget(widget, R.id.widgetcenterImage));
        // Null here means this button showed no toast at all, because pressWidget cleared the
        // record before the click.
        assertEquals(null, pressWidget(widget, R.id.WidgetCab_call));
    }

    @Test
    public void theMonthShowsAndADateClickIsReported() {
        SimpleActivity calendar = Robolectric.buildActivity(SimpleActivity.class).setup().get();
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH counts from zero, so it is shifted to 1-12: March gives 3, and month - 1
        // indexes the names from DateFormatSymbols.
        int month = now.get(Calendar.MONTH) + 1, year = now.get(Calendar.YEAR), day = now.get(Calendar.DAY_OF_MONTH);
        assertEquals(new DateFormatSymbols().getMonths()[month - 1] + "-" + year,
                ((TextView) calendar.findViewById(R.id.calendertitle)).getText().toString());
        // The parts are not zero-padded: day 5 of March gives "5-3-" followed by the year.
        String today = day + "-" + month + "-" + year;
        // today is the highlighted, available date; a clicked date is marked as booked
        assertEquals(today + "isavailable---0", clickDay(calendar, day));
        assertEquals(today + "isBooked---0", clickDay(calendar, day));
    }

    /**
     * Builds each cell fresh from the adapter and clicks the first cell showing the day whose
     * background is not that fixed colour, so a cell with the same number in that colour is passed
     * over. Returns null when no cell matches; unlike pressWidget, it neither clears the toast
     * record nor idles the looper.
     */
    private static String clickDay(SimpleActivity calendar, int day) {
        GridView grid = calendar.findViewById(R.id.calendergrid);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            TextView cell = (TextView) grid.getAdapter().getView(i, null, grid);
            if (cell.getText().toString().equals("" + day)
                    && ((ColorDrawable) cell.getBackground()).getColor() != Color.parseColor("#c3c3c3")) {
                cell.performClick();
                return ShadowToast.getTextOfLatestToast();
            }
        }
        return null;
    }

    @Test
    public void theSmsReceiverIsRegisteredAndReportsDeliveryOrFailure() throws Exception {
        Intent report = new Intent(app(), SmsDeliveredReceiver.class);
        // Fails unless the package manager resolves a receiver for this explicit intent.
        assertTrue(!app().getPackageManager().queryBroadcastReceivers(report, 0).isEmpty());
        // the delivery report that the emergency SMS asks for (BookTaxiAct's SOS message)
        PendingIntent delivered = PendingIntent.getBroadcast(app(), 0, report, PendingIntent.FLAG_IMMUTABLE);
        // The second argument becomes the result code of the broadcast; the empty OnFinished
        // callback is required by this overload of send.
        delivered.send(app(), Activity.RESULT_OK, null, (p, i, c, d, e) -> { }, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("SMS delivered", ShadowToast.getTextOfLatestToast());
        // The same PendingIntent is sent again, now with RESULT_CANCELED, which must give the
        // failure toast.
        delivered.send(app(), Activity.RESULT_CANCELED, null, (p, i, c, d, e) -> { }, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("SMS not delivered", ShadowToast.getTextOfLatestToast());
    }
}
