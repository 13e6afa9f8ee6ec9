// Plain stand-in for Google Play services (not to be had here: not served, and it needs the Play services app): the map's control switches; the stand-in map draws no controls.
package com.google.android.gms.maps;

public class UiSettings {
	public void setZoomControlsEnabled(boolean enabled) {
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
	}
}
