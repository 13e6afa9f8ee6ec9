/*
 * Holds the app's custom permission names as string constants, and LocationService passes
 * BROADCAST when sending its intents.
 */
package com.dranefen.taxiscootrafunconductor;

public final class Manifest {
	//Permisos personalizados de la aplicación
	public static final class permission {
		public static final String MAPS_RECEIVE = "com.dranefen.taxiscootrafunconductor.permission.MAPS_RECEIVE";
		public static final String C2D_MESSAGE = "com.dranefen.taxiscootrafunconductor.permission.C2D_MESSAGE";
		public static final String BROADCAST = "com.dranefen.taxiscootrafunconductor.permission.BROADCAST";
	}
}
