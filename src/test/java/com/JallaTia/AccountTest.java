/*
 * Drives the passenger account flows under Robolectric: registration with code entry, sign-out and
 * sign-in, password reset, sign-in by mobile code, Facebook sign-in and sign-up, profile edits
 * with a photo upload and a password change, and the language choice. Each test opens a screen,
 * often through UserHomeAct with fromHome, types into its fields and clicks. It then calls
 * waitFor, which runs the main looper until an intent is queued or a dialog message appears, and
 * follow starts the next screen from that queued intent. Accounts a test needs beforehand are made
 * directly on the server through api, with random phone numbers. The @After step puts back
 * System.out and the default locale, so a test that replaces either does not affect later tests.
 */
package com.JallaTia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.JallaTia.util.SessionSave;
import com.facebook.login.LoginManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.time.Duration;
import java.util.Locale;
import java.util.Random;

/** The account jobs, each from the start screen as a user would, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTest {
	/**
	 * Unseeded, so the phone numbers built from it differ from one run to the next.
	 */
	static final Random random = new Random();
	/**
	 * Captured when the test object is built, so restore can reinstate the real stdout after the
	 * language test redirects it.
	 */
	private final PrintStream out = System.out;

	@Before
	public void permissions() {
		// Runs before each test, so any screen that checks phone state, location or SMS permission
		// finds it already granted.
		grant(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_SMS);
	}

	@After
	public void restore() {
		System.setOut(out);
		Locale.setDefault(Locale.US);
	}

	@Test
	public void registerVerifyCardThenSignOutAndSignInAgain() throws Exception {
		// The email is built from the phone number, so the two are unique together, and smsCode
		// later looks up the code by this email.
		String phone = newPhone(), email = "r" + phone + "@mail.example";
		// fromHome clears the queue of started intents first, so follow sees only the intent
		// produced by the register button.
		RegisterNewAct reg = fromHome(R.id.registerBtn, RegisterNewAct.class);
		type(reg, R.id.fnameEdt, "Asha");
		type(reg, R.id.lnameEdt, "Rao");
		type(reg, R.id.emailEdt, email);
		type(reg, R.id.mobileEdt, phone);
		type(reg, R.id.passwordEdt, "secret1");
		type(reg, R.id.confirmpswdEdt, "secret1");
		reg.findViewById(R.id.submitBtn).performClick();
		// The screen changes only after the server reply, which arrives on another thread, so the
		// test must run the looper until an intent is queued.
		waitFor(() -> started() != null);
		// Set before the verification screen is built, so the position already exists when that
		// flow reads the last known location.
		hereAt(12.9716, 77.5946);
		VerificationAct ver = follow(VerificationAct.class);
		ver.findViewById(R.id.rightIconTxt).performClick();
		// The code request is confirmed through the app's alert dialog, whose message_text is read
		// by dialogMessage.
		waitFor(() -> dialogMessage().startsWith("A new code was sent to"));
		// smsCode calls resend_otp itself, so the digits typed are the ones from that latest
		// server reply and not the code first sent.
		enterCode(ver, smsCode(email));
		// Once all four boxes are filled, clicking resendBut submits them, and the test then waits
		// for the next screen.
		ver.findViewById(R.id.resendBut).performClick();
		waitFor(() -> started() != null);
		// waitFor only peeked at the intent; getNextStartedActivity removes it from the queue so
		// it can be checked.
		Intent booking = shadowOf(app()).getNextStartedActivity();
		assertEquals(BookTaxiAct.class.getName(), booking.getComponent().getClassName());
		assertEquals("Your registration is complete", booking.getStringExtra("alert_message"));
		// After completion the Register session entry is expected to be empty.
		assertEquals("", SessionSave.getSession("Register", app()));

		// Starts the profile directly; the Id saved during registration picks the account it
		// loads.
		ProfileAct profile = start(ProfileAct.class);
		// The profile fields fill from a server reply, so the test waits for the first name and
		// does not assert at once.
		waitFor(() -> text(profile, R.id.firstText1).equals("Asha"));
		assertEquals("Rao", text(profile, R.id.lastText2));
		profile.findViewById(R.id.logoutBtn).performClick();
		// Confirms the logout dialog; the test then waits for the screen that logout starts.
		ShadowDialog.getLatestDialog().findViewById(R.id.button_success).performClick();
		waitFor(() -> started() != null);
		assertEquals("", SessionSave.getSession("Id", app()));
		// The static UserHomeAct.mAct is set to the screen logout led to, and the last assertion
		// reads the booking screen intent from that activity.
		UserHomeAct.mAct = follow(UserHomeAct.class);

		signIn(phone, "secret1");
		waitFor(() -> dialogMessage().equals("Login successful"));
		assertEquals(phone, SessionSave.getSession("Phone", app()));
		ShadowDialog.getLatestDialog().findViewById(R.id.button_success).performClick();
		// nextScreen reads the intents started by that activity, not the application-wide queue.
		assertEquals(BookTaxiAct.class.getName(), nextScreen(UserHomeAct.mAct));
	}

	@Test
	public void forgotPasswordThenSignInWithTheNewOne() throws Exception {
		// The account is created on the server with a known password, so only the reset flow is
		// exercised through the screens.
		String phone = account("old-pass1").getString("phone");
		LoginAct login = fromHome(R.id.signinBtn, LoginAct.class);
		login.findViewById(R.id.forgotpswdTxt).performClick();
		ForgotPasswordFragment forgot = follow(ForgotPasswordFragment.class);
		type(forgot, R.id.editMobileNumber_forgotPassword, phone);
		forgot.findViewById(R.id.btnResetPassword_forgotPassword).performClick();
		// The code field appears only after the server accepts the number; the password section
		// must still be hidden at that point.
		waitFor(() -> forgot.findViewById(R.id.enter_otp_number).getVisibility() == View.VISIBLE);
		assertFalse(forgot.findViewById(R.id.linear_lay).isShown());
		// Types a code that is always wrong: "2222" when the expected code is "1111", otherwise
		// "1111".
		type(forgot, R.id.enter_otp_number, forgot.OTP.equals("1111") ? "2222" : "1111");
		forgot.findViewById(R.id.log_in_complete_process).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61)); // a wrong code keeps the countdown: resend is offered
		// The resend button sits in the latest dialog, which proves the wrong code did not pass.
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.OTP_Resend_btn).isShown());
		// The right code is read from the screen's own OTP field, so the test doesn't need to know
		// what the server sent.
		type(forgot, R.id.enter_otp_number, forgot.OTP);
		forgot.findViewById(R.id.log_in_complete_process).performClick();
		// A correct code reveals the new-password section.
		assertTrue(forgot.findViewById(R.id.linear_lay).isShown());
		type(forgot, R.id.pass, "new-pass2");
		forgot.findViewById(R.id.btnReset_Password).performClick();
		waitFor(() -> started() != null);
		// A reset leads back to LoginAct; signIn then opens a fresh one from the home screen.
		follow(LoginAct.class);
		signIn(phone, "new-pass2");
		waitFor(() -> dialogMessage().equals("Login successful"));
	}

	@Test
	public void mobileOtpSignInReachesBooking() throws Exception {
		String phone = newPhone();
		MobileNumberActivity mobile = fromHome(R.id.mobileLoginBtn, MobileNumberActivity.class);
		type(mobile, R.id.edtMobileNumber, phone);
		mobile.findViewById(R.id.btnGetOTPNumber).performClick();
		waitFor(() -> started() != null);
		OTPVerificationActivity otp = follow(OTPVerificationActivity.class);
		// Uses the code that the app saved under this session key when the server's reply arrived.
		type(otp, R.id.edtOtpNumber, SessionSave.getSession("driver_OtpCode", app()));
		otp.findViewById(R.id.btnGetOTPNumber).performClick();
		waitFor(() -> dialogMessage().equals("Login successful"));
		assertEquals(phone, SessionSave.getSession("Phone", app()));
		ShadowDialog.getLatestDialog().findViewById(R.id.button_success).performClick();
		// Success is confirmed by the activity-level intent, as in the registration test.
		assertEquals(BookTaxiAct.class.getName(), nextScreen(otp));
	}

	@Test
	public void facebookSignInFromLoginAsksThePhoneThenTheCard() throws Exception {
		// Gives LoginManager a new account id and email for this test.
		facebookAccount();
		LoginAct login = fromHome(R.id.signinBtn, LoginAct.class);
		login.findViewById(R.id.fbloginBtn).performClick();
		waitFor(() -> started() != null);
		// The first attempt with a new identity sends the user to registration with this message
		// extra.
		assertEquals("Please complete your registration", follow(RegisterNewAct.class).getIntent().getStringExtra("Message"));

		login = start(LoginAct.class);
		login.findViewById(R.id.fbloginBtn).performClick();
		// The second attempt with the same identity asks for a phone number and then opens the
		// card step.
		CardRegisterAct card = phoneStep();
		// Skipping the card still completes registration, as the alert_message extra shows.
		card.findViewById(R.id.skipTxt).performClick();
		waitFor(() -> started() != null);
		assertEquals("Your registration is complete", shadowOf(app()).getNextStartedActivity().getStringExtra("alert_message"));

		login = start(LoginAct.class);
		login.findViewById(R.id.fbloginBtn).performClick();
		// By the third attempt the identity is known, and sign-in succeeds directly.
		waitFor(() -> dialogMessage().equals("Login successful"));
		ShadowDialog.getLatestDialog().findViewById(R.id.button_success).performClick();
		assertEquals(BookTaxiAct.class.getName(), nextScreen(login));
	}

	@Test
	public void facebookSignUpFromRegisterAsksThePhoneThenTheCard() throws Exception {
		facebookAccount();
		RegisterNewAct reg = fromHome(R.id.registerBtn, RegisterNewAct.class);
		reg.findViewById(R.id.fbregBtn).performClick();
		// The Facebook button on the registration screen restarts RegisterNewAct; the restarted
		// screen shows the message in a dialog, not in an extra.
		waitFor(() -> started() != null);
		reg = follow(RegisterNewAct.class);
		assertEquals("Please complete your registration", dialogMessage());
		reg.findViewById(R.id.fbregBtn).performClick();
		// A second click on the restarted screen leads through the same phone dialog into the card
		// step.
		phoneStep();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // real decoding of the chosen picture, as on a phone
	public void profileLoadsSavesPhotoAndNamesAndChangesPassword() throws Exception {
		JSONObject user = account("first-pw");
		// Saving the Id makes ProfileAct load this server account.
		SessionSave.saveSession("Id", user.getString("id"), app());
		ProfileAct profile = start(ProfileAct.class);
		waitFor(() -> text(profile, R.id.firstText1).equals("Asha"));
		assertEquals(user.getString("phone"), text(profile, R.id.mobileText2));

		// A 12 by 10 PNG is written to the cache; its width of 12 later proves that this exact
		// picture was decoded and then uploaded.
		File photo = new File(app().getCacheDir(), "me.png");
		try (FileOutputStream png = new FileOutputStream(photo)) {
			Bitmap.createBitmap(12, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		}
		profile.findViewById(R.id.profile_img).performClick();
		AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
		// The negative button of the picture chooser is the gallery choice, as the
		// ACTION_GET_CONTENT assertion below shows.
		choose.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Runs the posted work so the pick intent is actually started before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// Returns the PNG's file Uri as the picker result, as a gallery app would.
		shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		// Waits for the dialog shown while the picture is handled to close.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(12, ((BitmapDrawable) ((ImageView) profile.findViewById(R.id.profile_img)).getDrawable()).getBitmap().getWidth());

		type(profile, R.id.firstText1, "Meera");
		type(profile, R.id.lastText2, "Iyer");
		type(profile, R.id.emailText1, "m" + user.getString("phone") + "@mail.example");
		// rightIconTxt saves the edited profile; the server copy is then read back through
		// passenger_profile.
		profile.findViewById(R.id.rightIconTxt).performClick();
		waitFor(() -> dialogMessage().equals("Your profile is updated"));
		JSONObject saved = api("passenger_profile", new JSONObject().put("userid", user.getString("id")))
				.getJSONArray("detail").getJSONObject(0);
		assertEquals("Meera Iyer", saved.getString("name") + " " + saved.getString("lastname"));
		assertTrue(saved.getString("profile_image").startsWith("http://taxi.example/public/uploads/"));
		// The uploaded file is fetched by its URL and decoded again, to check that the stored
		// image has the same width of 12.
		try (InputStream uploaded = new URL(saved.getString("profile_image")).openStream()) {
			assertEquals(12, BitmapFactory.decodeStream(uploaded).getWidth());
		}

		changePassword(profile, "first-pw", "second-pw");
		waitFor(() -> dialogMessage().equals("Your password is changed"));
		// A direct login call with the new password must return status 1.
		assertEquals(1, login(user.getString("phone"), "second-pw").getInt("status"));
	}

	@Test
	public void choosingALanguageSavesItAndTheUrlsCarryIt() throws Exception {
		SessionSave.saveSession("Id", account("lang-pw1").getString("id"), app());
		Language language = start(Language.class);
		ListView list = language.findViewById(R.id.language_list);
		// Position 3 of the language list is the Russian entry.
		assertEquals("русский", list.getAdapter().getItem(3));
		shadowOf(list).performItemClick(3);
		assertEquals("ru", SessionSave.getSession("Lang", app()));
		assertEquals("ru_RU", SessionSave.getSession("Lang_Country", app()));
		// Picking a language moves on to the booking screen.
		assertEquals(BookTaxiAct.class.getName(), nextScreen(language));

		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// stdout is redirected so the request URL the profile screen prints can be searched;
		// restore puts the old stream back.
		System.setOut(new PrintStream(printed, true));
		ProfileAct profile = start(ProfileAct.class);
		waitFor(() -> text(profile, R.id.firstText1).equals("Asha"));
		// The printed URL carries lang=ru before the request type.
		assertTrue(printed.toString().contains("/passengerapi/?lang=ru&type=passenger_profile"));
	}

	// ---- shared steps ----

	static String newPhone() {
		// Builds 10 digits starting with 9: nextInt is below 1e9, so "%09d" pads it to exactly
		// nine digits, e.g. 12345 gives "9000012345".
		return "9" + String.format("%09d", random.nextInt(1000000000));
	}

	/** A verified passenger with the card step done, made on the server: its sign-in detail. */
	static JSONObject account(String password) throws Exception {
		String phone = newPhone(), email = "a" + phone + "@mail.example";
		// Sign-up returns the verification code in detail.otp, so no SMS is needed to verify.
		JSONObject signup = api("passenger_signup_single", new JSONObject().put("first_name", "Asha")
				.put("last_name", "Rao").put("email", email).put("phone", phone).put("country_code", "+91")
				.put("password", password).put("confirm_password", password));
		api("otp_verify", new JSONObject().put("email", email).put("otp", signup.getJSONObject("detail").getString("otp")));
		// The card-details call with no card number finishes the sign-up, and its detail, which
		// holds id and phone, is returned.
		return api("passenger_card_details", new JSONObject().put("email", email)).getJSONObject("detail");
	}

	static JSONObject login(String phone, String password) throws Exception {
		// Every account here is made with country code +91, so login sends the same code.
		return api("passenger_login", new JSONObject().put("phone", phone).put("country_code", "+91").put("password", password));
	}

	/** The code that the SMS brings after a resend. */
	static String smsCode(String email) throws Exception {
		return api("resend_otp", new JSONObject().put("email", email)).getJSONObject("detail").getString("otp");
	}

	static <T extends Activity> T fromHome(int button, Class<T> screen) {
		// A new home screen per call; the queue is cleared after its own start-up intents so
		// follow finds only the one from the button.
		UserHomeAct home = start(UserHomeAct.class);
		shadowOf(app()).clearNextStartedActivities();
		home.findViewById(button).performClick();
		return follow(screen);
	}

	/** Starts the next started screen, which must be of the class given. */
	static <T extends Activity> T follow(Class<T> screen) {
		// If nothing was started, next is null and the line after throws, which fails the test.
		Intent next = shadowOf(app()).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return start(screen, next);
	}

	static Intent started() {
		// Peeks without removing, so a later follow or getNextStartedActivity still finds the
		// intent.
		return shadowOf(app()).peekNextStartedActivity();
	}

	static void signIn(String phone, String password) {
		// Always starts from the home screen, so it works right after logout or a password reset.
		LoginAct login = fromHome(R.id.signinBtn, LoginAct.class);
		type(login, R.id.emailEdt, phone);
		type(login, R.id.passwordEdt, password);
		login.findViewById(R.id.rightIconTxt).performClick();
	}

	static void enterCode(Activity ver, String code) {
		// One digit per box in order; the code needs at least four characters or substring throws.
		int[] boxes = { R.id.verifyno1Txt, R.id.verifyno2Txt, R.id.verifyno3Txt, R.id.verifyno4Txt };
		for (int i = 0; i < 4; i++)
			type(ver, boxes[i], code.substring(i, i + 1));
	}

	static void changePassword(Activity profile, String old, String fresh) {
		// The link must be visible before it is clicked; a hidden link fails here instead of
		// inside the dialog.
		assertTrue(profile.findViewById(R.id.chgepwdTxt).isShown());
		profile.findViewById(R.id.chgepwdTxt).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.oldpwd)).setText(old);
		((EditText) dialog.findViewById(R.id.newpwd)).setText(fresh);
		((EditText) dialog.findViewById(R.id.confirmpwd)).setText(fresh);
		dialog.findViewById(R.id.submit).performClick();
	}

	/** A Facebook account new to the server, signed in on the stand-in's local Facebook. */
	static void facebookAccount() {
		// "1000" plus a 10-digit phone makes a 14-digit id; the email is derived from it so both
		// are new together.
		LoginManager.accountId = "1000" + newPhone();
		LoginManager.accountEmail = "fb" + LoginManager.accountId + "@mail.example";
	}

	/** The phone dialog after a Facebook sign-in: a number leads to the card step. */
	static CardRegisterAct phoneStep() {
		// Waits for a dialog that has the forgotmail field, which this dialog uses for the phone
		// number.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.forgotmail) != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.forgotmail)).setText(newPhone());
		dialog.findViewById(R.id.okbtn).performClick();
		// A valid number closes the dialog at once, before the server reply starts the card
		// screen.
		assertFalse(dialog.isShowing());
		waitFor(() -> started() != null);
		CardRegisterAct card = follow(CardRegisterAct.class);
		assertEquals("Mobile number saved. Add a card to finish your registration", card.getIntent().getStringExtra("Message"));
		return card;
	}

	/** A last known position, so that the card step goes on to the city update. */
	static void hereAt(double lat, double lng) {
		// The fix is set on every provider, so the same position is found whichever provider the
		// app asks.
		LocationManager manager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		for (String provider : manager.getAllProviders()) {
			Location location = new Location(provider);
			location.setLatitude(lat);
			location.setLongitude(lng);
			shadowOf(manager).setLastKnownLocation(provider, location);
		}
	}

	static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	static String text(Activity screen, int id) {
		// Works for any TextView, including EditText fields.
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The message of the latest app dialog (layout alert_view), or "". */
	static String dialogMessage() {
		// Returns "" when there is no dialog yet or the dialog has no message_text, so waitFor
		// conditions can call it before any dialog appears without throwing.
		Dialog dialog = ShadowDialog.getLatestDialog();
		TextView message = dialog == null ? null : dialog.findViewById(R.id.message_text);
		return message == null ? "" : message.getText().toString();
	}
}
