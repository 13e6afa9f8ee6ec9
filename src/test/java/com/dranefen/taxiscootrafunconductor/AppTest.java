package com.dranefen.taxiscootrafunconductor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dranefen.objetos.GlobalVars;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Shared steps of the tests: the backend's working data file (stubs/backend, started by run.sh)
 * is reset from its seed before each test; tasks run on the caller's thread.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	static final File DATOS = new File(System.getProperty("backend.data"));
	static final File SEMILLA = new File(System.getProperty("backend.seed"));
	Application app;
	ActivityController<Main> controlador;
	Main main;

	@Before
	public void reiniciar() throws Exception {
		Files.copy(SEMILLA.toPath(), DATOS.toPath(), StandardCopyOption.REPLACE_EXISTING);
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		GlobalVars.setSigleObject(null);
		app = RuntimeEnvironment.getApplication();
		GlobalVars g = GlobalVars.getSigleObject(app);
		g.getServiciosCargados().clear();
		g.getServiciosActuales().clear();
		g.setAlarmaNuevos("FALSE");
		g.setAlarmaNoPendientes("FALSE");
		g.setBanderaBloqueo(false);
		g.setBanderaUC(false);
		g.setBanderaChat(false);
		g.setBanderaOnChat(false);
		g.setMensajeUsuario("");
	}

	GlobalVars g() {
		return GlobalVars.getSigleObject(app);
	}

	static JSONObject datos() throws Exception {
		return new JSONObject(new String(Files.readAllBytes(DATOS.toPath()), StandardCharsets.UTF_8));
	}

	static void guardar(JSONObject datos) throws Exception {
		Files.write(DATOS.toPath(), datos.toString(1).getBytes(StandardCharsets.UTF_8));
	}

	/** The record of the list whose ID is id. */
	static JSONObject registro(JSONObject datos, String lista, String id) throws Exception {
		JSONArray a = datos.getJSONArray(lista);
		for (int i = 0; i < a.length(); i++)
			if (a.getJSONObject(i).getString("ID").equals(id)) return a.getJSONObject(i);
		return null;
	}

	static void esperar(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Main as Android starts it, past its splash. */
	Main iniciar() {
		controlador = Robolectric.buildActivity(Main.class).setup();
		main = controlador.get();
		esperar(3500);
		return main;
	}

	/** Types user and password and presses the control whose android:onClick is loginAccion. */
	void ingresar(String usuario, String clave) {
		((TextView) main.findViewById(R.id.usuarioInicioSesion)).setText(usuario);
		((TextView) main.findViewById(R.id.passInicioSesion)).setText(clave);
		pulsar(main, "loginAccion");
	}

	/** Logs in and taps the taxi button at the index. */
	void ingresarConTaxi(String usuario, String clave, int taxi) {
		ingresar(usuario, clave);
		ViewGroup tabla = main.findViewById(R.id.tablaTaxis);
		tabla.getChildAt(taxi).performClick();
		esperar(1000);
	}

	/** Clicks the visible view whose layout names the handler in android:onClick. */
	static void pulsar(Activity actividad, String handler) {
		View v = buscar(actividad.getWindow().getDecorView(), handler);
		if (v == null) throw new AssertionError("no control for " + handler);
		v.performClick();
		esperar(1000);
	}

	static View buscar(View v, String handler) {
		if (v.getVisibility() != View.VISIBLE) return null;
		Object info = ReflectionHelpers.getField(v, "mListenerInfo");
		if (info != null) {
			Object l = ReflectionHelpers.getField(info, "mOnClickListener");
			if (l != null && l.getClass().getName().endsWith("DeclaredOnClickListener")
					&& handler.equals(ReflectionHelpers.getField(l, "mMethodName"))) return v;
		}
		if (v instanceof ViewGroup)
			for (int i = ((ViewGroup) v).getChildCount() - 1; i >= 0; i--) {
				View r = buscar(((ViewGroup) v).getChildAt(i), handler);
				if (r != null) return r;
			}
		return null;
	}

	/** Whether a visible control's android:onClick names the handler. */
	static boolean hay(Activity actividad, String handler) {
		return buscar(actividad.getWindow().getDecorView(), handler) != null;
	}

	/** Taps the control for the handler; the intent of the activity it starts. */
	Intent abrir(String handler) {
		pulsar(main, handler);
		return shadowOf(main).getNextStartedActivity();
	}

	/** Taps the control for the handler and builds the activity it starts, as Android would. */
	<T extends Activity> T abrir(String handler, Class<T> clase) {
		Intent intent = abrir(handler);
		assertEquals(clase.getName(), intent.getComponent().getClassName());
		T a = Robolectric.buildActivity(clase, intent).setup().get();
		esperar(1000);
		return a;
	}

	/** The server's state of the logged-in driver in the chosen taxi. */
	String estadoPareja() throws Exception {
		return registro(datos(), "conductorestaxis", g().getConductor().getTaxiConductorID()).getString("ESTADO");
	}

	/** Plays the client: sets a field of a service in the data file. */
	static void editarServicio(String id, String campo, String valor) throws Exception {
		JSONObject d = datos();
		registro(d, "servicios", id).put(campo, valor);
		guardar(d);
	}

	/** A text of the latest toast made with a custom view. */
	static String textoToast(int id) {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(id)).getText().toString();
	}

	static String texto(Activity actividad, int id) {
		return ((TextView) actividad.findViewById(id)).getText().toString();
	}

	static String ultimoToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Sets the device's GPS fix. */
	void fijarGps(double lat, double lng) {
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, posicionGps(lat, lng));
	}

	static Location posicionGps(double lat, double lng) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setTime(System.currentTimeMillis());
		return l;
	}

	/** Starts LocationService with the intent of Main's repeating alarm, as the alarm does. */
	void ejecutarAlarma() {
		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		Intent intent = shadowOf(shadowOf(am).peekNextScheduledAlarm().operation).getSavedIntent();
		Robolectric.buildService(LocationService.class, intent).create().startCommand(0, 1);
		esperar(1000);
	}
}
