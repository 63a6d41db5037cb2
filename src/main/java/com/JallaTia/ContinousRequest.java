/*
 * Runs two Handler loops on the main thread once Initialize posts them. mTick redraws the
 * countdown each second, and mPoll asks for the trip state every three seconds, with the polling
 * flag allowing only one request in flight. The poll reply and the cancel reply both run on the UI
 * thread, and each sets done before leaving, which stops further work; onDestroy sets done too and
 * removes both callbacks. The session trip id is the shared state: polling reads it, and an ended
 * or cancelled request clears it before toBooking replaces this screen.
 */
package com.JallaTia;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.JallaTia.interfaces.APIResult;
import com.JallaTia.service.APIService_Volley_JSON;
import com.JallaTia.service.APIService_Volley_JSON_No_Progress;
import com.JallaTia.util.FontHelper;
import com.JallaTia.util.SessionSave;
import com.JallaTia.util.TaxiUtil;

import org.json.JSONObject;

/**
 * Shown after savebooking succeeds: the request waits for a driver. Every 3 s it asks
 * get_trip_detail for the trip in session "trip_id"; once a driver has taken it (travel_status 9,
 * 3 or 2, the states OngoingTrip shows with a driver) OngoingTrip opens. Status -1 ends the
 * request: trip_id is cleared and the booking screen shows the server's message. The time the
 * back end gives a request (session "request_time", seconds) counts down meanwhile. Cancel sends
 * cancel_trip as OngoingTrip does.
 */
public class ContinousRequest extends MainActivity {
	/**
	 * Delay between poll attempts; mPoll reschedules itself with it whether or not a request went
	 * out.
	 */
	private static final int POLL_MS = 3000;
	private TextView PickupTxt, DropTxt, TimerTxt;
	private final Handler mHandler = new Handler();
	/**
	 * -1 means no usable time, so mTick then shows the plain waiting text and stops.
	 */
	private int secondsLeft = -1;
	/**
	 * polling is true while a get_trip_detail call is outstanding. Once done is set, mPoll and
	 * TripStatus ignore everything that follows.
	 */
	private boolean polling, done;

	@Override
	public int setLayout() {
		setLocale();
		return R.layout.continousrequestlay;
	}

	@Override
	public void Initialize() {
		TaxiUtil.sContext = this;
		TaxiUtil.mActivitylist.add(this);
		FontHelper.applyFont(this, findViewById(R.id.request_contain), "DroidSans.ttf");
		((TextView) findViewById(R.id.header_titleTxt)).setText(getResources().getString(R.string.request_title));
		PickupTxt = (TextView) findViewById(R.id.reqPickupTxt);
		DropTxt = (TextView) findViewById(R.id.reqDropTxt);
		TimerTxt = (TextView) findViewById(R.id.reqTimerTxt);
		try {
			// request_time is trimmed before parsing; any non-number leaves -1.
			secondsLeft = Integer.parseInt(SessionSave.getSession("request_time", this).trim());
		} catch (NumberFormatException e) {
			secondsLeft = -1;
		}
		((Button) findViewById(R.id.reqCancelBtn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmCancel();
			}
		});
		// Both loops start at once: the first tick and the first poll run as soon as the main
		// thread is free.
		mHandler.post(mTick);
		mHandler.post(mPoll);
	}

	/** Once a second: the countdown. */
	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			// With 30 s left the text shows 30, then 29 a second later, and so on down to 1. The
			// tick that finds 0 shows the no-driver text and posts no further tick.
			if (secondsLeft > 0) {
				TimerTxt.setText(getResources().getString(R.string.request_waiting) + " " + secondsLeft + " s");
				secondsLeft--;
				mHandler.postDelayed(this, 1000);
			} else {
				TimerTxt.setText(getResources().getString(secondsLeft == 0 ? R.string.request_no_driver : R.string.request_waiting));
			}
		}
	};

	/** Every POLL_MS: one get_trip_detail at a time. */
	private final Runnable mPoll = new Runnable() {
		@Override
		public void run() {
			if (done)
				return;
			// Skipped while a call is outstanding or when no trip id is saved. The loop still
			// reschedules, so it resumes once either changes.
			if (!polling && !SessionSave.getSession("trip_id", ContinousRequest.this).equals("")) {
				try {
					JSONObject json = new JSONObject();
					json.put("trip_id", Integer.parseInt(SessionSave.getSession("trip_id", ContinousRequest.this)));
					// Set only after the id has parsed, so a bad id leaves the flag clear; the
					// catch also clears it for any failure to send.
					polling = true;
					new APIService_Volley_JSON_No_Progress(ContinousRequest.this, new TripStatus(), json, false).execute("type=get_trip_detail");
				} catch (Exception e) {
					polling = false;
					e.printStackTrace();
				}
			}
			mHandler.postDelayed(this, POLL_MS);
		}
	};

	private class TripStatus implements APIResult {
		@Override
		public void getResult(final boolean isSuccess, final String result) {
			// Runs on the UI thread, whichever thread the answer comes on.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Cleared first, so the next poll can send even when this reply is a failure
					// or arrives after done.
					polling = false;
					if (!isSuccess || done)
						return;
					try {
						JSONObject json = new JSONObject(result);
						if (json.getInt("status") == 1) {
							JSONObject detail = json.getJSONObject("detail");
							PickupTxt.setText(getResources().getString(R.string.picklocation) + ": " + detail.optString("current_location"));
							DropTxt.setText(getResources().getString(R.string.droplocation) + ": " + detail.optString("drop_location"));
							String travel = detail.optString("travel_status");
							// Any other travel_status keeps the screen waiting. The pickup and
							// drop texts are refreshed on every status-1 reply.
							if (travel.equals("9") || travel.equals("3") || travel.equals("2")) {
								done = true;
								startActivity(new Intent(ContinousRequest.this, OngoingTrip.class));
								finish();
							}
						} else if (json.getInt("status") == -1) {
							done = true;
							SessionSave.saveSession("trip_id", "", ContinousRequest.this);
							toBooking(json.optString("message"));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/** Asks first (netcon_lay), then sends cancel_trip for the waiting request. */
	private void confirmCancel() {
		final Dialog dialog = new Dialog(this, R.style.dialogwinddow);
		dialog.setContentView(View.inflate(this, R.layout.netcon_lay, null));
		dialog.setCancelable(true);
		FontHelper.applyFont(this, dialog.findViewById(R.id.alert_id), "DroidSans.ttf");
		((TextView) dialog.findViewById(R.id.title_text)).setText(getResources().getString(R.string.message));
		((TextView) dialog.findViewById(R.id.message_text)).setText(getResources().getString(R.string.request_cancel_confirm));
		Button yes = (Button) dialog.findViewById(R.id.button_success);
		Button no = (Button) dialog.findViewById(R.id.button_failure);
		yes.setText(getResources().getString(R.string.yes));
		no.setText(getResources().getString(R.string.no));
		yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				try {
					JSONObject json = new JSONObject();
					// The waiting trip id is sent as passenger_log_id with travel_status 4. A
					// non-numeric id throws, and nothing is sent.
					json.put("passenger_log_id", Integer.parseInt(SessionSave.getSession("trip_id", ContinousRequest.this)));
					json.put("travel_status", "4");
					json.put("remarks", "");
					json.put("pay_mod_id", "2");
					json.put("creditcard_cvv", "");
					new APIService_Volley_JSON(ContinousRequest.this, new CancelRequest(), json, false).execute("type=cancel_trip");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/** Statuses 1, 2 and -1 end the request, as in OngoingTrip; any other shows the message. */
	private class CancelRequest implements APIResult {
		@Override
		public void getResult(final boolean isSuccess, final String result) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						if (!isSuccess) {
							ShowToast(ContinousRequest.this, result);
							return;
						}
						JSONObject json = new JSONObject(result);
						int status = json.getInt("status");
						// Stopping sets done and clears trip_id and TaxiStatus before leaving. Any
						// other status keeps both the screen and the poll running.
						if (status == 1 || status == 2 || status == -1) {
							done = true;
							SessionSave.saveSession("trip_id", "", ContinousRequest.this);
							SessionSave.saveSession("TaxiStatus", "", ContinousRequest.this);
							toBooking(json.optString("message"));
						} else {
							ShowToast(ContinousRequest.this, json.optString("message"));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	private void toBooking(String message) {
		Intent intent = new Intent(this, BookTaxiAct.class);
		intent.putExtra("alert_message", message);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onDestroy() {
		// done is set before the callbacks are removed, so a reply still in flight does nothing
		// once the screen is gone.
		done = true;
		mHandler.removeCallbacks(mTick);
		mHandler.removeCallbacks(mPoll);
		TaxiUtil.mActivitylist.remove(this);
		// The shared context goes back to the application only if it still points at this screen.
		if (TaxiUtil.sContext == this)
			TaxiUtil.sContext = getApplicationContext();
		super.onDestroy();
	}
}
