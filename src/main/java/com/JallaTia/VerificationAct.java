/*
 * Runs the phone-verification step of registration: four one-digit fields collect a code, which is
 * sent with the session email and phone as an otp_verify request. Initialize wires the fields and
 * buttons, saves the device location into the session as PLAT/PLNG, reads the expected code from
 * the session and starts a one-minute timer that polls the SMS inbox to fill the fields. A
 * successful check chains into a passenger_card_details request through CardRegister. Its success
 * stores the returned profile, geocodes the saved coordinates into a city and calls getData, which
 * reports the city and opens BookTaxiAct. ResendOtp only shows the server's message.
 */
package com.JallaTia;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.JallaTia.interfaces.APIResult;
import com.JallaTia.service.APIService_Volley_JSON;
import com.JallaTia.task.FetchDataWithoutProgress;
import com.JallaTia.task.FetchListener;
import com.JallaTia.util.FontHelper;
import com.JallaTia.util.SessionSave;
import com.JallaTia.util.TaxiUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * MainActivity drives this screen through the setLayout and Initialize hooks; the activity is also
 * the click target for three views and the LocationListener whose fixes go into the session.
 */
public class VerificationAct extends MainActivity implements View.OnClickListener, LocationListener {
    /**
     * Filled by CardRegister from the server's "detail" object just before being written to the
     * JALLATIA preferences.
     */
    String User_id, User_email;
    private EditText verifyno1Txt, verifyno2Txt, verifyno3Txt, verifyno4Txt;
    private Button resendBut;
    private TextView leftIcon, BackBtn, HeadTitle, DoneBtn, sentemailTxt;
    private LinearLayout Donelay;

    /**
     * Replaced by the intent extras in Initialize, so it can become null when the screen is opened
     * without extras.
     */
    private Bundle alert_bundle = new Bundle();
    private String alert_msg;
    protected Context context;
    Dialog dialog1;

    /**
     * OTP holds the expected code from session key new_my_otp, assigned at the end of Initialize
     * before the timer starts; SMS_READ holds the last inbox body read by the timer.
     */
    String SMS_READ, OTP = "";

    //my current locations
     String current_city_name = "";
    ProgressDialog pd;
    /**
     * Whole seconds left on the timer, from integer division in onTick.
     */
    long seconds;
    /**
     * mprovider is picked in Initialize; save_paytm_val is set to "0" after a successful
     * verification.
     */
    String mprovider, save_paytm_val;
    protected LocationManager locationManager;
    protected LocationListener locationListener;
    /**
     * Cancelled as soon as an inbox message contains the expected code, which stops further
     * polling.
     */
    CountDownTimer countDownTimer;

    private void setActionListeners() {

        // Runs 60 000 ms with a tick every 1 000 ms; onTick turns the remaining time into whole
        // seconds, so 47 500 ms gives 47.
        countDownTimer = new CountDownTimer(60000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                seconds = millisUntilFinished / 1000;

                // The inbox is queried only on the listed seconds, not every tick: for example 47
                // and 45 are skipped while 44 checks, giving a query about every four seconds plus
                // one near the end.
                if (seconds == 60 || seconds == 59 || seconds == 58 || seconds == 54 || seconds == 48 || seconds == 44 || seconds == 40
                        || seconds == 36|| seconds == 32|| seconds == 28|| seconds == 24|| seconds == 20|| seconds == 16|| seconds ==  12
                        || seconds == 8|| seconds == 4||seconds == 1) {
                    List<SMSData> smsList = new ArrayList<>();

                    // Reading this provider needs the READ_SMS permission; the query passes no
                    // projection, selection or sort order.
                    Uri inboxURI = Uri.parse("content://sms/inbox");

                    ContentResolver cr = getContentResolver();

                    Cursor c = cr.query(inboxURI, null, null, null, null);
                    // A null cursor ends only this tick; the next listed second tries again.
                    if (c == null) return;
                    // Hands the cursor to the activity, which manages it across its lifecycle.
                    startManagingCursor(c);

                    // Fill in the code when the newest inbox message contains the OTP
                    if (c.moveToFirst()) {
                        seconds = 60;
                        if (seconds > 0) {
                            SMSData sms = new SMSData();
                            sms.setBody(c.getString(c.getColumnIndexOrThrow("body")).toString());
                            // Matching is a plain substring test, so a body such as "Your code is
                            // 4821" matches an OTP of "4821" wherever the digits appear.
                            SMS_READ = c.getString(c.getColumnIndexOrThrow("body")).toString();
                            if (SMS_READ.contains(OTP)) {
                                // Stopping the timer first keeps later ticks from rewriting fields
                                // the user may already be editing.
                                countDownTimer.cancel();
                                try {
                                    // On Java 8 and later split("") yields one string per
                                    // character, so "4821" gives {"4","8","2","1"}. Setting field
                                    // 1 fires its watcher, which clears field 2 before field 2 is
                                    // set here, so the order must stay 1 to 4. A code shorter than
                                    // four characters fills the leading fields, then the index
                                    // access throws and is caught.
                                    String[] second = OTP.split("");
                                    verifyno1Txt.setText(second[0]);
                                    verifyno2Txt.setText(second[1]);
                                    verifyno3Txt.setText(second[2]);
                                    verifyno4Txt.setText(second[3]);
                                } catch (ArrayIndexOutOfBoundsException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onFinish() {

            }
        };
        // Started last in Initialize, after OTP has been read, because onTick compares inbox
        // bodies against it.
        countDownTimer.start();

    }

    @Override
    public int setLayout() {
        // Initialize looks up its views by id in this layout, so those ids must exist in it.
        return R.layout.verificationlay;
    }

    @Override
    public void Initialize() {
        TaxiUtil.mActivitylist.add(VerificationAct.this);
        FontHelper.applyFont(VerificationAct.this, findViewById(R.id.otproot_lay), "DroidSans.ttf");
        Donelay = (LinearLayout) findViewById(R.id.rightlay);
        Donelay.setVisibility(View.VISIBLE);
        leftIcon = (TextView) findViewById(R.id.leftIcon);
        DoneBtn = (TextView) findViewById(R.id.rightIconTxt);
        leftIcon.setVisibility(View.GONE);
        BackBtn = (TextView) findViewById(R.id.back_text);
        BackBtn.setVisibility(View.INVISIBLE);
        // The save label is replaced by the next line, so the header's right button reads Resend;
        // onClick maps it to resendOtp.
        DoneBtn.setText(getResources().getString(R.string.save));
        DoneBtn.setText("Resend");
        DoneBtn.setBackground(getResources().getDrawable(R.drawable.draw_back_bg));
        HeadTitle = (TextView) findViewById(R.id.header_titleTxt);
        HeadTitle.setText(getResources().getString(R.string.register));
        verifyno1Txt = (EditText) findViewById(R.id.verifyno1Txt);
        verifyno2Txt = (EditText) findViewById(R.id.verifyno2Txt);
        verifyno3Txt = (EditText) findViewById(R.id.verifyno3Txt);
        verifyno4Txt = (EditText) findViewById(R.id.verifyno4Txt);

        resendBut = (Button) findViewById(R.id.resendBut);
        sentemailTxt = (TextView) findViewById(R.id.sentemailTxt);

        try {
            // An optional "Message" extra is shown once in an alert; an empty or missing value
            // shows nothing.
            alert_bundle = getIntent().getExtras();
            if (alert_bundle != null) {
                alert_msg = alert_bundle.getString("Message");
            }
            System.err.println("booktaxi alert_msg" + alert_msg);

            if (alert_msg != null && alert_msg.length() != 0) {
                alert_view(VerificationAct.this, "" + getResources().getString(R.string.message), "" + alert_msg, ""
                        + getResources().getString(R.string.ok), "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The phone number comes from session key new_phone and is appended after the prompt text.
        sentemailTxt.setText(getResources().getString(R.string.verify_enter_code) + " " + SessionSave.getSession("new_phone", VerificationAct.this));

        // Auto-advance: when field 1 holds one non-blank character, focus moves to field 2 and
        // field 2 is cleared. A lone space trims to nothing and does not advance.
        verifyno1Txt.addTextChangedListener(new TextWatcher() {

                                                public void afterTextChanged(Editable s) {
                                                }

                                                public void beforeTextChanged(CharSequence s, int start,
                                                                              int count, int after) {
                                                }

                                                public void onTextChanged(CharSequence s, int start,
                                                                          int before, int count) {
                                                    if (s.toString().trim().length() == 1) {
                                                        verifyno2Txt.requestFocus();
                                                        verifyno2Txt.setText("");
                                                    }
                                                }
                                            }
        );

        // Touching a field clears it before editing; returning false lets the normal focus and
        // cursor handling continue.
        verifyno1Txt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                verifyno1Txt.setText("");
                return false;
            }
        });

        // Same advance rule from field 2 to field 3.
        verifyno2Txt.addTextChangedListener(new TextWatcher() {

                                                public void afterTextChanged(Editable s) {
                                                }

                                                public void beforeTextChanged(CharSequence s, int start,
                                                                              int count, int after) {
                                                }

                                                public void onTextChanged(CharSequence s, int start,
                                                                          int before, int count) {
                                                    if (s.toString().trim().length() == 1) {
                                                        verifyno3Txt.requestFocus();
                                                        verifyno3Txt.setText("");
                                                    }
                                                }
                                            }
        );
        verifyno2Txt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                verifyno2Txt.setText("");
                return false;
            }
        });

        // Same advance rule from field 3 to field 4; field 4 has no watcher, so the last digit
        // stays where it is typed.
        verifyno3Txt.addTextChangedListener(new TextWatcher() {

                                                public void afterTextChanged(Editable s) {
                                                }

                                                public void beforeTextChanged(CharSequence s, int start,
                                                                              int count, int after) {
                                                }

                                                public void onTextChanged(CharSequence s, int start,
                                                                          int before, int count) {
                                                    if (s.toString().trim().length() == 1) {
                                                        verifyno4Txt.requestFocus();
                                                        verifyno4Txt.setText("");
                                                    }
                                                }
                                            }
        );

        verifyno3Txt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                verifyno3Txt.setText("");
                return false;
            }
        });

        // Field 4 clears on touch like the others.
        verifyno4Txt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                verifyno4Txt.setText("");
                return false;
            }
        });


        // The three clickable views are wired before location setup, so they respond even if the
        // location step returns early or fails.
        setonclickLisenter();
        // Get the location manager
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Select the location provider with default criteria
        Criteria criteria = new Criteria();
        // With enabledOnly set to false, getBestProvider may return a provider that is currently
        // disabled.
        mprovider = locationManager.getBestProvider(criteria, false);
        if (mprovider != null && !mprovider.equals("")) {
            // Either fine or coarse permission is enough; location setup is skipped only when both
            // are denied.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // No location permission: no location setup
            } else {
            // The last known fix is saved at once so PLAT/PLNG exist before the first update;
            // updates are then requested at most every 15 seconds or 1 metre.
            Location location = locationManager.getLastKnownLocation(mprovider);

            // Initialize the location fields
            locationManager.requestLocationUpdates(mprovider, 15000, 1, this);
            if (location != null) {
                onLocationChanged(location);
            } else {
                // With no last fix, the session keeps whatever PLAT/PLNG it already held until an
                // update arrives.
                Toast.makeText(getBaseContext(), "No Location Provider Found Check Your Code", Toast.LENGTH_SHORT).show();
            }
            }
        }
        // Must run before setActionListeners, since every inbox check compares against this value.
        OTP = SessionSave.getSession("new_my_otp", VerificationAct.this);

        setActionListeners();

    }
    private void setonclickLisenter() {
        // All three views share onClick, which branches on the view id.
        BackBtn.setOnClickListener(VerificationAct.this);
        DoneBtn.setOnClickListener(VerificationAct.this);
        resendBut.setOnClickListener(VerificationAct.this);
    }

    /**
     * Joins the four trimmed fields into one code, for example 4, 8, 2, 1 giving "4821", and sends
     * it; any empty field shows an alert instead and sends nothing.
     */
    private void verificationData() {
        Log.d("act", "alex carter 3");
        String no1 = verifyno1Txt.getText().toString().trim();
        String no2 = verifyno2Txt.getText().toString().trim();
        String no3 = verifyno3Txt.getText().toString().trim();
        String no4 = verifyno4Txt.getText().toString().trim();
        // This local shadows the OTP field, so the expected code read from the session is not used
        // here.
        String OTP = "";
        if (no1.length() != 0 && no2.length() != 0 && no3.length() != 0 && no4.length() != 0) {
            OTP = no1 + no2 + no3 + no4;
            try {
                // Passed to APIService_Volley_JSON.execute as its url argument, together with the
                // JSON body.
                String type = "type=otp_verify";
                JSONObject json = new JSONObject();
                json.put("email", SessionSave.getSession("Email", VerificationAct.this));
                json.put("phone", SessionSave.getSession("new_phone", VerificationAct.this));
                json.put("otp", OTP);
                // Building the object sends the request; the reply arrives in
                // OtpVerification.getResult, so the reference need not be kept.
                OtpVerification otpVerification = new OtpVerification(type, json);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            alert_view(VerificationAct.this, "" + getResources().getString(R.string.message), "" + getResources().getString(R.string.verify_valid_code), ""
                    + getResources().getString(R.string.ok), "");
        }
    }

    /**
     * Requests a new code for the session email with user_type "P"; the reply is handled by
     * ResendOtp.
     */
    private void resendOtp() {
        try {
            String type = "type=resend_otp";
            JSONObject json = new JSONObject();
            json.put("email", SessionSave.getSession("Email", VerificationAct.this));
            json.put("user_type", "P");
            ResendOtp resendOtp = new ResendOtp(type, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Coordinates are stored as strings, such as "12.345678", and parsed back with
     * Double.parseDouble in CardRegister.
     */
    @Override
    public void onLocationChanged(Location location) {
        // Update the location fields
        SessionSave.saveSession("PLAT", "" + location.getLatitude(), VerificationAct.this);
        SessionSave.saveSession("PLNG", "" + location.getLongitude(), VerificationAct.this);
    }

    @Override
    protected void onDestroy() {
        // The location updates asked for in Initialize end with the screen.
        locationManager.removeUpdates(this);
        super.onDestroy();
    }

    /**
     * These provider and status callbacks are left empty; nothing on this screen reacts to
     * provider changes.
     */
    @Override
    public void onProviderDisabled(String provider) {
        // NA
    }

    @Override
    public void onProviderEnabled(String provider) {
        // NA
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        // NA
    }

    @Override
    public void onClick(View view) {
        // The view named resendBut submits the code, while the header text labelled Resend asks
        // for a new code.
        switch (view.getId()) {


            case R.id.back_text:
                // finish only schedules closing, so verificationData still runs after it and may
                // send a request.
                finish();
                verificationData();
                break;
            case R.id.rightIconTxt:
                resendOtp();
                break;
            case R.id.resendBut:
                verificationData();
                break;
        }

    }

    /**
     * Writes to the private "JALLATIA" preferences; commit blocks until the value is written. The
     * two methods below follow the same pattern with other keys.
     */
    public void saveuser_login_id(String token) {
        try {
            SharedPreferences sharedPreferences_obj = getSharedPreferences("JALLATIA", 0);
            SharedPreferences.Editor editor = sharedPreferences_obj.edit();
            editor.putString("User_id", token);
            editor.commit();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void saveuser_login_email(String token) {
        try {
            SharedPreferences sharedPreferences_obj = getSharedPreferences("JALLATIA", 0);
            SharedPreferences.Editor editor = sharedPreferences_obj.edit();
            editor.putString("User_email", token);
            editor.commit();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void saveuser_save_paytm_val(String token) {
        try {
            SharedPreferences sharedPreferences_obj = getSharedPreferences("JALLATIA", 0);
            SharedPreferences.Editor editor = sharedPreferences_obj.edit();
            editor.putString("save_paytm_val", token);
            editor.commit();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs after a successful OTP check. On status 1 it stores the profile from "detail", writes
     * id and email to the "JALLATIA" preferences, resolves the city, and then hands off to
     * getData.
     */
    private class CardRegister implements APIResult {
        /**
         * Creating the object sends the request at once; getResult receives the reply through the
         * APIResult interface.
         */
        private CardRegister(String url, JSONObject jsonObject) {
            APIService_Volley_JSON mAPIService = new APIService_Volley_JSON(VerificationAct.this, this, jsonObject, false);
            mAPIService.execute(url);
        }

        @Override
        public void getResult(boolean isSuccess, final String result) {
            // On status 1, every field below is read from "detail"; a missing key throws
            // JSONException, caught at the end, which skips the remaining saves and any
            // navigation.
            if (isSuccess) {
                try {
                    JSONObject jobj = new JSONObject(result);
                    int status = jobj.getInt("status");
                    if (status == 1) {
                        SessionSave.saveSession("User Frist Time", "1", VerificationAct.this);
                        SessionSave.saveSession("Register", "", VerificationAct.this);
                        SessionSave.saveSession("Email", jobj.getJSONObject("detail").getString("email"), VerificationAct.this);
                        SessionSave.saveSession("Id", jobj.getJSONObject("detail").getString("id"), VerificationAct.this);
                        SessionSave.saveSession("ProfileImage", jobj.getJSONObject("detail").getString("profile_image"), VerificationAct.this);
                        SessionSave.saveSession("About", jobj.getJSONObject("detail").getString("aboutpage_description"), VerificationAct.this);
                        SessionSave.saveSession("Currency", jobj.getJSONObject("detail").getString("site_currency"), VerificationAct.this);
                        SessionSave.saveSession("Credit_Card", "" + jobj.getJSONObject("detail").getString("credit_card_status"), VerificationAct.this);
                        SessionSave.saveSession("RefCode", "" + jobj.getJSONObject("detail").getString("referral_code"), VerificationAct.this);
                        SessionSave.saveSession("RefAmount", "" + jobj.getJSONObject("detail").getString("referral_code_amount"), VerificationAct.this);
                        SessionSave.saveSession("new_phone",""+ jobj.getJSONObject("detail").getString("phone"), VerificationAct.this);

                        User_id = jobj.getJSONObject("detail").getString("id");
                        User_email = jobj.getJSONObject("detail").getString("email");
                        saveuser_login_id(User_id);
                        saveuser_login_email(User_email);
                        // Up to three addresses are requested but only the first locality is used.
                        // An empty or unparsable PLAT/PLNG, or a geocoder failure, lands in the
                        // catch below, which opens BookTaxiAct without calling getData.
                        Geocoder gcd = new Geocoder(VerificationAct.this, Locale.getDefault());
                        List<Address> addresses;
                        try {

                            addresses = gcd.getFromLocation(Double.parseDouble(SessionSave.getSession("PLAT", VerificationAct.this)), Double.parseDouble(SessionSave.getSession("PLNG", VerificationAct.this)), 3);

                            // getLocality can return null, and that null is then saved and later
                            // sent by getData.
                            if (addresses.size() > 0) {
                                current_city_name = addresses.get(0).getLocality();
                                SessionSave.saveSession("city_name", current_city_name, VerificationAct.this);
                            }
                            // Saved even when no address came back, in which case the value is
                            // whatever current_city_name already held.
                            SessionSave.saveSession("current_city_name", current_city_name, VerificationAct.this);

                            getData(jobj.getString("message"));


                        } catch (Exception e) {

                            e.printStackTrace();
                            // Fallback path matching getData's offline branch: the server message
                            // still reaches BookTaxiAct.
                            showLoading(VerificationAct.this);
                            Intent intent = new Intent(VerificationAct.this, BookTaxiAct.class);

                            intent.putExtra("alert_message", jobj.getString("message"));
                            startActivity(intent);
                            finish();

                        }

                        SessionSave.getSession("current_city_name", VerificationAct.this).equals(current_city_name);
                    } else {
                        // Any status other than 1 shows the server's message and leaves the user
                        // on this screen.
                        alert_view(VerificationAct.this, "Message", "" + jobj.getString("message"), ""
                                + getResources().getString(R.string.ok), "");
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            } else {
                // The failure text is shown as a toast on the UI thread.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        ShowToast(VerificationAct.this, result);
                    }
                });
            }
        }
    }

    /**
     * Handles the otp_verify reply; on status 1 it marks Register as "2", stores the returned
     * email, writes "0" to save_paytm_val, then sends an empty card record whose reply goes to
     * CardRegister.
     */
    private class OtpVerification implements APIResult {
        private OtpVerification(String url, JSONObject jsonObject) {
            APIService_Volley_JSON mAPIService = new APIService_Volley_JSON(VerificationAct.this, this, jsonObject, false);
            mAPIService.execute(url);
        }
        @Override
        public void getResult(boolean isSuccess, final String result) {
            if (isSuccess) {
                try {
                    JSONObject jobj = new JSONObject(result);
                    int status = jobj.getInt("status");
                    if (status == 1) {
                         SessionSave.saveSession("Register", "2", VerificationAct.this);
                         SessionSave.saveSession("Email", jobj.getJSONObject("detail").getString("email"), VerificationAct.this);
                        save_paytm_val = "0";
                        saveuser_save_paytm_val(save_paytm_val);

                        try {
                            String type = "type=passenger_card_details";
                            JSONObject json = new JSONObject();
                            // Reads back the email just saved on the line above, so the card
                            // request uses the server's value.
                            json.put("email",  SessionSave.getSession("Email", VerificationAct.this));
                            // Every card field is empty and savecard is "0", so this request
                            // carries no card details.
                            json.put("creditcard_no", "");
                            json.put("expdatemonth", "");
                            json.put("expdateyear", "");
                            json.put("creditcard_cvv", "");
                            json.put("savecard", "0");
                            json.put("default", android.R.attr.isDefault);
                            CardRegister cardRegister = new CardRegister(type, json);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        alert_view(VerificationAct.this, "Message", "" + jobj.getString("message"), ""
                                + getResources().getString(R.string.ok), "");
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ShowToast(VerificationAct.this, result);
                    }
                });
            }
        }
    }
    /**
     * Both status branches show the server message in an alert; only the status value differs.
     */
    private class ResendOtp implements APIResult {
        private ResendOtp(String url, JSONObject jsonObject) {
            APIService_Volley_JSON mAPIService = new APIService_Volley_JSON(VerificationAct.this, this, jsonObject, false);
            mAPIService.execute(url);
        }
        @Override
        public void getResult(boolean isSuccess, final String result) {
            if (isSuccess) {
                try {
                    JSONObject jobj = new JSONObject(result);
                    int status = jobj.getInt("status");
                    if (status == 1) {
                        alert_view(VerificationAct.this, "Message", "" + jobj.getString("message"), ""
                                + getResources().getString(R.string.ok), "");
                    } else {
                        alert_view(VerificationAct.this, "Message", "" + jobj.getString("message"), ""
                                + getResources().getString(R.string.ok), "");
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ShowToast(VerificationAct.this, result);
                    }
                });
            }
        }
    }

    /**
     * Sends the passenger id and city to city_update. Whether the reply parses or not, BookTaxiAct
     * opens with msg and this screen finishes; only a parse failure adds a toast. When offline,
     * BookTaxiAct opens without the city update.
     */
    private void getData(final String msg) {
        // The passenger id was stored under "Id" by CardRegister before this call.
        String passengerid = SessionSave.getSession("Id", VerificationAct.this);
        // isOnline comes from MainActivity; when it is false, the city update is skipped entirely.
        if (isOnline()) {
            FetchDataWithoutProgress fetchData = new FetchDataWithoutProgress(VerificationAct.this);
            fetchData.response = new FetchListener() {
                @Override
                public void fetchFinish(String result) {
                    try {
                        // The reply is parsed only to choose a branch; both branches open
                        // BookTaxiAct with msg and finish this screen.
                        JSONObject jobj = new JSONObject(result);
                        showLoading(VerificationAct.this);
                        Intent intent = new Intent(VerificationAct.this, BookTaxiAct.class);

                        intent.putExtra("alert_message", msg);
                        startActivity(intent);
                        finish();

                    } catch (JSONException e) {
                        showLoading(VerificationAct.this);
                        Intent intent = new Intent(VerificationAct.this, BookTaxiAct.class);

                        intent.putExtra("alert_message", msg);
                        startActivity(intent);
                        finish();
                        Toast.makeText(VerificationAct.this, "Could not fetch data", Toast.LENGTH_LONG).show();
                    }
                }
            };
            // Only the city is URI-encoded, so "New Delhi" becomes "New%20Delhi"; a null city
            // becomes the text "null" through String.valueOf. The passenger id is appended as
            // stored.
            fetchData.execute(TaxiUtil.APIBase_Path1 + "api/city_update.php?passenger_id=" + passengerid + "&city=" + Uri.encode(String.valueOf(current_city_name)));
        } else {
            // Offline, BookTaxiAct still opens with the server message, and no city update is
            // sent.
            showLoading(VerificationAct.this);
            startActivity(new Intent(VerificationAct.this, BookTaxiAct.class).putExtra("alert_message", msg));
            finish();
        }
    }
}
