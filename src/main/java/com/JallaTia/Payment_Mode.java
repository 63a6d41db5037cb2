/*
 * Shows the fare breakdown of a finished trip and lets the passenger pay in cash or through the
 * Paytm SDK. onCreate reads the trip JSON stored under "detail" in the "JALLATIA" preferences,
 * fills the labels and computes f_total. A Paytm tap runs SendPostRequest, which builds order and
 * customer ids, posts the order fields to a server checksum script and, with the returned
 * CHECKSUMHASH, calls onStartTransaction. A successful transaction leads to callurl, whose
 * FareUpdate posts the fare record and, depending on the returned status, either returns to
 * BookTaxiAct or shows the server message. The PAYTM_* fields and f_total are shared state that
 * must be set in that order before the SDK call reads them.
 */
package com.JallaTia;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.JallaTia.interfaces.APIResult;
import com.JallaTia.service.APIService_Volley_JSON;
import com.JallaTia.util.FontHelper;
import com.JallaTia.util.SessionSave;
import com.JallaTia.util.TaxiUtil;
import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPGService;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Payment_Mode extends Activity implements View.OnClickListener {
	/**
	 * Every alert_view or alert_view1 call replaces alertDialog with a new dialog.
	 */
	public Dialog alertDialog, alertmDialog;
	TextView rideidTxt, tv_trip_fare, v_trip_fare, metricTxt, actdistanceTxt,
			b_pickuplocation, b_droplocation, b_total_amt_curency,
			b_waitingcost, b_tax, b_roundtrip, b_farecalCurrency,
			b_tipsCurrency, totalamountTxt, txtCmp, subtotalTxt, discount,
			v_convenience_charge, idwaitingcost, basefareTxt;
	LinearLayout lay_fare;
	private LinearLayout cash_btn_lyt, paytm_btn_lyt;
	/**
	 * Numeric copies of the trip strings, parsed in onCreate; a field stays 0.0 when its string is
	 * empty.
	 */
	private double m_walletamt, m_payamt, m_waitingcost, m_totalfare,
			m_distance, m_tripfare, m_taxamount;
	/**
	 * MID and ORDERID from a successful Paytm response are stored here; AFTER_TXN_CHECKSUMHASH is
	 * never assigned in this class.
	 */
	private String AFTER_TXN_MID = "", AFTER_TXN_ORDERID = "",
			AFTER_TXN_CHECKSUMHASH = "";

	/**
	 * Raw trip values read from the "detail" JSON; several are later reformatted in place to two
	 * decimals and sent back by callurl.
	 */
	private String f_tripid, f_distance, f_metric, f_totalfare,
			f_subtotal, f_nightfareapplicable, f_nightfare,
			f_eveningfare_applicable, f_eveningfare, f_pickup = "", drop_location = "",
			f_waitingtime, f_waitingcost, f_waitingmin, f_taxamount,
			driver_money = "0", f_tripfare, f_payamt = "", f_walletamt = "",
			f_minutes_traveled, f_minutes_fare, f_creditcard,
			f_farediscount = "", f_convenience_charge, s_waiting_charge = "",
			s_start_time = "", s_arrival_time = "", s_vacant_charge = "", s_vacant_distance = "",
			s_vacant_charge_amt = "", s_driver_category = "", s_fare_amt = "", BaseFare = "",
			cmpTax = "", s_free_wait, f_tripfare_km, s_waiting_fare;
	private boolean istipsTxt_focus = false;

	String createdate, vacantfare, vacant_distance, travel_status,
			current_location, detail, distance, payment_type, waiting_time,
			waiting_cost, amt;
	private String message, promotax = "", promoamt = "", promodiscount_amount,
			f_paymodid = "", p_dis = "";
	String orderId;
	/**
	 * f_fare is set from m_totalfare; f_tips is never assigned in this class, so it stays 0.0.
	 */
	private double f_fare, f_tips;

	/**
	 * Amount shown as the total and charged through Paytm, computed as f_fare + f_tips.
	 */
	public double f_total;
	Button pay_btn;
	String passengers_log_id = "", passanger_amt = "";
	String User_id="",User_email="",User_phone="";
	/**
	 * Order fields sent both to the checksum script and to the SDK; CUST_ID, ORDER_ID and
	 * CALLBACK_URL are rebuilt on each Paytm attempt.
	 */
	private String PAYTM_MID = "YOUR_PAYTM_MID",
			PAYTM_CHANNEL_ID = "WAP", PAYTM_CUST_ID = "",
			PAYTM_ORDER_ID = "", PAYTM_INDUSTRY_TYPE_ID = "Retail109",
			PAYTM_TXN_AMOUNT = "", PAYTM_WEBSITE = "YOUR_PAYTM_WEBSITE",
			PAYTM_CALLBACK_URL = "", PAYTM_EMAIL = "", 
			PAYTM_MOBILE_NO = "";
	private String Cvv;
	/**
	 * CHECKSUMHASH comes from the checksum script's reply in onPostExecute; random_number is
	 * written by initOrderId.
	 */
	String CHECKSUMHASH, random_number;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payment_mode);
		getActionBar().hide();
		// The same "JALLATIA" file is opened six times, once per key; each missing key yields an
		// empty string, and an empty "detail" makes the JSONArray parse below fail.
		SharedPreferences pref = getSharedPreferences("JALLATIA", 0); // 0 -
																		// for
																		// private
		pref.edit();
		User_id = pref.getString("User_id", "");
		SharedPreferences pref1 = getSharedPreferences("JALLATIA", 0); // 0 -
																		// for
																		// private
		pref1.edit();
		User_email = pref1.getString("User_email", "");
		
		SharedPreferences pref2 = getSharedPreferences("JALLATIA", 0); // 0 -
																		// for
																		// private
		pref2.edit();
		User_phone = pref2.getString("User_phone", "");
		
		
		SharedPreferences pref3 = getSharedPreferences("JALLATIA", 0); // 0 -
																		// for
																		// private
		pref3.edit();
		passengers_log_id = pref3.getString("passengers_log_id", "");

		SharedPreferences pref4 = getSharedPreferences("JALLATIA", 0); // 0 -
																		// for
																		// private
		pref4.edit();
		passanger_amt = pref4.getString("passanger_amt", "");

		SharedPreferences pref5 = getSharedPreferences("JALLATIA", 0); // 0 -
																		// for
																		// private
		pref5.edit();
		detail = pref5.getString("detail", "");
		rideidTxt = (TextView) findViewById(R.id.rideidTxt);
		idwaitingcost = (TextView) findViewById(R.id.idwaitingcost);
		txtCmp = (TextView) findViewById(R.id.txtcmpTax);
		tv_trip_fare = (TextView) findViewById(R.id.tv_trip_fare);
		subtotalTxt = (TextView) findViewById(R.id.subtotalTxt);
		v_convenience_charge = (TextView) findViewById(R.id.v_convenience_charge);
		v_trip_fare = (TextView) findViewById(R.id.v_trip_fare);
		metricTxt = (TextView) findViewById(R.id.metricTxt);
		discount = (TextView) findViewById(R.id.discount);
		actdistanceTxt = (TextView) findViewById(R.id.actdistanceTxt);
		b_pickuplocation = (TextView) findViewById(R.id.pickuplocTxt);
		b_droplocation = (TextView) findViewById(R.id.droplocTxt);
		b_total_amt_curency = (TextView) findViewById(R.id.toatalamtCurrency);
		b_waitingcost = (TextView) findViewById(R.id.waitingcost);
		idwaitingcost = (TextView) findViewById(R.id.idwaitingcost);
		b_tax = (TextView) findViewById(R.id.tax);
		b_roundtrip = (TextView) findViewById(R.id.roundtrip);
		b_farecalCurrency = (TextView) findViewById(R.id.farecalCurrency);
		b_tipsCurrency = (TextView) findViewById(R.id.tipsCurrency);
		totalamountTxt = (TextView) findViewById(R.id.totalamountTxt);
		basefareTxt = (TextView) findViewById(R.id.basefareTxt);
		cash_btn_lyt = (LinearLayout) findViewById(R.id.cash_btn_lyt);
		// The activity itself handles clicks for both payment layouts, telling them apart by view
		// identity in onClick.
		cash_btn_lyt.setOnClickListener(this);
		paytm_btn_lyt = (LinearLayout) findViewById(R.id.paytm_btn_lyt);
		paytm_btn_lyt.setOnClickListener(this);
		lay_fare = (LinearLayout) findViewById(R.id.lay_fare);

		// Only the first array element is used as the trip; any missing key or bad number jumps to
		// the catch, leaving later fields unset and f_total possibly still 0.0.
		try {

			JSONArray tripArray = new JSONArray(detail);
			JSONObject tripDetail = tripArray.getJSONObject(0);

			f_tripid = tripDetail.getString("trip_id");
			f_distance = tripDetail.getString("distance");
			f_metric = tripDetail.getString("metric");
			f_totalfare = tripDetail.getString("total_fare");
			f_subtotal = tripDetail.getString("subtotal_fare");
			f_nightfareapplicable = tripDetail.getString("nightfare_applicable");
			f_nightfare = tripDetail.getString("nightfare");
			f_eveningfare_applicable = tripDetail.getString("eveningfare_applicable");
			f_eveningfare = tripDetail.getString("eveningfare");
			f_pickup = tripDetail.getString("pickup");
			drop_location = tripDetail.getString("drop");
			f_waitingtime = tripDetail.getString("waiting_time");
			f_waitingcost = tripDetail.getString("wait_charge");
			f_waitingmin = tripDetail.getString("wait_charge");
			f_taxamount = tripDetail.getString("tax_amount");
			driver_money = tripDetail.getString("driver_money");
			f_tripfare = tripDetail.getString("trip_fare");
			f_payamt = tripDetail.getString("total_fare");
			f_walletamt = tripDetail.getString("wallet_amount_used");
			f_minutes_traveled = tripDetail.getString("minutes_traveled");
			f_minutes_fare = tripDetail.getString("minutes_fare");
			f_creditcard = tripDetail.getString("credit_card_status");
			f_farediscount = tripDetail.getString("promodiscount_amount");
			f_convenience_charge = tripDetail.getString("coveyance_charge");
			cmpTax = tripDetail.getString("company_tax");
			f_tripfare_km = tripDetail.getString("trip_label");
			s_waiting_fare = tripDetail.getString("waiting_per_min");
			s_free_wait = tripDetail.getString("free_waiting");
			s_driver_category = tripDetail.getString("driver_category");
			s_waiting_charge = tripDetail.getString("wait_charge");
			s_start_time = tripDetail.getString("starttime");
			s_arrival_time = tripDetail.getString("arrivaltime");
			s_vacant_charge = tripDetail.getString("vacant_charge");
			s_vacant_distance = tripDetail.getString("vacant_distance");
			s_vacant_charge_amt = tripDetail.getString("vacant_charge_amt");
			s_fare_amt = "0";
			BaseFare = tripDetail.getString("base_fare");

			rideidTxt.setText("" + tripDetail.getString("trip_id"));

			// Each amount is parsed only when non-empty and then rewritten with two decimals, e.g.
			// "12.5" becomes "12.50" and "" becomes "0.00"; a non-numeric string throws into the
			// catch.
			if (f_walletamt.length() != 0) {
				m_walletamt = Double.parseDouble(f_walletamt);
			}
			f_walletamt = String.format("%.2f", (m_walletamt));

			System.out.println("char convert" + f_payamt);
			if (f_payamt.length() != 0) {
				m_payamt = Double.parseDouble(f_payamt);
			}
			f_payamt = String.format("%.2f", (m_payamt));

			if (f_waitingcost.length() != 0) {
				m_waitingcost = Double.parseDouble(f_waitingcost);
			}
			f_waitingcost = String.format("%.2f", (m_waitingcost));

			if (f_totalfare.length() != 0) {
				m_totalfare = Double.parseDouble(f_totalfare);
			}
			f_totalfare = String.format("%.2f", (m_totalfare));

			if (f_distance.length() != 0) {
				m_distance = Double.parseDouble(f_distance);
			}
			f_distance = String.format("%.2f", (m_distance));

			if (f_tripfare.length() != 0) {
				m_tripfare = Double.parseDouble(f_tripfare);
			}
			f_tripfare = String.format("%.2f", (m_tripfare));

			if (f_taxamount.length() != 0) {
				m_taxamount = Double.parseDouble(f_taxamount);
			}
			f_taxamount = String.format("%.2f", (m_taxamount));

			idwaitingcost.setText("" + (tripDetail.getString("free_waiting")));

			// A non-zero free_waiting value replaces the text set just above; a zero value shows
			// the per-minute waiting rate instead.
			if (!s_free_wait.equalsIgnoreCase("0")) {
				idwaitingcost.setText("" + s_free_wait);
			} else {

				idwaitingcost.setText(getResources().getString(R.string.waiting_cost) + "@ " + s_waiting_fare + "/-per min ");
			}

			txtCmp.setText("Service Tax (" + cmpTax + getResources().getString(R.string.tax_percent));

			tv_trip_fare.setText("Trip Fare @ " + f_tripfare_km + "/-per Km");

			subtotalTxt.setText("₹ " + f_subtotal);

			v_convenience_charge.setText(f_convenience_charge);

			v_trip_fare.setText(f_tripfare);
			// p_dis goes to the server as passenger_discount; getInt throws into the catch if the
			// value is not a number.
			p_dis = String.valueOf(tripDetail.getInt("promo_discount_per"));
			promodiscount_amount = tripDetail.getString("promo_discount_per");
			metricTxt.setText(f_metric);
			discount.setText(f_farediscount);
			actdistanceTxt.setText("" + f_distance);
			b_pickuplocation.setText(f_pickup);
			b_droplocation.setText("" + drop_location);
			b_waitingcost.setText(f_waitingcost);
			b_tax.setText(f_taxamount);
			b_roundtrip.setText("" + tripDetail.getString("roundtrip"));
			// Because f_tips is 0.0, the total equals total_fare, e.g. "150" gives 150.0, shown as
			// "150.00".
			f_fare = m_totalfare;
			f_total = f_fare + f_tips;
			totalamountTxt.setText("" + (String.format("%.2f", (f_total))));
			basefareTxt.setText(BaseFare);

		} catch (Exception e) {
			// Disabling the Paytm layout stops online payment for a trip that could not be parsed,
			// while cash stays available.
			e.printStackTrace();
			paytm_btn_lyt.setEnabled(false);
		}
		// Concatenating the double gives Java's default text, e.g. 150.0 becomes "150.0", not the
		// two-decimal label form.
		PAYTM_TXN_AMOUNT = "" +f_total;
		// PAYTM_ORDER_ID is still empty at this point; doInBackground rebuilds this URL once the
		// order id exists.
		PAYTM_CALLBACK_URL = "https://securegw.paytm.in/theia/paytmCallback?ORDER_ID=" + PAYTM_ORDER_ID;
		// Email and phone come from SessionSave, not the preferences read above; an empty email
		// falls back to a fixed address and an empty phone to a single space.
		String Email= SessionSave.getSession("Email", Payment_Mode.this);
		if (Email.equals("")) {
			PAYTM_EMAIL="payer@mail.example";
			
		}
		else{
			PAYTM_EMAIL=Email;
		}
		String Mobile= SessionSave.getSession("Phone", Payment_Mode.this);
		if (Mobile.equals("")) {
			PAYTM_MOBILE_NO=" ";
			
		}
		else{
			PAYTM_MOBILE_NO=Mobile;
		}
	}

	@Override
	public void onClick(View v) {
		// Paytm starts the checksum request; cash only shows a dialog telling the user to pay the
		// driver and sends nothing to the server.
		if (v == paytm_btn_lyt) {
			new SendPostRequest().execute();
			System.out.println("checkMsg 1");

		} else if (v == cash_btn_lyt) {

			System.out.println("checkMsg 2");
			alert_view1(Payment_Mode.this, "Ride Payment",
					"Pay Cash to the driver", "OK", "");

		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Keeps the soft keyboard hidden whenever the screen becomes visible.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

	private void initOrderId() {
		System.out.println("checkMsg 3");
		// The seed is the current time; the first part is 10000 or 20000 and the second 0–9999, so
		// for example 20000 and 537 give "20000537".
		Random r = new Random(System.currentTimeMillis());
		// the two random parts are concatenated as text, not added
		random_number = ""
				+ (1 + r.nextInt(2)) * 10000 + r.nextInt(10000);

	}

	/*
	 * used to start Paytm Transaction
	 */
	private void onStartTransaction() {

		// The production gateway is used; the map repeats the fields posted to the checksum script
		// so the order matches the checksum generated from them.
		PaytmPGService Service = PaytmPGService.getProductionService();
		System.out.println("checkMsg 9");
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("MID", PAYTM_MID); // MID provided by paytm
		paramMap.put("CHANNEL_ID", PAYTM_CHANNEL_ID); // provided by paytm
		paramMap.put("CUST_ID", PAYTM_CUST_ID);
		paramMap.put("ORDER_ID", PAYTM_ORDER_ID);
		paramMap.put("INDUSTRY_TYPE_ID", PAYTM_INDUSTRY_TYPE_ID); // Provided
																	// by paytm
		paramMap.put("TXN_AMOUNT", PAYTM_TXN_AMOUNT);
		paramMap.put("WEBSITE", PAYTM_WEBSITE);
		paramMap.put("CALLBACK_URL", PAYTM_CALLBACK_URL);
		paramMap.put("CHECKSUMHASH", CHECKSUMHASH);
		paramMap.put("EMAIL", PAYTM_EMAIL);
		paramMap.put("MOBILE_NO", PAYTM_MOBILE_NO);

		PaytmOrder Order = new PaytmOrder(paramMap);

		Service.initialize(Order, null);

		// Failure, cancel and back-press callbacks show a retry-or-cash dialog;
		// someUIErrorOccurred, onErrorLoadingWebPage and clientAuthenticationFailed do nothing,
		// leaving this screen as it was.
		Service.startPaymentTransaction(this, true, true,
				new PaytmPaymentTransactionCallback() {

					@Override
					public void someUIErrorOccurred(String inErrorMessage) {
					}

					@Override
					public void onTransactionResponse(Bundle inResponse) {

						// Only "TXN_SUCCESS" counts as paid; any other status shows the failure
						// dialog and nothing is sent to the fare server.
						if (inResponse.getString("STATUS")
								.equals("TXN_SUCCESS")) {
							System.out.println("checkMsg 10");
							f_total = f_fare + f_tips;
							totalamountTxt.setText("" + (String.format("%.2f", (f_total))));
							// Records Paytm as the pay mode, the same "10" that callurl sends as
							// pay_mod_id.
							f_paymodid = "10";

							AFTER_TXN_MID = inResponse.getString("MID");
							AFTER_TXN_ORDERID = inResponse.getString("ORDERID");

							// The fare record is sent only after Paytm reports success, so a
							// failed payment never closes the trip.
							callurl();
						} else {

							alert_view(
									Payment_Mode.this,
									"Opps Failed!",
									"Please try again or Cash",
									"OK",
									"");
						}
					}

					@Override
					public void networkNotAvailable() {
						alert_view(Payment_Mode.this,
								  "Opps Failed!",
								  "Network Not Available",
								  "OK", "");
					}

					@Override
					public void onErrorLoadingWebPage(int iniErrorCode,
							String inErrorMessage, String inFailingUrl) {

					}

					@Override
					public void onBackPressedCancelTransaction() {
						alert_view(
								Payment_Mode.this,
								"Opps Failed!",
								"Please try again or Cash",
								"OK",
								"");

					}

					@Override
					public void onTransactionCancel(String inErrorMessage,
							Bundle inResponse) {
						alert_view(
								Payment_Mode.this,
								"Opps Failed!",
								"Please try again or Cash",
								"OK",
								"");
						System.out.println("checkMsg 11");
					}

					@Override
					public void clientAuthenticationFailed(
							String inErrorMessage) {
					}
				});
	}

	/*
	 * this function is used by HttpUrlConnection for creating post data
	 */

	public String getPostDataString(JSONObject params) throws Exception {
		// Joins keys and values as URL-encoded form data, e.g. {"MID":"a b","X":"1"} gives
		// "MID=a+b&X=1"; order follows JSONObject.keys() and an empty object gives "".
		System.out.println("checkMsg 12");
		StringBuilder result = new StringBuilder();
		boolean first = true;
		Iterator<String> itr = params.keys();
		while (itr.hasNext()) {

			String key = itr.next();
			Object value = params.get(key);
			// The first pair gets no leading "&"; each later pair is prefixed with one.
			if (first)
				first = false;
			else
				result.append("&");

			result.append(URLEncoder.encode(key, "UTF-8"));
			result.append("=");
			result.append(URLEncoder.encode(value.toString(), "UTF-8"));
		}
		return result.toString();
	}

	/*
	 * AsyncTask is used to make Network Operation on BACKGROUND THREAD
	 */
	public class SendPostRequest extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
		}

		/**
		 * Runs off the main thread, builds fresh ids, posts the order fields and returns either
		 * the reply body or an error string for onPostExecute to parse.
		 */
		@Override
		protected String doInBackground(String... arg0) {

			HttpURLConnection conn = null;
			try {
				System.out.println("checkMsg 4");
				// generate a random order id
				initOrderId();

				// Ids combine the passenger log id or trip id with the random suffix, e.g. trip 42
				// and suffix "20000537" give "tripid_42_tmp_20000537".
				PAYTM_CUST_ID = "passengerid_" + passengers_log_id + "_tmp_" + random_number;
				PAYTM_ORDER_ID = "tripid_" + f_tripid + "_tmp_" + random_number;

				PAYTM_CALLBACK_URL = "https://securegw.paytm.in/theia/paytmCallback?ORDER_ID=" + PAYTM_ORDER_ID;

				// The script lives under TaxiUtil.APIBase_Path1; CHECKSUMHASH is not posted
				// because this request is what produces it.
				URL url = new URL(TaxiUtil.APIBase_Path1 + "Php_paytm_line/generateChecksum.php");
				JSONObject paramMap = new JSONObject();

				paramMap.put("MID", PAYTM_MID); // MID provided by paytm
				paramMap.put("CHANNEL_ID", PAYTM_CHANNEL_ID); // provided by
																// paytm
				paramMap.put("CUST_ID", PAYTM_CUST_ID);
				paramMap.put("ORDER_ID", PAYTM_ORDER_ID);
				paramMap.put("INDUSTRY_TYPE_ID", PAYTM_INDUSTRY_TYPE_ID); // Provided
																			// by
																			// paytm
				paramMap.put("TXN_AMOUNT", PAYTM_TXN_AMOUNT);
				paramMap.put("WEBSITE", PAYTM_WEBSITE);
				paramMap.put("CALLBACK_URL", PAYTM_CALLBACK_URL);

				paramMap.put("EMAIL", PAYTM_EMAIL);
				paramMap.put("MOBILE_NO", PAYTM_MOBILE_NO);

				conn = (HttpURLConnection) url.openConnection();

				// Both connect and read waits are capped at 15 seconds; a timeout lands in the
				// catch and returns an "Exception: " string.
				conn.setReadTimeout(15000);
				conn.setConnectTimeout(15000);
				conn.setRequestMethod("POST");
				conn.setDoInput(true);
				conn.setDoOutput(true);

				OutputStream os = conn.getOutputStream();
				BufferedWriter writer = new BufferedWriter(
						new OutputStreamWriter(os, "UTF-8"));
				writer.write(getPostDataString(paramMap));

				writer.flush();
				writer.close();
				os.close();

				int responseCode = conn.getResponseCode();

				if (responseCode == HttpURLConnection.HTTP_OK) {
					System.out.println("checkMsg 5");

					BufferedReader br = new BufferedReader(
							new InputStreamReader(conn.getInputStream()));
					// Only the first line of the reply is kept, so the checksum JSON must fit on a
					// single line.
					StringBuffer response = new StringBuffer("");
					String line = br.readLine();
					if (line != null) {
						response.append(line);
					}

					br.close();
					return response.toString();

				} else {
					System.out.println("checkMsg 6");

					// Non-200 replies return text like "false : 500", which is not JSON and so
					// makes onPostExecute show the failure dialog.
					return new String("false : " + responseCode);
				}
			} catch (Exception e) {
				System.out.println("checkMsg 7");

				return new String("Exception: " + e.getMessage());

			} finally {
				if (conn != null) {
					// The connection is released on every path, including after an exception.
					conn.disconnect();
				}
			}

		}

		/**
		 * Runs on the main thread; any reply without a CHECKSUMHASH string, including the error
		 * strings above, shows the retry-or-cash dialog instead of opening Paytm.
		 */
		@Override
		protected void onPostExecute(String result) {

			try {
				System.out.println("checkMsg 8");

				JSONObject jsonObject = new JSONObject(result);
				CHECKSUMHASH = jsonObject.getString("CHECKSUMHASH");
				onStartTransaction();

			} catch (JSONException e) {
				e.printStackTrace();
				alert_view(Payment_Mode.this, "Opps Failed!",
						"Please try again or Cash", "OK", "");
			}
		}

	}

	/**
	 * Builds the fare record from the values parsed in onCreate plus f_total, and hands it to
	 * FareUpdate under "type=tripfare_update"; a JSON error is only printed.
	 */
	private void callurl() {
		try {
			System.out.println("checkMsg 13");
			JSONObject obj1 = new JSONObject();

			obj1.put("trip_id", f_tripid);
			obj1.put("distance", f_distance);
			obj1.put("actual_distance", "");
			// actual_amount uses the raw double text, e.g. "150.0", while fare uses the
			// two-decimal f_payamt, e.g. "150.00".
			obj1.put("actual_amount", "" + f_total);

			obj1.put("trip_fare", f_tripfare);
			obj1.put("fare", "" + f_payamt);
			obj1.put("tips", "");
			obj1.put("passenger_promo_discount", promotax);
			obj1.put("tax_amount", f_taxamount);
			obj1.put("remarks", "");
			obj1.put("nightfare_applicable", f_nightfareapplicable);
			obj1.put("nightfare", f_nightfare);
			obj1.put("eveningfare_applicable", f_eveningfare_applicable);
			obj1.put("eveningfare", f_eveningfare);
			obj1.put("waiting_time", f_waitingtime);
			obj1.put("waiting_cost", f_waitingcost);
			obj1.put("driver_money", driver_money);
			obj1.put("creditcard_no", "1234567989");
			obj1.put("creditcard_cvv", "455");

			obj1.put("expmonth", "11");
			obj1.put("expyear", "18");
			obj1.put("pay_mod_id", "10");
			obj1.put("passenger_discount", p_dis);

			obj1.put("minutes_traveled", f_minutes_traveled);
			obj1.put("minutes_fare", f_minutes_fare);

			obj1.put("wait_charge", s_waiting_charge);
			obj1.put("starttime", s_start_time);
			obj1.put("arrivaltime", s_arrival_time);
			
			obj1.put("vacant_distance", s_vacant_distance);
			obj1.put("vacant_charge", s_vacant_charge);
			obj1.put("vacant_charge_amt", s_vacant_charge_amt);

			obj1.put("driver_category", s_driver_category);
			obj1.put("coveyance_charge", f_convenience_charge);
			obj1.put("trip_fare_km", f_tripfare_km);

			obj1.put("fare_amt", s_fare_amt);
			obj1.put("base_fare", BaseFare);

			// Creating FareUpdate sends the request from its constructor, so the object need not
			// be kept.
			new FareUpdate("type=tripfare_update", obj1);

		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("checkMsg 13");
		}

	}

	/**
	 * Returns true as soon as any reported network is CONNECTED; with no connectivity service or
	 * no connected network it returns false.
	 */
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo[] netInfo = cm.getAllNetworkInfo();
			if (netInfo != null) {
				System.out.println("checkMsg 14");
			}
			for (int i = 0; i < netInfo.length; i++) {

				if (netInfo[i].getState() == NetworkInfo.State.CONNECTED) {
					return true;
				}

			}
		}
		return false;
	}

	/**
	 * Sends the fare update when online and reacts to the server status: 1 and -1 clear the trip
	 * from the session and return to BookTaxiAct, other values show the message and reveal
	 * lay_fare.
	 */
	private class FareUpdate implements APIResult {
		String msg = "";

		public FareUpdate(String url, JSONObject obj1) {
			System.out.println("checkMsg 17");
			if (isOnline()) {
				new APIService_Volley_JSON(Payment_Mode.this, this, obj1, false).execute(url);
			} else {
				// When offline the update is not queued or retried; the user is only told to take
				// a new ride.
				alert_view(Payment_Mode.this, "" + getResources().getString(R.string.message), "Please Take New Ride", "" + getResources().getString(R.string.ok), "");
			}
		}

		@Override
		public void getResult(boolean isSuccess, final String result) {
			if (isSuccess) {
				try {
					JSONObject subJsob = new JSONObject(result);

					System.out.println("checkMsg 18");

					// On status 1, trip_id is cleared and status set to "F" before BookTaxiAct
					// starts; optString stores "" when driver_statistics is absent.
					if (subJsob.getInt("status") == 1) {
						System.out.println("checkMsg 19");
						Toast.makeText(Payment_Mode.this, "Successful", Toast.LENGTH_LONG).show();
						SessionSave.saveSession("trip_id", "", Payment_Mode.this);
						SessionSave.saveSession("status", "F", Payment_Mode.this);
						SessionSave.saveSession("driver_statistics", subJsob.optString("driver_statistics"),Payment_Mode.this);
						Intent intentl = new Intent(Payment_Mode.this, BookTaxiAct.class);
						startActivity(intentl);
						finish();

					} else if (subJsob.getInt("status") == -9) {
						msg = subJsob.getString("message");
						System.out.println("checkMsg 20");
						lay_fare.setVisibility(View.VISIBLE);
						alert_view(Payment_Mode.this, "" + getResources().getString(R.string.message),
								"" + msg, "" + getResources().getString(R.string.ok), "");

					} else if (subJsob.getInt("status") == 0) {
						msg = subJsob.getString("message");
						System.out.println("checkMsg 21");

						lay_fare.setVisibility(View.VISIBLE);
						alert_view(
								Payment_Mode.this,
								""
										+ getResources().getString(
												R.string.message), "" + msg,
								"" + getResources().getString(R.string.ok), "");

					} else if (subJsob.getInt("status") == -1) {
						// Status -1 shows the server message and also clears the trip and returns
						// to BookTaxiAct, like success.
						msg = subJsob.getString("message");
						System.out.println("checkMsg 22");
						alert_view(Payment_Mode.this, ""
								+ getResources().getString(R.string.message),
								"" + msg, ""
										+ getResources().getString(R.string.ok),
								"");
						SessionSave.saveSession("trip_id", "", Payment_Mode.this);
						SessionSave.saveSession("status", "F", Payment_Mode.this);
						SessionSave.saveSession("driver_statistics", subJsob.optString("driver_statistics"),Payment_Mode.this);

						SessionSave.saveSession("status", "F", Payment_Mode.this);

						Intent intentl = new Intent(Payment_Mode.this, BookTaxiAct.class);
						startActivity(intentl);
						finish();

					} else {
						msg = subJsob.getString("message");
						System.out.println("checkMsg 23");
						lay_fare.setVisibility(View.VISIBLE);
						alert_view(
								Payment_Mode.this,
								""
										+ getResources().getString(
												R.string.message), "" + msg,
								"" + getResources().getString(R.string.ok), "");
					}

				} catch (Exception e) {
					// A non-JSON reply or a missing "status" or "message" key lands here and shows
					// the raw reply as a toast.
					e.printStackTrace();
					ShowToast(Payment_Mode.this, result);
					lay_fare.setVisibility(View.VISIBLE);
				}
			} else {

				// A failed request shows the raw result as a toast posted to the UI thread and
				// reveals the fare layout again.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ShowToast(Payment_Mode.this, result);
					}
				});
				lay_fare.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * The dialog is shown before its texts are set; the single button only dismisses it and
	 * triggers no other action.
	 */
	public void alert_view(Context cntext, String title, String content,
			String positivebtntext, String negativebtntext) {
		View layout = View.inflate(cntext, R.layout.alert_view, null);
		alertDialog = new Dialog(cntext, R.style.NewDialog);
		alertDialog.setContentView(layout);
		alertDialog.setCancelable(true);
		FontHelper.applyFont(cntext, alertDialog.findViewById(R.id.alert_id));
		alertDialog.show();

		TextView msgtitle = (TextView) alertDialog
				.findViewById(R.id.title_text);
		TextView message_text = (TextView) alertDialog
				.findViewById(R.id.message_text);
		Button button_success = (Button) alertDialog
				.findViewById(R.id.button_success);

		msgtitle.setText(title);
		message_text.setText(content);
		button_success.setText(positivebtntext);
		System.out.println("checkMsg 15");
		button_success.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				alertDialog.dismiss();
				System.out.println("checkMsg 16");

			}
		});

	}

	/**
	 * Same dialog as alert_view, used for the cash choice; its button only dismisses the dialog.
	 */
	public void alert_view1(Context cntext, String title, String content,
			String positivebtntext, String negativebtntext) {
		View layout = View.inflate(cntext, R.layout.alert_view, null);
		alertDialog = new Dialog(cntext, R.style.NewDialog);
		alertDialog.setContentView(layout);
		alertDialog.setCancelable(true);
		FontHelper.applyFont(cntext, alertDialog.findViewById(R.id.alert_id));
		alertDialog.show();

		TextView msgtitle = (TextView) alertDialog
				.findViewById(R.id.title_text);
		TextView message_text = (TextView) alertDialog
				.findViewById(R.id.message_text);
		Button button_success = (Button) alertDialog
				.findViewById(R.id.button_success);

		msgtitle.setText(title);
		message_text.setText(content);
		button_success.setText(positivebtntext);
		System.out.println("checkMsg 15");
		button_success.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				alertDialog.dismiss();

			}
		});

	}

	/**
	 * Shows a short toast centred on the screen, used for raw server replies.
	 */
	public void ShowToast(Context context, String msg) {
		Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

}
