/*
 * Reverse-geocodes one point off the UI thread, trying Android's Geocoder and falling back to the
 * geocoding web service, then writes a non-empty result into the booking screen's pickup field and
 * TaxiUtil.pAddress.
 */
package com.JallaTia.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;

import com.JallaTia.BookTaxiAct;
import com.JallaTia.task.FetchDataWithoutProgress;
import com.google.android.gms.maps.model.LatLng;

import org.json.JSONObject;

import java.util.List;
import java.util.Locale;

/**
 * Finds the address of a point (by default the booking screen's pickup point) and shows it as
 * the pickup address: Android's geocoder first, then Google's geocoding web service.
 */
public class Address_s extends AsyncTask<Void, Void, String> {

	private final Context mContext;
	private final LatLng mPoint;

	/** The booking screen's current pickup point. */
	public Address_s() {
		// The static pickup coordinates are read when the task is built; later changes to them do
		// not affect it.
		this(TaxiUtil.sContext, new LatLng(BookTaxiAct.P_latitude, BookTaxiAct.P_longitude));
	}

	public Address_s(Context context, LatLng point) {
		mContext = context;
		mPoint = point;
	}

	@Override
	protected String doInBackground(Void... params) {
		try {
			List<Address> addresses = new Geocoder(mContext, Locale.getDefault())
					.getFromLocation(mPoint.latitude, mPoint.longitude, 1);
			if (addresses != null && !addresses.isEmpty()) {
				Address address = addresses.get(0);
				StringBuilder text = new StringBuilder();
				// Address lines are joined with ", ", e.g. "12 Main St" and "Springfield" give "12
				// Main St, Springfield".
				for (int i = 0; i <= address.getMaxAddressLineIndex(); i++)
					text.append(i == 0 ? "" : ", ").append(address.getAddressLine(i));
				if (text.length() > 0)
					return text.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			String url = "https://maps.googleapis.com/maps/api/geocode/json?latlng="
					+ mPoint.latitude + "," + mPoint.longitude + "&sensor=false";
			// A failed fetch or a reply without results throws inside this try, so the task ends
			// with "".
			return new JSONObject(FetchDataWithoutProgress.get(url, 15000)).getJSONArray("results").getJSONObject(0)
					.getString("formatted_address");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	@Override
	protected void onPostExecute(String address) {
		// An empty result leaves the field and pAddress untouched.
		if (address.length() == 0 || BookTaxiAct.PicklocEdt == null)
			return;
		BookTaxiAct.PicklocEdt.setText("");
		BookTaxiAct.PicklocEdt.append(address);
		TaxiUtil.pAddress = address;
	}
}
