package com.JallaTia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.JallaTia.util.SessionSave;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Random;

/** A passenger signed up through the server, with the session that sign-in writes; screens opened from the side menu. */
abstract class SignedInTest extends AppTest {
    protected String id, email;

    @Before
    public void signIn() throws Exception {
        ShadowDialog.reset();
        String phone = String.valueOf(7000000000L + new Random().nextInt(999999999));
        email = "p" + phone + "@mail.example";
        JSONObject up = api("passenger_signup_single", new JSONObject().put("email", email).put("password", "pass1")
                .put("confirm_password", "pass1").put("first_name", "Asha").put("last_name", "Rao")
                .put("phone", phone).put("country_code", "+91"));
        api("otp_verify", new JSONObject().put("email", email).put("otp", up.getJSONObject("detail").getString("otp")));
        JSONObject d = api("passenger_card_details", new JSONObject().put("email", email).put("creditcard_no", ""))
                .getJSONObject("detail");
        id = d.getString("id");
        String[][] session = { { "Email", email }, { "Id", id }, { "Tellfrdmsg", d.getString("telltofriend_message") },
                { "Phone", phone }, { "About", d.getString("aboutpage_description") }, { "Currency", d.getString("site_currency") },
                { "RefCode", d.getString("referral_code") }, { "Credit_Card", d.getString("credit_card_status") },
                { "city_name", "Jaipur" }, { "trip_id", "" }, { "Logout", "" } };
        for (String[] kv : session) SessionSave.saveSession(kv[0], kv[1], app());
    }

    /** Opens the screen that the side menu's item opens, from the emergency-contacts screen's menu. */
    protected static <T extends Activity> T viaMenu(int item, Class<T> screen) {
        SOS_ACT host = start(SOS_ACT.class);
        host.findViewById(item).performClick();
        return opened(host, screen);
    }

    /** Checks that the screen opened next is the given one, and starts it with its intent. */
    protected static <T extends Activity> T opened(Activity from, Class<T> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** The message dialog (alert_view and friends) shown last and still open, or null. */
    protected static Dialog messageDialog() {
        java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--)
            if (shown.get(i).isShowing() && shown.get(i).findViewById(R.id.message_text) != null) return shown.get(i);
        return null;
    }

    /** Presses the first button of the open message dialog. */
    protected static void pressOk() {
        messageDialog().findViewById(R.id.button_success).performClick();
    }

    /** Waits for a message dialog, closes it and returns its message. */
    protected static String takeDialogText() {
        waitFor(() -> messageDialog() != null);
        String text = dialogText();
        messageDialog().dismiss();
        return text;
    }

    protected static String dialogText() {
        Dialog dialog = messageDialog();
        return dialog == null ? null : ((TextView) dialog.findViewById(R.id.message_text)).getText().toString();
    }

    protected static void click(Activity screen, int viewId) {
        screen.findViewById(viewId).performClick();
    }

    protected static void type(Activity screen, int viewId, String value) {
        ((TextView) screen.findViewById(viewId)).setText(value);
    }

    protected static String text(Activity screen, int viewId) {
        return ((TextView) screen.findViewById(viewId)).getText().toString();
    }

    /** Types into the latest dialog's field and presses its first button. */
    protected static void answerDialog(int fieldId, String value) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(fieldId)).setText(value);
        dialog.findViewById(R.id.button_success).performClick();
    }
}
