/*
 * Runs as a background service that polls the server every three seconds for the passenger's
 * current trip and reacts to the status it returns. onCreate schedules a TimerTask whose run
 * builds a JSON body from the saved trip, passenger and language session values and hands it to
 * getpassenger. getpassenger posts that body, reads the reply, stores the driver's position in the
 * session and, depending on the status code, posts a notification and opens the matching screen.
 * generateNotification and cancelNotify share the notificationManager field, which stays null
 * until the first notification is built. The timer keeps polling until onDestroy cancels it.
 */
package com.JallaTia.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.JallaTia.BookTaxiAct;
import com.JallaTia.OngoingTrip;
import com.JallaTia.R;
import com.JallaTia.ReceiptAct;
import com.JallaTia.util.SessionSave;
import com.JallaTia.util.TaxiUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class GetPassengerUpdate extends Service {
    /**
     * A single Timer thread runs the polls one after another, so the blocking HTTP call in
     * getpassenger stays off the main thread; once onDestroy cancels it, this Timer cannot be
     * scheduled again.
     */
    private final Timer mTimer = new Timer();
    /**
     * Status code from the last parsed reply; getpassenger branches on the values 3, 4, 5, 7, 8
     * and 10.
     */
    private int mStatus;
    private String msg, driver_latitute, driver_longtitute, jsonString;
    private NotificationManager notificationManager;
    /**
     * Holds the response stream of the latest request as a field so the separate read block in
     * getpassenger can reach it.
     */
    private InputStream in;
    /**
     * Poll period in milliseconds, passed to scheduleAtFixedRate in onCreate.
     */
    int getdetailtimer = 3000;
    private int Notification_ID = 1;
    String result;
    Context context;
    public static int currentshown;
    Notification notification;
    /**
     * setupChannels creates the channel under this ID and every notification is built with it, so
     * the two uses must stay the same.
     */
    private static final String ADMIN_CHANNEL_ID ="adminJallaTia" ;

    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    /**
     * The initial delay is zero, so the first poll starts as soon as the service is created; with
     * fixed-rate scheduling, a poll that runs longer than the period is followed by catch-up runs
     * with little gap between them.
     */
    public void onCreate() {
        super.onCreate();
        // Poll the trip status every getdetailtimer milliseconds
        mTimer.scheduleAtFixedRate(new getpassengerupdates(), 0, getdetailtimer);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * cancelNotify removes every notification this app has posted, then the timer is cancelled so
     * no new poll starts; a poll already running still finishes.
     */
    public void onDestroy() {
        cancelNotify();
        mTimer.cancel();
        super.onDestroy();

    }

    /**
     * Posts one notification that opens tClass when tapped, then plays the default notification
     * ringtone on its own as well.
     */
    public void generateNotification(Context context, String message, Class<?> tClass) {
        String title = context.getString(R.string.app_name);
        Intent intent = new Intent(this, tClass);
        // CLEAR_TOP makes a tap return to an existing instance of tClass, if one is on the back
        // stack, instead of stacking a second copy on top of it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        Random r = new Random();
        // A random ID from 0 to 19999 gives each call its own slot, so a new notification does not
        // replace an earlier one; callers run cancelNotify first to remove the old ones.
        int randomNumber = r.nextInt(20000);
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Android 8.0 and later drop notifications whose channel does not exist, so the channel is
        // created before the builder names it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setupChannels();
        }
        NotificationCompat.Builder noBuilder = new NotificationCompat.Builder(this, ADMIN_CHANNEL_ID)
                .setSmallIcon(R.drawable.meri_marker_logo).setContentTitle(title)
                .setStyle(new NotificationCompat.BigTextStyle().setSummaryText(message).bigText(message)).
                        setAutoCancel(true).setContentText(message).setSound(alarmSound).
                        setContentIntent(pendingIntent);

        // The manager is fetched just above and can be null only if the system service is
        // unavailable; in that case nothing is posted, but the ringtone below still plays.
        if (notificationManager != null && noBuilder != null) {
            notificationManager.notify(randomNumber, noBuilder.build());
        }

        Uri alarmSounds = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // getRingtone can return null when no ringtone can be resolved, and the resulting
        // NullPointerException is caught so the poll carries on.
        try {
            Ringtone r1 = RingtoneManager.getRingtone(getApplicationContext(), alarmSounds);
            r1.play();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creating a channel whose ID already exists does not make a second channel; Android only
     * updates its name and description, so calling this on every notification is harmless.
     */
    private void setupChannels(){
        CharSequence adminChannelName = getString(R.string.notifications_admin_channel_name);
        String adminChannelDescription = getString(R.string.notifications_admin_channel_description);

        NotificationChannel adminChannel;
        adminChannel = new NotificationChannel(ADMIN_CHANNEL_ID, adminChannelName, NotificationManager.IMPORTANCE_LOW);
        adminChannel.setDescription(adminChannelDescription);
        adminChannel.enableLights(true);
        adminChannel.setLightColor(Color.RED);
        adminChannel.enableVibration(true);
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(adminChannel);
        }
    }

    /**
     * Timer task that gathers the session values for one poll and runs it on the timer's thread.
     */
    private class getpassengerupdates extends TimerTask {

        public void run() {
            try {
                JSONObject params = new JSONObject();
                params.put("trip_id", SessionSave.getSession("trip_id", GetPassengerUpdate.this));
                params.put("request_type", "0");
                params.put("passenger_id", SessionSave.getSession("Id", GetPassengerUpdate.this));
                // With a saved language of "en", the path becomes APIBase_Path followed by
                // "lang=en&type=getpassenger_update".
                String path = TaxiUtil.APIBase_Path + "lang=" + SessionSave.getSession("Lang", GetPassengerUpdate.this) + "&type=getpassenger_update";
                getpassenger(path, params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends one update request and acts on the reply; it runs on the timer thread, so the
     * startActivity and stopSelf calls below are issued from that thread.
     */
    public void getpassenger(String url, JSONObject params) {
        // Resetting result means that a failed request or read leaves it empty, which skips all of
        // the parsing below.
        result = "";
        HttpClient client = new DefaultHttpClient();
        try {
            String getURL = url;
            HttpPost post = new HttpPost(getURL);
            jsonString = params.toString();
            // The body is the JSON text itself, for example
            // {"trip_id":"…","request_type":"0","passenger_id":"…"}.
            StringEntity se = new StringEntity(jsonString);
            post.setEntity(se);
            post.setHeader("Content-type", "application/x-www-form-urlencoded;charset=UTF-8");
            HttpResponse response = client.execute(post);
            HttpEntity entity = response.getEntity();
            in = entity.getContent();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This block runs even when the request above failed; any exception while reading is
        // caught and leaves result empty.
        try {
            // The response is decoded as UTF-8, and lines are joined without their line
            // breaks.
            BufferedReader r1 = new BufferedReader(new InputStreamReader(in, "UTF-8"), 8);
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = r1.readLine()) != null) {
                sb.append(line);
            }
            in.close();
            result = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            // Each call creates its own client, so its connection manager is shut down here
            // whether or not the read succeeded.
            client.getConnectionManager().shutdown();
        }
        Log.w("Pass service response", "" + result);
        if (!result.equalsIgnoreCase("")) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                // getInt and getString throw when a key is missing, so a reply without status,
                // message or either driver coordinate is dropped by the catch before anything is
                // saved.
                mStatus = jsonObject.getInt("status");
                msg = jsonObject.getString("message");
                driver_latitute = jsonObject.getString("driver_latitute");
                driver_longtitute = jsonObject.getString("driver_longtitute");
                SessionSave.saveSession("driver_latitute", driver_latitute, GetPassengerUpdate.this);
                SessionSave.saveSession("driver_longtitute", driver_longtitute, GetPassengerUpdate.this);
                // With display present, only the value "1" leads to any action; any other value
                // does nothing. Without display, only status 7 is handled.
                if (jsonObject.has("display")) {
                    if (jsonObject.getString("display").equals("1")) {
                        // Status 3 shows the ongoing-trip screen; the same screen is the fallback
                        // for any unlisted status in the final else.
                        if (mStatus == 3) {
                            cancelNotify();
                            generateNotification(GetPassengerUpdate.this, jsonObject.getString("message"), OngoingTrip.class);
                            Intent sendIntent = new Intent();
                            Bundle b = new Bundle();
                            b.putString("alert_message", msg);
                            sendIntent.putExtras(b);
                            sendIntent.setAction(Intent.ACTION_MAIN);
                            sendIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                            // NEW_TASK is required when an activity is started from a service
                            // context; combined with CLEAR_TASK, it also clears any task that
                            // already holds the activity, so it starts fresh.
                            sendIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            sendIntent.setComponent(new ComponentName(this, OngoingTrip.class));
                            getApplication().startActivity(sendIntent);
                        } else if (mStatus == 4) {
                            cancelNotify();
                            generateNotification(GetPassengerUpdate.this, jsonObject.getString("message"), BookTaxiAct.class);
                            Intent sendIntent = new Intent();
                            Bundle b = new Bundle();
                            b.putString("alert_message", msg);
                            sendIntent.putExtras(b);
                            sendIntent.setAction(Intent.ACTION_MAIN);
                            sendIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                            sendIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            sendIntent.setComponent(new ComponentName(this, BookTaxiAct.class));
                            startActivity(sendIntent);
                        } else if (mStatus == 5) {
                            cancelNotify();
                            generateNotification(GetPassengerUpdate.this, jsonObject.getString("message"), ReceiptAct.class);
                            // The full reply is kept in the session and also passed as the Message
                            // extra, so the receipt screen can read it either way.
                            SessionSave.saveSession("receipt_details", result, GetPassengerUpdate.this);
                            Intent sendIntent = new Intent();
                            sendIntent.putExtra("Message", result);
                            Bundle b = new Bundle();
                            b.putString("alert_message", msg);
                            sendIntent.putExtras(b);
                            sendIntent.setAction(Intent.ACTION_MAIN);
                            sendIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                            sendIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            sendIntent.setComponent(new ComponentName(this, ReceiptAct.class));
                            startActivity(sendIntent);
                        } else if (mStatus == 8) {
                            cancelNotify();
                            generateNotification(GetPassengerUpdate.this, jsonObject.getString("message"), BookTaxiAct.class);
                            // stopSelf does not return early; the session value is still cleared
                            // and the screen still opens after this call.
                            this.stopSelf();
                            // Clearing trip_id means any poll that runs before the service stops
                            // sends an empty trip_id.
                            SessionSave.saveSession("trip_id", "", GetPassengerUpdate.this);
                            Intent sendIntent = new Intent();
                            Bundle b = new Bundle();
                            b.putString("alert_message", msg);
                            sendIntent.putExtras(b);
                            sendIntent.setAction(Intent.ACTION_MAIN);
                            sendIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                            sendIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            sendIntent.setComponent(new ComponentName(this, BookTaxiAct.class));
                            startActivity(sendIntent);
                        } else if (mStatus == 10) {
                            cancelNotify();
                            generateNotification(GetPassengerUpdate.this, jsonObject.getString("message"), BookTaxiAct.class);
                            this.stopSelf();
                            SessionSave.saveSession("trip_id", "", GetPassengerUpdate.this);

                            Intent sendIntent = new Intent();
                            Bundle b = new Bundle();
                            b.putString("alert_message", msg);
                            sendIntent.putExtras(b);
                            sendIntent.setAction(Intent.ACTION_MAIN);
                            sendIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                            sendIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            sendIntent.setComponent(new ComponentName(this, BookTaxiAct.class));
                            startActivity(sendIntent);
                        } else {
                            cancelNotify();
                            generateNotification(GetPassengerUpdate.this, jsonObject.getString("message"), OngoingTrip.class);
                            Intent sendIntent = new Intent();
                            sendIntent.putExtra("Message", result);
                            Bundle b = new Bundle();
                            b.putString("alert_message", msg);
                            sendIntent.putExtras(b);
                            sendIntent.setAction(Intent.ACTION_MAIN);
                            sendIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                            sendIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            sendIntent.setComponent(new ComponentName(this, OngoingTrip.class));
                            getApplication().startActivity(sendIntent);
                        }
                    }
                } else {
                    // Status 7 ends the trip just as 8 and 10 do: it stops the service, clears
                    // trip_id and opens the booking screen.
                    if (mStatus == 7) {
                        cancelNotify();
                        generateNotification(GetPassengerUpdate.this, jsonObject.getString("message"), BookTaxiAct.class);
                        this.stopSelf();
                        SessionSave.saveSession("trip_id", "", GetPassengerUpdate.this);
                        Intent sendIntent = new Intent();
                        Bundle b = new Bundle();
                        b.putString("alert_message", msg);
                        sendIntent.putExtras(b);
                        sendIntent.setAction(Intent.ACTION_MAIN);
                        sendIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                        sendIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        sendIntent.setComponent(new ComponentName(this, BookTaxiAct.class));
                        startActivity(sendIntent);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Does nothing until generateNotification has set notificationManager; after that, it removes
     * all of the app's notifications, not only those posted by this service.
     */
    public void cancelNotify() {
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
    }
}
