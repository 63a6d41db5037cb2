package com.JallaTia;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.JallaTia.util.SessionSave;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;

/** What the old offers screens need: a signed-in passenger in Jaipur standing at Spice Court (shop 101). */
abstract class OldOffersTest extends AppTest {

    /** Signs a new passenger up through the server (OTP and the card step) and keeps the id as the app does. */
    protected static String passenger() throws Exception {
        String phone = "9" + (100000000 + (long) (Math.random() * 899999999));
        JSONObject up = api("passenger_signup_single", new JSONObject().put("first_name", "Asha").put("last_name", "Rao")
                .put("email", phone + "@mail.example").put("phone", phone).put("country_code", "+91")
                .put("password", "secret1").put("confirm_password", "secret1")).getJSONObject("detail");
        api("otp_verify", new JSONObject().put("email", up.getString("email")).put("otp", up.getString("otp")));
        String id = api("passenger_card_details", new JSONObject().put("email", up.getString("email")).put("creditcard_no", ""))
                .getJSONObject("detail").getString("id");
        SessionSave.saveSession("Id", id, app());
        grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(26.9157);
        here.setLongitude(75.8069);
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        return id;
    }

    /** The city as the offers screens' city picker keeps it. */
    protected static void city(String id, String name) {
        app().getSharedPreferences("JallaTia", Context.MODE_PRIVATE).edit()
                .putString("City_ID", id).putString("City_name", name).commit();
    }

    /** Row i of a list as its adapter draws it. */
    protected static View row(AdapterView<? extends ListAdapter> list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    /** Row i of a RecyclerView as its adapter binds it. */
    @SuppressWarnings("unchecked")
    protected static View row(RecyclerView list, int i) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
        adapter.bindViewHolder(holder, i);
        return holder.itemView;
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The message of the latest dialog (an AlertDialog's or one of the app's own layouts). */
    protected static String dialogText(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
