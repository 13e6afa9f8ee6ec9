// Plain stand-in for Google Play services (not to be had here: not served, and it needs the Play services app): a map that draws nothing but keeps its camera, markers
// and polylines, and passes the device's GPS fixes (the last one first) to its my-location listener while my-location is on.
// Like the real map, it may only be changed on the main thread.
package com.google.android.gms.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
	public static final int MAP_TYPE_NORMAL = 1;

	public interface OnMyLocationChangeListener {
		void onMyLocationChange(Location location);
	}

	public interface CancelableCallback {
		void onFinish();

		void onCancel();
	}

	private final Context context;
	private final UiSettings uiSettings = new UiSettings();
	private final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
	private final List<PolylineOptions> polylines = new ArrayList<PolylineOptions>();
	private CameraUpdate cameraPosition;
	private boolean myLocationEnabled;
	private OnMyLocationChangeListener myLocationChangeListener;

	private final LocationListener gpsListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			if (myLocationChangeListener != null) {
				myLocationChangeListener.onMyLocationChange(location);
			}
		}
	};

	public GoogleMap(Context context) {
		this.context = context;
	}

	public void setMyLocationEnabled(boolean enabled) {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (enabled && !myLocationEnabled) {
			try {
				manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, gpsListener, Looper.getMainLooper());
			} catch (SecurityException e) {
				Log.w("GoogleMap", e.toString());
			}
		} else if (!enabled && myLocationEnabled) {
			manager.removeUpdates(gpsListener);
		}
		myLocationEnabled = enabled;
	}

	public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
		myLocationChangeListener = listener;
		// As a map showing my location does at once, the device's last fix is passed on first.
		if (myLocationEnabled) {
			try {
				Location last = ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).getLastKnownLocation(LocationManager.GPS_PROVIDER);
				if (last != null && listener != null) listener.onMyLocationChange(last);
			} catch (SecurityException e) {
				Log.w("GoogleMap", e.toString());
			}
		}
	}

	public void setMapType(int type) {
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setTrafficEnabled(boolean enabled) {
	}

	public void moveCamera(CameraUpdate update) {
		enHiloPrincipal();
		cameraPosition = update;
	}

	public void animateCamera(CameraUpdate update) {
		enHiloPrincipal();
		cameraPosition = update;
	}

	public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
		enHiloPrincipal();
		cameraPosition = update;
		if (callback != null) {
			callback.onFinish();
		}
	}

	public void addMarker(MarkerOptions options) {
		enHiloPrincipal();
		markers.add(options);
	}

	public void addPolyline(PolylineOptions options) {
		enHiloPrincipal();
		polylines.add(options);
	}

	private static void enHiloPrincipal() {
		if (Looper.myLooper() != Looper.getMainLooper()) throw new IllegalStateException("Not on the main thread");
	}

	/** The last camera move (target and zoom), null before any. */
	public CameraUpdate getCameraPosition() {
		return cameraPosition;
	}

	public List<MarkerOptions> getMarkers() {
		return markers;
	}

	public List<PolylineOptions> getPolylines() {
		return polylines;
	}
}
