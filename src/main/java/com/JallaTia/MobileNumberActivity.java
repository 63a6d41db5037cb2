/*
 * Collects the user's mobile number and sends it, with the device id, a stored device token and a
 * fixed country code of +91, to the login endpoint to request a one-time code. The button's click
 * listener validates the number, saves it and the device id to the session, and calls getOtpApi.
 * On a status of 1, the response's otp and referral_code are saved and OTPVerificationActivity
 * replaces this screen; otherwise the server's msg is shown in a toast.
 */
package com.JallaTia;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.JallaTia.util.AppController;
import com.JallaTia.util.Constants;
import com.JallaTia.util.SessionSave;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MobileNumberActivity extends MainActivity {
   /**
    * Filled in by the click listener just before each request; getParams reads deviceToken from
    * this field when the request body is built.
    */
   String mobileNumber,deviceToken;
   Button btnGetOTPNumber;
   EditText edtMobileNumber;
   String android_id;


    @Override
    public int setLayout() {
        return R.layout.activity_mobile_number;
    }

    @Override
    public void Initialize() {

        edtMobileNumber = findViewById(R.id.edtMobileNumber);
        btnGetOTPNumber = findViewById(R.id.btnGetOTPNumber);
        btnGetOTPNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Because of the trim, input made only of spaces counts as empty and is rejected
                // before any request is made.
                mobileNumber = edtMobileNumber.getText().toString().trim();
                android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                deviceToken = SessionSave.getSession("device_token", MobileNumberActivity.this);

                if (mobileNumber.isEmpty()) {
                    edtMobileNumber.setError("Please Enter Mobile Number");
                    edtMobileNumber.requestFocus();
                }else {
                    SessionSave.saveSession("phone_number", mobileNumber, MobileNumberActivity.this);
                    // The id is stored under mDevice_id and then read back from that key for the
                    // request below.
                    SessionSave.saveSession("mDevice_id", android_id, MobileNumberActivity.this);
                    System.out.println("android_id " + android_id);
                    getOtpApi(mobileNumber, "+91", SessionSave.getSession("mDevice_id", MobileNumberActivity.this),deviceToken);
                }

            }
        });
    }


    /**
     * Builds a form POST to the login endpoint and queues it; the result arrives later in one of
     * the two listeners, which Volley delivers on the main thread.
     */
    private void getOtpApi(final String phoneNumber, final String country_code, final String device_id, String deviceToken) {
        StringRequest stringRequest = new StringRequest(
                Request.Method.POST,
                Constants.BASE_URL + "passenger_login_new1.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            // getInt throws JSONException when status is missing or not numeric,
                            // so a malformed reply lands in the catch block and only shows a
                            // toast.
                            int status = obj.getInt("status");
                            if (status == 1) {
                                String otp = obj.getString("otp");
                                // If otp is present but referral_code is missing, getString throws
                                // here before anything is saved, so the session keeps its previous
                                // values and no navigation happens.
                                String referral_code = obj.getString("referral_code");
                                SessionSave.saveSession("driver_OtpCode", otp, MobileNumberActivity.this);
                                SessionSave.saveSession("referral_code", referral_code, MobileNumberActivity.this);
                                Intent intent_sos = new Intent(MobileNumberActivity.this, OTPVerificationActivity.class);
                                intent_sos.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                                        | Intent.FLAG_ACTIVITY_NEW_TASK
                                        | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
                                        | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                startActivity(intent_sos);
                                // Finishing removes the number screen, so going back from
                                // verification does not return here.
                                MobileNumberActivity.this.finish();

                            } else {
                                // For any status other than 1, the server's msg field is shown; if
                                // msg is absent, this getString throws and the catch block shows
                                // the exception message instead.
                                Toast.makeText(MobileNumberActivity.this, "Message: " + obj.getString("msg"), Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(MobileNumberActivity.this, "Message: " + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network and HTTP failures appear in a toast as the VolleyError's string
                        // form.
                        Toast.makeText(MobileNumberActivity.this, "Message: " + error, Toast.LENGTH_SHORT).show();

                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams when encoding the body. request_type is always 0, and
                // device_token comes from the activity field, which onClick set to the same value
                // it passed as the deviceToken argument.
                Map<String, String> params = new HashMap<String, String>();
                params.put("phone", phoneNumber);
                params.put("country_code", country_code);
                params.put("deviceid", device_id);
                params.put("request_type"  , "0");
                params.put("device_token"  , MobileNumberActivity.this.deviceToken);

                return params;

            }
        };

        // Nothing is sent until the request is handed over here; without this call, neither
        // listener would run.
        AppController.getInstance().addToRequestQueue(stringRequest);
    }


    private void otpSendApi(final String phoneNumber, final String country_code, final String device_id) {
        new StringRequest(
                Request.Method.POST,
                Constants.BASE_URL + "passenger_login_new1.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject obj = new JSONObject(response);
                            int status = obj.getInt("status");
                            if (status == 1) {
                                String otp = obj.getString("otp");
                                SessionSave.saveSession("driver_OtpCode", otp, MobileNumberActivity.this);
                                Intent intent_sos = new Intent(MobileNumberActivity.this, OTPVerificationActivity.class);
                                intent_sos.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                                        | Intent.FLAG_ACTIVITY_NEW_TASK
                                        | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
                                        | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                startActivity(intent_sos);
                                MobileNumberActivity.this.finish();

                            } else {
                                Toast.makeText(MobileNumberActivity.this, "Message: " + obj.getString("msg"), Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(MobileNumberActivity.this, "Message: " + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(MobileNumberActivity.this, "Message: " + error, Toast.LENGTH_SHORT).show();

                    }
                }) {
        };
    }

}
