package com.JallaTia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.JallaTia.meri_offer.activities.OfferMainListActivity;
import com.JallaTia.util.SessionSave;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;

/** The offers hub's tests: a signed-in passenger in Jaipur, and small steps through the screens. */
abstract class OffersHubBase extends AppTest {

    /** Signs a new passenger up on the server (sign-up, OTP, card step) and keeps the session keys the hub reads. */
    protected static String signIn() throws Exception {
        String phone = "9" + (100000000 + (long) (Math.random() * 800000000));
        String email = "hub" + phone + "@mail.example";
        JSONObject up = api("passenger_signup_single", new JSONObject().put("first_name", "Hub").put("last_name", "Rider")
                .put("email", email).put("phone", phone).put("country_code", "+91")
                .put("password", "secret1").put("confirm_password", "secret1"));
        api("otp_verify", new JSONObject().put("email", email).put("otp", up.getJSONObject("detail").getString("otp")));
        JSONObject detail = api("passenger_card_details", new JSONObject().put("email", email).put("creditcard_no", ""))
                .getJSONObject("detail");
        SessionSave.saveSession("Id", detail.getString("id"), app());
        SessionSave.saveSession("Phone", detail.getString("phone"), app());
        SessionSave.saveSession("city_name", "Jaipur", app());
        return detail.getString("id");
    }

    /** A form POST to the offers API, as the app sends it, for a test's setup. */
    protected static JSONObject offersApi(String name, String form) throws Exception {
        return new JSONObject(http("https://offers.example/testapi/api/" + name, form));
    }

    /** The offers hub as the booking screen's offers button opens it, once its home has loaded. */
    protected static OfferMainListActivity hub() {
        OfferMainListActivity hub = start(OfferMainListActivity.class);
        waitFor(() -> ((RecyclerView) hub.findViewById(R.id.rv_hot_offers)).getAdapter() != null);
        return hub;
    }

    /** Waits for the list to fill and returns its row at the position. */
    protected static View row(Activity screen, int listId, int position) {
        waitFor(() -> count(screen, listId) > position
                && ((RecyclerView) screen.findViewById(listId)).findViewHolderForAdapterPosition(position) != null);
        return ((RecyclerView) screen.findViewById(listId)).findViewHolderForAdapterPosition(position).itemView;
    }

    protected static int count(Activity screen, int listId) {
        RecyclerView list = screen.findViewById(listId);
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The screen that the activity started next, started with its intent. */
    protected static <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        org.junit.Assert.assertEquals(screen.getName(), next.getComponent().getClassName());
        return start(screen, next);
    }

    /** The message of the newest dialog (AlertDialog or the app's alert_view); "" for another dialog. */
    protected static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(android.R.id.message);
        if (message == null) message = dialog.findViewById(R.id.message_text);
        return message == null ? "" : message.getText().toString();
    }

    /** A camera frame showing the QR code with the text. */
    protected static Bitmap qrCode(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        Bitmap frame = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++)
            for (int y = 0; y < 200; y++)
                frame.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
        return frame;
    }
}
