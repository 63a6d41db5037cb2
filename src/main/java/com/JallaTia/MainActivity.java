/*
 * Fixes the order each screen starts in: onCreate keeps the saved state, inflates the layout that
 * setLayout returns, and only then calls Initialize, so views exist there. Screens that call
 * setLocale inside setLayout get their language before inflation. The dialog helpers share one
 * private builder, messageDialog. alert_view and customer_support_view keep their dialog in
 * alertmDialog, so each call replaces the last. validations turns a ValidateAction into a check
 * and an alert.
 */
package com.JallaTia;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.JallaTia.util.FontHelper;
import com.JallaTia.util.NetworkStatus;
import com.JallaTia.util.SessionSave;
import com.JallaTia.util.TaxiUtil;
import com.facebook.login.LoginManager;

import org.json.JSONObject;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Base of the taxi screens: onCreate sets the content view from setLayout() and then calls
 * Initialize(). It holds the dialogs, checks and helpers that the screens share.
 */
public abstract class MainActivity extends AppCompatActivity {

	public static String APP_VERSION = "1.0";
	/**
	 * Static, so only the latest logout dialog is reachable here, whichever screen created it.
	 */
	public static Dialog mlogoutDialog;
	public Dialog mshowDialog;
	/**
	 * Holds the last dialog from alert_view or customer_support_view; each call replaces it.
	 */
	public Dialog alertmDialog;
	protected Bundle BsavedInstanceState;

	/**
	 * Each constant selects one check in validations.
	 */
	public enum ValidateAction {
		isValueNULL, isValidPassword, isValidFirstname, isValidLastname, isValidMail,
		isValidCard, isValidExpiry, isNullPromoCode
	}

	public abstract int setLayout();

	public abstract void Initialize();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BsavedInstanceState = savedInstanceState;
		// The layout comes before Initialize because subclasses look up their views there.
		setContentView(setLayout());
		Initialize();
	}

	/** Applies the language chosen in the session to this screen's resources. */
	public void setLocale() {
		String lang = SessionSave.getSession("Lang", this);
		// An empty Lang leaves the device language in place.
		if (lang.equals(""))
			return;
		Locale locale = new Locale(lang);
		// Also changes the JVM default locale, which String.format and SimpleDateFormat use when
		// no locale is passed.
		Locale.setDefault(locale);
		Configuration config = new Configuration(getResources().getConfiguration());
		config.setLocale(locale);
		// updateConfiguration changes the shared Resources, so strings fetched afterwards use the
		// chosen language.
		getResources().updateConfiguration(config, getResources().getDisplayMetrics());
	}

	/**
	 * Not cancelable, so it stays until something dismisses mshowDialog. Each call replaces that
	 * field with a new dialog.
	 */
	public void showLoading(Context context) {
		View view = View.inflate(context, R.layout.progress_bar, null);
		mshowDialog = new Dialog(context, R.style.dialogwinddow);
		mshowDialog.setContentView(view);
		mshowDialog.setCancelable(false);
		mshowDialog.show();
	}

	public boolean isOnline() {
		return NetworkStatus.isOnline(this);
	}

	/** Tells the user to check the connection when there is none. */
	public static void isConnect2(Context context, boolean isConnected) {
		// The caller passes the connection state, and true shows nothing.
		if (isConnected)
			return;
		Dialog dialog = messageDialog(context, context.getString(R.string.message),
				context.getString(R.string.check_internet_connection), context.getString(R.string.ok));
		dialog.show();
	}

	private static Dialog messageDialog(Context context, String title, String message, String ok) {
		final Dialog dialog = new Dialog(context, R.style.dialogwinddow);
		dialog.setContentView(View.inflate(context, R.layout.alert_view, null));
		FontHelper.applyFont(context, dialog.findViewById(R.id.alert_id), "DroidSans.ttf");
		((TextView) dialog.findViewById(R.id.title_text)).setText(title);
		((TextView) dialog.findViewById(R.id.message_text)).setText(message);
		Button success = (Button) dialog.findViewById(R.id.button_success);
		success.setText(ok);
		success.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// The second button starts hidden; alert_view shows it again when it has a label.
		dialog.findViewById(R.id.button_failure).setVisibility(View.GONE);
		return dialog;
	}

	/** A message dialog; a second button shows only when it has a label. */
	public void alert_view(Context context, String title, String message, String success_txt, String failure_txt) {
		// Any exception while building or showing the dialog is only printed.
		try {
			alertmDialog = messageDialog(context, title, message, success_txt);
			Button failure = (Button) alertmDialog.findViewById(R.id.button_failure);
			// Null or empty failure_txt keeps the one-button dialog.
			if (failure_txt != null && !failure_txt.equals("")) {
				failure.setVisibility(View.VISIBLE);
				failure.setText(failure_txt);
				failure.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						alertmDialog.dismiss();
					}
				});
			}
			alertmDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Call-support dialog: its first button dials customer support. */
	public void customer_support_view(final Context context, String title, String message, String button1, String button2) {
		try {
			alertmDialog = messageDialog(context, title, message, button1);
			alertmDialog.findViewById(R.id.button_success).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					alertmDialog.dismiss();
					Intent intent = new Intent(Intent.ACTION_DIAL);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// The number is fixed in the code. ACTION_DIAL only opens the dialer with it
					// and does not place the call.
					intent.setData(Uri.parse("tel:" + "5550100123"));
					startActivity(intent);
				}
			});
			alertmDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Asks to confirm, then signs out through TaxiUtil.Logout unless a trip is booked. */
	public void logout(final Context context, int flag) {
		View view = View.inflate(context, R.layout.netcon_lay, null);
		mlogoutDialog = new Dialog(context, R.style.dialogwinddow);
		mlogoutDialog.setContentView(view);
		// Not cancelable, so the user must answer yes or no.
		mlogoutDialog.setCancelable(false);
		FontHelper.applyFont(context, mlogoutDialog.findViewById(R.id.alert_id), "DroidSans.ttf");
		((TextView) mlogoutDialog.findViewById(R.id.title_text)).setText(getString(R.string.message));
		((TextView) mlogoutDialog.findViewById(R.id.message_text)).setText(getString(R.string.confirmlogout));
		Button success = (Button) mlogoutDialog.findViewById(R.id.button_success);
		Button failure = (Button) mlogoutDialog.findViewById(R.id.button_failure);
		success.setText(getString(R.string.yes));
		failure.setText(getString(R.string.no));
		success.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mlogoutDialog.dismiss();
				try {
					JSONObject json = new JSONObject();
					json.put("id", SessionSave.getSession("Id", context));
					// A non-empty Logout session value blocks sign-out and shows the booked-taxi
					// message instead. Only when it is empty does the logout request go out and
					// the Facebook session end.
					if (SessionSave.getSession("Logout", context).equals("")) {
						new TaxiUtil.Logout("type=passenger_logout", context, json);
						fbLogout();
					} else {
						alert_view(context, getString(R.string.message), getString(R.string.bookedtaxi), getString(R.string.ok), "");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		failure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mlogoutDialog.dismiss();
			}
		});
		mlogoutDialog.show();
	}

	public void fbLogout() {
		LoginManager.getInstance().logOut();
	}

	public void ShowToast(Context context, String msg) {
		Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/** "yyyy-MM-dd HH:mm:ss" from the server as "dd MMM yyyy hh:mm a"; other text as it is. */
	public String date_conversion(String date) {
		// Both patterns use Locale.ENGLISH, so month names and AM/PM stay English whatever the app
		// language. The 24-hour hour becomes a 12-hour hour with a marker.
		try {
			return new SimpleDateFormat("dd MMM yyyy hh:mm a", Locale.ENGLISH)
					.format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(date));
		} catch (Exception e) {
			return date;
		}
	}

	/** True when the value is valid; otherwise tells the user why and returns false. */
	public boolean validations(ValidateAction action, Context context, String value) {
		// Null counts as empty and every value is trimmed before checking, so "   " fails
		// isValueNULL.
		String v = value == null ? "" : value.trim();
		int message = 0;
		switch (action) {
		case isValueNULL:
			if (v.length() == 0) message = R.string.validation_empty;
			break;
		case isValidPassword:
			// Passwords need at least four characters after trimming.
			if (v.length() < 4) message = R.string.validation_password;
			break;
		case isValidFirstname:
		case isValidLastname:
			// A name is one or more letters of any script, spaces, dots, apostrophes or hyphens.
			// Digits fail, as does an empty name.
			if (!v.matches("[\\p{L} .'-]+")) message = action == ValidateAction.isValidFirstname
					? R.string.validation_firstname : R.string.validation_lastname;
			break;
		case isValidMail:
			if (!Patterns.EMAIL_ADDRESS.matcher(v).matches()) message = R.string.validation_mail;
			break;
		case isValidCard:
			// A saved card is edited with its masked number ("XXXXXXXXXXXX1111"), checked as it is.
			if (!v.replace(" ", "").matches("[\\dX]{13,19}")) message = R.string.validation_card;
			break;
		case isValidExpiry:
			if (!isFutureExpiry(v)) message = R.string.validation_expiry;
			break;
		case isNullPromoCode:
			if (v.length() == 0) message = R.string.validation_promocode;
			break;
		}
		// message stays 0 only when the chosen check passed, so any failure shows exactly one
		// alert.
		if (message == 0)
			return true;
		alert_view(context, getString(R.string.message), getString(message), getString(R.string.ok), "");
		return false;
	}

	/** An expiry "M/YYYY" that is this month or later. */
	private boolean isFutureExpiry(String expiry) {
		// Month 0 or 13 fails, and a past year fails. In the current year the month must be this
		// one or later; Calendar.MONTH counts from 0, hence the +1. A missing part or a non-number
		// throws into the catch and gives false.
		String[] parts = expiry.split("/");
		try {
			int month = Integer.parseInt(parts[0].trim());
			int year = Integer.parseInt(parts[1].trim());
			Calendar now = Calendar.getInstance();
			return month >= 1 && month <= 12 && (year > now.get(Calendar.YEAR)
					|| (year == now.get(Calendar.YEAR) && month >= now.get(Calendar.MONTH) + 1));
		} catch (Exception e) {
			return false;
		}
	}

	/** The file path behind a content:// or file:// address. */
	public String getRealPathFromURI(String contentURI) {
		Uri uri = Uri.parse(contentURI);
		if ("file".equals(uri.getScheme()))
			return uri.getPath();
		Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor == null)
			return uri.getPath();
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : uri.getPath();
		} finally {
			// The cursor is closed on every path, including an exception from getString.
			cursor.close();
		}
	}

	/** Decodes an image file scaled down to at most about 1024 pixels a side. */
	public Bitmap decodeImageFile(File file) {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		// The first pass reads only the width and height, without allocating pixels.
		BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 1;
		// The sample size doubles until the longer side divided by it is at most 1024: a 4000 ×
		// 3000 image gets 4, giving about 1000 × 750.
		while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > 1024)
			options.inSampleSize *= 2;
		return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
	}
}
