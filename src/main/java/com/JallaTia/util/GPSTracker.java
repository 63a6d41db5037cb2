package com.JallaTia.util;

import android.content.Context;

import com.JallaTia.service.GpsLocationTracker;

/**
 * The offers screens' location source: a GpsLocationTracker that looks for a fix as soon as it is
 * made.
 */
public class GPSTracker extends GpsLocationTracker {

	public GPSTracker(Context context) {
		super(context);
		getLocation();
	}
}
