/*
 * Tests NotificationListActivity, opened with a cat_id extra. Category 1 lists offers and the
 * updates button switches to updates, while category 2 is empty and shows the no-data layout.
 * Opening resets the passenger_notification_count badge to "0".
 */
package com.JallaTia;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.JallaTia.bean.NotificationListBean;
import com.JallaTia.util.SessionSave;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Notifications: the offers and updates lists; opening the screen clears the badge count. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest extends SignedInTest {

    /**
     * Returns -1 while the list has no adapter or is not visible, so an empty, hidden list never
     * matches a row count.
     */
    private static int rows(NotificationListActivity screen) {
        ListView list = screen.findViewById(R.id.notification_listView);
        return list.getAdapter() == null || list.getVisibility() != View.VISIBLE ? -1 : list.getAdapter().getCount();
    }

    @Test
    public void bothCategoriesListAndTheBadgeIsCleared() throws Exception {
        // Applies promo JT100 on the server before opening; three offer rows are then expected.
        api("check_valid_promocode", new JSONObject().put("passenger_id", id).put("promo_code", "JT100"));
        SessionSave.saveSession("passenger_notification_count", "3", app());
        NotificationListActivity screen = start(NotificationListActivity.class,
                new Intent(app(), NotificationListActivity.class).putExtra("cat_id", "1"));
        // Checked before any wait, so the reset must happen as the screen opens.
        assertEquals("0", SessionSave.getSession("passenger_notification_count", app()));
        waitFor(() -> rows(screen) == 3);
        ListView list = screen.findViewById(R.id.notification_listView);
        // Clicking position 1 must show that row's message in a dialog.
        list.performItemClick(null, 1, 1);
        assertEquals(((NotificationListBean) list.getAdapter().getItem(1)).getMessage(), dialogText());

        click(screen, R.id.btnUpdates);
        waitFor(() -> rows(screen) == 1);
        assertEquals("Wallet", ((NotificationListBean) list.getAdapter().getItem(0)).getTitle());
    }

    @Test
    public void anEmptyCategoryShowsNoData() {
        NotificationListActivity screen = start(NotificationListActivity.class,
                new Intent(app(), NotificationListActivity.class).putExtra("cat_id", "2"));
        waitFor(() -> screen.findViewById(R.id.no_data_lyt).getVisibility() == View.VISIBLE);
        // With no data the list is made INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.notification_listView).getVisibility());
    }
}
