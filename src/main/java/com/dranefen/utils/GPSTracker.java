/*
 * Takes a single snapshot of the GPS provider's last known fix when constructed. The getters read
 * that snapshot and never refresh it.
 */
package com.dranefen.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Reads the device's last GPS fix.
 */
public class GPSTracker {
	Location location;

	public GPSTracker(Context context) {
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		try {
			// A disabled provider or a refused permission leaves location null.
			if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
				location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		} catch (SecurityException e) {
			location = null;
		}
	}

	public boolean canGetLocation() {
		return location != null;
	}

	/**
	 * Throws NullPointerException unless canGetLocation() is true.
	 */
	public double getLatitude() {
		return location.getLatitude();
	}

	public double getLongitude() {
		return location.getLongitude();
	}
}
