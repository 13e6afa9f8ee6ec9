// Plain stand-in for Google Play services (not to be had here: not served, and it needs the Play services app): the result code for "services available".
package com.google.android.gms.common;

public class ConnectionResult {
	public static final int SUCCESS = 0;
}
