/*
 * Checks the map screen, the state Main restores after a restart or rotation, and the small
 * utilities. Tests reach the map by polling offers through Main's alarm, accepting one and opening
 * MapActivity. They then feed live fixes to the location listeners and read the GoogleMap's
 * markers, polylines and camera. Restarts clear the GlobalVars singleton and rotations rebuild
 * Main from the intent it relaunched. After either, the screen is judged by the indicator text and
 * by which onClick controls are visible.
 */
package com.dranefen.taxiscootrafunconductor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dranefen.objetos.GlobalVars;
import com.dranefen.utils.AccountUtils;
import com.dranefen.utils.EventosMaps;
import com.dranefen.utils.Sonidos;
import com.dranefen.utils.Validations;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** Map and route, restore after restart or rotation, the utilities. */
public class MapaTest extends AppTest {
	/**
	 * Set by abrirMapa; later checks in the same test read views from it.
	 */
	MapActivity mapa;

	/** With a GPS fix, polls the offers and taps accept on the row. */
	void aceptar(int fila) {
		fijarGps(4.60, -74.08);
		ejecutarAlarma();
		ListView lista = main.findViewById(R.id.listView1);
		// Under Robolectric a ListView lays out no rows until populateItems, so without it
		// getChildAt(fila) would be null.
		shadowOf(lista).populateItems();
		lista.getChildAt(fila).findViewById(R.id.button1).performClick();
		esperar(1000);
	}

	/** Taps the map button and starts the MapActivity it asked for; returns its map. */
	GoogleMap abrirMapa() {
		mapa = abrir("miUbicacion", MapActivity.class);
		return ((SupportMapFragment) mapa.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
	}

	void moverGps(double lat, double lng) {
		// simulateLocation notifies registered listeners, unlike fijarGps, which only sets the
		// last known fix. The map's following depends on these updates.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(posicionGps(lat, lng));
		esperar(100);
	}

	static void camara(GoogleMap map, double lat, double lng, float zoom) {
		// Exact equality: the camera must target these coordinates, not a point near them.
		assertEquals(new LatLng(lat, lng), map.getCameraPosition().target);
		// Zoom is compared with delta 0: 14 on the client, 15 while following the driver, and 16
		// in EventosMaps.
		assertEquals(zoom, map.getCameraPosition().zoom, 0);
	}

	static LatLng posicion(JSONObject servicio) throws Exception {
		return new LatLng(servicio.getDouble("LATITUD"), servicio.getDouble("LONGITUD"));
	}

	static int fondo(View v) {
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	/** The app closed and started again: the process keeps only what GlobalVars saved. */
	void reiniciarApp() {
		controlador.pause().stop().destroy();
		// Without clearing the singleton, the next getSigleObject would return the same in-memory
		// object, and nothing restored from saved state would be tested.
		GlobalVars.setSigleObject(null);
		iniciar();
	}

	/** The device turned: Main handles the change by finishing and starting its own intent again. */
	void rotar(String orientacion) {
		RuntimeEnvironment.setQualifiers(orientacion);
		controlador.configurationChange(app.getResources().getConfiguration());
		assertTrue(main.isFinishing());
		Intent otra = shadowOf(main).getNextStartedActivity();
		assertEquals(Main.class.getName(), otra.getComponent().getClassName());
		// Built from that intent, so whatever Main put in it reaches the new instance.
		controlador = Robolectric.buildActivity(Main.class, otra).setup();
		main = controlador.get();
		esperar(1000);
	}

	// ---- 12. Map and route ----

	@Test
	public void mapaMarcaAlClienteSigueAlConductorYSugiereRuta() throws Exception {
		iniciar();
		ingresarConTaxi("jperez", "clave123", 0);
		aceptar(0);
		// The client's position is read from the accepted service's record, so the marker and the
		// route's end are checked against the data file.
		LatLng cliente = posicion(registro(datos(), "servicios", g().getServicioActivo().getId()));
		GoogleMap map = abrirMapa();
		assertEquals(1, map.getMarkers().size());
		assertEquals(cliente, map.getMarkers().get(0).getPosition());
		assertEquals(R.drawable.usermap, map.getMarkers().get(0).getIcon().getResourceId());
		camara(map, cliente.latitude, cliente.longitude, 14);
		assertEquals(View.VISIBLE, mapa.findViewById(R.id.botonSugerirRuta).getVisibility());
		assertEquals(View.VISIBLE, mapa.findViewById(R.id.bannerInfo).getVisibility());
		moverGps(4.61, -74.07);
		// A live fix moves the camera to the driver at zoom 15.
		camara(map, 4.61, -74.07, 15);
		pulsar(mapa, "sugerirRuta");
		assertEquals("13min aprox", texto(mapa, R.id.tiempoE));
		assertEquals("6.8 km aprox", texto(mapa, R.id.distanciaE));
		assertEquals(1, map.getPolylines().size());
		PolylineOptions linea = map.getPolylines().get(0);
		assertEquals(Color.RED, linea.getColor());
		// The route runs from the driver's last fix to the client's position.
		assertEquals(new LatLng(4.61, -74.07), linea.getPoints().get(0));
		assertEquals(cliente, linea.getPoints().get(linea.getPoints().size() - 1));
	}

	@Test
	public void botonSeguirApagaYEnciendeElSeguimiento() {
		iniciar();
		ingresarConTaxi("mlopez", "secreto9", 1);
		GoogleMap map = abrirMapa();
		View boton = mapa.findViewById(R.id.buttonAutoLocationMap);
		// Following is on when the map opens, as the hover drawable shows.
		assertEquals(R.drawable.mylocationbuttonhover, fondo(boton));
		moverGps(4.62, -74.09);
		camara(map, 4.62, -74.09, 15);
		pulsar(mapa, "miUbicacionMap");
		assertEquals(R.drawable.mylocationbutton, fondo(boton));
		moverGps(4.64, -74.10);
		// With following off, a new fix leaves the camera where it was.
		camara(map, 4.62, -74.09, 15);
		pulsar(mapa, "miUbicacionMap");
		assertEquals(R.drawable.mylocationbuttonhover, fondo(boton));
		// Turning following back on jumps to the last fix reported while it was off, at zoom 14;
		// the next fix returns to zoom 15.
		camara(map, 4.64, -74.10, 14);
		moverGps(4.65, -74.11);
		camara(map, 4.65, -74.11, 15);
	}

	@Test
	public void mapaSinServicioOSinCoordenadasDelCliente() {
		iniciar();
		ingresarConTaxi("jperez", "clave123", 0);
		GoogleMap map = abrirMapa();
		// With no accepted service there is no marker, and the route button and info banner stay
		// INVISIBLE.
		assertEquals(0, map.getMarkers().size());
		assertEquals(View.INVISIBLE, mapa.findViewById(R.id.botonSugerirRuta).getVisibility());
		assertEquals(View.INVISIBLE, mapa.findViewById(R.id.bannerInfo).getVisibility());
		// The service started by servicioEnCursoAccion has no coordinates, so the map shows a
		// toast instead of a marker.
		pulsar(main, "servicioEnCursoAccion");
		map = abrirMapa();
		assertEquals("Usuario sin Coordenadas", ultimoToast());
		assertEquals(0, map.getMarkers().size());
		assertEquals(View.INVISIBLE, mapa.findViewById(R.id.botonSugerirRuta).getVisibility());
	}

	@Test
	public void clienteEnCeroYRutaFallida() throws Exception {
		JSONObject d = datos();
		// Service 101 is placed at 0,0 and service 102 gets latitude 95, beyond the ±90 range.
		registro(d, "servicios", "101").put("LATITUD", "0").put("LONGITUD", "0");
		registro(d, "servicios", "102").put("LATITUD", "95");
		guardar(d);
		iniciar();
		ingresarConTaxi("jperez", "clave123", 0);
		aceptar(0);
		GoogleMap map = abrirMapa();
		// 0,0 is treated as no position: a toast is shown and no marker is drawn.
		assertEquals("Usuario Anónimo", ultimoToast());
		assertEquals(0, map.getMarkers().size());
		assertEquals(View.INVISIBLE, mapa.findViewById(R.id.botonSugerirRuta).getVisibility());
		// Boarding and then finishing closes 101, so the next accept at row 0 takes 102.
		pulsar(main, "abordoAccion");
		pulsar(main, "finalizarServicioAccion");
		aceptar(0);
		assertEquals("102", g().getServicioActivo().getId());
		map = abrirMapa();
		// Latitude 95 still gets a marker, but the route request then fails: a toast, no polyline
		// and an empty time label.
		assertEquals(1, map.getMarkers().size());
		moverGps(4.61, -74.07);
		pulsar(mapa, "sugerirRuta");
		assertEquals("Ruta no Generada", ultimoToast());
		assertEquals(0, map.getPolylines().size());
		assertEquals("", texto(mapa, R.id.tiempoE));
	}

	// ---- 17. Restore after restart or rotation ----

	@Test
	public void reinicioVuelveAOcupado() throws Exception {
		iniciar();
		ingresarConTaxi("jperez", "clave123", 0);
		// noDisponibleAccion sets OCUPADO on the server; after the restart the screen comes back
		// as Ocupado with the libre control.
		pulsar(main, "noDisponibleAccion");
		reiniciarApp();
		assertEquals(app.getString(R.string.Ocupado), texto(main, R.id.indicadorEstadoView));
		assertTrue(hay(main, "libreAccion"));
		assertEquals("OCUPADO", estadoPareja());
		pulsar(main, "libreAccion");
		assertEquals(app.getString(R.string.Libre), texto(main, R.id.indicadorEstadoView));
		assertEquals("LIBRE", estadoPareja());
	}

	@Test
	public void reinicioVuelveASinOfertasOfertasServicioExternoYLogin() throws Exception {
		// Both offers are finished, so the poll finds nothing and whereIs becomes NOPENDIENTES.
		pendientes("FINALIZADO");
		iniciar();
		ingresarConTaxi("mlopez", "secreto9", 0);
		fijarGps(4.60, -74.08);
		ejecutarAlarma();
		assertEquals("NOPENDIENTES", g().getWhereIs());
		reiniciarApp();
		assertEquals(app.getString(R.string.Libre), texto(main, R.id.indicadorEstadoView));
		assertTrue(hay(main, "noDisponibleAccion"));
		// Restored without offers, so no adapter is set on the list.
		assertNull(((ListView) main.findViewById(R.id.listView1)).getAdapter());
		pendientes("PENDIENTE");
		ejecutarAlarma();
		// With the offers pending again, the poll switches whereIs to SERVICIOS, and a restart
		// shows both of them.
		assertEquals("SERVICIOS", g().getWhereIs());
		reiniciarApp();
		assertEquals(2, ((ListView) main.findViewById(R.id.listView1)).getAdapter().getCount());
		// The service started by servicioEnCursoAccion survives the restart: the screen shows
		// Ocupado with the finish control, and the pair's server state is ENSERVICIOEXTERNO.
		pulsar(main, "servicioEnCursoAccion");
		reiniciarApp();
		assertEquals(app.getString(R.string.Ocupado), texto(main, R.id.indicadorEstadoView));
		assertTrue(hay(main, "finalizarServicioAccion"));
		assertEquals("ENSERVICIOEXTERNO", estadoPareja());
		pulsar(main, "finalizarServicioAccion");
		pulsar(main, "contenidoIzquierdaAccion");
		// After logging out, a restart lands on the login screen with the last user name filled
		// in.
		pulsar(main, "cerrarSesion");
		reiniciarApp();
		assertTrue(hay(main, "loginAccion"));
		assertEquals("mlopez", texto(main, R.id.usuarioInicioSesion));
	}

	/** Sets the state of the two seed offers on the server. */
	static void pendientes(String estado) throws Exception {
		// 101 and 102 are the two offers in the data file.
		editarServicio("101", "ESTADO", estado);
		editarServicio("102", "ESTADO", estado);
	}

	@Test
	public void rotacionConServicioAceptadoYAbordo() throws Exception {
		iniciar();
		ingresarConTaxi("jperez", "clave123", 0);
		aceptar(0);
		// In landscape, the accepted-service screen uses its landscape layout and keeps the
		// address.
		rotar("+land");
		assertEquals(R.layout.servicio_aceptado_lanscape, main.menuActual);
		assertTrue(hay(main, "abordoAccion"));
		assertEquals("Calle 72 # 10-34", texto(main, R.id.direccionServicioVista));
		pulsar(main, "abordoAccion");
		// Boarding marks 101 as INICIADO on the server.
		assertEquals("INICIADO", registro(datos(), "servicios", "101").getString("ESTADO"));
		rotar("+port");
		// Back in portrait, the in-progress layout is rebuilt from the restored state, with the
		// address and codes.
		assertEquals(R.layout.servicio_en_curso, main.menuActual);
		assertTrue(hay(main, "finalizarServicioAccion"));
		assertEquals(app.getString(R.string.Ocupado), texto(main, R.id.indicadorEstadoView));
		assertEquals("Calle 72 # 10-34", texto(main, R.id.direccionServicioVista));
		assertEquals("65", texto(main, R.id.codigoServicio));
		assertEquals("305", texto(main, R.id.codigoUnidad));
	}

	@Test
	public void cancelacionConLaAppCerradaSeMuestraAlVolver() throws Exception {
		iniciar();
		ingresarConTaxi("jperez", "clave123", 0);
		// Row 1 is service 102, the one cancelled below while Main is gone.
		aceptar(1);
		controlador.pause().stop().destroy();
		editarServicio("102", "ESTADO", "CANCELADO");
		// With Main destroyed, the poll sees the cancellation and schedules an alarm that launches
		// an activity.
		ejecutarAlarma();
		Intent lanzar = null;
		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(am).getScheduledAlarms())
			if (shadowOf(a.operation).isActivityIntent()) lanzar = shadowOf(a.operation).getSavedIntent();
		// A new process: GlobalVars must rebuild from saved state.
		GlobalVars.setSigleObject(null);
		controlador = Robolectric.buildActivity(Main.class, lanzar).setup();
		main = controlador.get();
		esperar(1000);
		// The relaunched Main reports the cancellation in its custom toast and returns to Libre,
		// with no active service and the pair LIBRE on the server.
		assertEquals(app.getString(R.string.Servicio_Cancelado), textoToast(R.id.text1));
		assertEquals(app.getString(R.string.Libre), texto(main, R.id.indicadorEstadoView));
		assertNull(g().getServicioActivo());
		assertEquals("LIBRE", estadoPareja());
	}

	// ---- 18. Utilities ----

	@Test
	public void sonidosTocaElTono() {
		DataSource tono = DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.tone);
		// ShadowMediaPlayer only prepares sources it has info for; this one is 1000 ms long with
		// no preparation delay.
		ShadowMediaPlayer.addMediaInfo(tono, new ShadowMediaPlayer.MediaInfo(1000, 0));
		Sonidos sonidos = Robolectric.buildService(Sonidos.class).create().startCommand(0, 1).get();
		MediaPlayer mp = ReflectionHelpers.getField(sonidos, "mMediaPlayer");
		assertEquals(tono, shadowOf(mp).getDataSource());
		// The first start plays the tone.
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(mp).getState());
		// A second start releases the first player and puts a new one in mMediaPlayer.
		sonidos.onStartCommand(null, 0, 2);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(mp).getState());
		MediaPlayer segundo = ReflectionHelpers.getField(sonidos, "mMediaPlayer");
		sonidos.onDestroy();
		// onDestroy releases the current player too.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(segundo).getState());
	}

	@Test
	public void eventosMapsCuentasYValidaciones() throws Exception {
		GoogleMap map = new GoogleMap(app);
		// The task's work runs on a background thread, as on a device.
		java.util.concurrent.ExecutorService hilo = java.util.concurrent.Executors.newSingleThreadExecutor();
		// posicionarCliente's background work runs on this single thread.
		org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(hilo);
		new EventosMaps(app, map).posicionarCliente(new LatLng(4.6767, -74.0483));
		hilo.shutdown();
		// Waits for the background part to finish; its result is then posted to the main looper,
		// which esperar runs.
		assertTrue(hilo.awaitTermination(5, java.util.concurrent.TimeUnit.SECONDS));
		esperar(100);
		// The client is centred at zoom 16 and marked with the cliente icon.
		camara(map, 4.6767, -74.0483, 16);
		MarkerOptions marca = map.getMarkers().get(0);
		assertEquals(new LatLng(4.6767, -74.0483), marca.getPosition());
		assertEquals(R.drawable.cliente, marca.getIcon().getResourceId());

		assertNull(AccountUtils.getAccountName(app));
		AccountUtils.setAccountName(app, "jperez@gmail.com");
		assertEquals("jperez@gmail.com", AccountUtils.getAccountName(app));
		AccountUtils.removeAccount(app);
		assertNull(AccountUtils.getAccountName(app));
		// Only accounts of type com.google match; other types and a null name give null.
		assertNull(AccountUtils.getGoogleAccountByName(app, "jperez@gmail.com"));
		shadowOf(AccountManager.get(app)).addAccount(new Account("jperez@gmail.com", "com.google"));
		shadowOf(AccountManager.get(app)).addAccount(new Account("mlopez@gmail.com", "com.otra"));
		assertEquals("jperez@gmail.com", AccountUtils.getGoogleAccountByName(app, "jperez@gmail.com").name);
		assertNull(AccountUtils.getGoogleAccountByName(app, "mlopez@gmail.com"));
		assertNull(AccountUtils.getGoogleAccountByName(app, null));

		// Longer than 7 characters, so the result is the first 7, "Calle 7", plus "..."; a shorter
		// text is returned unchanged.
		assertEquals("Calle 7...", Validations.validateLongitud("Calle 72 # 10-34", 7));
		assertEquals("Calle", Validations.validateLongitud("Calle", 7));
	}
}
