/*
 * Shows the driver on a map and, when there is an active service, marks the client's position and
 * offers a route. Each location change writes the driver's coordinates into GlobalVars and moves
 * the camera while auto-follow is on, and the location button toggles that mode. sugerirRuta
 * creates the GMapV2Direction parser, builds a directions URL from the driver and client
 * coordinates, and passes it to ConexionServidor. ruta takes a directions Document and shows the
 * duration, the distance and a red polyline. ruta uses the parser assigned in sugerirRuta.
 */
package com.dranefen.taxiscootrafunconductor;

import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.dranefen.objetos.GlobalVars;
import com.dranefen.ws.ConexionServidor;

import java.util.ArrayList;

import org.w3c.dom.Document;

public class MapActivity extends FragmentActivity {

	private GoogleMap map;
	RelativeLayout vistaPrincipal;
	/**
	 * Assigned only in sugerirRuta; until then it is null, and ruta relies on it.
	 */
	GMapV2Direction md;
	/**
	 * While true, every location fix recentres the camera; miUbicacionMap toggles it.
	 */
	boolean enableAutoLocation=true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		Button sugerirRutaBoton = (Button) findViewById(R.id.botonSugerirRuta);
		// The route button and the info banner stay hidden until a client marker with usable
		// coordinates is drawn.
		sugerirRutaBoton.setVisibility(View.INVISIBLE);
		sugerirRutaBoton.setEnabled(false);
		LinearLayout bannerInfo = (LinearLayout) findViewById(R.id.bannerInfo);
		bannerInfo.setVisibility(View.INVISIBLE);
		try {
			// Identificación de la vista raiz
			vistaPrincipal = (RelativeLayout) findViewById(R.id.vistaPrincipal);
			// Fondo del boton de AutoLocation activo
			ImageButton bt = (ImageButton) findViewById(R.id.buttonAutoLocationMap);
			// The hover background marks auto-follow as on, matching the field's initial true.
			bt.setBackgroundResource(R.drawable.mylocationbuttonhover);
			//Preparando y configurando el componente map
			if (map == null) {
				map = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
				//Activa el puntero para mostrar nuestra posición en el mapa
				map.setMyLocationEnabled(true);
				//Tipo del MAPA Normal
				map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
				//Desabilita el zoom del mapa
				map.getUiSettings().setZoomControlsEnabled(false);
				//Desabilita el boton para la locaclización propia de google
				map.getUiSettings().setMyLocationButtonEnabled(false);
				map.setTrafficEnabled(true);
				
				//Listener
				map.setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener() {
					@Override
					public void onMyLocationChange(Location location) {
						//Defibir el Location como Latitud y Logitud
						GlobalVars.getSigleObject(getApplicationContext()).latitud=String.valueOf(location.getLatitude());
						GlobalVars.getSigleObject(getApplicationContext()).longitud=String.valueOf(location.getLongitude());

						if (enableAutoLocation) {
							// Generacion del LatLng
							CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(
									new LatLng(Double.valueOf(GlobalVars.getSigleObject(getApplicationContext()).latitud),Double.valueOf(GlobalVars.getSigleObject(getApplicationContext()).longitud)),15);
							//Mover la camara con el movimiento del usuario
							map.moveCamera(cameraUpdate);
						}
					}
				});
			}

			
			// PINTANDO AL USUARIO
			if (GlobalVars.getSigleObject(getApplicationContext())
					.getServicioActivo() != null) {
				// The toast path needs both coordinates to be null; in any other case both are
				// parsed below, and a parse failure falls into the outer catch.
				if ((GlobalVars.getSigleObject(getApplicationContext())
						.getServicioActivo().getLatitud() == null)
						&&
						(GlobalVars.getSigleObject(getApplicationContext())
								.getServicioActivo().getLongitud() == null)) {
					Toast.makeText(getApplicationContext(), "Usuario sin Coordenadas", Toast.LENGTH_LONG).show();
				} 
				else {
					
					double latitud = Double.valueOf(GlobalVars.getSigleObject(getApplicationContext()).getServicioActivo().getLatitud());
					double longitud = Double.valueOf(GlobalVars.getSigleObject(getApplicationContext()).getServicioActivo().getLongitud());
					
					// Coordinates of exactly (0,0) are treated as an anonymous user, so no marker
					// is drawn and the route button stays disabled.
					if((latitud==0)&&(longitud==0)){
						Toast.makeText(getApplicationContext(), "Usuario Anónimo", Toast.LENGTH_LONG).show();
					}
					else{
						
					LatLng latLng = new LatLng(latitud, longitud);
					map.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.usermap)));

					// Movimiento de la camara
					CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, 14); 
					// Zooms to level 14 over 2000 ms on the client, while the follow listener uses
					// level 15.
					map.animateCamera(cameraUpdate, 2000, null);
					//Seteando el boton y el Banner
					sugerirRutaBoton.setVisibility(View.VISIBLE);
					sugerirRutaBoton.setEnabled(true);
					bannerInfo.setVisibility(View.VISIBLE);
					}
				}
				// Logged whenever there is an active service, whichever branch above ran.
				Log.w("Mapa","Estado Aceptado");
			}
			
		} catch (Exception e) {
			// Any failure during setup is only logged, so the screen keeps whatever had been
			// configured before the exception.
			Log.w("ExceptionMap", e.toString());
		}
	}
	



	//Funciones de Locatizacion
	public void miUbicacionMap(View view) {
		ImageButton bt = (ImageButton) findViewById(R.id.buttonAutoLocationMap);
		// Turning auto-follow off only changes the icon, while turning it on also recentres at
		// zoom 14 on the last stored fix.
		if (enableAutoLocation) {
			enableAutoLocation=false;
			bt.setBackgroundResource(R.drawable.mylocationbutton);
		}
		else {
			enableAutoLocation=true;
			//Pasando Nuestras Posiciones
				// Generacion del LatLng
		    CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(
		    		new LatLng(Double.valueOf(GlobalVars.getSigleObject(getApplicationContext()).latitud),Double.valueOf(GlobalVars.getSigleObject(getApplicationContext()).longitud)), 14);
		    map.animateCamera(cameraUpdate);
			bt.setBackgroundResource(R.drawable.mylocationbuttonhover);
		}
	}
	
	
	/**
	 * Reads the driver's position from the globals and the client's from the active service, so it
	 * needs both to hold parseable coordinates.
	 */
	public void sugerirRuta(View v){
		md=new GMapV2Direction();
		
		//Seteando Coordenadas del Conductor
		LatLng posConductor = coordenadasConductor();
		//Seteando Coordenadas del Cliente
		LatLng posCliente = coordenadasCliente();
		obtenerRuta(posConductor, posCliente, "driving");
 
	}

	
/////////////////////////////////////FUNCIONES PARA GENERAR RUTA/////////////////////////////////////
	
	
	
	
	
	public void obtenerRuta(LatLng coorInicio, LatLng coorFinal, String mode){
		// Each point is written as "lat,lng" from the LatLng doubles, with the driver as the
		// origin and the client as the destination.
		String url = "http://maps.googleapis.com/maps/api/directions/xml?"
				+ "origin="+coorInicio.latitude+","+coorInicio.longitude
				+ "&destination="+coorFinal.latitude+","+coorFinal.longitude
				+ "&sensor=false&units=metric&mode=driving";
		
		//Realizar la consulta
		ConexionServidor conexion = new ConexionServidor(this);
		conexion.crearRutaGM(url);
	}


	
	
	public void ruta(Document doc){
		if (doc != null) {
				try {
					//Obtener el tiempo estimado de duracion del recorrido
					 int duration = md.getDurationValue(doc);
					 String distance = md.getDistanceText(doc);
					 md.getStartAddress(doc);
					 md.getCopyRights(doc);
					 
					 //Colocando las recomendaciones 
					 TextView tiempoE = (TextView) findViewById(R.id.tiempoE);
					 // Integer division treats the value as seconds and truncates, so 754 is shown
					 // as "12min aprox".
					 tiempoE.setText(String.valueOf(duration/60)+"min aprox");
					 
					 TextView distanciaE = (TextView) findViewById(R.id.distanciaE);
					 distanciaE.setText(distance +" aprox");
					
					
					
					//Obtener las coordenadas para la formacion la linea del GPS
					ArrayList<LatLng> directionPoint = md.getDirection(doc);
				    PolylineOptions rectLine = new PolylineOptions().width(7).color(
				            Color.RED).geodesic(true);
				 
				    // The points are added in document order, so the polyline follows the route
				    // from start to end.
				    for (int i = 0; i < directionPoint.size(); i++) {
				        rectLine.add(directionPoint.get(i));
				    }
				    //Generando la ruta
				    map.addPolyline(rectLine);
				 
				} catch (Exception e) {
					// Any parsing or drawing failure, including a null parser, shows the same
					// message as a missing document.
					Toast.makeText(getApplicationContext(), "Ruta no Generada", Toast.LENGTH_LONG).show();
					Log.w("ruta", e.toString());
				}
		    } 
		    else{
		    	Toast.makeText(getApplicationContext(), "Ruta no Generada", Toast.LENGTH_LONG).show();
			}
	}
	
	
	
	
	//Coordendas del CONDUCTOR
	public LatLng coordenadasConductor(){	
		double latitud = Double.valueOf(GlobalVars.getSigleObject(getApplicationContext()).latitud);
		double longitud = Double.valueOf(GlobalVars.getSigleObject(getApplicationContext()).longitud);
		LatLng latLng = new LatLng(latitud, longitud);
		return latLng;
	}

	
	//Coordendas del CLIENTE
	public LatLng coordenadasCliente(){
		// Throws if there is no active service or its coordinates are not parseable, and the route
		// button is only enabled when they are.
		double latitud =  Double.valueOf(GlobalVars.getSigleObject(getApplicationContext()).getServicioActivo().getLatitud());
		double longitud =  Double.valueOf(GlobalVars.getSigleObject(getApplicationContext()).getServicioActivo().getLongitud());
		LatLng latLng = new LatLng(latitud, longitud);
		return latLng;
	}
	
	
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.map, menu);
		return true;
	}

	
	//CUANDO SE CIERRA EL MAPA
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	
	@Override
	public void onBackPressed() {
		// Closes the map screen directly.
		finish();
	}
	
}
