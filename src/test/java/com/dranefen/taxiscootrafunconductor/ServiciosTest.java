/*
 * Drives the driver's service flow through Main against a stored JSON data set that the tests read
 * back and edit between steps. Each test logs in, picks a taxi, sets a GPS fix and runs the alarm
 * once, so the position poll stores the position and loads the offers. It then taps offer rows or
 * menu actions and checks both the screen and the stored records. Offers must be loaded by a poll
 * before a row can be tapped. Edits to stored records only show up at the next alarm run or tap.
 */
package com.dranefen.taxiscootrafunconductor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.media.AudioManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** Driver state, position and offers, accept, reject, aboard and finish, cancellations, client messages. */
public class ServiciosTest extends AppTest {

	/** Logged in with a taxi and a GPS fix, after the first position poll. */
	void enLinea(String usuario, String clave, int taxi) {
		// The order matters: a taxi has to be chosen and a fix set before the single alarm run,
		// because that run is what stores the position and fills the offer list.
		iniciar();
		ingresarConTaxi(usuario, clave, taxi);
		fijarGps(4.65, -74.05);
		ejecutarAlarma();
	}

	/** Offers shown in Main's list. */
	int ofertas() {
		ListView lista = main.findViewById(R.id.listView1);
		// When Main's current layout has no listView1, for example while a service is shown, the
		// lookup gives null and this counts it as no offers.
		return lista == null ? 0 : lista.getChildCount();
	}

	/**
	 * Joins the row's three texts with "|", e.g. "305|Calle 72 # 10-34|Hotel Andino": unit code or
	 * "App", then address, then client name.
	 */
	String fila(int i) {
		View f = ((ListView) main.findViewById(R.id.listView1)).getChildAt(i);
		return ((TextView) f.findViewById(R.id.textView1)).getText() + "|" + ((TextView) f.findViewById(R.id.textView2)).getText()
				+ "|" + ((TextView) f.findViewById(R.id.textView3)).getText();
	}

	/** Taps the accept (button1) or reject (button2) button of the offer in row i. */
	void tocarOferta(int i, int boton) {
		((ListView) main.findViewById(R.id.listView1)).getChildAt(i).findViewById(boton).performClick();
		// Gives the tap's work a second to finish before the caller reads the screen or the stored
		// data.
		esperar(1000);
	}

	JSONObject servicio(String id) throws Exception {
		// Re-reads the data on every call, so each assertion sees the record as it is stored at
		// that moment.
		return registro(datos(), "servicios", id);
	}

	@Test
	public void estadoDelConductor() throws Exception {
		iniciar();
		ingresarConTaxi("jperez", "clave123", 0);
		TextView indicador = main.findViewById(R.id.indicadorEstadoView);
		// Busy shows the Ocupado text in red and offers libreAccion, free shows Libre in green and
		// offers noDisponibleAccion. An external service is ended with finalizarServicioAccion,
		// which returns the pair to LIBRE.
		pulsar(main, "noDisponibleAccion");
		assertEquals("OCUPADO", estadoPareja());
		assertEquals(app.getString(R.string.Ocupado), indicador.getText().toString());
		assertEquals(Color.RED, indicador.getCurrentTextColor());
		assertTrue(hay(main, "libreAccion"));
		pulsar(main, "libreAccion");
		assertEquals("LIBRE", estadoPareja());
		assertEquals(app.getString(R.string.Libre), indicador.getText().toString());
		assertEquals(Color.GREEN, indicador.getCurrentTextColor());
		assertTrue(hay(main, "noDisponibleAccion"));
		pulsar(main, "servicioEnCursoAccion");
		assertEquals("ENSERVICIOEXTERNO", estadoPareja());
		assertTrue(hay(main, "finalizarServicioAccion"));
		pulsar(main, "finalizarServicioAccion");
		assertEquals("LIBRE", estadoPareja());
		assertEquals(app.getString(R.string.Libre), indicador.getText().toString());
		assertTrue(hay(main, "servicioEnCursoAccion"));
	}

	@Test
	public void posicionYOfertas() throws Exception {
		List<ShadowMediaPlayer> sonidos = new ArrayList<>();
		// Any source gets empty media info so playback can run under Robolectric, and every player
		// created is collected so the ringtone can be found afterwards.
		ShadowMediaPlayer.setMediaInfoProvider(fuente -> new ShadowMediaPlayer.MediaInfo());
		ShadowMediaPlayer.setCreateListener((reproductor, sombra) -> sonidos.add(sombra));
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		// A ringtone plays only when its stream's volume is above 0 (Robolectric starts at 0).
		audio.setStreamVolume(AudioManager.STREAM_RING, 5, 0);
		enLinea("jperez", "clave123", 0);
		JSONObject posicion = datos().getJSONObject("posiciones").getJSONObject("501");
		assertEquals("4.65", posicion.getString("LATITUD"));
		assertEquals("-74.05", posicion.getString("LONGITUD"));
		// Refreshes the driver-status label, which reads "Activo" for this driver and "Suspendido"
		// for mlopez.
		main.verificarGpsInternet();
		assertEquals("Activo", texto(main, R.id.estadoConductorText));
		assertEquals(2, ofertas());
		assertEquals("305|Calle 72 # 10-34|Hotel Andino", fila(0));
		assertEquals("App|Carrera 15 # 93-47|Laura Martínez", fila(1));
		String tono = "android.resource://" + app.getPackageName() + "/2131034113";
		// The offers alert counts only if a player was made for that URI and its playback reached
		// completion.
		assertTrue(sonidos.stream().anyMatch(s -> tono.equals(String.valueOf(s.getSourceUri()))
				&& s.getState() == ShadowMediaPlayer.State.PLAYBACK_COMPLETED));
		// A poll that fails (the server's data cannot be read) leaves the offers as they are.
		java.nio.file.Files.write(DATOS.toPath(), "{".getBytes());
		ejecutarAlarma();
		assertEquals(2, ofertas());
	}

	@Test
	public void aceptarOferta() throws Exception {
		enLinea("jperez", "clave123", 0);
		tocarOferta(0, R.id.button1);
		// Accepting stores ACEPTADO with the pair id 501 on service 101 and switches Main to the
		// service view with busy state, address, reference, client, service code and unit code.
		assertEquals("ACEPTADO", servicio("101").getString("ESTADO"));
		assertEquals("501", servicio("101").getString("CONDUCTORESTAXIS_ID"));
		assertTrue(hay(main, "abordoAccion"));
		assertTrue(hay(main, "servicioCanceladoAccion"));
		assertEquals(app.getString(R.string.Ocupado), texto(main, R.id.indicadorEstadoView));
		assertEquals("Calle 72 # 10-34", texto(main, R.id.direccionServicioVista));
		assertEquals("Portería principal", texto(main, R.id.referenciaServicioVista));
		assertEquals("Hotel Andino", texto(main, R.id.nombreClienteServicio));
		assertEquals("65", texto(main, R.id.codigoServicio));
		assertEquals("305", texto(main, R.id.codigoUnidad));
		assertEquals(View.VISIBLE, main.findViewById(R.id.codigoUnidad).getVisibility());
		// Another app's broadcast with the same action name (it lacks the app's signature permission) is not taken.
		PackageInfo otra = new PackageInfo();
		otra.packageName = "com.otra.app";
		otra.applicationInfo = new ApplicationInfo();
		otra.applicationInfo.packageName = otra.packageName;
		shadowOf(app.getPackageManager()).installPackage(otra);
		// The broadcast comes from the other package's context, so Main must still hold service
		// 101 afterwards.
		app.createPackageContext(otra.packageName, 0).sendBroadcast(new Intent("servicioCancelado"));
		esperar(1000);
		assertTrue(hay(main, "abordoAccion"));
		assertEquals("101", g().getServicioActivo().getId());
	}

	@Test
	public void rechazarOferta() throws Exception {
		enLinea("jperez", "clave123", 0);
		tocarOferta(0, R.id.button2);
		// A rejection keeps the service PENDIENTE and adds the pair id to RECHAZADOS. The next
		// poll still shows one row, so the rejected offer is not offered again.
		assertEquals("PENDIENTE", servicio("101").getString("ESTADO"));
		assertEquals("501", servicio("101").getJSONArray("RECHAZADOS").getString(0));
		assertEquals(1, ofertas());
		assertEquals("App|Carrera 15 # 93-47|Laura Martínez", fila(0));
		ejecutarAlarma();
		assertEquals(1, ofertas());
	}

	@Test
	public void abordoYFinDelViaje() throws Exception {
		// The second offer is an app request without a unit code, so after it is accepted both the
		// code and its title are GONE.
		enLinea("mlopez", "secreto9", 1);
		tocarOferta(1, R.id.button1);
		assertEquals(View.GONE, main.findViewById(R.id.codigoUnidad).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.tituloCodigoUnidad).getVisibility());
		pulsar(main, "abordoAccion");
		// Aboard stores INICIADO, and finishing stores FINALIZADO and appends a trip whose last
		// entry names service 102 and the driver's pair.
		assertEquals("INICIADO", servicio("102").getString("ESTADO"));
		assertTrue(hay(main, "finalizarServicioAccion"));
		assertEquals(app.getString(R.string.Ocupado), texto(main, R.id.indicadorEstadoView));
		pulsar(main, "finalizarServicioAccion");
		assertEquals("FINALIZADO", servicio("102").getString("ESTADO"));
		JSONArray recorridos = datos().getJSONArray("recorridos");
		JSONObject ultimo = recorridos.getJSONObject(recorridos.length() - 1);
		assertEquals("102", ultimo.getString("SERVICIO_ID"));
		assertEquals(g().getConductor().getTaxiConductorID(), ultimo.getString("CONDUCTORESTAXIS_ID"));
		assertEquals(app.getString(R.string.Libre), texto(main, R.id.indicadorEstadoView));
		assertTrue(hay(main, "noDisponibleAccion"));
		assertNull(main.findViewById(R.id.direccionServicioVista));
		assertNull(g().getServicioActivo());
		// Once the driver is free, the next poll offers 101 again. Cancelling it in the data makes
		// the following poll clear the list while the driver stays free.
		ejecutarAlarma();
		assertEquals("305|Calle 72 # 10-34|Hotel Andino", fila(0));
		editarServicio("101", "ESTADO", "CANCELADO");
		ejecutarAlarma();
		assertEquals(0, ofertas());
		assertEquals(app.getString(R.string.Libre), texto(main, R.id.indicadorEstadoView));
		assertTrue(hay(main, "noDisponibleAccion"));
	}

	@Test
	public void cancelaciones() throws Exception {
		enLinea("jperez", "clave123", 0);
		tocarOferta(0, R.id.button1);
		// Cancelling an accepted service hands it back as PENDIENTE with an empty driver and
		// records the driver in RECHAZADOS. The next poll therefore lists only 102.
		pulsar(main, "servicioCanceladoAccion");
		JSONObject s = servicio("101");
		assertEquals("PENDIENTE", s.getString("ESTADO"));
		assertEquals("", s.getString("CONDUCTORESTAXIS_ID"));
		assertEquals("501", s.getJSONArray("RECHAZADOS").getString(0));
		assertEquals(app.getString(R.string.Libre), texto(main, R.id.indicadorEstadoView));
		assertTrue(hay(main, "noDisponibleAccion"));
		assertNull(main.findViewById(R.id.direccionServicioVista));
		assertNull(g().getServicioActivo());
		ejecutarAlarma();
		assertEquals(1, ofertas());
		tocarOferta(0, R.id.button1);
		// The client's cancellation is found on a poll: the stored position still names 102, and
		// the cancel toast, free state and cleared active service follow.
		editarServicio("102", "ESTADO", "CANCELADO");
		ejecutarAlarma();
		assertEquals("102", datos().getJSONObject("posiciones").getJSONObject("501").getString("IDSERVICIO"));
		assertEquals(app.getString(R.string.Servicio_Cancelado), textoToast(R.id.text1));
		assertEquals(app.getString(R.string.Cancelado_Usuario), textoToast(R.id.text2));
		assertEquals(app.getString(R.string.Libre), texto(main, R.id.indicadorEstadoView));
		assertTrue(hay(main, "noDisponibleAccion"));
		assertNull(g().getServicioActivo());
		assertEquals("LIBRE", estadoPareja());
	}

	@Test
	public void mensajesDelCliente() throws Exception {
		enLinea("jperez", "clave123", 0);
		tocarOferta(0, R.id.button1);
		// With a service accepted, the poll picks up client message 1. It shows the message as a
		// notification and a dialog and marks it LEIDO.
		ejecutarAlarma();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification aviso = shadowOf(nm).getNotification(LocationService.NOTIFICATION_ID);
		assertEquals("Estoy en la portería principal", aviso.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
		Dialog dialogo = ShadowDialog.getLatestDialog();
		assertTrue(dialogo.isShowing());
		assertEquals("Estoy en la portería principal", ((TextView) dialogo.findViewById(R.id.mensajeText)).getText().toString());
		assertTrue(registro(datos(), "mensajes_cliente", "1").getBoolean("LEIDO"));
		// The reply list holds three canned messages. The third is stored as record 2 from TAXISTA
		// to client 21 for service 101.
		pulsar(main, "showAlertMensajesUsuario");
		ListView mensajes = ShadowDialog.getLatestDialog().findViewById(R.id.listViewMensajes);
		assertEquals(3, mensajes.getChildCount());
		mensajes.getChildAt(2).findViewById(R.id.mensajeUsuario).performClick();
		esperar(1000);
		JSONObject enviado = registro(datos(), "mensajes_cliente", "2");
		assertEquals("TAXISTA", enviado.getString("REMITENTE"));
		assertEquals("21", enviado.getString("CLIENTE_ID"));
		assertEquals("101", enviado.getString("SERVICIO_ID"));
		assertEquals(app.getString(R.string.mensajeUsuario03), enviado.getString("MENSAJE"));
		assertEquals(app.getString(R.string.Mensaje_Enviado), ultimoToast());
	}

	@Test
	public void respuestasDeErrorAlRechazar() throws Exception {
		enLinea("jperez", "clave123", 0);
		// Rejecting an offer that was cancelled meanwhile empties the list and leaves the driver
		// free instead of failing.
		editarServicio("101", "ESTADO", "CANCELADO");
		tocarOferta(0, R.id.button2);
		assertEquals(0, ofertas());
		assertEquals(app.getString(R.string.Libre), texto(main, R.id.indicadorEstadoView));
		assertTrue(hay(main, "noDisponibleAccion"));
		ejecutarAlarma();
		assertEquals("App|Carrera 15 # 93-47|Laura Martínez", fila(0));
		// The same holds when the offer is already held by another pair, 502.
		editarServicio("102", "CONDUCTORESTAXIS_ID", "502");
		tocarOferta(0, R.id.button2);
		assertEquals(0, ofertas());
		assertEquals(app.getString(R.string.Libre), texto(main, R.id.indicadorEstadoView));
		assertTrue(hay(main, "noDisponibleAccion"));
		JSONObject d = datos();
		// A copy of 101 under ID 105 set back to PENDIENTE gives the next poll one fresh offer.
		d.getJSONArray("servicios").put(new JSONObject(servicio("101").toString()).put("ID", "105").put("ESTADO", "PENDIENTE"));
		guardar(d);
		ejecutarAlarma();
		assertEquals(1, ofertas());
		d = datos();
		// With the record at index 4 removed before the rejection, the list is emptied, the loaded
		// services are cleared and the toast pair is Servicio_Cancelado and Otro_Aceptado.
		d.getJSONArray("servicios").remove(4);
		guardar(d);
		tocarOferta(0, R.id.button2);
		assertEquals(0, ofertas());
		assertTrue(g().getServiciosCargados().isEmpty());
		assertEquals(app.getString(R.string.Servicio_Cancelado), textoToast(R.id.text1));
		assertEquals(app.getString(R.string.Otro_Aceptado), textoToast(R.id.text2));
	}

	@Test
	public void sinPendientesYEstadoDelConductor() throws Exception {
		enLinea("mlopez", "secreto9", 0);
		main.verificarGpsInternet();
		assertEquals("Suspendido", texto(main, R.id.estadoConductorText));
		assertEquals(2, ofertas());
		JSONObject d = datos();
		// The driver turns INACTIVO and both services are cancelled, so the poll leaves no offers
		// and the status label reads "Inactivo".
		registro(d, "conductores", "2").put("ESTADO_CONDUCTOR", "INACTIVO");
		registro(d, "servicios", "101").put("ESTADO", "CANCELADO");
		registro(d, "servicios", "102").put("ESTADO", "CANCELADO");
		guardar(d);
		ejecutarAlarma();
		assertEquals(0, ofertas());
		assertTrue(g().getServiciosCargados().isEmpty());
		assertTrue(hay(main, "noDisponibleAccion"));
		main.verificarGpsInternet();
		assertEquals("Inactivo", texto(main, R.id.estadoConductorText));
	}

	@Test
	public void clienteAnonimo() throws Exception {
		iniciar();
		ingresarConTaxi("jperez", "clave123", 0);
		JSONObject d = datos();
		// This is done before the fix and the first poll, so the first load already sees service
		// 101 with client 0, shown as "App" and "Cliente anónimo".
		d.put("servicios", new JSONArray().put(registro(d, "servicios", "101").put("CLIENTE_ID", "0")));
		guardar(d);
		fijarGps(4.65, -74.05);
		ejecutarAlarma();
		assertEquals("App|Calle 72 # 10-34|Cliente anónimo", fila(0));
		tocarOferta(0, R.id.button1);
		pulsar(main, "showAlertMensajesUsuario");
		ListView mensajes = ShadowDialog.getLatestDialog().findViewById(R.id.listViewMensajes);
		mensajes.getChildAt(0).findViewById(R.id.mensajeUsuario).performClick();
		esperar(1000);
		// Sending to an anonymous client only shows a toast, and mensajes_cliente keeps its single
		// record.
		assertEquals("Usuario Anónimo", ultimoToast());
		assertEquals(1, datos().getJSONArray("mensajes_cliente").length());
	}
}
