/*
 * Tracks the device position with Android's LocationManager. getLocation registers this object for
 * updates on each enabled provider and seeds mLocation from their last known fixes;
 * onLocationChanged then replaces it, and getLatitude and getLongitude read it. When the context
 * has a lifecycle, updates stop by themselves on ON_DESTROY; otherwise stopUsingGPS has to be
 * called to stop them.
 */
package com.JallaTia.service;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.JallaTia.R;

/**
 * The device's position from Android's location providers (network, then GPS): the last known
 * fix, kept up to date while the providers report, until the screen that made it is destroyed
 * (or stopUsingGPS is called).
 */
public class GpsLocationTracker implements LocationListener {

	/**
	 * Updates arrive no more often than every 60 s and only after a move of at least 10 m.
	 */
	private static final long MIN_TIME_MS = 60000;
	private static final float MIN_DISTANCE_M = 10;

	protected final Context mContext;
	private final LocationManager mLocationManager;
	private boolean mCanGetLocation;
	/**
	 * null until a last known fix or an update arrives.
	 */
	private Location mLocation;

	public GpsLocationTracker(Context context) {
		mContext = context;
		mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (context instanceof LifecycleOwner)
			((LifecycleOwner) context).getLifecycle().addObserver(new LifecycleEventObserver() {
				@Override
				public void onStateChanged(LifecycleOwner owner, Lifecycle.Event event) {
					if (event == Lifecycle.Event.ON_DESTROY)
						stopUsingGPS();
				}
			});
	}

	/** Stops the location updates that getLocation started. */
	public void stopUsingGPS() {
		if (mLocationManager != null)
			mLocationManager.removeUpdates(this);
	}

	/** Starts listening on the enabled providers and returns the best fix known so far. */
	public Location getLocation() {
		// Reset on each call; it turns true as soon as any provider is enabled, even when
		// permission is missing.
		mCanGetLocation = false;
		if (mLocationManager == null)
			return null;
		boolean allowed = ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
				|| ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
		// Network is checked first, so a GPS last known fix, when present, overwrites the network
		// one.
		for (String provider : new String[] { LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER }) {
			if (!mLocationManager.isProviderEnabled(provider))
				continue;
			mCanGetLocation = true;
			// Without either location permission nothing is requested, and the previous mLocation,
			// possibly null, is returned.
			if (!allowed)
				continue;
			try {
				// Callbacks run on the main looper, so mLocation is written on the main thread.
				mLocationManager.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, this, Looper.getMainLooper());
				Location last = mLocationManager.getLastKnownLocation(provider);
				if (last != null)
					mLocation = last;
			} catch (SecurityException | IllegalArgumentException e) {
				// The failure is logged and the loop goes on to the next provider.
				e.printStackTrace();
			}
		}
		return mLocation;
	}

	/** Whether a location provider is switched on. */
	public boolean canGetLocation() {
		return mCanGetLocation;
	}

	public double getLatitude() {
		// 0 when there is no fix yet, so callers cannot tell it from a real latitude of 0.
		return mLocation == null ? 0 : mLocation.getLatitude();
	}

	public double getLongitude() {
		return mLocation == null ? 0 : mLocation.getLongitude();
	}

	/** Offers to open the location settings. */
	public void showSettingsAlert() {
		new AlertDialog.Builder(mContext)
				.setTitle(R.string.gps_settings_title)
				.setMessage(R.string.gps_settings_msg)
				.setPositiveButton(R.string.gps_settings, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mContext.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
					}
				})
				.setNegativeButton(R.string.cancel, null)
				.show();
	}

	@Override
	public void onLocationChanged(Location location) {
		mLocation = location;
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
