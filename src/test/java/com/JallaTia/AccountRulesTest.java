/*
 * Robolectric tests that drive the sign-in, registration, verification, mobile OTP,
 * forgot-password and change-password screens through their views. They assert on dialog messages,
 * toasts, field errors, the next started screen and session values. Replies that arrive later are
 * awaited with waitFor conditions rather than asserted at once. Before each test the phone-state,
 * location and SMS permissions are granted, and some tests deny some of them again.
 */
package com.JallaTia;

import static com.JallaTia.AccountTest.account;
import static com.JallaTia.AccountTest.changePassword;
import static com.JallaTia.AccountTest.dialogMessage;
import static com.JallaTia.AccountTest.enterCode;
import static com.JallaTia.AccountTest.follow;
import static com.JallaTia.AccountTest.fromHome;
import static com.JallaTia.AccountTest.login;
import static com.JallaTia.AccountTest.newPhone;
import static com.JallaTia.AccountTest.signIn;
import static com.JallaTia.AccountTest.started;
import static com.JallaTia.AccountTest.text;
import static com.JallaTia.AccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.LocationManager;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.JallaTia.util.SessionSave;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules and error paths that the account jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest extends AppTest {

	/**
	 * Runs before every test, so any test that denies a permission does so after this grant.
	 */
	@Before
	public void permissions() {
		grant(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_SMS);
	}

	/**
	 * Only the password is typed and the phone field stays empty, so the screen must answer with
	 * its own validation_empty message and keep the sign-in button enabled for another try.
	 */
	@Test
	public void signInWithAnEmptyPhoneShowsTheScreensOwnMessage() {
		LoginAct login = fromHome(R.id.signinBtn, LoginAct.class);
		type(login, R.id.passwordEdt, "secret1");
		login.findViewById(R.id.rightIconTxt).performClick();
		assertEquals(login.getString(R.string.validation_empty), dialogMessage());
		assertTrue(login.findViewById(R.id.rightIconTxt).isEnabled());
	}

	@Test
	public void signInAndRegistrationWorkWithoutThePhoneStatePermission() throws Exception {
		// Denies only READ_PHONE_STATE, so the whole chain of register, verify and sign in runs
		// without it.
		shadowOf(app()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
		RegisterNewAct reg = fromHome(R.id.registerBtn, RegisterNewAct.class);
		fillRegistration(reg, newPhone());
		reg.findViewById(R.id.submitBtn).performClick();
		// The test waits until the next screen has been started, then follows it to
		// VerificationAct.
		waitFor(() -> started() != null);
		follow(VerificationAct.class);
		// Clears the stored Id so the sign-in below starts signed out instead of reusing the
		// registration's session.
		SessionSave.saveSession("Id", "", app());
		signIn(account("secret1").getString("phone"), "secret1");
		waitFor(() -> dialogMessage().equals("Login successful"));
	}

	/**
	 * A wrong password must show the server's message, keep the button enabled and start no new
	 * screen.
	 */
	@Test
	public void signInWithAWrongPasswordShowsTheServersMessage() throws Exception {
		LoginAct login = fromHome(R.id.signinBtn, LoginAct.class);
		type(login, R.id.emailEdt, account("right-pw").getString("phone"));
		type(login, R.id.passwordEdt, "wrong-pw");
		login.findViewById(R.id.rightIconTxt).performClick();
		waitFor(() -> dialogMessage().equals("The password is incorrect"));
		assertTrue(login.findViewById(R.id.rightIconTxt).isEnabled());
		assertNull(started());
	}

	/**
	 * Signs up through the API rather than the screen and keeps the returned otp. While the
	 * account is unverified, sign-in must lead to VerificationAct with the verify message; after
	 * otp_verify the same sign-in must lead to CardRegisterAct and store the email in the session.
	 */
	@Test
	public void signInSendsAnUnverifiedPassengerToTheCodeAndAPendingCardToTheCardStep() throws Exception {
		String phone = newPhone(), email = "u" + phone + "@mail.example";
		String otp = signUp(phone, email);
		signInAndWait(phone);
		assertEquals("Verify your mobile number to continue", follow(VerificationAct.class).getIntent().getStringExtra("Message"));
		api("otp_verify", new JSONObject().put("email", email).put("otp", otp));
		signInAndWait(phone);
		assertEquals("Add a card to finish your registration", follow(CardRegisterAct.class).getIntent().getStringExtra("Message"));
		assertEquals(email, SessionSave.getSession("Email", app()));
	}

	@Test
	public void aWrongSignUpCodeIsRefused() throws Exception {
		String phone = newPhone(), email = "w" + phone + "@mail.example";
		String otp = signUp(phone, email);
		SessionSave.saveSession("Email", email, app());
		VerificationAct ver = start(VerificationAct.class);
		// Picks a code that always differs from the real one: 1111, or 2222 when the real code is
		// 1111.
		enterCode(ver, otp.equals("1111") ? "2222" : "1111");
		// resendBut is the button clicked here to submit the code that was entered.
		ver.findViewById(R.id.resendBut).performClick();
		waitFor(() -> dialogMessage().equals("Invalid verification code"));
		assertNull(started());
	}

	/**
	 * Seeds the inbox with a message holding the code and checks that VerificationAct adds
	 * location listeners when set up and removes them all when destroyed. Then, with location
	 * denied, it checks that the code from the SMS fills the four boxes, one digit each, in order.
	 */
	@Test
	public void theCodeInAnSmsFillsTheFourBoxesInOrder() throws Exception {
		String phone = newPhone(), email = "s" + phone + "@mail.example";
		String otp = signUp(phone, email);
		SessionSave.saveSession("new_my_otp", otp, app());
		Inbox.body = "Your JallaTia code is " + otp;
		// Registers Inbox under the authority "sms", so queries to that authority return its
		// single message.
		Robolectric.setupContentProvider(Inbox.class, "sms");
		LocationManager locations = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		ActivityController<VerificationAct> withLocation = Robolectric.buildActivity(VerificationAct.class).setup();
		assertFalse(shadowOf(locations).getLocationUpdateListeners().isEmpty());
		withLocation.pause().stop().destroy();
		// No location listener may remain after destroy, or the gone screen would keep receiving
		// updates.
		assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());
		// Without the location permission the code is still looked for.
		shadowOf(app()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		VerificationAct ver = start(VerificationAct.class);
		// Waits until the fourth box holds one character, then compares the four boxes joined
		// together against the code.
		waitFor(() -> text(ver, R.id.verifyno4Txt).length() == 1);
		assertEquals(otp, text(ver, R.id.verifyno1Txt) + text(ver, R.id.verifyno2Txt) + text(ver, R.id.verifyno3Txt)
				+ text(ver, R.id.verifyno4Txt));
	}

	/** The phone's SMS inbox, holding one message. */
	public static class Inbox extends ContentProvider {
		/**
		 * Static so the test can set the message before the provider is created; every query
		 * returns this one value.
		 */
		static String body;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Every query, whatever its selection or order, returns one row with the single column
			// "body", which is null if the test never set it.
			MatrixCursor cursor = new MatrixCursor(new String[] { "body" });
			cursor.addRow(new Object[] { body });
			return cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		/**
		 * The write methods change nothing: insert returns null, and delete and update report 0
		 * rows.
		 */
		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * Requests an OTP for a fresh number, reads the code the app stored under driver_OtpCode and
	 * types a different one. The screen must refuse with a toast and leave Id empty, so no one is
	 * signed in.
	 */
	@Test
	public void aWrongMobileSignInCodeIsRefused() {
		MobileNumberActivity mobile = fromHome(R.id.mobileLoginBtn, MobileNumberActivity.class);
		type(mobile, R.id.edtMobileNumber, newPhone());
		mobile.findViewById(R.id.btnGetOTPNumber).performClick();
		waitFor(() -> started() != null);
		OTPVerificationActivity otp = follow(OTPVerificationActivity.class);
		String code = SessionSave.getSession("driver_OtpCode", app());
		type(otp, R.id.edtOtpNumber, code.equals("1111") ? "2222" : "1111");
		otp.findViewById(R.id.btnGetOTPNumber).performClick();
		// No wait comes before this assertion, so the refusal must happen within the click itself.
		assertEquals("Please Fill correct OTP", ShadowToast.getTextOfLatestToast());
		assertEquals("", SessionSave.getSession("Id", app()));
	}

	/**
	 * The first number must be refused with an error on the mobile field. A number taken from
	 * account("taken-pw") must instead draw the server's already-registered message and start no
	 * screen.
	 */
	@Test
	public void registerRefusesAnImpossibleNumberAndOneAlreadyTaken() throws Exception {
		RegisterNewAct reg = fromHome(R.id.registerBtn, RegisterNewAct.class);
		fillRegistration(reg, "5123456789");
		reg.findViewById(R.id.submitBtn).performClick();
		assertEquals("Invalid Mobile No.", ((EditText) reg.findViewById(R.id.mobileEdt)).getError().toString());
		fillRegistration(reg, account("taken-pw").getString("phone"));
		reg.findViewById(R.id.submitBtn).performClick();
		waitFor(() -> dialogMessage().equals("This mobile number is already registered"));
		assertNull(started());
	}

	/**
	 * Starts the forgot-password screen directly and submits a fresh number.
	 */
	@Test
	public void forgotPasswordForAnUnknownNumberShowsTheServersMessage() {
		ForgotPasswordFragment forgot = start(ForgotPasswordFragment.class);
		type(forgot, R.id.editMobileNumber_forgotPassword, newPhone());
		forgot.findViewById(R.id.btnResetPassword_forgotPassword).performClick();
		// Waits for both the dialog and its message view, since reading the text before the view
		// exists would throw.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.message) != null);
		assertEquals("This mobile number is not registered",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
	}

	/**
	 * Signs in by saving the account's id, waits for the profile to show Asha, then tries a change
	 * with a wrong old password. The screen must toast the mismatch text, and a login with the
	 * original password must still give status 1, so the password was not changed.
	 */
	@Test
	public void changePasswordChecksTheOldOne() throws Exception {
		JSONObject user = account("kept-pw1");
		SessionSave.saveSession("Id", user.getString("id"), app());
		ProfileAct profile = start(ProfileAct.class);
		waitFor(() -> text(profile, R.id.firstText1).equals("Asha"));
		changePassword(profile, "not-the-pw", "other-pw");
		assertEquals(profile.getString(R.string.old_password_mismatch_with_password), ShadowToast.getTextOfLatestToast());
		assertEquals(1, login(user.getString("phone"), "kept-pw1").getInt("status"));
	}

	/**
	 * Registers through passenger_signup_single with a fixed name and the password secret1, which
	 * is what signInAndWait types, and returns the otp from the reply's detail object.
	 */
	private static String signUp(String phone, String email) throws Exception {
		return api("passenger_signup_single", new JSONObject().put("first_name", "Asha").put("email", email)
				.put("phone", phone).put("country_code", "+91").put("password", "secret1")
				.put("confirm_password", "secret1")).getJSONObject("detail").getString("otp");
	}

	/**
	 * Opens LoginAct from home, signs in with secret1 and waits until a screen has been started,
	 * leaving the caller to follow it.
	 */
	private static void signInAndWait(String phone) {
		LoginAct login = fromHome(R.id.signinBtn, LoginAct.class);
		type(login, R.id.emailEdt, phone);
		type(login, R.id.passwordEdt, "secret1");
		login.findViewById(R.id.rightIconTxt).performClick();
		waitFor(() -> started() != null);
	}

	/**
	 * Fills every field with valid values except the phone; the email includes System.nanoTime so
	 * each call gives a new address and only the phone decides the outcome.
	 */
	private static void fillRegistration(RegisterNewAct reg, String phone) {
		type(reg, R.id.fnameEdt, "Asha");
		type(reg, R.id.lnameEdt, "Rao");
		type(reg, R.id.emailEdt, "x" + System.nanoTime() + "@mail.example");
		type(reg, R.id.mobileEdt, phone);
		type(reg, R.id.passwordEdt, "secret1");
		type(reg, R.id.confirmpswdEdt, "secret1");
	}
}
