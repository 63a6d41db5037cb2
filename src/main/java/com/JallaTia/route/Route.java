package com.JallaTia.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.JallaTia.task.FetchDataWithoutProgress;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Driving routes from Google's directions web service: the address of a request, and a route
 * drawn on a map.
 */
public class Route {

	private static final String DIRECTIONS = "https://maps.googleapis.com/maps/api/directions/json?";

	private Polyline mLine;

	/**
	 * The directions request from the first point to the last, through the points between;
	 * sensor is passed on as the request's sensor flag.
	 */
	public String GetDistanceTime(Context context, ArrayList<LatLng> points, String lang, boolean sensor) {
		if (points == null || points.size() < 2)
			return "";
		StringBuilder url = new StringBuilder(DIRECTIONS).append("origin=").append(latLng(points.get(0)))
				.append("&destination=").append(latLng(points.get(points.size() - 1)));
		if (points.size() > 2) {
			url.append("&waypoints=");
			for (int i = 1; i < points.size() - 1; i++)
				url.append(i > 1 ? "%7C" : "").append(latLng(points.get(i)));
		}
		return url.append("&mode=driving&language=").append(lang).append("&sensor=").append(sensor)
				.append("&key=YOUR_DIRECTIONS_API_KEY").toString();
	}

	/**
	 * Fetches the driving route between the two points and draws it on the map in the colour
	 * given, in place of the route this Route drew before. Nothing is drawn without a map or a
	 * route.
	 */
	public void drawRoute(final GoogleMap map, Context context, LatLng from, LatLng to, String lang, final int color) {
		ArrayList<LatLng> points = new ArrayList<LatLng>();
		points.add(from);
		points.add(to);
		final String url = GetDistanceTime(context, points, lang, false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				final List<LatLng> path = fetchPath(url);
				if (path.isEmpty())
					return;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (map == null)
							return;
						if (mLine != null)
							mLine.remove();
						mLine = map.addPolyline(new PolylineOptions().addAll(path).width(8).color(color));
					}
				});
			}
		}).start();
	}

	private static String latLng(LatLng point) {
		return point.latitude + "," + point.longitude;
	}

	/** The overview polyline of the first route, or no points. */
	private static List<LatLng> fetchPath(String address) {
		try {
			JSONObject route = new JSONObject(FetchDataWithoutProgress.get(address, 15000)).getJSONArray("routes").getJSONObject(0);
			return decode(route.getJSONObject("overview_polyline").getString("points"));
		} catch (Exception e) {
			e.printStackTrace();
			return new ArrayList<LatLng>();
		}
	}

	/** Decodes Google's encoded polyline format (five-bit chunks of zig-zag deltas, 1e-5 degrees). */
	static List<LatLng> decode(String encoded) {
		List<LatLng> path = new ArrayList<LatLng>();
		int index = 0, lat = 0, lng = 0;
		while (index < encoded.length()) {
			int[] delta = new int[2];
			for (int k = 0; k < 2; k++) {
				int shift = 0, result = 0, b;
				do {
					b = encoded.charAt(index++) - 63;
					result |= (b & 0x1f) << shift;
					shift += 5;
				} while (b >= 0x20);
				delta[k] = (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
			}
			lat += delta[0];
			lng += delta[1];
			path.add(new LatLng(lat / 1e5, lng / 1e5));
		}
		return path;
	}
}
