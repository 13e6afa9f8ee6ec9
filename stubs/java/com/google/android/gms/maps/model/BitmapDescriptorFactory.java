// Plain stand-in for Google Play services (not to be had here: not served, and it needs the Play services app): makes a marker icon from a drawable resource id.
package com.google.android.gms.maps.model;

public class BitmapDescriptorFactory {

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}
}
