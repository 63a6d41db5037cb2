/*
 * Keeps the values from a nearest-driver search in final fields. Only latitude and longitude can
 * be read back, as the same strings that were passed in.
 */
package com.JallaTia.data;

import com.google.android.gms.maps.model.Marker;

import java.util.List;

/**
 * A driver near the pickup point, as the nearest-driver search returns it.
 */
public class DriverData {

	private final String driver_id, name, taxi_speed, latitude, longitude, nearest_driver, distance_km;
	/**
	 * The marker and the list are stored as the references that were passed in, not copies.
	 */
	private final Marker marker;
	private final List<String> coordinates;

	public DriverData(String driver_id, String name, String taxi_speed, String latitude, String longitude,
			String nearest_driver, String distance_km, Marker marker, List<String> coordinates) {
		this.driver_id = driver_id;
		this.name = name;
		this.taxi_speed = taxi_speed;
		this.latitude = latitude;
		this.longitude = longitude;
		this.nearest_driver = nearest_driver;
		this.distance_km = distance_km;
		this.marker = marker;
		this.coordinates = coordinates;
	}

	/**
	 * Returns the latitude as text, without parsing it.
	 */
	public String getLat() {
		return latitude;
	}

	public String getLng() {
		return longitude;
	}
}
