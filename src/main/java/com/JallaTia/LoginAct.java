/*
 * Drives a passenger sign-in screen with two paths: phone plus password, and Facebook login. Both
 * end in a JSON request to the server, and the reply's numeric "status" decides what happens next.
 * Initialize gets a device id and push token, registers the Facebook callbacks, refills remembered
 * credentials and builds the country-code list. The Done button starts SignIn. A Facebook success
 * runs updateUI, which fetches the Graph "/me" profile and starts FbLogin. Some FbLogin statuses
 * open GetPhoneNumber, whose dialog starts MobilenumberUpdate. Replies are written to SessionSave
 * before the screen moves on. Both spinners write the shared countrycode field, and both request
 * paths read it.
 */
package com.JallaTia;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Initialize looks up every view by id, so those ids must exist in the layout that setLayout
 * returns.
 */
public class LoginAct extends MainActivity
{
	/**
	 * Starts out holding the raw country_code resource entries, then is overwritten on each loop
	 * pass with that entry's split code/country pair.
	 */
	private String countryCodeArray[];
	private LinearLayout CancelBtn;
	private TextView HeadTitle, DoneBtn, hidePwd, ForgotTxt;
	private EditText EmailEdt, PasswordEdt;
	private CheckBox isDefaultChk;
	/**
	 * phone and password are read fresh from the fields on each Done tap; fbaccesstoken and
	 * fbuserid are filled only when a Graph "/me" reply arrives.
	 */
	private String phone, password, fbaccesstoken = "", fbuserid = "";
	/**
	 * Mirrors the "remember me" checkbox: 1 saves the typed credentials on Done, and 0 blanks
	 * them.
	 */
	private int isDefault = 0;
	/**
	 * The login callbacks show a permission alert only when this is not NONE, and
	 * handlePendingAction resets it to NONE.
	 */
	enum PendingAction
	{
		NONE, POST_PHOTO, POST_STATUS_UPDATE
	}
	/**
	 * Key under which pendingAction's constant name is saved in onSaveInstanceState and read back
	 * in Initialize.
	 */
	private final String PENDING_ACTION_BUNDLE_KEY = "com.JallaTia:PendingAction";
	private LoginButton fbloginBtn;
	private ShareDialog shareDialog;
	private CallbackManager callbackManager;
	private PendingAction pendingAction = PendingAction.NONE;
	/**
	 * Filled from ShareDialog.canShow for link content; the next field holds the same check for
	 * photo content.
	 */
	private boolean canPresentShareDialog;
	private boolean canPresentShareDialogWithPhotos;
	private ProfileTracker profileTracker;
	private Spinner mobilecodespn;
	private String[] mobilenoary;
	/**
	 * Index of the country row matching the saved "country_name"; written by both the main spinner
	 * setup and GetPhoneNumber.
	 */
	private int positionFirst;
	/**
	 * countrycode stays empty until a spinner reports a selection, and is sent as "country_code".
	 * Access_token is set in the Facebook onSuccess callback and sent by FbLogin.
	 */
	private String countrycode = "", Access_token;
	private ArrayAdapter<String> mobileno_adapter;
	private TaxiUtil mUtil;
	/**
	 * code, country and arryaCountryList are parallel: index i in each comes from entry i of val,
	 * so a spinner position maps straight to a country.
	 */
	private List<String> val = new ArrayList<String>();
	private List<String> code = new ArrayList<String>();
	private List<String> country = new ArrayList<String>();
	private List<String> arryaCountryList = new ArrayList<String>();
	private ImageView showpwdImg;
	/**
	 * Filled only by a status-1 SignIn reply and written to the "JALLATIA" preferences by the
	 * saveuser_login methods.
	 */
	private String User_email, User_phone, User_id;

	@Override
	public int setLayout() 
	{
		// setLocale runs before the layout id is handed back.
		setLocale();
		return R.layout.loginactlay;
	}
	@Override
	public void Initialize() 
	{
		// detectAll with penaltyLog only logs StrictMode violations on this thread; nothing is
		// thrown or killed.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
		.detectAll()
		.penaltyLog()
		.build();
		StrictMode.setThreadPolicy(policy);	
		// The Firebase token is stored as "device_token". Password sign-in sends it as
		// "devicetoken", while the Facebook request sends an empty string instead.
		String token = FirebaseInstanceId.getInstance().getToken();
		getString(R.string.msg_token_fmt, token);
		SessionSave.saveSession("device_token", token, LoginAct.this);
		
		
		if(getIntent().getExtras() != null){
			for (String key : getIntent().getExtras().keySet()){
				Object value = getIntent().getExtras().get(key);
			}
		}
		// The telephony device id is read only when READ_PHONE_STATE is granted. If it is null or
		// empty, Settings.Secure.ANDROID_ID is used instead.
		String deviceId = null;
		TelephonyManager telephonyManager = ((TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE));
		if (telephonyManager !=null) {
			if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
				deviceId = telephonyManager.getDeviceId();
			}
		}
		if(deviceId==null || deviceId.length()==0) 
		{
			deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		}	
		FontHelper.applyFont(this, findViewById(R.id.login_contain), "DroidSans.ttf");
		// Kept in a static on TaxiUtil, and saved to the session only when non-empty. The requests
		// read it back from the "mDevice_id" session key, not from the static.
		TaxiUtil.mDevice_id = deviceId;
		if (TaxiUtil.mDevice_id != null && !TaxiUtil.mDevice_id.equals(""))
		{	
			SessionSave.saveSession("mDevice_id", TaxiUtil.mDevice_id, LoginAct.this);
		}

		// One CallbackManager serves both the login button and the share dialog. It only delivers
		// results because onActivityResult forwards them to it.
		callbackManager = CallbackManager.Factory.create();
		fbloginBtn = (LoginButton) findViewById(R.id.fbloginBtn);
		fbloginBtn.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult loginResult) {
				// The token is kept for FbLogin. updateUI then reads the SDK's current token and
				// profile to decide whether to query the Graph API.
				Access_token = loginResult.getAccessToken().getToken();
				handlePendingAction();
				updateUI();
			}

			@Override
			public void onCancel() {
				// The alert appears only if an action was pending. A plain cancel just calls
				// updateUI, which does nothing when there is no current token.
				if (pendingAction != PendingAction.NONE)
				{
					showAlert();
					pendingAction = PendingAction.NONE;
				}
				updateUI();
			}

			@Override
			public void onError(FacebookException exception) {

				// Same as cancel, but the alert is limited to authorization failures; other errors
				// only refresh through updateUI.
				if (pendingAction != PendingAction.NONE && exception instanceof FacebookAuthorizationException)
				{
					showAlert();
					pendingAction = PendingAction.NONE;
				}
				updateUI();
			}

			private void showAlert()
			{
				new AlertDialog.Builder(LoginAct.this).setTitle(R.string.cancelled).setMessage(R.string.permission_not_granted)
				.setPositiveButton(R.string.ok, null).show();
			}

		});

		// "email" is requested because both Graph callbacks call user.getString("email"). If it is
		// missing, that throws and the "Invaid FB format" toast is shown.
		fbloginBtn.setReadPermissions("email");
		// Any profile change only consumes the pending action. The tracker is stopped in
		// onDestroy.
		profileTracker = new ProfileTracker()
		{
			@Override
			protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
				handlePendingAction();
			}
		};

		shareDialog = new ShareDialog(this);
		shareDialog.registerCallback(callbackManager, shareCallback);
		// Restores the pending action. PendingAction.valueOf throws if the saved name matches no
		// constant.
		if (BsavedInstanceState != null) 
		{
			String name = BsavedInstanceState.getString(PENDING_ACTION_BUNDLE_KEY);
			pendingAction = PendingAction.valueOf(name);
		}

		canPresentShareDialog = ShareDialog.canShow(ShareLinkContent.class);
		canPresentShareDialogWithPhotos = ShareDialog.canShow(SharePhotoContent.class);
		// Added to the shared static activity list here and removed in onDestroy.
		TaxiUtil.mActivitylist.add(this);
		mUtil = new TaxiUtil(this);
		TaxiUtil.current_act = "LoginAct";
		CancelBtn = (LinearLayout) findViewById(R.id.leftIconTxt);
		DoneBtn = (TextView) findViewById(R.id.rightIconTxt);
		ForgotTxt = (TextView) findViewById(R.id.forgotpswdTxt);
		HeadTitle = (TextView) findViewById(R.id.header_titleTxt);
		EmailEdt = (EditText) findViewById(R.id.emailEdt);
		PasswordEdt = (EditText) findViewById(R.id.passwordEdt);
		hidePwd = (TextView) findViewById(R.id.hidePwd);
		DoneBtn.setText(getResources().getString(R.string.done));
		// A failure to set the button background is logged and the rest of the setup still runs.
		try {
			DoneBtn.setBackground(getResources().getDrawable(R.drawable.draw_back_bg2));
		} catch (Exception e) {
			e.printStackTrace();
		}
		HeadTitle.setText(getResources().getString(R.string.signin));
		CancelBtn.setVisibility(View.INVISIBLE);
		showpwdImg = (ImageView) findViewById(R.id.showpwd);
		isDefaultChk = (CheckBox) findViewById(R.id.isDefaultChk);

		// Credentials are refilled only when both the saved phone and the saved password are
		// non-empty; the checkbox and isDefault are then set to match.
		if(!SessionSave.getSession("phone_number", LoginAct.this).equals("")&&!SessionSave.getSession("passenger_password", LoginAct.this).equals(""))
		{
			EmailEdt.setText(""+SessionSave.getSession("phone_number", LoginAct.this));
			PasswordEdt.setText(""+SessionSave.getSession("passenger_password", LoginAct.this));
			isDefaultChk.setChecked(true);
			isDefault = 1;
		}

		ForgotTxt.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				// Opens the forgot-password screen and finishes this one, so going back does not
				// return here.
				Intent i = new Intent(LoginAct.this, ForgotPasswordFragment.class);
				startActivity(i);
				finish();
			}
		});

		isDefaultChk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() 
		{
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean bChecked) 
			{
				if(bChecked)
					isDefault = 1;
				else
					isDefault = 0;
			}
		});

		// Done trims both fields and validates the phone as non-empty and the password with
		// isValidPassword before anything is sent.
		DoneBtn.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View arg0)
			{
				try 
				{


					phone = EmailEdt.getText().toString().trim();
					password = PasswordEdt.getText().toString().trim();

					if(validations(ValidateAction.isValueNULL, LoginAct.this, phone))
					{
						if(validations(ValidateAction.isValidPassword, LoginAct.this, password)) 
						{
							// Disabled to stop repeat submits. SignIn turns it back on for failure
							// statuses, network failure and parse errors, but not for statuses 1,
							// -2 or -3.
							DoneBtn.setEnabled(false);
							// Remember-me saves phone, password and check_status "1"; otherwise
							// all three are overwritten with "", so an unchecked login also
							// forgets older saved credentials.
							if(isDefault == 1)
							{
								SessionSave.saveSession("phone_number", phone, LoginAct.this);
								SessionSave.saveSession("passenger_password", password, LoginAct.this);
								SessionSave.saveSession("check_status", "1", LoginAct.this);
							}
							else
							{	
								SessionSave.saveSession("phone_number", "", LoginAct.this);
								SessionSave.saveSession("passenger_password", "", LoginAct.this);
								SessionSave.saveSession("check_status", "", LoginAct.this);						
							}
							// Request body. country_code is whatever the spinner last wrote, for
							// example "+91" after choosing a row shown as "+91       India".
							// devicetype is sent as the string "1".
							JSONObject json = new JSONObject();
							json.put("phone", phone);	
							json.put("country_code", countrycode);
							json.put("password", password);
							json.put("deviceid", ""+SessionSave.getSession("mDevice_id", LoginAct.this));
							Log.d("act", "meri device_id -- "+SessionSave.getSession("mDevice_id", LoginAct.this));
							json.put("devicetoken", ""+SessionSave.getSession("device_token", LoginAct.this));
							json.put("devicetype", ""+1);							
							new SignIn("type=passenger_login", json);
						}
					}
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
					ShowToast(LoginAct.this, "Invaid format");
				}
			}
		});

		hidePwd.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// The state is read from the label text. While it reads "show", the field switches
				// to a visible-password type and the label changes to "hide"; otherwise the
				// reverse.
				if(hidePwd.getText().toString().equals(getResources().getString(R.string.show)))
				{
					PasswordEdt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					hidePwd.setText(""+getResources().getString(R.string.hide));
				}
				else
				{
					PasswordEdt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					hidePwd.setText(""+getResources().getString(R.string.show));				
				}
			}
		});

		PasswordEdt.setOnFocusChangeListener(new OnFocusChangeListener() 
		{
			@Override
			public void onFocusChange(View arg0, boolean hasFocus) 
			{
				// The toggle label is visible only while the password field has focus.
				if(hasFocus) 
				{
					hidePwd.setVisibility(View.VISIBLE);
				}
				else
				{
					// Losing focus always re-masks the input. If the label still reads "hide", the
					// typed password is cleared, and since the label is not reset, this repeats on
					// each later focus loss until the user taps it back.
					hidePwd.setVisibility(View.GONE);
					PasswordEdt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					if(hidePwd.getText().toString().equals(getResources().getString(R.string.hide)))
					{
						PasswordEdt.setText(""); 
					}
				}
			}
		});

		//  showpwd
		showpwdImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Plain TYPE_CLASS_TEXT has no password variation, so the text shows unmasked.
				// Only a focus loss or the hidePwd toggle brings the masking back.
				PasswordEdt.setInputType(InputType.TYPE_CLASS_TEXT);

			}
		});
		// Each resource entry is expected in the form "code&country", for example "+91 & India".
		countryCodeArray = getResources().getStringArray(R.array.country_code);
		for (String val1 :countryCodeArray) 
		{
			val.add(val1);
		}
		for (int i = 0; i < val.size(); i++) 
		{
			// Whitespace is removed first and then the string is split on "&", so "+91 & India"
			// gives ["+91", "India"]. An entry without "&" would throw at index 1.
			countryCodeArray = val.get(i).toString().replaceAll("\\s", "").split("&");
			code.add(countryCodeArray[0]);
			country.add(countryCodeArray[1]);
			// The code and country are joined with spaces. Because the code itself has no spaces,
			// splitting on "\\s+" in onItemSelected gets the code back at index 0.
			String name=countryCodeArray[0]+"       "+countryCodeArray[1];
			arryaCountryList.add(name);
		}
		mobilecodespn = (Spinner) findViewById(R.id.mobilecodespn);
		mobileno_adapter = new ArrayAdapter<String>(LoginAct.this,R.layout.monthitem_spinnerlay,arryaCountryList);
		mobileno_adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
		mobilecodespn.setAdapter(mobileno_adapter);


		// Preselects the row whose country equals the saved "country_name", ignoring case. Rows
		// before the match assign the fixed fallback to positionFirst, and the match then
		// overwrites it. With no match, the spinner keeps its default row.
		for (int i = 0; i < country.size(); i++)
		{
			if (SessionSave.getSession("country_name", LoginAct.this).equalsIgnoreCase(country.get(i).toString()))
			{
				positionFirst=i;
				mobilecodespn.setSelection(i);
				System.out.println("positionFirst "+positionFirst);
				break;
			}
			else {
				positionFirst = 93;
			}
		}



		// Makes the dropdown as wide as the screen, in pixels.
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		mobilecodespn.setDropDownWidth(size.x);
		// A Spinner also reports its initial selection, so countrycode is set even if the user
		// never touches it.
		mobilecodespn.setOnItemSelectedListener(new OnItemSelectedListener() 
		{

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,int arg2, long arg3) 
			{
				// The selected view is cast to TextView, which relies on monthitem_spinnerlay's
				// root being a TextView. It is relabelled to show only the code.
				mobilenoary = arg0.getItemAtPosition(arg2).toString().split("\\s+");
				((TextView) arg1).setTextColor(getResources().getColor(R.color.block));
				((TextView) arg1).setGravity(Gravity.CENTER_VERTICAL);
				((TextView) arg1).setText(""+mobilenoary[0]);
				countrycode  = mobilenoary[0];
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) 
			{

			}
		});


		// Logs out any cached Facebook session at startup, so updateUI only sees a token from a
		// login made on this screen. Failures are only logged.
		try {
			LoginManager.getInstance().logOut();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	@Override
	protected void onResume()
	{
		super.onResume();
		// activateApp here is paired with deactivateApp in onPause for Facebook app-event
		// tracking.
		AppEventsLogger.activateApp(this);

	}
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Only the enum's name is stored; Initialize turns it back into the constant.
		outState.putString(PENDING_ACTION_BUNDLE_KEY, pendingAction.name());
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Without this forwarding, neither the login callback nor the share callback would ever
		// receive its result.
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void onPause()
	{
		super.onPause();
		AppEventsLogger.deactivateApp(this);

	}
	/**
	 * A share success raises an alert only when a post id came back. A cancel does nothing, and an
	 * error shows the exception message.
	 */
	private FacebookCallback<Sharer.Result> shareCallback = new FacebookCallback<Sharer.Result>()
	{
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
			if (result.getPostId() != null)
			{
				String title = getString(R.string.success);
				String id = result.getPostId();
				String alertMessage = getString(R.string.successfully_posted_post, id);
				showResult(title, alertMessage);
			}
		}

		private void showResult(String title, String alertMessage) {
			new AlertDialog.Builder(LoginAct.this).setTitle(title).setMessage(alertMessage)
			.setPositiveButton(R.string.ok, null).show();
		}
	};

	/**
	 * Does nothing without a current access token. With a token, both branches fetch "/me"
	 * asynchronously with fields id,name,email and send FbLogin. When a Profile is available,
	 * first and last names come from it; otherwise the Graph "name" goes into fname and lname is
	 * empty.
	 */
	private void updateUI()
	{
		boolean enableButtons = AccessToken.getCurrentAccessToken() != null;
		final Profile profile = Profile.getCurrentProfile();
		if (enableButtons && profile != null)

		{
			System.out.println("success 1");


			Bundle params = new Bundle();
			params.putString("fields", "id,name,email");

			final String graphPath = "/me";

			/* make the API call */
			new GraphRequest(
					AccessToken.getCurrentAccessToken(),
					graphPath,
					params,
					HttpMethod.GET,
					new GraphRequest.Callback()
					{
						public void onCompleted(GraphResponse response)
						{

							/* handle the result */

							try {
								// Any missing field (id, name or email) makes getString throw
								// before FbLogin starts, and the catch shows a toast instead.
								JSONObject user = response.getJSONObject();
								fbaccesstoken = Access_token;
								fbuserid = user.getString("id");
								System.out.println("user.getProperty(email)"
										+user.getString("id")+
										user.getString("name")+
										user.getString("email")
								);

								JSONObject json = new JSONObject();
								json.put("accesstoken", Access_token);
								json.put("userid", user.getString("id"));
								json.put("fname", profile.getFirstName());
								json.put("lname", profile.getLastName());
								json.put("fbemail", user.getString("email"));
								// Unlike password sign-in, the Facebook request sends an empty
								// device token.
								json.put("devicetoken", "");
								json.put("deviceid", ""+SessionSave.getSession("mDevice_id", LoginAct.this));
								json.put("devicetype", ""+1);

								new FbLogin("type=passenger_fb_connect", json);

							} catch (Exception e) {
								e.printStackTrace();
								ShowToast(LoginAct.this, "Invaid FB format");
							}
						}
					}
					).executeAsync();
		}
		else if (enableButtons)
		{

			Bundle params = new Bundle();
			params.putString("fields", "id,name,email");

			final String graphPath = "/me";

			/* make the API call */
			new GraphRequest(
					AccessToken.getCurrentAccessToken(),
					graphPath,
					params,
					HttpMethod.GET,
					new GraphRequest.Callback()
					{
						public void onCompleted(GraphResponse response)
						{

							/* handle the result */

							try {
								JSONObject user = response.getJSONObject();
								fbaccesstoken = Access_token;
								fbuserid = user.getString("id");

								System.out.println("user.getProperty(email)"
										+user.getString("id")+
										user.getString("name")+
										user.getString("email")
								);

								JSONObject json = new JSONObject();
								json.put("accesstoken", Access_token);
								json.put("userid", user.getString("id"));
								json.put("fname", user.getString("name"));
								json.put("lname", "");
								json.put("fbemail", user.getString("email"));
								json.put("devicetoken", "");
								json.put("deviceid", ""+SessionSave.getSession("mDevice_id", LoginAct.this));
								json.put("devicetype", ""+1);

								new FbLogin("type=passenger_fb_connect", json);

							} catch (Exception e) {
								e.printStackTrace();
								ShowToast(LoginAct.this, "Invaid FB format");
							}
						}
					}
					).executeAsync();
		}

	}
	/**
	 * Copies the action and resets it to NONE before the switch, so each pending action is
	 * consumed once; the POST branches take no further step.
	 */
	private void handlePendingAction() 
	{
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
	 * Non-cancellable result dialog with only the success button shown. Tapping it dismisses the
	 * dialog, shows the loading indicator, opens BookTaxiAct, and finishes both UserHomeAct.mAct
	 * and this activity.
	 */
	private void successalert(Context mContext, String title,
			final String message, String btn, String btn_two) {
		try {
			View view = View.inflate(mContext, R.layout.alert_view, null);
			final Dialog mDialog = new Dialog(mContext, R.style.dialogwinddow);
			mDialog.setContentView(view);
			mDialog.setCancelable(false);
			FontHelper.applyFont(mContext, mDialog.findViewById(R.id.alert_id), "DroidSans.ttf");
			mDialog.show();
			TextView txt_title = (TextView) mDialog.findViewById(R.id.title_text);
			TextView txt_msg = (TextView) mDialog.findViewById(R.id.message_text);

			Button successbtn = (Button) mDialog.findViewById(R.id.button_success);
			Button failuarebtn = (Button) mDialog.findViewById(R.id.button_failure);
			failuarebtn.setVisibility(View.GONE);

			txt_title.setText(title);
			txt_msg.setText(message);
			successbtn.setText(btn);
			successbtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					mDialog.dismiss();							
					showLoading(mContext);
					Intent i = new Intent(LoginAct.this,BookTaxiAct.class);
					startActivity(i);
					UserHomeAct.mAct.finish();
					finish();
				}
			});
			failuarebtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					mDialog.dismiss();
				}
			});

		} catch (Exception e) {

			e.printStackTrace();
		}

	}
	@Override
	protected void onDestroy() {
		// Removed from the static list before super.onDestroy, then the profile tracker is
		// stopped.
		TaxiUtil.mActivitylist.remove(this);				
		super.onDestroy();

		if (profileTracker != null) {
			profileTracker.stopTracking();
		}

	}
	/**
	 * The full URL is the API base path, then "lang=" with the saved language, then "&" and the
	 * type query, so execute needs no arguments. The request JSON is also kept in fbData.
	 */
	private class FbLogin implements APIResult
	{
		private String email, tellfrdMsg = "", id, photo;
		private JSONObject fbData;
		public FbLogin(String url, JSONObject json)
		{
			APIService_HTTP_JSON service=new APIService_HTTP_JSON(LoginAct.this, this, json, false, TaxiUtil.APIBase_Path+"lang="+SessionSave.getSession("Lang", LoginAct.this)+"&"+url);
			service.execute(new String[]{});
			fbData = json;
		}
		@Override
		public void getResult(boolean isSuccess, final String result)
		{

			try 
			{
				// Status 1 saves the profile fields and shows the success dialog. Statuses 2 and 4
				// set Register "2" and ask for a phone. Status 3 opens registration, and -2 opens
				// verification, both with Register "1". Any other status logs out of Facebook,
				// asks for a phone and shows the server message.
				if(isSuccess)
				{        		    	
					JSONObject jobj = new JSONObject(result);

					if(jobj.getInt("status") == 1)
					{

						JSONObject json1 = jobj.getJSONObject("detail");
						email = json1.getString("email");
						tellfrdMsg = json1.getString("telltofriend_message");
						id = json1.getString("id");
						photo = json1.getString("profile_image");
						SessionSave.saveSession("Email", email, LoginAct.this);
						SessionSave.saveSession("Id", id, LoginAct.this);
						SessionSave.saveSession("ProfileImage", photo, LoginAct.this);
						SessionSave.saveSession("RefCode", jobj.getJSONObject("detail").getString("referral_code"), LoginAct.this);
						SessionSave.saveSession("RefAmount", jobj.getJSONObject("detail").getString("referral_code_amount"), LoginAct.this);
						SessionSave.saveSession("Register", "", LoginAct.this);
						SessionSave.saveSession("Tellfrdmsg", tellfrdMsg, LoginAct.this);
						SessionSave.saveSession("About", jobj.getJSONObject("detail").getString("aboutpage_description"), LoginAct.this);
						SessionSave.saveSession("Currency", jobj.getJSONObject("detail").getString("site_currency"), LoginAct.this);
						SessionSave.saveSession("Credit_Card", ""+jobj.getJSONObject("detail").getString("credit_card_status"), LoginAct.this);
						successalert(LoginAct.this, "" + getResources().getString(R.string.message), "" + jobj.getString("message"), "" + getResources().getString(R.string.ok), "");
					}
					else if (jobj.getInt("status") == 2)
					{
						SessionSave.saveSession("Register", "2", LoginAct.this);
						JSONObject json4 = jobj.getJSONObject("detail");
						email = json4.getString("email"); 
						SessionSave.saveSession("Email", email, LoginAct.this);
						GetPhoneNumber();
					}
					else if (jobj.getInt("status") == 3)
					{
						JSONObject json4 = jobj.getJSONObject("detail");
						email = json4.getString("email"); 
						SessionSave.saveSession("Email", email, LoginAct.this);
						SessionSave.saveSession("Register", "1", LoginAct.this);
						Intent i = new Intent(LoginAct.this, RegisterNewAct.class);
						Bundle extra = new Bundle();
						extra.putString("Message", jobj.getString("message"));
						i.putExtras(extra);
						startActivity(i);
						finish();
					}						
					else if(jobj.getInt("status") == -2)
					{
						System.out.println("detail"+jobj);
						JSONObject json1 = jobj.getJSONObject("detail");
						email = json1.getString("email");
						SessionSave.saveSession("Email", email, LoginAct.this);
						SessionSave.saveSession("Register", "1", LoginAct.this);
						Intent j = new Intent(LoginAct.this, VerificationAct.class);
						j.putExtra("Message", jobj.getString("message"));
						startActivity(j);
						finish();
					}

					else if (jobj.getInt("status") == 4)
					{
						JSONObject json3 = jobj.getJSONObject("detail");
						email = json3.getString("email"); 
						SessionSave.saveSession("Email", email, LoginAct.this);
						SessionSave.saveSession("Register", "2", LoginAct.this);
						GetPhoneNumber();
					}
					else
					{
						LoginManager.getInstance().logOut();
						GetPhoneNumber();
						alert_view(LoginAct.this, "" + getResources().getString(R.string.message), "" + jobj.getString("message"), "" + getResources().getString(R.string.ok), "");						
					}
					
				}
				else
				{
					// On a transport failure, the result string itself is shown as a toast on the
					// UI thread.
					runOnUiThread(new Runnable() 
					{
					    @Override
					    public void run()
					    {
					    	ShowToast(LoginAct.this, result);
					    }
					});
				}
			} 
			catch (JSONException e) 
			{
				// A missing key or bad JSON clears the saved "Id", and the user sees only a
				// generic error toast.
				e.printStackTrace();
				SessionSave.saveSession("Id", "", LoginAct.this);
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						ShowToast(LoginAct.this, getString(R.string.error));
					}
				});
			}
		}
	}	

	/**
	 * Reuses the forgot-password popup as a numeric phone prompt. Its cancel button is hidden, but
	 * the dialog can still be dismissed with back. It shares mobileno_adapter with the main
	 * spinner, and its listener writes the same countrycode field, so a choice here also changes
	 * what password sign-in sends.
	 */
	public void GetPhoneNumber() 
	{

		View view = View.inflate(LoginAct.this, R.layout.forgot_popup, null);
		final Dialog mDialog = new Dialog(LoginAct.this, R.style.NewDialog);
		mDialog.setContentView(view);
		mDialog.setCancelable(true);

		mDialog.show();
		TextView title = (TextView) mDialog
				.findViewById(R.id.f_textview);
		final Spinner mobilecodespn= (Spinner) mDialog.findViewById(R.id.ftmobilecodespn);

		title.setText(getResources().getString(R.string.userphno));
		final EditText mail = (EditText) mDialog.findViewById(R.id.forgotmail);
		mail.setInputType(InputType.TYPE_CLASS_NUMBER);

		final TextView done = (TextView) mDialog
				.findViewById(R.id.okbtn);
		TextView cancel = (TextView) mDialog
				.findViewById(R.id.cancelbtn);
		cancel.setVisibility(View.GONE);
		mobilecodespn.setVisibility(View.VISIBLE);
		mobilecodespn.setAdapter(mobileno_adapter);
		// Same preselection as Initialize, matching the saved "country_name" case-insensitively.
		try {
			for (int i = 0; i < country.size(); i++) {
				if (SessionSave.getSession("country_name", LoginAct.this).equalsIgnoreCase(country.get(i).toString())) {

					positionFirst=i;
					mobilecodespn.setSelection(i);
					break;
				}
				else
				{positionFirst=93;}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		mobilecodespn.setDropDownWidth(size.x);
		mobilecodespn.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
				mobilenoary = arg0.getItemAtPosition(arg2).toString().split("\\s+");
				((TextView) arg1).setTextColor(getResources().getColor(R.color.block));
				((TextView) arg1).setGravity(Gravity.CENTER_VERTICAL);
				((TextView) arg1).setText(""+mobilenoary[0]);
				countrycode  = mobilenoary[0];
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		done.setOnClickListener(new OnClickListener() {
			private String Phone;

			@Override
			public void onClick(View v) {
				try {
					Phone = mail.getText().toString();

					// Sends only after the non-empty check. "fbemail" is the "Email" session value
					// that FbLogin saved just before opening this dialog. The field is cleared and
					// the dialog closed without waiting for the reply.
					if (validations(ValidateAction.isValueNULL,LoginAct.this, Phone) )
					{
						JSONObject json = new JSONObject();
						json.put("fbemail", SessionSave.getSession("Email", LoginAct.this));
						json.put("mobile", Phone);
						json.put("country_code", countrycode);

						new MobilenumberUpdate("type=passenger_mobile_otp", json);
						mail.setText("");
						mDialog.dismiss();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}


	/**
	 * The relative "type=..." query is passed to execute rather than the constructor. Status 1
	 * saves the returned email and opens card registration. Any other status logs out of Facebook
	 * and shows the server message.
	 */
	private class MobilenumberUpdate implements APIResult
	{
		public MobilenumberUpdate(String url, JSONObject json){
			APIService_Volley_JSON service=new APIService_Volley_JSON(LoginAct.this, this, json, false);
			service.execute(new String[]{url});
		}
		@Override
		public void getResult(final boolean isSuccess, final String result)
		{
			try 
			{
				if(isSuccess)

				{
					JSONObject jobj = new JSONObject(result);
					if(jobj.getInt("status") == 1)
					{
						SessionSave.saveSession("Email" , jobj.getJSONObject("detail").getString("email") , LoginAct.this);
						Intent i = new Intent(LoginAct.this, CardRegisterAct.class);
						i.putExtra("Message", jobj.getString("message"));
						startActivity(i);

						finish();
					}
					else
					{  

						LoginManager.getInstance().logOut();
						alert_view(LoginAct.this, ""+getResources().getString(R.string.message), ""+jobj.getString("message"), ""+getResources().getString(R.string.ok), "");						
					}
				}
				else
				{
					runOnUiThread(new Runnable() {
						@Override
						public void run()
						{
							ShowToast(LoginAct.this, result);
						}
					});
				} 
			}
			catch (Exception e) 
			{
				// Every exception here, including a parse failure, is only logged, so the user
				// gets no feedback.
				e.printStackTrace();
			}
		}
	}
	/**
	 * Only statuses 1 and 2 produce an alert with the server message. Any other status, or a
	 * JSONException, shows nothing.
	 */
	private class ForgotPassword implements APIResult
	{
		public ForgotPassword(String url, JSONObject json) 
		{
			APIService_Volley_JSON service = new APIService_Volley_JSON(LoginAct.this, this, json, false);
			service.execute(new String[]{url});
		}

		@Override
		public void getResult(boolean isSuccess, final String result)
		{
			try 
			{
				if(isSuccess)
				{
					JSONObject jobj = new JSONObject(result);

					if(jobj.getInt("status") == 1)
					{
						alert_view(LoginAct.this,""+getResources().getString(R.string.message),"" +jobj.getString("message"), ""+getResources().getString(R.string.ok),"");
					}

					if(jobj.getInt("status") == 2)
					{
						alert_view(LoginAct.this,""+getResources().getString(R.string.message),"" +jobj.getString("message"), ""+getResources().getString(R.string.ok),"");
					}
				}
				else
				{
					runOnUiThread(new Runnable() 
					{
						@Override
						public void run() 
						{
							ShowToast(LoginAct.this, result);
						}
					});
				}
			}
			catch(JSONException e)
			{

				e.printStackTrace();
			}
		}
	}


	/**
	 * Posts the password sign-in. Status 1 saves the profile into SessionSave and three "JALLATIA"
	 * preference keys, then shows the success dialog. Status -2 leads to phone verification and -3
	 * to card registration. Every other status shows the server message and re-enables Done.
	 */
	private class SignIn implements APIResult {
		public SignIn(String url, JSONObject json)
		{
			APIService_HTTP_JSON service=new APIService_HTTP_JSON(LoginAct.this, this, json, false, TaxiUtil.APIBase_Path+"lang="+SessionSave.getSession("Lang", LoginAct.this)+"&"+url);
			service.execute(new String[]{});
		}
		@Override
		public void getResult(boolean isSuccess, final String result) 
		{		    
			try 
			{
				if (isSuccess) 
				{
					JSONObject jobj = new JSONObject(result);
					if(jobj.getInt("status") == 1)
					{

						// Each key is read from "detail" in turn. If one is missing, the keys
						// before it stay saved, and the catch only clears "Id".
						SessionSave.saveSession("Email", jobj.getJSONObject("detail").getString("email") , LoginAct.this);
						SessionSave.saveSession("Id", jobj.getJSONObject("detail").getString("id") , LoginAct.this);
						SessionSave.saveSession("Tellfrdmsg", jobj.getJSONObject("detail").getString("telltofriend_message") , LoginAct.this);
						SessionSave.saveSession("Phone", jobj.getJSONObject("detail").getString("phone") , LoginAct.this);
						SessionSave.saveSession("ProfileImage", jobj.getJSONObject("detail").getString("profile_image") , LoginAct.this);
						SessionSave.saveSession("About", jobj.getJSONObject("detail").getString("aboutpage_description") , LoginAct.this);
						SessionSave.saveSession("Currency", jobj.getJSONObject("detail").getString("site_currency") , LoginAct.this);
						SessionSave.saveSession("RefCode", jobj.getJSONObject("detail").getString("referral_code") , LoginAct.this);
						SessionSave.saveSession("RefAmount", jobj.getJSONObject("detail").getString("referral_code_amount") , LoginAct.this);
						SessionSave.saveSession("Register", "", LoginAct.this);
						SessionSave.saveSession("Credit_Card", ""+jobj.getJSONObject("detail").getString("credit_card_status"), LoginAct.this);
						System.out.println("Login data>>>>>>>>>>>>"+jobj.getJSONObject("detail").getString("email")+"   Id>>>>"+jobj.getJSONObject("detail").getString("id")+"  phone>>>"+jobj.getJSONObject("detail").getString("phone"));
						User_id = jobj.getJSONObject("detail").getString("id");
						User_email = jobj.getJSONObject("detail").getString("email");
						User_phone = jobj.getJSONObject("detail").getString("phone");
						saveuser_login_id(User_id);
						saveuser_login_email(User_email);
						saveuser_login_phone(User_phone);
						successalert(LoginAct.this, "" + getResources().getString(R.string.message), "" + jobj.getString("message"), "" + getResources().getString(R.string.ok), "");
					
					}
					else if(jobj.getInt("status") == -2)
					{

						SessionSave.saveSession("Email" , jobj.getJSONObject("detail").getString("email") , LoginAct.this);
						SessionSave.saveSession("Phone" , jobj.getJSONObject("detail").getString("phone") , LoginAct.this);
						SessionSave.saveSession("new_phone" , jobj.getJSONObject("detail").getString("phone") , LoginAct.this);
						SessionSave.saveSession("Register", "1", LoginAct.this);

						Intent j = new Intent(LoginAct.this, VerificationAct.class);
						j.putExtra("Message", jobj.getString("message"));
						startActivity(j);
						finish();
					}
					else if(jobj.getInt("status") == -3)
					{

						SessionSave.saveSession("Email", jobj.getJSONObject("detail").getString("email") , LoginAct.this);
						SessionSave.saveSession("Register", "2", LoginAct.this);
						Intent i = new Intent(LoginAct.this, CardRegisterAct.class);
						i.putExtra("Message", jobj.getString("message"));
						startActivity(i);
						finish();
					}
					else if(jobj.getInt("status") == -5) {
						alert_view(LoginAct.this, "" + getResources().getString(R.string.message), "" + jobj.getString("message"), "" + getResources().getString(R.string.ok), "");
						DoneBtn.setEnabled(true);
					}
					else if(jobj.getInt("status") == 4) {
						alert_view(LoginAct.this, "" + getResources().getString(R.string.message), "" + jobj.getString("message"), "" + getResources().getString(R.string.ok), "");
						DoneBtn.setEnabled(true);
					}
					else
					{
						alert_view(LoginAct.this, "" + getResources().getString(R.string.message), "" + jobj.getString("message"), "" + getResources().getString(R.string.ok), "");
						DoneBtn.setEnabled(true);
					}
				} 
				else 
				{
					// A transport failure re-enables Done before the result text is shown as a
					// toast.
					DoneBtn.setEnabled(true);
					runOnUiThread(new Runnable() 
					{
						@Override
						public void run() {
							ShowToast(LoginAct.this, result);
						}
					});
				}
			} catch (JSONException e) 
			{
				DoneBtn.setEnabled(true);
				SessionSave.saveSession("Id", "", LoginAct.this);
				runOnUiThread(new Runnable()
				{
					@Override
					public void run() {
						ShowToast(LoginAct.this, getString(R.string.error));
					}
				});
				
			}	
		}
	}
	/**
	 * Each saveuser_login method writes one key into the private "JALLATIA" preferences file with
	 * commit, which writes synchronously and whose boolean result is ignored. Failures are only
	 * logged.
	 */
	public void saveuser_login_id(String id)
	{
		try{
			SharedPreferences shared = getSharedPreferences(
					"JALLATIA", MODE_PRIVATE);
			SharedPreferences.Editor editor = shared.edit();
			editor.putString("User_id",id);
			editor.commit();

		} catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Same pattern as saveuser_login_id, under the key "User_email".
	 */
	public void saveuser_login_email(String email)
	{
		try{
			SharedPreferences shared = getSharedPreferences(
					"JALLATIA", MODE_PRIVATE);
			SharedPreferences.Editor editor = shared.edit();
			editor.putString("User_email",email);
			editor.commit();

		} catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Same pattern again, under the key "User_phone".
	 */
	public void saveuser_login_phone(String phone)
	{
		try{
			SharedPreferences shared = getSharedPreferences(
					"JALLATIA", MODE_PRIVATE);
			SharedPreferences.Editor editor = shared.edit();
			editor.putString("User_phone",phone);
			editor.commit();

		} catch(Exception e){
			e.printStackTrace();
		}
	}
}
