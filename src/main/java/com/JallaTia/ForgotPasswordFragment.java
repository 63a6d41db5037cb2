/*
 * Runs a phone-number password reset in two network steps. A valid mobile number is posted to the
 * OTP endpoint, which returns a code kept in OTP and starts a 60-second countdown. The code is
 * confirmed either by typing it or by finding it in the newest SMS inbox message during the
 * countdown, and either way the new-password layout appears. Submitting the new password runs md5
 * into the shared static hexString, then posts the hash, the plain text, the entered code and the
 * phone to the update endpoint, returning to LoginAct on status "1". Fields such as OTP,
 * login_api_check and mobile_no_with_ocountry_code carry state between the click handlers, the
 * timer and the background tasks.
 */
package com.JallaTia;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.JallaTia.interfaces.APIResult;
import com.JallaTia.service.APIService_Volley_JSON;
import com.JallaTia.util.SessionSave;
import com.JallaTia.util.TaxiUtil;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPasswordFragment extends Activity implements  View.OnClickListener {


	String Str_editMobileNumber_forgotPassword;
	String OPT_NUMBER;

	/**
	 * Created in each background task's onPreExecute and dismissed at the end of its
	 * onPostExecute; both tasks share this one field.
	 */
	ProgressDialog pd;

	private TextView txtSignIn;

	private TextView txtSignUp;
	private Button forget_pass;
	String Str_code, Str_pass, Str_pass_c;
	EditText code, pass, pass_c;
	EditText editMobileNumber_forgotPassword;
	private Button btnReset_Password;
	private Button btnSIGN_UP;
	private View mView;

	CheckBox mCbShowPwd;

	RelativeLayout forgotInfoLay;

	/**
	 * dialog1 is rebuilt for each error message, while dialog1_show holds the otp_send layout,
	 * inflated once in onCreate and shown when the countdown ends without verification.
	 */
	Dialog dialog1, dialog1_show;
	SMSData sms;
	String SMS_READ;

	Cursor c;

	/**
	 * mobile_no_with_ocountry_code is copied straight from the mobile field text and is the phone
	 * value posted by both background tasks.
	 */
	String fieldName, STR1, STR2, STR3, STR4, OS_VER1, OS_VER2, OS_VER3,
			mobile_no_with_ocountry_code;

	int os_ver;

	int fieldValue;
	/**
	 * Countdown length in milliseconds, set to 60,000 before each timer start; seconds holds the
	 * remaining whole seconds from the latest tick.
	 */
	long totalTimeCountInMilliseconds;
	long seconds;
	CountDownTimer countDownTimer;
	TextView text_msg;
	TextView log_in_complete_process;
	EditText enter_otp_number;
	/**
	 * Code sent with the password update; set from the typed entry, or copied from OTP when the
	 * SMS check runs.
	 */
	String GET_enter_otp_number;
	TextView enterOtpLabel;
	TextView otp_varified;
	TextView OTP_Resend_btn, OTP_Text;

	String moblie_no_intent, selectLocation;

	RelativeLayout linear_lay, sec_real_lay;

	Button real_lay;

	String user_email = "";

	TextView country_code;

	String country_code_for_api,country_name_for_api;

	ListView country_list_show;

	Dialog country_code_dlg;

	/**
	 * Static, so every instance shares it; md5 writes the digest here and AsyncTaskRunner2 reads
	 * it, so md5 must run before the update task starts.
	 */
	private static StringBuffer hexString;

	ImageView clear_edit,clear_edita,clear_editb,progress_image;



	PackageInfo pInfo;

	/**
	 * 0 while the code is unverified, 1 once it is confirmed; it gates the SMS match and the
	 * end-of-countdown dialog.
	 */
	int login_api_check=0;

	/**
	 * Code returned by the OTP endpoint; empty until the first successful send.
	 */
	String OTP="";

	String app_version;

	Animation myRotation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgot_password_fragment);

		text_msg = (TextView) findViewById(R.id.text_msg);

		forgotInfoLay = (RelativeLayout) findViewById(R.id.fhgdfgh);

		enter_otp_number=(EditText)findViewById(R.id.enter_otp_number);

		log_in_complete_process=(TextView)findViewById(R.id.log_in_complete_process);

		enter_otp_number.setVisibility(View.GONE);

		log_in_complete_process.setVisibility(View.GONE);


		dialog1_show = new Dialog(ForgotPasswordFragment.this);

		dialog1_show.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog1_show.setContentView(R.layout.otp_send);

		try {
			 pInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);

			 app_version = pInfo.versionName;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		initView();
	}

	/**
	 * Looks up views and wires the clear icons and the show-password box; the new-password block
	 * starts hidden until a code is verified.
	 */
	private void initView() {

		linear_lay = (RelativeLayout) findViewById(R.id.linear_lay);
		linear_lay.setVisibility(View.GONE);


		editMobileNumber_forgotPassword = (EditText) findViewById(R.id.editMobileNumber_forgotPassword);

		editMobileNumber_forgotPassword.setText(moblie_no_intent);

		code = (EditText) findViewById(R.id.code);
		pass = (EditText) findViewById(R.id.pass);
		forget_pass = (Button) findViewById(R.id.btnResetPassword_forgotPassword);
		forget_pass.setOnClickListener(this);


		btnReset_Password = (Button) findViewById(R.id.btnReset_Password);
		btnReset_Password.setOnClickListener(this);


		enterOtpLabel = (TextView) findViewById(R.id.kkk_otp);
		enterOtpLabel.setVisibility(View.GONE);


		otp_varified = (TextView) findViewById(R.id.otp_varified);



		otp_varified.setVisibility(View.GONE);


		// Code To Clear Text:-

		clear_edit=(ImageView)findViewById(R.id.clear_edit);
		clear_edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editMobileNumber_forgotPassword.setText("");
				clear_edit.setVisibility(View.GONE);

			}
		});
		// Shows the clear icon while the field has text and hides it when emptied; INVISIBLE keeps
		// its layout space, whereas the icon's own click uses GONE.
		editMobileNumber_forgotPassword.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(s.length() != 0)
					clear_edit.setVisibility(View.VISIBLE);
				else
					clear_edit.setVisibility(View.INVISIBLE);

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) {}

			@Override
			public void afterTextChanged(Editable s) {}
		});

		//Code For Clear text for New Password

		clear_edita=(ImageView)findViewById(R.id.clear_edita);
		clear_edita.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pass.setText("");
				clear_edita.setVisibility(View.GONE);

			}
		});
		pass.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(s.length() != 0)
					clear_edita.setVisibility(View.VISIBLE);
				else
					clear_edita.setVisibility(View.INVISIBLE);

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) {}

			@Override
			public void afterTextChanged(Editable s) {}
		});


// Code To Change Show/Hide password:-


		clear_editb=(ImageView)findViewById(R.id.clear_editb);

		mCbShowPwd = (CheckBox) findViewById(R.id.cbShowPwd);
		// Unchecked masks the new password with dots; checked switches to a transformation that
		// shows the characters.
		mCbShowPwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// If it is checked then show password else hide
				// password
				if (!isChecked) {

					pass.setTransformationMethod(PasswordTransformationMethod
							.getInstance());

				} else {

					pass.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());

				}

			}
		});
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btnResetPassword_forgotPassword:

			dialog1_show.dismiss();

			Str_editMobileNumber_forgotPassword = editMobileNumber_forgotPassword
					.getText().toString();

			mobile_no_with_ocountry_code=editMobileNumber_forgotPassword.getText().toString();

			// Validation example: "9876543" has 7 digits and starts with 9, so it passes; "98765"
			// is too short, and "5123456" is rejected by its leading 5. Only 6 to 10 characters
			// starting with 7, 8, 9 or a non-digit get through.
			if (Str_editMobileNumber_forgotPassword.equalsIgnoreCase("")) {
				editMobileNumber_forgotPassword.setError("Enter Mobile No.");
			} else if (!(Str_editMobileNumber_forgotPassword.length() >= 6 && Str_editMobileNumber_forgotPassword
					.length() <= 10)
					|| Str_editMobileNumber_forgotPassword.startsWith("0")
					|| Str_editMobileNumber_forgotPassword.startsWith("1")
					|| Str_editMobileNumber_forgotPassword.startsWith("2")
					|| Str_editMobileNumber_forgotPassword.startsWith("3")
					|| Str_editMobileNumber_forgotPassword.startsWith("4")
					|| Str_editMobileNumber_forgotPassword.startsWith("5")
					|| Str_editMobileNumber_forgotPassword.startsWith("6")

					) {
				editMobileNumber_forgotPassword.setError("Invalid Mobile No.");
			} else {


				dialog1_show.dismiss();



				// Posts the number to the OTP endpoint; the countdown starts only when that reply
				// has status "1".
				new AsyncTaskRunner1().execute();
			}
			break;

		case R.id.btnReset_Password:

			dialog1_show.dismiss();

			Str_code = code.getText().toString();
			;


			Str_pass = pass.getText().toString();
			// Called for its side effect: the hex digest lands in the static hexString that
			// AsyncTaskRunner2 sends as the password, so this must precede the task start.
			md5(Str_pass);

			mobile_no_with_ocountry_code=editMobileNumber_forgotPassword.getText().toString();

			// Six or more characters are accepted, so "abc123" goes through while "abc12" gets the
			// minimum-length error.
			if (Str_pass.equalsIgnoreCase("")) {
				pass.setError("Enter Password");
			} else if (Str_pass.length() >= 6) {


				new AsyncTaskRunner2().execute();
				return;

			} else {
				pass.setError("Enter Min 6 Charactor");
			}
			break;


		default:
			return;
		}

		// Manual check: the typed code must equal OTP ignoring case. A match cancels the timer,
		// sets login_api_check to 1 and swaps the code widgets for the new-password layout;
		// otherwise an Invalid OTP dialog appears. countDownTimer exists only once a send has
		// succeeded.
		log_in_complete_process.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				dialog1_show.dismiss();

				GET_enter_otp_number = enter_otp_number.getText().toString();


				if (GET_enter_otp_number.equalsIgnoreCase("")) {
					enter_otp_number.setError("Enter OTP");
				} else{

					if (GET_enter_otp_number.equalsIgnoreCase(OTP)) {

						countDownTimer.cancel();

						otp_varified.setVisibility(View.GONE);

						enterOtpLabel.setVisibility(View.GONE);
						enter_otp_number.setVisibility(View.GONE);
						log_in_complete_process.setVisibility(View.GONE);

						linear_lay.setVisibility(View.VISIBLE);

						// Writing "Finished" stops onTick from overwriting this label with the
						// remaining seconds, since that check ignores case.
						otp_varified.setText("Finished");

						login_api_check=1;

						dialog1_show.dismiss();

						forgotInfoLay.setVisibility(View.GONE);

						text_msg.setVisibility(View.GONE);

					}else{
						dialog1 = new Dialog(ForgotPasswordFragment.this);
						dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog1.setContentView(R.layout.dailig_box);
						TextView txtForgotPassword = (TextView) dialog1.findViewById(R.id.txtForgotPassword);
						TextView message = (TextView) dialog1.findViewById(R.id.message);
						message.setText("Invalid OTP No.");
						TextView ok = (TextView) dialog1.findViewById(R.id.ok);
						ok.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog1.dismiss();
							}
						});

						dialog1.show();
					}


				}


			}
		});

	}

	@Override
	public void onBackPressed() {
		Intent i = new Intent(ForgotPasswordFragment.this,LoginAct.class);
		startActivity(i);
		finish();
	}

	/**
	 * Creates and starts a new countdown of totalTimeCountInMilliseconds with one-second ticks, so
	 * the caller must set OTP and that length first. Each call stores a fresh timer in
	 * countDownTimer, which the confirm and resend handlers cancel.
	 */
	private void setActionListeners(){

		countDownTimer = new CountDownTimer(totalTimeCountInMilliseconds, 1000) {


			@Override
			public void onTick(long millisUntilFinished) {

				// Example: 59,400 ms left gives seconds 59, shown as "59"; a value of 60 would
				// show as "00" because of the modulo.
				seconds = millisUntilFinished / 1000;

				if(!otp_varified.getText().toString().equalsIgnoreCase("finished")) {
					otp_varified.setText(String.format("%02d", seconds % 60));
				}


				// The inbox is polled only on these listed seconds rather than every tick: roughly
				// every four seconds, plus the first ticks and the last second.
				if (seconds ==60 || seconds ==59 ||seconds ==58|| seconds ==54 || seconds ==48 ||
						seconds ==44 || seconds ==40 ||seconds ==36|| seconds ==32 || seconds ==28 ||
						seconds ==24 ||seconds ==20 || seconds ==16 || seconds ==12 ||
						seconds ==8 || seconds ==4 || seconds ==1){

					final List<String> strNames = new ArrayList<String>();

					// Queries the SMS inbox content provider and reads the first row only. A null
					// cursor ends this tick early, and an empty inbox fails moveToFirst, so
					// nothing happens.
					Uri uri = Uri.parse("content://sms/inbox");
					Cursor cursor=((ForgotPasswordFragment.this).getContentResolver()).query(uri, null, null ,null,null);
					if (cursor == null) return;
					startManagingCursor(cursor);

					if (cursor.moveToFirst()) {
						// read data here from this Cursor.

						seconds = 60;

						// seconds was just set to 60, so this passes whenever a message exists;
						// the next tick recomputes seconds from the remaining time.
						if (seconds > 0) {

							SMSData sms = new SMSData();
							sms.setBody(cursor.getString(cursor.getColumnIndexOrThrow(
									"body")).toString());
							SMS_READ = cursor.getString(cursor.getColumnIndexOrThrow(
									"body")).toString();

							// The known OTP is copied into the code to send, so an SMS match needs
							// no typing.
							GET_enter_otp_number = OTP;

							// Matches when the body contains the code anywhere, e.g. "Your code is
							// 4821" matches OTP "4821"; login_api_check prevents a second match
							// after verification.
							if (SMS_READ.contains(OTP) && login_api_check==0)
							{

								countDownTimer.cancel();

								otp_varified.setVisibility(View.GONE);

								enterOtpLabel.setVisibility(View.GONE);
								enter_otp_number.setVisibility(View.GONE);
								log_in_complete_process.setVisibility(View.GONE);

								linear_lay.setVisibility(View.VISIBLE);

								otp_varified.setText("finished");

								login_api_check=1;

								dialog1_show.dismiss();

								text_msg.setVisibility(View.GONE);

							}

						}

					}
				}

			}

			@Override
			public void onFinish() {

				if(login_api_check==0) {

					TextView txtForgotPassword = (TextView) dialog1_show.findViewById(R.id.txtForgotPassword);
					OTP_Text= (TextView) dialog1_show.findViewById(R.id.message);
					OTP_Resend_btn= (TextView) dialog1_show.findViewById(R.id.OTP_Resend_btn);
					TextView ok = (TextView) dialog1_show.findViewById(R.id.ok);
					ok.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {



							// Reads the code from the dialog's message view and compares it with
							// OTP ignoring case; a match reveals the password layout but leaves
							// login_api_check unchanged.
							GET_enter_otp_number = OTP_Text.getText().toString();





							if (GET_enter_otp_number.equalsIgnoreCase("")) {
								OTP_Text.setError("Enter OTP");
							} else{

								if (GET_enter_otp_number.equalsIgnoreCase(OTP)) {

									otp_varified.setVisibility(View.GONE);

									enterOtpLabel.setVisibility(View.GONE);
									enter_otp_number.setVisibility(View.GONE);
									log_in_complete_process.setVisibility(View.GONE);

									linear_lay.setVisibility(View.VISIBLE);

									forgotInfoLay.setVisibility(View.GONE);

									text_msg.setVisibility(View.GONE);

									dialog1_show.dismiss();


								}else{

									dialog1 = new Dialog(ForgotPasswordFragment.this);
									dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
									dialog1.setContentView(R.layout.dailig_box);
									TextView txtForgotPassword = (TextView) dialog1.findViewById(R.id.txtForgotPassword);
									TextView message = (TextView) dialog1.findViewById(R.id.message);
									message.setText("Invalid OTP");
									TextView ok = (TextView) dialog1.findViewById(R.id.ok);
									ok.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											dialog1.dismiss();
										}
									});

									dialog1.show();
								}



							}


						}
					});

					// Resend cancels the finished timer, resets the label to "00", hides the
					// password layout and repeats the OTP request, which starts a new 60-second
					// countdown on success.
					OTP_Resend_btn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							countDownTimer.cancel();

							dialog1_show.dismiss();


							otp_varified.setText("00");
							editMobileNumber_forgotPassword.setVisibility(View.VISIBLE);
							linear_lay.setVisibility(View.GONE);

							new AsyncTaskRunner1().execute();




						}
					});

					dialog1_show.show();
				}

			}
		}.start();

	}

	/**
	 * Hashes the platform-default bytes of s with MD5 and returns 32 lowercase hex characters,
	 * also leaving them in hexString. Each byte is masked to 0–255 and padded, e.g. 0x0A becomes
	 * "0a" and -1 becomes "ff". If MD5 is unavailable it returns an empty string and leaves
	 * hexString as it was.
	 */
	private static final String md5(final String s) {
		final String MD5 = "MD5";
		try {
			// Create MD5 Hash
			MessageDigest digest = java.security.MessageDigest
					.getInstance(MD5);
			digest.update(s.getBytes());
			byte[] messageDigest = digest.digest();

			// Create Hex String
			hexString = new StringBuffer();
			for (int i = 0; i < messageDigest.length; i++) {
				String h = Integer.toHexString(0xFF & messageDigest[i]);
				while (h.length() < 2)
					h = "0" + h;
				hexString.append(h);
			}
			return hexString.toString();

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return "";
	}



	/**
	 * Stores the selection under Conn_Class in the JOP preferences with a synchronous commit; any
	 * failure is only logged.
	 */
	public void saveuserconn(String Conn_select) {
		try {
			SharedPreferences pref = getSharedPreferences("JOP", 0);
			SharedPreferences.Editor editor = pref.edit();
			editor.putString("Conn_Class", Conn_select);
			editor.commit();
		}

		catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Saves the typed phone under User_phone in private preferences. Then builds a passenger
	 * sign-up request from json's phone and password plus stored device values and hands it to
	 * SignUp, which sends it at once. country_code is always "+91", and confirm_password is the
	 * plain Str_pass. If json lacks either key, the exception is logged and nothing is sent.
	 */
	private void RegisterData(JSONObject json) {

		Str_editMobileNumber_forgotPassword = editMobileNumber_forgotPassword
				.getText().toString();

		try {

			JSONObject deviceInfo = new JSONObject();
			deviceInfo.put("deviceid",
					"" + SessionSave.getSession("mDevice_id", this));
			deviceInfo.put("devicetoken",
					"" + SessionSave.getSession("device_token", this));


			SharedPreferences shared = getSharedPreferences("JALLATIA",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = shared.edit();

			edit.putString("User_phone", Str_editMobileNumber_forgotPassword);
			edit.commit();

		} catch (Exception e) {
			e.printStackTrace();
		}

		try {

			JSONObject regInfo = new JSONObject();
			regInfo.put("first_name", "");
			regInfo.put("last_name", "");
			regInfo.put("email", user_email);
			regInfo.put("phone", json.getString("phone"));
			regInfo.put("country_code", "+91");
			regInfo.put("password", json.getString("password"));
			regInfo.put("confirm_password", Str_pass);
			regInfo.put("referral_code", "");

			regInfo.put("deviceid",
					SessionSave.getSession("mDevice_id", this));
			regInfo.put("devicetoken", "" + SessionSave.getSession("device_token", this));
			regInfo.put("devicetype", "1");
			regInfo.put("accesstoken", "");
			regInfo.put("userid", "");

			new SignUp("type=passenger_signup_single", regInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows message in a fresh untitled dailig_box dialog stored in dialog1, replacing any earlier
	 * reference; OK only dismisses it.
	 */
	private void alert_view_pop(String message) {

		dialog1 = new Dialog(ForgotPasswordFragment.this);
		dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog1.setContentView(R.layout.dailig_box);
		TextView txtForgotPassword = (TextView) dialog1.findViewById(R.id.txtForgotPassword);
		TextView message_show = (TextView) dialog1.findViewById(R.id.message);

		message_show.setText(message);

		TextView ok = (TextView) dialog1.findViewById(R.id.ok);


		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog1.dismiss();
			}
		});



		dialog1.show();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}


	/**
	 * Creating a SignUp starts the request in its constructor, passing itself as the callback, so
	 * getResult receives the reply.
	 */
	private class SignUp implements APIResult {
		@SuppressWarnings("unchecked")
		private SignUp(String methodName, JSONObject jsonObj) {

			APIService_Volley_JSON service = new APIService_Volley_JSON(
					ForgotPasswordFragment.this, SignUp.this, jsonObj, false);
			service.execute(new String[] { methodName });
		}

		@Override
		public void getResult(boolean isSuccess, String result) {

			// On status 1, the detail's email, phone and otp are saved to the session with
			// Register "1", then VerificationAct opens and this screen closes. Any other status
			// clears Register and shows the server message. A reply without status throws, which
			// is only logged.
			if (isSuccess) {
				try {
					JSONObject job = new JSONObject(result);

					if (job.getInt("status") == 1) {

						Log.d("act","sample user "+1);

						SessionSave.saveSession("Email",
								job.getJSONObject("detail").getString("email"),
								ForgotPasswordFragment.this);
						SessionSave.saveSession("new_phone",
								job.getJSONObject("detail").getString("phone"),
								ForgotPasswordFragment.this);
						SessionSave.saveSession("new_my_otp",
								job.getJSONObject("detail").getString("otp"),
								ForgotPasswordFragment.this);
						SessionSave.saveSession("Register", "1",
								ForgotPasswordFragment.this);
						Intent intent = new Intent(ForgotPasswordFragment.this,
								VerificationAct.class);
						intent.putExtra("Message", job.getString("message"));
						startActivity(intent);
						finish();
					} else if (job.getInt("status") == 1) {

						Log.d("act","sample user "+2);
						SessionSave.saveSession("Email",
								job.getJSONObject("detail").getString("email"),
								ForgotPasswordFragment.this);
						SessionSave.saveSession("new_phone",
								job.getJSONObject("detail").getString("phone"),
								ForgotPasswordFragment.this);
						SessionSave.saveSession("Register", "2",
								ForgotPasswordFragment.this);
						Intent intent = new Intent(ForgotPasswordFragment.this,
								CardRegisterAct.class);
						intent.putExtra("Message", job.getString("message"));
						startActivity(intent);
						finish();
					} else{
						SessionSave.saveSession("Register", "",
								ForgotPasswordFragment.this);
						alert_view_pop(job.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else {

				// Failure text is shown as a centered long toast, posted to the UI thread.
				runOnUiThread(new Runnable() {
					public void run() {

						Toast toast = Toast.makeText(
								ForgotPasswordFragment.this, "" + result,
								Toast.LENGTH_LONG);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();

					}
				});

			}
		}

	}

	/**
	 * Posts the hashed password, the plain password, the code and the phone to password_update.php
	 * off the main thread; network failures are logged and produce an empty result.
	 */
	class AsyncTaskRunner2 extends AsyncTask<String, String, String> {

		protected String doInBackground(String... arg0) {

			String PATH1 = TaxiUtil.APIBase_Path1 + "api/password_update.php";


			String result = "";

			HttpClient httpclient = new DefaultHttpClient();

			HttpPost httppost = new HttpPost(PATH1);
			try {

				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("password",
						hexString.toString()));

				nameValuePairs.add(new BasicNameValuePair("org_password",
						Str_pass));
				nameValuePairs.add(new BasicNameValuePair("otp",
						GET_enter_otp_number));
				nameValuePairs.add(new BasicNameValuePair("phone",
						mobile_no_with_ocountry_code));

				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
						HTTP.UTF_8));

				HttpResponse response = httpclient.execute(httppost);

				result = EntityUtils.toString(response.getEntity());

			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;

		}

		@Override
		protected void onPostExecute(String result) {

			if (result != null) {

				// A single object reply is wrapped in brackets so object and array replies both
				// parse as an array: {"status":"1"} becomes [{"status":"1"}].
				if (result.startsWith("{")) {
					String dupResult = "[" + result + "]";
					result = dupResult;
				}

				// First pass: status "1" opens LoginAct and finishes; parse errors are ignored
				// here because the second pass handles them.
				try {


					JSONArray json = new JSONArray(result);

					JSONObject jObj = json.getJSONObject(0);

					String status = jObj.getString("status");

					if(status.equalsIgnoreCase("1")){


						Intent i = new Intent(ForgotPasswordFragment.this,LoginAct.class);
						startActivity(i);
						finish();

					}


				} catch (Exception e) {
				}



				// Second pass needs both status and msg. An empty result from a failed request
				// cannot parse, so it lands in the catch and shows the fallback alert. After a
				// status "1" redirect, isFinishing() is true, so that alert is suppressed even if
				// msg is missing.
				try {

					JSONArray json = new JSONArray(result);

					JSONObject jObj = json.getJSONObject(0);

					String status = jObj.getString("status");
					String msg = jObj.getString("msg");

					if (status.equalsIgnoreCase("0")) {

						dialog1 = new Dialog(ForgotPasswordFragment.this);
						dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog1.setContentView(R.layout.dailig_box);
						TextView txtForgotPassword = (TextView) dialog1.findViewById(R.id.txtForgotPassword);
						TextView message = (TextView) dialog1.findViewById(R.id.message);
						message.setText(msg);
						TextView ok = (TextView) dialog1.findViewById(R.id.ok);
						ok.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog1.dismiss();
							}
						});

						dialog1.show();



					}

				} catch (Exception e) {
					if (!isFinishing())
						alert_view_pop("Unable to update password. Please try again.");
				}



			}
			// Dismissed on every path, including a reply that failed to parse.
			pd.dismiss();

		}

		@Override
		protected void onPreExecute() {

			pd = new ProgressDialog(ForgotPasswordFragment.this,
					ProgressDialog.THEME_HOLO_LIGHT);
			pd.setMessage("Please wait ...");
			pd.setCancelable(false);
			pd.show();

		}

		@Override
		protected void onProgressUpdate(String... values) {

		}
	}

	/**
	 * Requests a code for mobile_no_with_ocountry_code from otp_send.php in the background; on
	 * status "1" it switches the screen to code entry and starts the countdown.
	 */
	private class AsyncTaskRunner1 extends AsyncTask<String, String, String> {

		protected String doInBackground(String... arg0) {

			String PATH1 = TaxiUtil.APIBase_Path1 + "api/otp_send.php";

			String result = "";

			HttpClient httpclient = new DefaultHttpClient();

			HttpPost httppost = new HttpPost(PATH1);
			try {

				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("mobile",
						mobile_no_with_ocountry_code));

				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
						HTTP.UTF_8));

				HttpResponse response = httpclient.execute(httppost);

				result = EntityUtils.toString(response.getEntity());

			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;

		}

		@Override
		protected void onPostExecute(String result) {

			if (result != null) {

				if (result.startsWith("{")) {
					String dupResult = "[" + result + "]";
					result = dupResult;
				}

				try {

					JSONArray json = new JSONArray(result);

					JSONObject jsonObject = null;

					jsonObject = json.getJSONObject(0);

					String status = jsonObject.getString("status");

					// Status "0" shows the server message, and its OK leaves for LoginAct rather
					// than letting the user retry here.
					if (status.equalsIgnoreCase("0")) {

						String msg = jsonObject.getString("msg");

						dialog1 = new Dialog(ForgotPasswordFragment.this);
						dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog1.setContentView(R.layout.dailig_box);
						TextView txtForgotPassword = (TextView) dialog1.findViewById(R.id.txtForgotPassword);
						TextView message = (TextView) dialog1.findViewById(R.id.message);
						message.setText(msg);
						TextView ok = (TextView) dialog1.findViewById(R.id.ok);
						ok.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent i = new Intent(ForgotPasswordFragment.this,LoginAct.class);
								startActivity(i);
								finish();
							}
						});

						dialog1.show();

					}

					if(status.equalsIgnoreCase("1")) {

						final String message = jsonObject.getString("info");
						// info may arrive as an object or an array string; an object is wrapped so
						// the first element is read either way, and its otp becomes OTP.
						String infoArray = message.startsWith("{") ? "[" + message + "]" : message;
						
						JSONArray json1 = new JSONArray(infoArray);
						JSONObject json_data1 = json1.getJSONObject(0);
						
						OTP = json_data1.getString("otp");
						
					    editMobileNumber_forgotPassword.setVisibility(View.VISIBLE);
                        forget_pass.setVisibility(View.GONE);
						otp_varified.setVisibility(View.VISIBLE);
						enterOtpLabel.setVisibility(View.VISIBLE);
						enter_otp_number.setVisibility(View.VISIBLE);
						log_in_complete_process.setVisibility(View.VISIBLE);
						forgotInfoLay.setVisibility(View.GONE);
						text_msg.setVisibility(View.VISIBLE);
						text_msg.setText("Four digit authentication code has been send to "+editMobileNumber_forgotPassword.getText().toString());
                        // Reset so the SMS check and the end-of-countdown dialog are active again
                        // for this new code, then a 60,000 ms countdown starts.
                        login_api_check=0;
						totalTimeCountInMilliseconds = 1 * 60 * 1000;
						setActionListeners();

					}

				} catch (Exception e) {
					// Any parse failure, including an empty reply from a failed request, ends in
					// this alert.
					alert_view_pop("Unable to send code. Please try again.");
				}

			}

			pd.dismiss();

		}

		@Override
		protected void onPreExecute() {

			pd = new ProgressDialog(ForgotPasswordFragment.this,
					ProgressDialog.THEME_HOLO_LIGHT);
			pd.setMessage("Please wait ...");
			pd.setCancelable(false);
			pd.show();

		}

		@Override
		protected void onProgressUpdate(String... values) {

		}
	}



}
