/*
 * Centres a Google Map on a client's position and marks it there. posicionarCliente hands the
 * position and the map to an AsyncTask, whose background step only copies them into fields. Its
 * onPostExecute then moves the camera and adds a marker with the client icon.
 */
package com.dranefen.utils;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.dranefen.taxiscootrafunconductor.R;

public class EventosMaps {
	GoogleMap map;
	Context context;
	public EventosMaps(Context context,GoogleMap map) {
		this.map = map;
		this.context = context;
	}
	/**
	 * Each call adds another marker, and earlier markers are not removed here.
	 */
	public void posicionarCliente(LatLng latLong){
		Object[] datos = {
				latLong,
				map
				};
		// Both values travel through the task's Object array and are cast back in the same order,
		// position first, then map.
		new PosicionarClienteAsTask().execute(datos);
	}
	public class PosicionarClienteAsTask extends AsyncTask<Object, Void, String>{
		LatLng latLong;
		GoogleMap mapLoc;
		@Override
		protected String doInBackground(Object... params) {
			latLong = (LatLng) params[0];
			mapLoc = (GoogleMap) params[1];
			// The map may only be changed on the main thread, so onPostExecute does it.
			return null;
		}
		@Override
		protected void onPreExecute() {

		}
		
		@Override
		protected void onPostExecute(String result) {
			// Zoom level 16 is fixed, so every call shows the same scale around the client.
			CameraUpdate update = CameraUpdateFactory.newLatLngZoom(latLong, 16);
			mapLoc.animateCamera(update);
			// Instancia un marker, con su respectiva información
	        MarkerOptions marker = new MarkerOptions()
	        						.position(latLong)
	        						.icon(BitmapDescriptorFactory.fromResource(R.drawable.cliente));

	        // Coloca el marker en el mapa
	        mapLoc.addMarker(marker);
		}
	}
}
