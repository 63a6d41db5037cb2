/*
 * Runs two requests in sequence from Initialize. findDistance asks the distance matrix for one
 * driving route, stores kilometres and minutes in mKm and mMinutes, and only then posts the city
 * to the fare-rules call. FareDetails rebuilds mEstimates from the returned models and refreshes
 * the adapter, which shows that same list. Any failure leaves the list as it was and puts a reason
 * in the info text.
 */
package com.JallaTia;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.JallaTia.adapter.AdapterEstimateFare;
import com.JallaTia.bean.AvailableRides;
import com.JallaTia.interfaces.APIResult;
import com.JallaTia.service.APIService_Volley_JSON;
import com.JallaTia.util.AppController;
import com.JallaTia.util.FontHelper;
import com.JallaTia.util.SessionSave;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Fare estimate for the ride in the extra "rides": the driving distance and time between its
 * points (Google's distance matrix) priced with each car model's fare rules of the city
 * (type=getmodel_fare_details). The low end of a range is the distance fare, the high end adds the
 * time fare. Tapping a model returns it as the extra "estimation", and the booking screen books
 * with it.
 */
public class EstimateFareActivity extends MainActivity {

	private AvailableRides mRide;
	/**
	 * Shared with mAdapter, so it is changed in place and each change is followed by
	 * notifyDataSetChanged.
	 */
	private final ArrayList<AvailableRides> mEstimates = new ArrayList<AvailableRides>();
	private AdapterEstimateFare mAdapter;
	private TextView infoTxt;
	/**
	 * Set by the distance reply before the fare call is made, so FareDetails always finds them
	 * filled.
	 */
	private double mKm, mMinutes;

	@Override
	public int setLayout() {
		setLocale();
		return R.layout.estimatefarelay;
	}

	@Override
	public void Initialize() {
		FontHelper.applyFont(this, findViewById(R.id.estimate_root), "DroidSans.ttf");
		mRide = (AvailableRides) getIntent().getSerializableExtra("rides");
		((TextView) findViewById(R.id.fromTxt)).setText(mRide.getFromAddress());
		((TextView) findViewById(R.id.toTxt)).setText(mRide.getToAddress());
		infoTxt = (TextView) findViewById(R.id.estimate_info);
		findViewById(R.id.backTxt).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ListView list = (ListView) findViewById(R.id.estimate_list);
		mAdapter = new AdapterEstimateFare(this, mEstimates);
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The chosen estimate goes back as the result, in the extra "estimation".
				setResult(RESULT_OK, new Intent().putExtra("estimation", mEstimates.get(position)));
				finish();
			}
		});
		// Offline, the no-connection alert shows, no request is made and the list stays empty.
		if (!isOnline()) {
			isConnect2(this, false);
			return;
		}
		findDistance();
	}

	/** Driving distance and time between the ride's points, then the fares. */
	private void findDistance() {
		String url = "https://maps.googleapis.com/maps/api/distancematrix/json?origins=" + mRide.getpLatitude() + ","
				+ mRide.getpLongitude() + "&destinations=" + mRide.getdLatitude() + "," + mRide.getdLongitude()
				+ "&mode=driving&key=YOUR_DISTANCE_MATRIX_API_KEY&sensor=true";
		AppController.getInstance().addToRequestQueue(new JsonObjectRequest(Request.Method.GET, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							// Only the first row and its first element are read, matching the one
							// origin and one destination in the request.
							JSONObject element = response.getJSONArray("rows").getJSONObject(0)
									.getJSONArray("elements").getJSONObject(0);
							if (element.getString("status").equalsIgnoreCase("OK")) {
								// Converts metres to kilometres and rounds seconds up to whole
								// minutes: 12345 m and 1510 s give 12.345 km and 26 minutes.
								mKm = element.getJSONObject("distance").getDouble("value") / 1000;
								mMinutes = Math.ceil(element.getJSONObject("duration").getDouble("value") / 60);
								JSONObject param = new JSONObject();
								param.put("city_name", SessionSave.getSession("city_name", EstimateFareActivity.this));
								new FareDetails("type=getmodel_fare_details", param);
								return;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// A status other than OK, or a malformed reply, falls through to the
						// no-route text.
						infoTxt.setText(R.string.no_route);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						infoTxt.setText(R.string.no_route);
					}
				}));
	}

	/** The fare of a trip of km kilometres under one model's rules, as BookTaxiAct prices it. */
	static double distanceFare(JSONObject rules, double km) throws Exception {
		// Up to min_km the flat min_fare applies. Beyond it, one per-km rate covers the whole
		// distance (below_km up to below_above_km, above_km past it), plus base_fare. With min_km
		// 2, below_above_km 10, below_km 1.5 and base_fare 3, a trip of 8 km costs 8 × 1.5 + 3 =
		// 15.
		if (km <= rules.getDouble("min_km"))
			return rules.getDouble("min_fare");
		double perKm = km <= rules.getDouble("below_above_km") ? rules.getDouble("below_km") : rules.getDouble("above_km");
		return perKm * km + rules.getDouble("base_fare");
	}

	private class FareDetails implements APIResult {
		FareDetails(String url, JSONObject param) {
			new APIService_Volley_JSON(EstimateFareActivity.this, this, param, false).execute(url);
		}

		@Override
		public void getResult(final boolean isSuccess, final String result) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						JSONObject object = new JSONObject(result);
						// A failed call may carry text that is not JSON. The constructor above
						// then throws, and the catch shows that text.
						if (!isSuccess || object.getInt("status") != 1) {
							infoTxt.setText(object.optString("message", result));
							return;
						}
						JSONArray models = object.getJSONObject("detail").getJSONArray("model_details");
						// Old estimates are dropped first, so a repeated reply does not double the
						// list.
						mEstimates.clear();
						for (int i = 0; i < models.length(); i++) {
							JSONObject rules = models.getJSONObject(i);
							// A missing conveyance_charge or minutes_fare counts as 0. With a
							// distance fare of 15, conveyance 2 and 26 minutes at 0.5, low is 17
							// and high is 17 + 13 = 30.
							double low = distanceFare(rules, mKm) + rules.optDouble("conveyance_charge", 0);
							double high = low + mMinutes * rules.optDouble("minutes_fare", 0);
							AvailableRides estimate = new AvailableRides();
							estimate.setpLatitude(mRide.getpLatitude());
							estimate.setpLongitude(mRide.getpLongitude());
							estimate.setdLatitude(mRide.getdLatitude());
							estimate.setdLongitude(mRide.getdLongitude());
							estimate.setFromAddress(mRide.getFromAddress());
							estimate.setToAddress(mRide.getToAddress());
							estimate.setModelId(rules.getString("model_id"));
							// Rounded to whole units with Locale.UK digits, whatever the app
							// language; 29.5 shows as 30.
							estimate.setFareMinAmount(String.format(Locale.UK, "%.0f", low));
							estimate.setFareMaxAmount(String.format(Locale.UK, "%.0f", high));
							// The resource format takes the kilometres as a double and the minutes
							// as an int, in that order.
							estimate.setInfoFare(String.format(Locale.UK, getString(R.string.estimate_info_fare), mKm, (int) mMinutes));
							mEstimates.add(estimate);
						}
						mAdapter.notifyDataSetChanged();
						infoTxt.setText(R.string.estimate_choose);
					} catch (Exception e) {
						// A parse failure after a successful call shows the no-route text.
						infoTxt.setText(isSuccess ? getString(R.string.no_route) : result);
					}
				}
			});
		}
	}
}
