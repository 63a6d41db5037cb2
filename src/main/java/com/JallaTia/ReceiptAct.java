package com.JallaTia;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.JallaTia.util.FontHelper;
import com.JallaTia.util.SessionSave;
import com.JallaTia.util.TaxiUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The receipt of a finished trip. GetPassengerUpdate opens it on status 5 with extra "Message",
 * the whole getpassenger_update reply (also kept in session "receipt_details"). It shows the
 * reply's message and the fare details it carries, from "detail" (an object or a one-element
 * array) or else from the reply itself; a key that is absent is left out.
 */
public class ReceiptAct extends MainActivity {
	/** Shown keys, with their labels; amounts get the session currency. */
	private static final String[] KEYS = { "trip_id", "pickup", "drop", "distance", "base_fare", "minutes_fare", "wait_charge",
			"tax_amount", "promodiscount_amount", "wallet_amount_used", "total_fare" };
	private static final int[] LABELS = { R.string.receipt_trip_id, R.string.picklocation, R.string.droplocation, R.string.receipt_distance,
			R.string.receipt_base_fare, R.string.receipt_minutes_fare, R.string.waiting_cost, R.string.receipt_tax, R.string.receipt_discount,
			R.string.receipt_wallet, R.string.receipt_total };
	private static final int FIRST_AMOUNT = 4;

	@Override
	public int setLayout() {
		setLocale();
		return R.layout.receiptlay;
	}

	@Override
	public void Initialize() {
		TaxiUtil.sContext = this;
		TaxiUtil.mActivitylist.add(this);
		FontHelper.applyFont(this, findViewById(R.id.receipt_contain), "DroidSans.ttf");
		((TextView) findViewById(R.id.header_titleTxt)).setText(getResources().getString(R.string.receipt_title));
		String text = getIntent().getStringExtra("Message");
		if (text == null || text.equals(""))
			text = SessionSave.getSession("receipt_details", this);
		String message = "";
		StringBuilder details = new StringBuilder();
		try {
			JSONObject reply = new JSONObject(text);
			message = reply.optString("message");
			JSONObject trip = reply;
			Object detail = reply.opt("detail");
			if (detail instanceof JSONObject)
				trip = (JSONObject) detail;
			else if (detail instanceof JSONArray && ((JSONArray) detail).length() > 0)
				trip = ((JSONArray) detail).getJSONObject(0);
			String currency = SessionSave.getSession("Currency", this);
			for (int i = 0; i < KEYS.length; i++) {
				if (!trip.has(KEYS[i]))
					continue;
				String value = trip.optString(KEYS[i]);
				if (i == 3)
					value += " " + trip.optString("metric");
				else if (i >= FIRST_AMOUNT)
					value = currency + value;
				details.append(getResources().getString(LABELS[i])).append(": ").append(value).append('\n');
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		((TextView) findViewById(R.id.receiptMsgTxt)).setText(message);
		((TextView) findViewById(R.id.receiptDetailTxt)).setText(details.toString().trim());
		((Button) findViewById(R.id.receiptDoneBtn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ReceiptAct.this, BookTaxiAct.class));
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		TaxiUtil.mActivitylist.remove(this);
		if (TaxiUtil.sContext == this)
			TaxiUtil.sContext = getApplicationContext();
		super.onDestroy();
	}
}
