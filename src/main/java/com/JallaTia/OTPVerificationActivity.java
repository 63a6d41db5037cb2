/*
 * Verifies the user's phone and then logs the passenger in through a PHP backend. Initialize reads
 * the phone number, expected OTP, referral code and device identifiers from SessionSave, asks
 * Firebase to text a code, and wires the verify button. There are two routes to loginApiCall with
 * request type "1": the typed code matching the stored OTP, or a Firebase sign-in that succeeds. A
 * status 1 or 2 reply stores the profile and shows a dialog that opens BookTaxiAct. Any other
 * status shows a message dialog. The fields carry state between these asynchronous callbacks.
 */
package com.JallaTia;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.JallaTia.meri_offer.activities.OfferMainListActivity;
import com.JallaTia.util.AppController;
import com.JallaTia.util.Constants;
import com.JallaTia.util.FontHelper;
import com.JallaTia.util.SessionSave;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class OTPVerificationActivity extends MainActivity {

    Button btnVerifyOtp;
    /**
     * customerMobileNumber and otpNum are filled from the session in Initialize. otpNum is the
     * code the typed text is compared against, and it is the value sent as "otp".
     */
    String customerMobileNumber = "", otpNum, referralCode, deviceId, deviceToken;
    EditText edtOtpNumber;
    /**
     * requestType records the last type sent, but each request's getParams reads the loginApiCall
     * parameter, not this field.
     */
    String requestType, edtOtpNum;
    /**
     * Kept as a field so the button listeners built inside alert_view can dismiss it. Each
     * alert_view call replaces it.
     */
    public Dialog alertmDialog;

    /**
     * Set from a successful login reply and also written to the "JALLATIA" preference file.
     */
    private String User_id;
    private String User_email;
    private String User_phone;

    /**
     * Stays null until onCodeSent delivers the id that verifyCode needs to build a credential.
     */
    String verificationId = null;
    private FirebaseAuth mAuth;


    /**
     * One map is shared by every request. Each getParams call overwrites the same seven keys, so a
     * repeated login sends the current values.
     */
    Map<String, String>params = new HashMap<>();
    @Override
    public int setLayout() {
        return R.layout.activity_o_t_p_verification;
    }

    @Override
    public void Initialize() {

        // Must be set before signinWithCredential runs.
        mAuth = FirebaseAuth.getInstance();

        customerMobileNumber = SessionSave.getSession("phone_number", OTPVerificationActivity.this);
        otpNum = SessionSave.getSession("driver_OtpCode", OTPVerificationActivity.this);

        referralCode = SessionSave.getSession("referral_code", OTPVerificationActivity.this);
        deviceId = SessionSave.getSession("mDevice_id", OTPVerificationActivity.this);
        deviceToken = SessionSave.getSession("device_token", OTPVerificationActivity.this);

        // Starts the SMS request as soon as the screen is set up. The result arrives later through
        // mCallBack.
        sendVerficationCode(customerMobileNumber);
        btnVerifyOtp = (Button) findViewById(R.id.btnGetOTPNumber);
        edtOtpNumber = (EditText) findViewById(R.id.edtOtpNumber);

        btnVerifyOtp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // A blank or whitespace-only entry falls through to the "Please Fill the OTP"
                // toast.
                if (edtOtpNumber.getText().toString().trim() != null && !edtOtpNumber.getText().toString().trim().isEmpty()) {


                    // Compares the untrimmed text, ignoring case, with the session OTP. For
                    // example, " 1234" passes the blank check above but fails here against "1234".
                    if(edtOtpNumber.getText().toString().equalsIgnoreCase(otpNum)){
                        requestType = "1";
                        loginApiCall(requestType);
                    }
                    else {
                        Toast.makeText(OTPVerificationActivity.this, "Please Fill correct OTP", Toast.LENGTH_SHORT).show();
                    }


                } else {
                    Toast.makeText(OTPVerificationActivity.this, "Please Fill the OTP", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * POSTs the form fields from getParams to passenger_login_new1.php through the shared Volley
     * queue in AppController. Volley delivers the response and error listeners on the main thread,
     * so they may touch views and dialogs directly.
     */
    private void loginApiCall(final String requestType) {
        StringRequest registeredSucessfully = new StringRequest(Request.Method.POST, Constants.BASE_URL + "passenger_login_new1.php", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {


                System.out.println("response:  " + response);

                try {


                    JSONObject jObject = new JSONObject(response);
                    System.out.println("response1: " + response);


                    // Statuses 1 and 2 are both treated as success. If any key below is missing,
                    // getString throws and the JSONException handler only prints it, so the dialog
                    // may already be up with only part of the session saved.
                    if (jObject.getInt("status") == 1 || jObject.getInt("status") == 2) {
                        // The dialog waits for a tap, so the session writes below finish before
                        // the user can leave for BookTaxiAct.
                        successalert(OTPVerificationActivity.this, "" + getResources().getString(R.string.message), "" + jObject.getString("msg"), "" + getResources().getString(R.string.ok), "");

                        SessionSave.saveSession("Email", jObject.getString("email"), OTPVerificationActivity.this);
                        SessionSave.saveSession("Id", jObject.getString("id"), OTPVerificationActivity.this);
                        SessionSave.saveSession("Tellfrdmsg", jObject.getString("telltofriend_message"), OTPVerificationActivity.this);
                        SessionSave.saveSession("ProfileImage", jObject.getString("profile_image"), OTPVerificationActivity.this);
                        SessionSave.saveSession("Phone", jObject.getString("phone"), OTPVerificationActivity.this);
                        SessionSave.saveSession("About", jObject.getString("aboutpage_description"), OTPVerificationActivity.this);
                        SessionSave.saveSession("Currency", jObject.getString("site_currency"), OTPVerificationActivity.this);
                        SessionSave.saveSession("RefCode", jObject.getString("referral_code"), OTPVerificationActivity.this);
                        SessionSave.saveSession("RefAmount", jObject.getString("referral_code_amount"), OTPVerificationActivity.this);
                        // Register and Credit_Card are cleared to empty strings on every
                        // successful login.
                        SessionSave.saveSession("Register", "", OTPVerificationActivity.this);
                        SessionSave.saveSession("Credit_Card", "", OTPVerificationActivity.this);

                        User_id = jObject.getString("id");
                        User_email = jObject.getString("email");
                        User_phone = jObject.getString("phone");

                        // The same id, email and phone also go to the separate "JALLATIA"
                        // preference file.
                        saveuser_login_id(User_id);
                        saveuser_login_email(User_email);
                        saveuser_login_phone(User_phone);

                    } else {
                        // Flag 1 gives a single OK button that only dismisses, so the user stays
                        // on this screen.
                        alert_view(OTPVerificationActivity.this, "" + getResources().getString(R.string.message), "" + jObject.getString("msg"), "" + getResources().getString(R.string.ok), "", 1);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Any network or server error ends here with a toast. Nothing is retried.
                Toast.makeText(OTPVerificationActivity.this, "Unable to connect. Please try again.", Toast.LENGTH_SHORT).show();
            }
        }) {

            // Volley calls this when it builds the request body. requestType here is the captured
            // method parameter, which shadows the field.
            protected Map<String, String> getParams() {


                params.put("phone", customerMobileNumber);
                params.put("otp", otpNum);
                // The country code is fixed and matches the "+91" prefix used in
                // sendVerficationCode.
                params.put("country_code", "+91");
                params.put("deviceid", deviceId);
                params.put("request_type", requestType);
                params.put("device_token", deviceToken);
                params.put("referrel_code", referralCode);

                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(registeredSucessfully);
    }


    /**
     * Shows the success message with one button. Tapping it shows the loading indicator, opens
     * BookTaxiAct and finishes this screen, so back does not return to OTP entry.
     */
    private void successalert(final Context mContext, String mTitile, String mMsg, String mtextsuccess, String mtextfailure) {

        try {
            View view = View.inflate(mContext, R.layout.alert_view, null);
            final Dialog mDialog = new Dialog(mContext, R.style.dialogwinddow);
            mDialog.setContentView(view);
            // Not cancelable, so the only way out is the OK button.
            mDialog.setCancelable(false);
            FontHelper.applyFont(mContext, mDialog.findViewById(R.id.alert_id), "DroidSans.ttf");
            mDialog.show();
            TextView mTitle = (TextView) mDialog.findViewById(R.id.title_text);
            TextView mMessage = (TextView) mDialog.findViewById(R.id.message_text);
            Button mButton_success = (Button) mDialog.findViewById(R.id.button_success);
            Button mButton_Failure = (Button) mDialog.findViewById(R.id.button_failure);
            // The failure button is hidden, so its listener below never fires.
            mButton_Failure.setVisibility(View.GONE);
            mTitle.setText(mTitile);
            mMessage.setText(mMsg);
            mButton_success.setText(mtextsuccess);

            mButton_success.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                    showLoading(mContext);
                    Intent iGallery = new Intent(OTPVerificationActivity.this, BookTaxiAct.class);
                    startActivity(iGallery);
                    finish();
                }
            });


            mButton_Failure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Writes to the private "JALLATIA" preferences with apply, which commits in memory at once and
     * writes to disk in the background. The email and phone methods below follow the same pattern,
     * each with its own editor.
     */
    public void saveuser_login_id(String user_id){

        try {
            SharedPreferences.Editor localObject = getSharedPreferences("JALLATIA", Context.MODE_PRIVATE).edit();

            localObject.putString("User_id", user_id);
            System.out.println("User_id>>>>>>>>>>" + user_id);
            localObject.apply();
        }
        catch (Exception e){
            e.printStackTrace();
        }

    }
    public void saveuser_login_email(String user_email){

        try {
            SharedPreferences.Editor localObject = getSharedPreferences("JALLATIA", Context.MODE_PRIVATE).edit();

            localObject.putString("User_email", user_email);
            System.out.println("User_email>>>>>>>>>>" + user_email);
            localObject.apply();
        }
        catch (Exception e){
            e.printStackTrace();
        }

    }



    public void saveuser_login_phone(String user_phone){

        try {
            SharedPreferences.Editor localObject = getSharedPreferences("JALLATIA", Context.MODE_PRIVATE).edit();

            localObject.putString("User_phone", user_phone);
            System.out.println("User_phone>>>>>>>>>>" + user_phone);
            localObject.apply();
        }
        catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Builds a cancelable message dialog. Flag 1 shows only OK, which dismisses. Any other flag
     * shows both buttons, and OK re-sends the login with request type "2".
     */
    public void alert_view(final Context mContext, String mTitile, String mMsg, String mtextsuccess, String mtextfailure, final int flag) {

        try {
            View view = View.inflate(mContext, R.layout.alert_view, null);
            alertmDialog = new Dialog(mContext, R.style.dialogwinddow);
            alertmDialog.setContentView(view);
            alertmDialog.setCancelable(true);
            FontHelper.applyFont(mContext, alertmDialog.findViewById(R.id.alert_id), "DroidSans.ttf");
            alertmDialog.show();
            TextView mTitle = (TextView) alertmDialog.findViewById(R.id.title_text);
            TextView mMessage = (TextView) alertmDialog.findViewById(R.id.message_text);
            Button mButton_success = (Button) alertmDialog.findViewById(R.id.button_success);
            Button mButton_Failure = (Button) alertmDialog.findViewById(R.id.button_failure);
            mTitle.setText(mTitile);
            mMessage.setText(mMsg);
            mButton_success.setText(mtextsuccess);
            // The failure text is set even when flag 1 then hides that button.
            mButton_Failure.setText(mtextfailure);

            if (flag == 1) {

                mButton_Failure.setVisibility(View.GONE);
                mButton_success.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertmDialog.dismiss();
                    }
                });


                mButton_Failure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertmDialog.dismiss();
                    }
                });


            } else {
                mButton_Failure.setVisibility(View.VISIBLE);
                mButton_success.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Starts the type "2" request before dismissing, so the reply can open a
                        // new dialog after this one closes.
                        requestType = "2";
                        loginApiCall(requestType);

                        alertmDialog.dismiss();
                    }
                });


                mButton_Failure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertmDialog.dismiss();
                    }
                });
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Shows a non-cancelable chooser with two images. One opens BookTaxiAct and the other opens
     * OfferMainListActivity. Either choice plays the push-up animation and finishes this screen.
     */
    public void dialogNavigationApp() {


        View dialogView = getLayoutInflater().inflate(R.layout.layout_select_one, null);
        ImageView DialogImgJallaTia = (ImageView) dialogView.findViewById(R.id.iv_meri_auto);
        ImageView DialogImgMeriOffer = (ImageView) dialogView.findViewById(R.id.iv_meri_offers);

        DialogImgJallaTia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent iGallery = new Intent(OTPVerificationActivity.this, BookTaxiAct.class);
                startActivity(iGallery);
                overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
                finish();
            }
        });

        DialogImgMeriOffer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent iGallery = new Intent(OTPVerificationActivity.this, OfferMainListActivity.class);
                startActivity(iGallery);
                overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
                finish();
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("");
        builder.setView(dialogView);
        builder.setCancelable(false);
        final AlertDialog alertDialog = builder.create();
        // A transparent window background lets only the custom layout show.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        alertDialog.show();

    }

    //================================================================ For otp verification ================================================
    private void sendVerficationCode(String mobileNumber) {

        // The stored number has no country prefix, so "+91" is added. A stored N is sent as "+91"
        // followed by N.
        mobileNumber = "+91"+mobileNumber;

        // Firebase waits up to 60 seconds for automatic code retrieval and reports back to
        // mCallBack on the main thread.
        PhoneAuthProvider.getInstance().verifyPhoneNumber(
                mobileNumber,
                60,
                TimeUnit.SECONDS,
                TaskExecutors.MAIN_THREAD,
                mCallBack
        );


    }

    /**
     * Created when the activity object is constructed, so it already exists when Initialize passes
     * it to verifyPhoneNumber.
     */
    private PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallBack
            = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {

        @Override
        public void onCodeSent(String s, PhoneAuthProvider.ForceResendingToken forceResendingToken) {
            verificationId = s;
            Log.d("VerificationId", verificationId);
        }

        @Override
        public void onVerificationCompleted(PhoneAuthCredential phoneAuthCredential) {

            // getSmsCode is null when Firebase verifies without an SMS. In that case this branch
            // does nothing and no login call is made.
            final String code = phoneAuthCredential.getSmsCode();

            if(code != null){
                edtOtpNumber.setText(code);

                //If Verification is success Immediately, no need for users to enter Edittext number
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        verifyCode(code);
                    }
                },500);
            }

        }

        @Override
        public void onVerificationFailed(FirebaseException e) {

            // A failure is only logged. The user can still type a code, which is checked against
            // the session OTP.
            Log.d("firebaseException",e.getMessage());

        }

    };

    /**
     * Builds a credential from the stored verificationId and the code. Any exception here is
     * swallowed, so the user sees nothing.
     */
    private void verifyCode(String Code) {

        try{
            PhoneAuthCredential phoneAuthCredential =
                    PhoneAuthProvider.getCredential(verificationId,Code);

            Log.d("verficationId",verificationId);

            signinWithCredential(phoneAuthCredential);

        }catch (Exception e){

        }

    }

    /**
     * On success this makes the same type "1" login call as a matching typed code. A user who also
     * taps verify can therefore trigger two calls.
     */
    private void signinWithCredential(PhoneAuthCredential phoneAuthCredential) {
        mAuth.signInWithCredential(phoneAuthCredential)
                .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if(task.isSuccessful()){
                            Log.d("FirebaseLogs>> ","SUCCESS "+task.toString());
                            Toast.makeText(OTPVerificationActivity.this, "Success", Toast.LENGTH_SHORT).show();
                            requestType = "1";
                            loginApiCall(requestType);
                        }
                        else{
                            Toast.makeText(OTPVerificationActivity.this, "Failed", Toast.LENGTH_SHORT).show();
                            Log.d("FirebaseLogs>> ","FAILED "+task.toString());

                        }
                    }
                });
    }
}
