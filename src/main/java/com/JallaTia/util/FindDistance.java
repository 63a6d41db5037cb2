package com.JallaTia.util;

/**
 * Great-circle distance between two points.
 */
public class FindDistance {

	private static final double EARTH_RADIUS_KM = 6371.0;
	private static final double KM_PER_MILE = 1.609344;

	/** In kilometres when metric is "k" (any case), otherwise in miles. */
	public static double distance(double lat1, double lng1, double lat2, double lng2, String metric) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		double km = 2 * EARTH_RADIUS_KM * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
		return "k".equalsIgnoreCase(metric) ? km : km / KM_PER_MILE;
	}
}
