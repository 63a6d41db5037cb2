/*
 * Initialize builds the side menu through setUpMenu and, when the device is online, posts the
 * session's passenger id to the history endpoint. GetHistory sends the request from its
 * constructor. Its getResult moves to the UI thread and either fills the list through
 * HistoryAdapter or shows the server's message in place of the list. The static mTriphistory
 * points to the live screen and is cleared on destroy.
 */
package com.JallaTia;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.JallaTia.interfaces.APIResult;
import com.JallaTia.service.APIService_Volley_JSON;
import com.JallaTia.util.SessionSave;
import com.JallaTia.util.TaxiUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The passenger's past trips, from the back end's passenger_trip_history: for each trip its pickup
 * time, pickup and drop places and fare.
 */
public class TripHistoryAct extends MenuAct {
	/**
	 * Holds the most recently created screen and is reset to null in onDestroy only while it still
	 * points to that screen.
	 */
	public static TripHistoryAct mTriphistory;
	private ListView List;
	private TextView nodataTxt;

	@Override
	public int setLayout() {
		setLocale();
		return R.layout.triphistorylay;
	}

	@Override
	public void Initialize() {
		mTriphistory = this;
		// Must come first: it registers the screen and builds the menu that the back key and the
		// menu entries rely on.
		setUpMenu(R.id.historycontain, R.string.menu_trip_history);
		List = (ListView) findViewById(R.id.historyList);
		nodataTxt = (TextView) findViewById(R.id.nodataTxt);
		if (TaxiUtil.isOnline(this)) {
			try {
				JSONObject json = new JSONObject();
				json.put("passenger_id", SessionSave.getSession("Id", this));
				// Creating the object sends the request. The object is not kept, and the reply
				// arrives in its getResult.
				new GetHistory("type=passenger_trip_history", json);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Offline, no request is sent, and the list and the no-data text keep their layout
			// state.
			alert_view(this, getResources().getString(R.string.message), getResources().getString(R.string.check_internet_connection),
					getResources().getString(R.string.ok), "");
		}
	}

	/**
	 * Status 1 lists detail[] (keys trip_id, pickup_time, current_location, drop_location,
	 * total_fare); any other status shows the server's message instead of the list.
	 */
	private class GetHistory implements APIResult {
		public GetHistory(String url, JSONObject json) {
			new APIService_Volley_JSON(TripHistoryAct.this, this, json, false).execute(url);
		}

		@Override
		public void getResult(final boolean isSuccess, final String result) {
			// Views are changed only inside runOnUiThread, so getResult may be called from any
			// thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						if (!isSuccess) {
							// On failure, the result text itself is shown as the toast.
							ShowToast(TripHistoryAct.this, result);
							return;
						}
						JSONObject json = new JSONObject(result);
						if (json.getInt("status") == 1) {
							JSONArray detail = json.getJSONArray("detail");
							ArrayList<JSONObject> trips = new ArrayList<JSONObject>();
							for (int i = 0; i < detail.length(); i++)
								trips.add(detail.getJSONObject(i));
							List.setAdapter(new HistoryAdapter(trips));
							List.setVisibility(View.VISIBLE);
							// A status of 1 with an empty detail array gives zero rows, with the
							// no-data text showing its layout text.
							nodataTxt.setVisibility(trips.isEmpty() ? View.VISIBLE : View.GONE);
						} else {
							List.setVisibility(View.GONE);
							nodataTxt.setVisibility(View.VISIBLE);
							// getString throws when "message" is absent. The catch below then
							// leaves the list hidden and the old no-data text showing.
							nodataTxt.setText(json.getString("message"));
						}
					} catch (Exception e) {
						// Parse errors are only logged, and the screen keeps whatever state it
						// had.
						e.printStackTrace();
					}
				}
			});
		}
	}

	/** One row a trip (layout triphistory_item). */
	private class HistoryAdapter extends ArrayAdapter<JSONObject> {
		HistoryAdapter(ArrayList<JSONObject> trips) {
			super(TripHistoryAct.this, R.layout.triphistory_item, trips);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row when one is given and otherwise inflates a new one with no
			// parent.
			View row = convertView != null ? convertView : View.inflate(getContext(), R.layout.triphistory_item, null);
			JSONObject trip = getItem(position);
			// The currency is put in front with no space: currency "€" and total_fare "12.50" show
			// "€12.50". optString gives "" for any missing key.
			String currency = SessionSave.getSession("Currency", TripHistoryAct.this);
			((TextView) row.findViewById(R.id.historyDateTxt)).setText(trip.optString("pickup_time"));
			((TextView) row.findViewById(R.id.historyPickupTxt)).setText(getResources().getString(R.string.picklocation) + ": " + trip.optString("current_location"));
			((TextView) row.findViewById(R.id.historyDropTxt)).setText(getResources().getString(R.string.droplocation) + ": " + trip.optString("drop_location"));
			((TextView) row.findViewById(R.id.historyFareTxt)).setText(currency + trip.optString("total_fare"));
			return row;
		}
	}

	@Override
	protected void onDestroy() {
		if (mTriphistory == this)
			mTriphistory = null;
		super.onDestroy();
	}
}
