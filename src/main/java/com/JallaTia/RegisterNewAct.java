/*
 * Runs the passenger registration screen. Users either fill in a form or sign in through the
 * Facebook SDK. The form path checks the name, email and a ten-character mobile number with a dial
 * code picked from a spinner, then posts a signup request; the response sends the user on to
 * verification or card registration. The Facebook path runs a Graph "/me" request for id, name and
 * email and posts an fb-connect request, and the response status picks the next screen or dialog.
 * The dial code and the Facebook token and user id are shared through fields: the spinners and the
 * Facebook flow write them, and the request builders read them. Initialize must run before any
 * click, and onActivityResult must reach the callback manager for the login and share callbacks to
 * fire.
 */
package com.JallaTia;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.JallaTia.interfaces.APIResult;
import com.JallaTia.service.APIService_HTTP_JSON;
import com.JallaTia.service.APIService_Volley_JSON;
import com.JallaTia.util.FontHelper;
import com.JallaTia.util.SessionSave;
import com.JallaTia.util.TaxiUtil;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterNewAct extends MainActivity implements OnClickListener {
    /**
     * Alphabet for getRandomString: ten digits plus 26 lower-case and 26 upper-case letters, so 62
     * characters, each equally likely per draw.
     */
    private static final String ALLOWED_CHARACTERS = "0123456789qwertzuiopasdfghjklyxcvbnmQWERTZUIOPASDFGHJKLYXCVBNM";
    /**
     * Raw mobile text captured on submit and written to preferences by saveuser_login_phone.
     */
    String User_phone;
    /**
     * Set by the country lookup loops in Initialize and GetPhoneNumber to the index of the saved
     * country, or to a fixed value while no entry has matched yet.
     */
    private int positionFirst;
    /**
     * Whitespace-split tokens of the selected spinner entry; token 0 is the dial code.
     */
    private String[] mobilenoary;
    String Str_editMobileNumber_forgotPassword;
    private LoginButton fbregBtn;
    private CallbackManager callbackManager;
    private Button submitBtn;
    private ArrayAdapter<String> mobileno_adapter;
    private TextView leftIcon;
    private TextView BackBtn, hideconPwd;
    private TextView HeadTitle, hidePwd;
    private EditText fnameEdt, lnameEdt, emailEdt, mobileEdt, passwordEdt, confirmpswdEdt, referalEdt;
    private LinearLayout Donelay;
    /**
     * Dial code from the most recent spinner selection, from either the form spinner or the phone
     * dialog spinner. Empty until a selection event fires, and sent as country_code.
     */
    private String countrycode = "";
    private Spinner mobilecodespn;
    private String Access_token;
    /**
     * Facebook token and user id sent with the form signup. Filled from intent extras or from the
     * Graph response in updateUI, and empty otherwise.
     */
    private String fbaccesstoken = "";
    private String emailTxt = "";
    private String fbuserid = "";
    private String[] countryCodeArray;
    /**
     * Raw "code&country" entries from the country_code resource, in resource order.
     */
    private List<String> val = new ArrayList<>();
    /**
     * Dial codes and country names, kept parallel by index with arryaCountryList, which holds the
     * display strings shown in the spinner.
     */
    private List<String> code = new ArrayList<>();
    private List<String> country = new ArrayList<>();
    private List<String> arryaCountryList = new ArrayList<>();
    private ShareDialog shareDialog;
    private boolean canPresentShareDialog;
    private boolean canPresentShareDialogWithPhotos;
    private ProfileTracker profileTracker;
    private ImageView showpwdImg, showconpwdImg, referralinfoBut;
    private static final int PERMISSIONS_REQUEST_GET_ACCOUNTS = 0;

    /**
     * Bundle key under which pendingAction is saved by name in onSaveInstanceState and read back
     * in Initialize.
     */
    private final String PENDING_ACTION_BUNDLE_KEY = "com.JallaTia:PendingAction";
    /**
     * Starts as NONE. handlePendingAction and the login cancel/error paths reset it to NONE.
     */
    private PendingAction pendingAction = PendingAction.NONE;
    /**
     * Result handler for shareDialog, registered on the same callback manager as login. Cancel
     * does nothing; errors and successful posts appear in a plain AlertDialog.
     */
    private FacebookCallback<Sharer.Result> shareCallback = new FacebookCallback<Sharer.Result>() {
        @Override
        public void onCancel() {
        }

        @Override
        public void onError(FacebookException error) {
            String title = getString(R.string.error);
            String alertMessage = error.getMessage();
            showResult(title, alertMessage);
        }

        @Override
        public void onSuccess(Sharer.Result result) {

            String title = null;
            String alertMessage = null;
            // A success that carries no post id shows no dialog at all.
            if (result.getPostId() != null) {
                title = getString(R.string.success);
                String id = result.getPostId();
                alertMessage = getString(R.string.successfully_posted_post, id);
                showResult(title, alertMessage);
            }
        }

        // One-button dialog; the OK button has no listener, so it only closes the dialog.
        private void showResult(String title, String alertMessage) {
            new AlertDialog.Builder(RegisterNewAct.this)
                    .setTitle(title)
                    .setMessage(alertMessage)
                    .setPositiveButton(R.string.ok, null)
                    .show();
        }
    };

    @Override
    public int setLayout() {
        // Layout resource this screen hands to its base class.
        return R.layout.registernewlay;
    }

    @Override
    public void Initialize() {
        // Adds this activity to the shared activity list kept in TaxiUtil.
        TaxiUtil.mActivitylist.add(this);
        // The messaging token can be null if none has been issued yet; it is saved to the session
        // as returned.
        String token = FirebaseInstanceId.getInstance().getToken();

        getString(R.string.msg_token_fmt, token);
        SessionSave.saveSession("device_token", token, RegisterNewAct.this);
        TelephonyManager tMgr = null;
        String mPhoneNumber = null;
        // Device id comes from the telephony device id only when READ_PHONE_STATE is granted. If
        // that is denied, null or empty, the code falls back to the Secure ANDROID_ID.
        tMgr = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        if (tMgr != null) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                mPhoneNumber = tMgr.getDeviceId();
            }
        }
        if (mPhoneNumber == null || mPhoneNumber.length() == 0) {
            mPhoneNumber = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        TaxiUtil.mDevice_id = mPhoneNumber;
        // Saved only when non-empty, so an earlier stored id is kept otherwise.
        if (TaxiUtil.mDevice_id != null && !TaxiUtil.mDevice_id.equals(""))
            SessionSave.saveSession("mDevice_id", TaxiUtil.mDevice_id, this);
        FontHelper.applyFont(this, findViewById(R.id.register_contain), "DroidSans.ttf");

        // Header setup: the right-side layout is hidden, the left icon removed and the back text
        // shown.
        Donelay = (LinearLayout) findViewById(R.id.rightlay);
        Donelay.setVisibility(View.INVISIBLE);

        leftIcon = (TextView) findViewById(R.id.leftIcon);
        leftIcon.setVisibility(View.GONE);

        BackBtn = (TextView) findViewById(R.id.back_text);
        BackBtn.setVisibility(View.VISIBLE);

        HeadTitle = (TextView) findViewById(R.id.header_titleTxt);
        HeadTitle.setText((getResources().getString(R.string.register)));

        fnameEdt = (EditText) findViewById(R.id.fnameEdt);
        lnameEdt = (EditText) findViewById(R.id.lnameEdt);

        emailEdt = (EditText) findViewById(R.id.emailEdt);
        mobileEdt = (EditText) findViewById(R.id.mobileEdt);
        passwordEdt = (EditText) findViewById(R.id.passwordEdt);
        confirmpswdEdt = (EditText) findViewById(R.id.confirmpswdEdt);
        referalEdt = (EditText) findViewById(R.id.referalEdt);
        referralinfoBut = (ImageView) findViewById(R.id.referralinfo);
        showpwdImg = (ImageView) findViewById(R.id.showpwd);
        showconpwdImg = (ImageView) findViewById(R.id.showconpwd);
        submitBtn = (Button) findViewById(R.id.submitBtn);
        mobilecodespn = (Spinner) findViewById(R.id.mobilecodespn);
        hidePwd = (TextView) findViewById(R.id.hidePwd);
        hideconPwd = (TextView) findViewById(R.id.hideconpwd);
        // Each resource entry must contain '&'. Entry i feeds index i of val, code, country and
        // arryaCountryList.
        countryCodeArray = getResources().getStringArray(R.array.country_code);
        for (String aCountryCodeArray : countryCodeArray) {
            val.add(aCountryCodeArray);
        }
        // Each entry is "code&country"; build the spinner list from it
        for (int i = 0; i < val.size(); i++) {
            // All whitespace is stripped before splitting. For example "+91 & India" becomes
            // ["+91", "India"], and a multi-word country such as "New Zealand" is stored as
            // "NewZealand". An entry without '&' throws here, because index 1 is read.
            countryCodeArray = val.get(i).toString().replaceAll("\\s", "").split("&");
            code.add(countryCodeArray[0]);
            country.add(countryCodeArray[1]);
            // Code and country are joined by seven spaces. The selection listeners split on
            // whitespace runs, so with spaces already stripped from the country, token 0 is always
            // the code.
            String newmobile = countryCodeArray[0] + "       " + countryCodeArray[1];
            arryaCountryList.add(newmobile);
        }
        // The same adapter also backs the spinner in GetPhoneNumber.
        mobileno_adapter = new ArrayAdapter<>(this, R.layout.monthitem_spinnerlay, arryaCountryList);
        this.mobileno_adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
        this.mobilecodespn.setAdapter(mobileno_adapter);
        // Any non-null extras bundle triggers the message alert and the field prefill. FbLogin
        // status 3 relaunches this screen with only "Message" set.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            alert_view(RegisterNewAct.this, "" + getResources().getString(R.string.message), "" + extras.getString("Message"), "" + getResources().getString(R.string.ok), "");
            emailEdt.setText(extras.getString("Email"));
            fnameEdt.setText(extras.getString("FName"));
            lnameEdt.setText(extras.getString("LName"));
            fbaccesstoken = extras.getString("FbaccToken");
            fbuserid = extras.getString("Fbuserid");
        }
        // Selects the first country whose space-stripped name matches the saved country_name,
        // ignoring case. Any exception in the lookup is caught, and the spinner keeps its default
        // first entry.
        try {
            for (int i = 0; i < country.size(); i++) {
                if (SessionSave.getSession("country_name", RegisterNewAct.this).equalsIgnoreCase(country.get(i).toString())) {
                    positionFirst = i;
                    mobilecodespn.setSelection(i);
                    break;
                } else {
                    // Each non-matching entry before a match stores the fixed fallback index. A
                    // match overwrites it and ends the loop.
                    positionFirst = 93;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);
        mobilecodespn.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // For example, "+91       India" splits to ["+91", "India"], and the closed
                    // spinner then shows only "+91".
                    mobilenoary = parent.getItemAtPosition(position).toString().split("\\s+");
                    ((TextView) view).setTextColor(getResources().getColor(R.color.block));
                    ((TextView) view).setGravity(Gravity.CENTER_VERTICAL);
                    ((TextView) view).setText("" + mobilenoary[0]);
                    // Android fires onItemSelected for the initial or programmatic selection after
                    // layout, so countrycode is set even if the user never touches the spinner.
                    countrycode = mobilenoary[0];
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        hidePwd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label text itself holds the state: if it reads "show", the password is
                // revealed and the label flips to "hide", and the reverse.
                if (hidePwd.getText().toString().equals(getResources().getString(R.string.show))) {
                    passwordEdt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    hidePwd.setText("" + getResources().getString(R.string.hide));
                } else {
                    passwordEdt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    hidePwd.setText("" + getResources().getString(R.string.show));
                }
            }
        });
        passwordEdt.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The toggle is visible only while the field has focus. Losing focus always
                // re-masks the password and resets the label to "show", so the next focus starts
                // masked.
                if (hasFocus) {
                    hidePwd.setVisibility(View.VISIBLE);
                } else {
                    hidePwd.setVisibility(View.GONE);
                    passwordEdt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    if (hidePwd.getText().toString().equals(getResources().getString(R.string.hide)))
                        hidePwd.setText("" + getResources().getString(R.string.show));
                }
            }
        });
        hideconPwd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same label-driven toggle as hidePwd, applied to the confirm field.
                if (hideconPwd.getText().toString().equals(getResources().getString(R.string.show))) {
                    confirmpswdEdt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    hideconPwd.setText("" + getResources().getString(R.string.hide));
                } else {
                    confirmpswdEdt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    hideconPwd.setText("" + getResources().getString(R.string.show));
                }
            }
        });
        confirmpswdEdt.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Same focus rule as the password field: hide the toggle, re-mask, and reset the
                // label on blur.
                if (hasFocus) {
                    hideconPwd.setVisibility(View.VISIBLE);
                } else {
                    hideconPwd.setVisibility(View.GONE);
                    confirmpswdEdt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    if (hideconPwd.getText().toString().equals(getResources().getString(R.string.hide)))
                        hideconPwd.setText("" + getResources().getString(R.string.show));
                }
            }
        });
        // Facebook login
        callbackManager = CallbackManager.Factory.create();
        // The login button reports through callbackManager, which only fires once onActivityResult
        // forwards the result to it.
        fbregBtn = (LoginButton) findViewById(R.id.fbregBtn);
        fbregBtn.registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {//Login Success

                        // Stored for updateUI, whose Graph callback copies it into fbaccesstoken
                        // and the fb-connect request.
                        Access_token = loginResult.getAccessToken().getToken();
                        handlePendingAction();
                        updateUI();
                    }
                    @Override
                    public void onCancel() {//Login Cancelled
                        // The "permission not granted" alert is shown only if an action was
                        // pending. Otherwise only updateUI runs.
                        if (pendingAction != PendingAction.NONE) {
                            showAlert();
                            pendingAction = PendingAction.NONE;
                        }
                        updateUI();
                    }
                    @Override
                    public void onError(FacebookException e) {//Login Failed
                        // Only authorization failures with a pending action raise the alert. Other
                        // errors just fall through to updateUI.
                        if (pendingAction != PendingAction.NONE && e instanceof FacebookAuthorizationException) {
                            showAlert();
                            pendingAction = PendingAction.NONE;
                        }
                        updateUI();
                    }
                    private void showAlert() {
                        new AlertDialog.Builder(RegisterNewAct.this)
                                .setTitle(R.string.cancelled)
                                .setMessage(R.string.permission_not_granted)
                                .setPositiveButton(R.string.ok, null)
                                .show();
                    }
                });
        // Requests the email permission so that "/me" can return an email field. If the field is
        // missing, the Graph callback's getString throws and takes the logout path.
        fbregBtn.setReadPermissions("email");
        // A ProfileTracker starts tracking when constructed. It is stopped in onDestroy, and each
        // profile change clears the pending action.
        profileTracker = new ProfileTracker() {
            @Override
            protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
                handlePendingAction();
            }
        };
        // Shares the login callback manager, so the same onActivityResult forwarding serves both.
        shareDialog = new ShareDialog(this);
        shareDialog.registerCallback(callbackManager, shareCallback);

        // Restores the pending action saved by name in onSaveInstanceState.
        if (BsavedInstanceState != null) {
            String name = BsavedInstanceState.getString(PENDING_ACTION_BUNDLE_KEY);
            pendingAction = PendingAction.valueOf(name);
        }
        canPresentShareDialog = ShareDialog.canShow(ShareLinkContent.class);
        canPresentShareDialogWithPhotos = ShareDialog.canShow(SharePhotoContent.class);
        setOnclickListener();
    }

    /**
     * All five views route to this activity's onClick switch.
     */
    private void setOnclickListener() {
        BackBtn.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
        referralinfoBut.setOnClickListener(this);
        showpwdImg.setOnClickListener(this);
        showconpwdImg.setOnClickListener(this);
    }

    //Signup Updation
    private void RegisterData() {
        // The mobile field is read three times into User_phone, mobileno and
        // Str_editMobileNumber_forgotPassword, all holding the same text.
        User_phone = mobileEdt.getText().toString();
        String fname = fnameEdt.getText().toString();
        String lname = lnameEdt.getText().toString();
        emailTxt = emailEdt.getText().toString();
        String mobileno = mobileEdt.getText().toString();
        String password = passwordEdt.getText().toString();
        String conpasswrd = confirmpswdEdt.getText().toString();
        String referal = referalEdt.getText().toString();
        Str_editMobileNumber_forgotPassword = mobileEdt.getText().toString();
        // The phone must be exactly 10 characters long, and its first character must not be 0
        // through 5. For example, 9876543210 passes, while 5876543210 or a 9-digit number goes to
        // the error branch.
        if (Str_editMobileNumber_forgotPassword.length() >= 10 && Str_editMobileNumber_forgotPassword.length() <= 10 && !Str_editMobileNumber_forgotPassword.startsWith("0") && !Str_editMobileNumber_forgotPassword.startsWith("1") && !Str_editMobileNumber_forgotPassword.startsWith("2") && !Str_editMobileNumber_forgotPassword.startsWith("3") && !Str_editMobileNumber_forgotPassword.startsWith("4") && !Str_editMobileNumber_forgotPassword.startsWith("5")) {
            // Saved to preferences as soon as the phone check passes, even if a later validation
            // fails.
            saveuser_login_phone(User_phone);

            // Checks run in order: first name, then email, then a non-empty mobile. The first
            // failure stops the request. Last name, password, confirm password and referral code
            // are sent as entered.
            if (validations(ValidateAction.isValidFirstname, RegisterNewAct.this, fname)) {

                if (validations(ValidateAction.isValidMail, RegisterNewAct.this, emailTxt)) {

                    if (validations(ValidateAction.isValueNULL, RegisterNewAct.this, mobileno)) {
                        try {
                            JSONObject obj = new JSONObject();
                            obj.put("first_name", fname);
                            obj.put("last_name", lname);
                            obj.put("email", emailTxt);
                            obj.put("phone", mobileno);
                            obj.put("country_code", countrycode);
                            obj.put("password", password);
                            obj.put("confirm_password", conpasswrd);
                            obj.put("referral_code", referal);
                            // Device id and token are read back from the session values written in
                            // Initialize.
                            obj.put("deviceid", SessionSave.getSession("mDevice_id", RegisterNewAct.this));
                            obj.put("devicetoken", SessionSave.getSession("device_token", RegisterNewAct.this) + "");
                            // Fixed device type "1" for every request built here.
                            obj.put("devicetype", "1");
                            obj.put("accesstoken",fbaccesstoken);
                            obj.put("userid",fbuserid);
                            // Constructing SignUp sends the request immediately. The outcome
                            // arrives in SignUp.getResult.
                            new SignUp("type=passenger_signup_single", obj);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } else {

            // Shown on the mobile field for any length or leading-digit failure.
            mobileEdt.setError("Invalid Mobile No.");

        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with deactivateApp in onPause, so app-event logging tracks this screen's
        // foreground time.
        AppEventsLogger.activateApp(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored by enum name so that PendingAction.valueOf can rebuild it in Initialize.
        outState.putString(PENDING_ACTION_BUNDLE_KEY, pendingAction.name());
    }

    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent data) {
        super.onActivityResult(requestCode, responseCode, data);
        // Required for the Facebook login and share callbacks. Without it, neither onSuccess,
        // onCancel nor onError ever runs.
        callbackManager.onActivityResult(requestCode, responseCode, data);
    }

    @Override
    public void onPause() {
        super.onPause();
        AppEventsLogger.deactivateApp(this);
    }

    @Override
    public void onDestroy() {
        // Null-checked because onDestroy can run before Initialize has created the tracker.
        if (profileTracker != null)
            profileTracker.stopTracking();
        super.onDestroy();
    }

    /**** Fetches the Facebook user's details and connects the account ****/
    private void updateUI() {
        // Runs only with a current access token. When a Profile is cached, first and last name
        // come from it; otherwise the Graph "name" goes into fname and lname is sent empty.
        boolean enableButtons = AccessToken.getCurrentAccessToken() != null;
        String referal = getRandomString(7);
        final Profile profile = Profile.getCurrentProfile();
        if (enableButtons && profile != null) {
            Bundle params = new Bundle();
            params.putString("fields", "id,name,email");
            /* make the API call */
            new GraphRequest(
                    AccessToken.getCurrentAccessToken(),
                    "/me",
                    params,
                    HttpMethod.GET,
                    new GraphRequest.Callback() {
                        public void onCompleted(GraphResponse response) {
                            try {
                                JSONObject jsonObject = response.getJSONObject();
                                // Kept in fields as well, so a later manual signup from this
                                // screen carries the Facebook token and user id.
                                fbaccesstoken = Access_token;
                                fbuserid =jsonObject.getString("id");
                                JSONObject Info = new JSONObject();
                                Info.put("accesstoken", Access_token);
                                Info.put("userid", jsonObject.getString("id"));
                                Info.put("fname", profile.getFirstName());
                                Info.put("lname", profile.getLastName());
                                // If the account gives no email, getString throws JSONException.
                                // The catch then logs out of Facebook and shows the error text.
                                Info.put("fbemail", jsonObject.getString("email"));
                                // The fb-connect request sends an empty device token, unlike the
                                // form signup.
                                Info.put("devicetoken", "");
                                Info.put("deviceid", SessionSave.getSession("mDevice_id", RegisterNewAct.this));
                                Info.put("devicetype", "1");
                                new FbLogin("type=passenger_fb_connect", Info);
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Logging out clears the Facebook session, so the next login
                                // button press starts a fresh login.
                                LoginManager.getInstance().logOut();
                                alert_view(RegisterNewAct.this, "" + getResources().getString(R.string.error), "" + e.getMessage(), "" + getResources().getString(R.string.ok), "");
                            }
                        }
                    }
            ).executeAsync();
        } else if (enableButtons) {

            Bundle params = new Bundle();
            params.putString("fields", "id,name,email");
            /* make the API call */
            new GraphRequest(
                    AccessToken.getCurrentAccessToken(),
                    "/me",
                    params,
                    HttpMethod.GET,
                    new GraphRequest.Callback() {
                        // Same flow as the profile branch, for when Profile.getCurrentProfile() is
                        // still null.
                        public void onCompleted(GraphResponse response) {
                            try {
                                JSONObject jsonObject = response.getJSONObject();
                                fbaccesstoken = Access_token;
                                fbuserid =jsonObject.getString("id");
                                System.out.println("user.getProperty(email)" + jsonObject.getString("id") + jsonObject.getString("name") + jsonObject.getString("email"));
                                JSONObject Info = new JSONObject();
                                Info.put("accesstoken", Access_token);
                                Info.put("userid", jsonObject.getString("id"));
                                // The full display name goes into fname here because no split
                                // first/last name is available.
                                Info.put("fname", jsonObject.getString("name"));
                                Info.put("lname", "");
                                Info.put("fbemail", jsonObject.getString("email"));
                                Info.put("devicetoken", "");
                                Info.put("deviceid", SessionSave.getSession("mDevice_id", RegisterNewAct.this));
                                Info.put("devicetype", "1");
                                new FbLogin("type=passenger_fb_connect", Info);
                            } catch (Exception e) {
                                e.printStackTrace();
                                LoginManager.getInstance().logOut();
                                alert_view(RegisterNewAct.this, "" + getResources().getString(R.string.error), "" + e.getMessage(), "" + getResources().getString(R.string.ok), "");
                            }

                        }
                    }
            ).executeAsync();
        }
    }

    /**
     * Reads the action and clears it to NONE. Every case only breaks, so the net effect is
     * resetting pendingAction.
     */
    private void handlePendingAction() {
        PendingAction previouslyPendingAction = pendingAction;
        pendingAction = PendingAction.NONE;

        switch (previouslyPendingAction) {
            case NONE:
                break;
            case POST_PHOTO:
                break;
            case POST_STATUS_UPDATE:
                break;
        }
    }
    /**
     * Saved and restored by name(), so renaming a constant changes the stored value.
     */
    enum PendingAction {
        NONE,
        POST_PHOTO,
        POST_STATUS_UPDATE
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs the normal back handling, then ends any Facebook session so that returning here
        // does not reuse it.
        LoginManager.getInstance().logOut();
    }

    @Override
    public void onClick(View v) {
        // Dispatch for the five views wired in setOnclickListener.
        switch (v.getId()) {
            case R.id.back_text:
                // Logs out before finishing, like onBackPressed.
                LoginManager.getInstance().logOut();
                finish();
                break;
            case R.id.submitBtn:
                RegisterData();
                break;
            case R.id.referralinfo:
                // Shows the referral help text stored in the session under referral_code_info.
                alert_view(RegisterNewAct.this, "" + getResources().getString(R.string.message), "" + SessionSave.getSession("referral_code_info", RegisterNewAct.this), "" + getResources().getString(R.string.ok), "");
                break;
            case R.id.showpwd:
                // Switches the field to plain text, revealing the password. This handler never
                // masks it again; the focus listener re-masks on blur.
                passwordEdt.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
            case R.id.showconpwd:
                confirmpswdEdt.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
        }
    }

    /**
     * Builds a string of the given length, each character drawn uniformly from ALLOWED_CHARACTERS.
     * For example, length 7 gives 7 characters from the 62-character set.
     */
    private static String getRandomString(int length) {
        Random random = new Random();
        StringBuilder randomStringBuilder = new StringBuilder(length);
        char tempChar;
        for (int i = 0; i < length; i++) {
            tempChar = ALLOWED_CHARACTERS.charAt(random.nextInt(ALLOWED_CHARACTERS.length()));
            randomStringBuilder.append(tempChar);
        }
        return randomStringBuilder.toString();
    }

    /**
     * Shown when fb-connect returns status 2. It reuses the forgot-password popup to ask for a
     * mobile number with dial code, and then sends a mobile OTP request.
     */
    public void GetPhoneNumber() {
        View dialogView = View.inflate(RegisterNewAct.this, R.layout.forgot_popup, null);
        final Dialog mDialog = new Dialog(RegisterNewAct.this, R.style.NewDialog);
        mDialog.setContentView(dialogView);
        mDialog.setCancelable(true);
        mDialog.show();
        TextView textpopup = (TextView) mDialog.findViewById(R.id.f_textview);
        final Spinner spinner = (Spinner) mDialog.findViewById(R.id.ftmobilecodespn);
        textpopup.setText(getResources().getString(R.string.userphno));
        spinner.setVisibility(View.VISIBLE);
        final EditText mail = (EditText) mDialog.findViewById(R.id.forgotmail);
        // Switches the reused email field to a numeric keypad.
        mail.setInputType(InputType.TYPE_CLASS_NUMBER);
        TextView okBtn = (TextView) mDialog.findViewById(R.id.okbtn);
        TextView cancelBtn = (TextView) mDialog.findViewById(R.id.cancelbtn);
        // The cancel button is hidden, but the dialog is still cancelable with back or an outside
        // touch.
        cancelBtn.setVisibility(View.GONE);
        // Shares the form spinner's adapter. A selection here overwrites the shared countrycode.
        spinner.setAdapter(mobileno_adapter);
        try {
            // Same saved-country lookup as in Initialize, applied to the dialog spinner.
            for (int i = 0; i < country.size(); i++) {
                if (SessionSave.getSession("country_name", RegisterNewAct.this).equalsIgnoreCase(country.get(i).toString())) {
                    positionFirst = i;
                    spinner.setSelection(i);
                    break;
                } else {
                    positionFirst = 93;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);
        // Makes the dropdown as wide as the screen.
        spinner.setDropDownWidth(size.x);
        spinner.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same split as the form spinner, but without a try block around it.
                mobilenoary = parent.getItemAtPosition(position).toString().split("\\s+");
                ((TextView) view).setTextColor(getResources().getColor(R.color.block));
                ((TextView) view).setGravity(Gravity.CENTER_VERTICAL);
                ((TextView) view).setText("" + mobilenoary[0]);
                countrycode = mobilenoary[0];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        okBtn.setOnClickListener(new OnClickListener() {
            private String Phone;

            @Override
            public void onClick(View v) {
                try {
                    Phone = mail.getText().toString();
                    // Only checks that the number is non-empty; the 10-digit rule from
                    // RegisterData does not apply here.
                    if (validations(ValidateAction.isValueNULL, RegisterNewAct.this, Phone)) {
                        JSONObject Info = new JSONObject();
                        // Uses the email that FbLogin saved to the session just before opening
                        // this dialog.
                        Info.put("fbemail", SessionSave.getSession("Email", RegisterNewAct.this));
                        Info.put("mobile", Phone);
                        Info.put("country_code", countrycode);
                        new MobilenumberUpdate("type=passenger_mobile_otp", Info);
                        // The field is cleared and the dialog closed only after the request has
                        // been dispatched. On a failed check the dialog stays open.
                        mail.setText("");
                        mDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //Success Alert
    private void successalert(final Context context, String headerTxt, String alertTxt, String successBtn, String failureBtn) {
        // Non-cancelable success dialog. OK shows loading, starts BookTaxiAct, and finishes both
        // UserHomeAct.mAct and this activity.
        try {
            View dialogView = View.inflate(context, R.layout.alert_view, null);
            final Dialog mDialog = new Dialog(context, R.style.dialogwinddow);
            mDialog.setContentView(dialogView);
            mDialog.setCancelable(false);
            FontHelper.applyFont(context, mDialog.findViewById(R.id.alert_id), "DroidSans.ttf");
            mDialog.show();
            TextView TitleHead = (TextView) mDialog.findViewById(R.id.title_text);
            TextView Message = (TextView) mDialog.findViewById(R.id.message_text);
            Button ok_btn = (Button) mDialog.findViewById(R.id.button_success);
            Button cancel_btn = (Button) mDialog.findViewById(R.id.button_failure);
            // The failure button is hidden, so OK is the only way out.
            cancel_btn.setVisibility(View.GONE);
            TitleHead.setText(headerTxt);
            Message.setText(alertTxt);
            ok_btn.setText(successBtn);
            ok_btn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                    showLoading(context);
                    Intent intent = new Intent(RegisterNewAct.this, BookTaxiAct.class);
                    startActivity(intent);
                    UserHomeAct.mAct.finish();
                    finish();

                }
            });
            cancel_btn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the Facebook user's mobile number. Status 1 saves the returned email and opens
     * CardRegisterAct with the server message. Any other status logs out and shows the message.
     */
    private class MobilenumberUpdate implements APIResult {
        public MobilenumberUpdate(String murl, JSONObject Info) {
            APIService_Volley_JSON obj = new APIService_Volley_JSON(
                    RegisterNewAct.this, (APIResult) this, Info, false);
            // Sent as soon as the object is constructed; the request type string is passed to
            // execute.
            obj.execute(murl);
        }

        @Override
        public void getResult(boolean isSuccess, String result) {
            // Nothing happens when isSuccess is false.
            if (isSuccess) {
                try {
                    JSONObject Info = new JSONObject(result);
                    if (Info.getInt("status") == 1) {
                        SessionSave.saveSession("Email", Info.getJSONObject("detail").getString("email"), RegisterNewAct.this);
                        Intent intent = new Intent(RegisterNewAct.this, CardRegisterAct.class);
                        intent.putExtra("Message", Info.getString("message"));
                        startActivity(intent);
                        finish();
                    } else {
                        LoginManager.getInstance().logOut();
                        // Shows the server message under a fixed "Success" title, even on this
                        // non-1 status.
                        alert_view(RegisterNewAct.this, "Success", "" + Info.getString("message"), "" + getResources().getString(R.string.ok), "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Handles the fb-connect response by status. Status 1 shows the success alert and saves
     * profile details. Status 2 asks for a phone number. Status 3 reopens this screen with the
     * message. Status -2 alerts and stays. Status 4 goes to card registration. Anything else logs
     * out and alerts.
     */
    private class FbLogin implements APIResult {
        private JSONObject Info;
        private String email = "";
        private String id = "";
        private String photo = "";
        private String tellfrdMsg = "";

        public FbLogin(String furl, JSONObject Info) {
            // The full URL is the API base path, "lang=" plus the session Lang, "&", then furl.
            // For example, lang "en" gives the base path followed by
            // "lang=en&type=passenger_fb_connect".
            APIService_HTTP_JSON obj = new APIService_HTTP_JSON(RegisterNewAct.this, (APIResult) this, Info, false, TaxiUtil.APIBase_Path + "lang=" + SessionSave.getSession("Lang", RegisterNewAct.this) + "&" + furl);
            obj.execute();
            // Assigned after the request is already executing.
            this.Info = Info;
        }

        @Override
        public void getResult(boolean isSuccess, String result) {
            if (isSuccess) {
                try {
                    JSONObject Info = new JSONObject(result);
                    if (Info.getInt("status") == 1) {
                        // The alert opens before details are parsed. A missing detail key throws
                        // JSONException and skips the remaining saves, while the alert stays up.
                        successalert(RegisterNewAct.this, "" + getResources().getString(R.string.message), "" + Info.getString("message"), "" + getResources().getString(R.string.ok), "");
                        JSONObject detailObj = Info.getJSONObject("detail");
                        email = detailObj.getString("email");
                        tellfrdMsg = detailObj.getString("telltofriend_message");
                        id = detailObj.getString("id");
                        photo = detailObj.getString("profile_image");
                        SessionSave.saveSession("Email", email, RegisterNewAct.this);
                        SessionSave.saveSession("Id", id, RegisterNewAct.this);
                        SessionSave.saveSession("ProfileImage", photo, RegisterNewAct.this);
                        SessionSave.saveSession("RefCode", Info.getJSONObject("detail").getString("referral_code"), RegisterNewAct.this);
                        SessionSave.saveSession("RefAmount", Info.getJSONObject("detail").getString("referral_code_amount"), RegisterNewAct.this);
                        // Register is cleared on full success. Other statuses set it to "1" or
                        // "2".
                        SessionSave.saveSession("Register", "", RegisterNewAct.this);
                        SessionSave.saveSession("Tellfrdmsg", tellfrdMsg, RegisterNewAct.this);
                        SessionSave.saveSession("About", Info.getJSONObject("detail").getString("aboutpage_description"), RegisterNewAct.this);
                        SessionSave.saveSession("Currency", Info.getJSONObject("detail").getString("site_currency"),RegisterNewAct.this);
                        SessionSave.saveSession("Credit_Card", ""+Info.getJSONObject("detail").getString("credit_card_status"), RegisterNewAct.this);

                    } else if (Info.getInt("status") == 2) {
                        // Register "2" with the email saved, then the phone dialog collects the
                        // missing number.
                        SessionSave.saveSession("Register", "2", RegisterNewAct.this);
                        email = Info.getJSONObject("detail").getString("email");
                        SessionSave.saveSession("Email", email, RegisterNewAct.this);
                        GetPhoneNumber();

                    } else if (Info.getInt("status") == 3) {
                        email = Info.getJSONObject("detail").getString("email");
                        SessionSave.saveSession("Email", email, RegisterNewAct.this);
                        SessionSave.saveSession("Register", "1", RegisterNewAct.this);
                        // Relaunches this same screen. Its Initialize sees the "Message" extra and
                        // shows it.
                        Intent intent = new Intent(RegisterNewAct.this, RegisterNewAct.class);
                        Bundle bun = new Bundle();
                        bun.putString("Message", Info.getString("message"));
                        intent.putExtras(bun);
                        startActivity(intent);
                        finish();
                    } else if (Info.getInt("status") == -2) {

                        // The message alert is shown, and the user stays on this screen with
                        // Register set to "1".
                        alert_view(RegisterNewAct.this, "" + getResources().getString(R.string.message), "" + Info.getString("message"), "" + getResources().getString(R.string.ok), "");
                        email = Info.getJSONObject("detail").getString("email");
                        SessionSave.saveSession("Email", email, RegisterNewAct.this);
                        SessionSave.saveSession("Register", "1", RegisterNewAct.this);
                    } else if (Info.getInt("status") == 4) {
                        email = Info.getJSONObject("detail").getString("email");
                        SessionSave.saveSession("Email", email, RegisterNewAct.this);
                        // Register "2" as in status 2, but the user goes straight to
                        // CardRegisterAct.
                        SessionSave.saveSession("Register", "2", RegisterNewAct.this);
                        Intent intent = new Intent(RegisterNewAct.this, CardRegisterAct.class);
                        intent.putExtra("Message", Info.getString("message"));
                        startActivity(intent);
                        finish();
                    } else {
                        // Unknown statuses end the Facebook session, so the user can retry the
                        // login.
                        LoginManager.getInstance().logOut();
                        alert_view(RegisterNewAct.this, "" + getResources().getString(R.string.message), "" + Info.getString("message"), "" + getResources().getString(R.string.ok), "");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sends the form signup. Status 1 saves email, phone and OTP, sets Register to "1" and opens
     * VerificationAct. Other statuses clear Register and show the server message. A transport
     * failure toasts the raw result text.
     */
    private class SignUp implements APIResult {

        private SignUp(String SignupBackk, JSONObject Info) {
            APIService_Volley_JSON obj = new APIService_Volley_JSON(RegisterNewAct.this, (APIResult) this, Info, false);
            // The request type string is passed to execute, as in MobilenumberUpdate.
            obj.execute(SignupBackk);
        }

        @Override
        public void getResult(boolean isSuccess, final String result) {
            if (isSuccess) {
                try {
                    JSONObject Info = new JSONObject(result);
                    if (Info.getInt("status") == 1) {
                        SessionSave.saveSession("Email", Info.getJSONObject("detail").getString("email"), RegisterNewAct.this);
                        SessionSave.saveSession("new_phone", Info.getJSONObject("detail").getString("phone"), RegisterNewAct.this);
                        // The OTP from the response is saved in the session under new_my_otp.
                        SessionSave.saveSession("new_my_otp", Info.getJSONObject("detail").getString("otp"), RegisterNewAct.this);
                        SessionSave.saveSession("Register", "1", RegisterNewAct.this);

                        Intent intent = new Intent(RegisterNewAct.this, VerificationAct.class);
                        intent.putExtra("Message", Info.getString("message"));
                        startActivity(intent);
                        finish();

                    } else if (Info.getInt("status") == 1) {
                        SessionSave.saveSession("Email", Info.getJSONObject("detail").getString("email"), RegisterNewAct.this);
                        SessionSave.saveSession("new_phone", Info.getJSONObject("detail").getString("phone"), RegisterNewAct.this);
                        SessionSave.saveSession("Register", "2", RegisterNewAct.this);
                        Intent intent = new Intent(RegisterNewAct.this, CardRegisterAct.class);
                        intent.putExtra("Message", Info.getString("message"));
                        startActivity(intent);
                        finish();
                    } else {
                        // Register is cleared so that no half-finished registration state remains.
                        SessionSave.saveSession("Register", "", RegisterNewAct.this);
                        alert_view(RegisterNewAct.this, "" + getResources().getString(R.string.message), "" + Info.getString("message"), "" + getResources().getString(R.string.ok), "");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // The toast is posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ShowToast(RegisterNewAct.this, result);
                    }
                });
            }
        }
    }
    /**
     * Writes the phone to the private "JALLATIA" preferences under "User_phone". commit writes
     * synchronously, and any exception is only logged.
     */
    public void saveuser_login_phone(String key) {
        try {
            SharedPreferences pref = getSharedPreferences("JALLATIA", Context.MODE_PRIVATE);
            Editor editor = pref.edit();
            editor.putString("User_phone", key); // Storing string
            editor.commit(); // commit changes
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
