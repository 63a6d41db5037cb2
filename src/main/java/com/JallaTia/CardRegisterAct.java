/*
 * Collects card number, expiry and CVV, or lets the passenger skip, and posts them with the
 * session email through CardRegister. On status 1 the handler copies the returned detail into the
 * session and shared preferences, looks up the city from the saved pickup coordinates, reports it
 * with updateCity, and then calls openBooking, which replaces this screen with BookTaxiAct. A
 * failed call shows a toast and a status other than 1 shows an alert; both leave the passenger on
 * this screen.
 */
package com.JallaTia;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.JallaTia.interfaces.APIResult;
import com.JallaTia.service.APIService_Volley_JSON;
import com.JallaTia.task.FetchDataWithoutProgress;
import com.JallaTia.task.FetchListener;
import com.JallaTia.util.SessionSave;
import com.JallaTia.util.TaxiUtil;

import org.json.JSONObject;

import java.util.List;
import java.util.Locale;

/**
 * The card step of registration (session Register = "2"): a card, or none with "skip", goes to
 * passenger_card_details; then the account is saved and booking opens, as after VerificationAct's
 * card call.
 */
public class CardRegisterAct extends MainActivity implements View.OnClickListener {
	private EditText cardnoEdt, monthEdt, yearEdt, cvvEdt;

	@Override
	public int setLayout() {
		return R.layout.cardregisterlay;
	}

	@Override
	public void Initialize() {
		// Added to TaxiUtil's shared activity list; onDestroy removes it, so the list does not
		// keep a finished screen.
		TaxiUtil.mActivitylist.add(this);
		((TextView) findViewById(R.id.header_titleTxt)).setText(getString(R.string.card_details));
		cardnoEdt = (EditText) findViewById(R.id.cardnoEdt);
		monthEdt = (EditText) findViewById(R.id.monthEdt);
		yearEdt = (EditText) findViewById(R.id.yearEdt);
		cvvEdt = (EditText) findViewById(R.id.cvvEdt);
		((Button) findViewById(R.id.submitBtn)).setOnClickListener(this);
		findViewById(R.id.skipTxt).setOnClickListener(this);
		// An optional "Message" extra from the opening screen is shown once as an alert; null or
		// empty shows nothing.
		String message = getIntent().getStringExtra("Message");
		if (message != null && message.length() != 0)
			alert_view(this, getString(R.string.message), message, getString(R.string.ok), "");
	}

	@Override
	public void onClick(View v) {
		// Only the card number has its inner spaces removed, so "4111 1111 1111 1111" is checked
		// and sent as sixteen digits; the other fields are only trimmed.
		String cardno = cardnoEdt.getText().toString().replace(" ", "");
		String month = monthEdt.getText().toString().trim();
		String year = yearEdt.getText().toString().trim();
		String cvv = cvvEdt.getText().toString().trim();
		// Skip sends empty card fields with the flag "0" and needs no checks. Submit stops at the
		// first failed check, and each check shows its own alert. The expiry is checked as
		// month/year, so "7" and the year typed become "7/" plus that year.
		if (v.getId() == R.id.skipTxt)
			sendCard("", "", "", "", "0");
		else if (validations(ValidateAction.isValidCard, this, cardno)
				&& validations(ValidateAction.isValidExpiry, this, month + "/" + year)
				&& validations(ValidateAction.isValueNULL, this, cvv))
			sendCard(cardno, month, year, cvv, "1");
	}

	private void sendCard(String cardno, String month, String year, String cvv, String savecard) {
		try {
			JSONObject json = new JSONObject();
			json.put("email", SessionSave.getSession("Email", this));
			json.put("creditcard_no", cardno);
			json.put("expdatemonth", month);
			json.put("expdateyear", year);
			json.put("creditcard_cvv", cvv);
			// savecard and default carry the same flag: "1" for an entered card, "0" for skip.
			json.put("savecard", savecard);
			json.put("default", savecard);
			new APIService_Volley_JSON(this, new CardRegister(), json, false).execute("type=passenger_card_details");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private class CardRegister implements APIResult {
		@Override
		public void getResult(boolean isSuccess, final String result) {
			// A failed request shows its text as a toast on the UI thread and changes no session
			// value.
			if (!isSuccess) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ShowToast(CardRegisterAct.this, result);
					}
				});
				return;
			}
			try {
				JSONObject jobj = new JSONObject(result);
				if (jobj.getInt("status") != 1) {
					alert_view(CardRegisterAct.this, getString(R.string.message), jobj.getString("message"), getString(R.string.ok), "");
					return;
				}
				JSONObject detail = jobj.getJSONObject("detail");
				// Clearing Register ends the card step recorded in the session, and the first-time
				// flag is set for the next screen.
				SessionSave.saveSession("User Frist Time", "1", CardRegisterAct.this);
				SessionSave.saveSession("Register", "", CardRegisterAct.this);
				// Each pair maps a session key to the detail field it is copied from. getString
				// throws on a missing field, which skips the rest of this handler, including the
				// move to booking.
				String[][] keys = { { "Email", "email" }, { "Id", "id" }, { "ProfileImage", "profile_image" },
						{ "About", "aboutpage_description" }, { "Currency", "site_currency" },
						{ "Credit_Card", "credit_card_status" }, { "RefCode", "referral_code" },
						{ "RefAmount", "referral_code_amount" }, { "new_phone", "phone" } };
				for (String[] key : keys)
					SessionSave.saveSession(key[0], detail.getString(key[1]), CardRegisterAct.this);
				// The id and email also go to the JALLATIA preferences; commit writes them
				// synchronously before the handler moves on.
				SharedPreferences.Editor editor = getSharedPreferences("JALLATIA", Context.MODE_PRIVATE).edit();
				editor.putString("User_id", detail.getString("id")).putString("User_email", detail.getString("email")).commit();
				String message = jobj.getString("message");
				try {
					String city = "";
					// PLAT and PLNG are parsed as doubles. A non-numeric value, or a geocoder
					// failure, jumps to the catch below, which still opens booking, only without
					// the city update.
					List<Address> addresses = new Geocoder(CardRegisterAct.this, Locale.getDefault()).getFromLocation(
							Double.parseDouble(SessionSave.getSession("PLAT", CardRegisterAct.this)),
							Double.parseDouble(SessionSave.getSession("PLNG", CardRegisterAct.this)), 3);
					// Only the first of up to three addresses is used. With none, city stays empty
					// and only current_city_name is written, as "".
					if (addresses.size() > 0) {
						city = addresses.get(0).getLocality();
						SessionSave.saveSession("city_name", city, CardRegisterAct.this);
					}
					SessionSave.saveSession("current_city_name", city, CardRegisterAct.this);
					updateCity(city, message);
				} catch (Exception e) {
					e.printStackTrace();
					openBooking(message);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** Tells the back end the passenger's city, then opens booking. */
	private void updateCity(String city, final String message) {
		// Offline, the city update is skipped and booking opens at once.
		if (isOnline()) {
			FetchDataWithoutProgress fetchData = new FetchDataWithoutProgress(this);
			fetchData.response = new FetchListener() {
				@Override
				public void fetchFinish(String result) {
					// Booking opens whatever the city_update reply says.
					openBooking(message);
				}
			};
			// The city is URL-encoded. String.valueOf turns a null locality into the text "null".
			fetchData.execute(TaxiUtil.APIBase_Path1 + "api/city_update.php?passenger_id="
					+ SessionSave.getSession("Id", this) + "&city=" + Uri.encode(String.valueOf(city)));
		} else {
			openBooking(message);
		}
	}

	private void openBooking(String message) {
		// A non-cancelable progress dialog shows before BookTaxiAct starts, and finish then
		// removes this screen from the back stack.
		showLoading(this);
		Intent intent = new Intent(this, BookTaxiAct.class);
		intent.putExtra("alert_message", message);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onDestroy() {
		TaxiUtil.mActivitylist.remove(this);
		super.onDestroy();
	}
}
