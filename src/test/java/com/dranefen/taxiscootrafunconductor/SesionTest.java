/*
 * Covers Main's session lifecycle: the login form, a button per taxi, login errors, choosing a
 * taxi, the profile panel, the crash handler, logging out and the panic alarm. Each test starts
 * Main with iniciar and checks both the screen and the stored records.
 */
package com.dranefen.taxiscootrafunconductor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Vibrator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** Log in, choose a taxi, profile panel, log out, panic alarm. */
public class SesionTest extends AppTest {

	@Test
	public void arrancaConElFormularioDeLogin() {
		iniciar();
		assertNotNull(main.findViewById(R.id.usuarioInicioSesion));
		assertNotNull(main.findViewById(R.id.passInicioSesion));
		assertNotNull(buscar(main.getWindow().getDecorView(), "loginAccion"));
	}

	@Test
	public void loginMuestraUnBotonPorTaxi() throws Exception {
		JSONObject d = datos();
		// A password with +, & and % must reach the check intact for the login to succeed.
		registro(d, "conductores", "1").put("CLAVE", "cl+ve&12%3");
		guardar(d);
		iniciar();
		ingresar("jperez", "cl+ve&12%3");
		LinearLayout tabla = main.findViewById(R.id.tablaTaxis);
		assertEquals(2, tabla.getChildCount());
		// Each taxi button shows the side number and the plate on two lines.
		assertEquals("0451\nABC123", ((Button) tabla.getChildAt(0)).getText().toString());
		assertEquals("Juan Pérez Gómez", g().getConductor().getNombreCompleto());
	}

	@Test
	public void erroresDeLogin() throws Exception {
		iniciar();
		// An empty password gives Error_Login, a wrong one gives the server's message, and no
		// network gives Mensaje_Internet_2. None of them leaves a logged-in driver.
		ingresar("jperez", "");
		assertEquals(app.getString(R.string.Error_Login), ultimoToast());
		assertNull(g().getConductor());
		ingresar("jperez", "mala");
		assertEquals("Usuario o contraseña incorrectos", ultimoToast());
		assertNull(g().getConductor());
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		ingresar("jperez", "clave123");
		assertEquals(app.getString(R.string.Mensaje_Internet_2), ultimoToast());
		assertNull(g().getConductor());
	}

	@Test
	public void elegirTaxiDejaLibreConAlarmaYChat() throws Exception {
		iniciar();
		ingresarConTaxi("mlopez", "secreto9", 1);
		assertEquals(app.getString(R.string.Libre), texto(main, R.id.indicadorEstadoView));
		assertEquals("14", g().getTaxiSeleccionado().getId());
		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// Choosing a taxi schedules the position alarm, opens a chat id and stores the pair as
		// LIBRE.
		assertNotNull(shadowOf(am).getNextScheduledAlarm());
		assertTrue(g().CONVERSACION_ID.length() > 0);
		JSONObject par = registro(datos(), "conductorestaxis", g().getConductor().getTaxiConductorID());
		assertEquals("LIBRE", par.getString("ESTADO"));
	}

	@Test
	public void panelDePerfil() {
		iniciar();
		ingresarConTaxi("jperez", "clave123", 0);
		pulsar(main, "contenidoIzquierdaAccion");
		assertEquals("Juan Pérez Gómez", texto(main, R.id.nombreCompletoPerfil));
		assertEquals("0451", texto(main, R.id.lateralPerfil));
		assertEquals("ABC123", texto(main, R.id.placaPerfil));
		assertEquals(app.getString(R.string.Activo), texto(main, R.id.estadoPerfil));
		assertTrue(texto(main, R.id.grupoPerfil).length() > 0);
		assertTrue(texto(main, R.id.ciudadPerfil).length() > 0);
		Bitmap foto = ((BitmapDrawable) ((ImageView) main.findViewById(R.id.fotoPerfil)).getDrawable()).getBitmap();
		// The profile photo is checked at 64 by 64 pixels.
		assertEquals(64, foto.getWidth());
		assertEquals(64, foto.getHeight());
		// Back closes the panel without changing state, whether the driver was free or busy.
		main.onBackPressed();
		esperar(1000);
		assertEquals(app.getString(R.string.Libre), texto(main, R.id.indicadorEstadoView));
		pulsar(main, "noDisponibleAccion");
		pulsar(main, "contenidoIzquierdaAccion");
		main.onBackPressed();
		esperar(1000);
		assertEquals(app.getString(R.string.Ocupado), texto(main, R.id.indicadorEstadoView));
		assertTrue(hay(main, "libreAccion"));
	}

	@Test
	public void perfilAntesDeElegirTaxi() {
		iniciar();
		ingresar("jperez", "clave123");
		iniciar(); // the phone is turned: Main starts again before a taxi is chosen
		pulsar(main, "contenidoIzquierdaAccion");
		assertEquals("Juan Pérez Gómez", texto(main, R.id.nombreCompletoPerfil));
		// No taxi has been chosen, so the side number is empty.
		assertEquals("", texto(main, R.id.lateralPerfil));
	}

	@Test
	public void cierreDeMain() {
		Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
		List<Throwable> recibidas = new ArrayList<>();
		// The collector is installed first, so the handler set up after it forwards to it. One
		// error must then both finish Main and arrive exactly once.
		Thread.setDefaultUncaughtExceptionHandler((hilo, e) -> recibidas.add(e));
		try {
			iniciar();
			g().setContext(main);
			RuntimeException error = new RuntimeException("prueba");
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), error);
			assertTrue(main.isFinishing());
			assertEquals(Arrays.asList(error), recibidas);
		} finally {
			// Restores the JVM-wide handler so later tests are not affected.
			Thread.setDefaultUncaughtExceptionHandler(original);
		}
		controlador.destroy();
		// After destroy the timer is cancelled, and java.util.Timer rejects any new schedule with
		// IllegalStateException.
		assertThrows(IllegalStateException.class, () -> main.myTimer.schedule(new TimerTask() {
			public void run() {
			}
		}, 0));
	}

	@Test
	public void cerrarSesion() throws Exception {
		iniciar();
		ingresarConTaxi("jperez", "clave123", 0);
		String par = g().getConductor().getTaxiConductorID();
		pulsar(main, "contenidoIzquierdaAccion");
		pulsar(main, "cerrarSesion");
		// Logging out returns to the login form with the user name still filled in, cancels the
		// alarm and stores the pair as DESCONECTADO.
		assertEquals("jperez", texto(main, R.id.usuarioInicioSesion));
		assertNull(g().getConductor());
		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		assertNull(shadowOf(am).getNextScheduledAlarm());
		assertEquals("DESCONECTADO", registro(datos(), "conductorestaxis", par).getString("ESTADO"));
	}

	@Test
	public void cerrarSesionDesdeListaYConServicioActivo() {
		iniciar();
		ingresar("jperez", "clave123");
		// Logging out also works from the taxi list, before a taxi is chosen.
		pulsar(main, "cerrarSesion");
		assertNotNull(main.findViewById(R.id.passInicioSesion));
		assertNull(g().getConductor());
		ingresarConTaxi("jperez", "clave123", 0);
		g().setServicioActivo(new com.dranefen.objetos.ServicioObjeto());
		// With an active service, logout is refused with the BackPressed toast and the driver
		// stays logged in.
		main.cerrarSesion(null);
		assertEquals(app.getString(R.string.BackPressed), ultimoToast());
		assertNotNull(g().getConductor());
	}

	@Test
	public void alarmaDePanico() throws Exception {
		iniciar();
		// A long press before login stores no alarm.
		main.findViewById(R.id.logoUtaxiDranefen).performLongClick();
		esperar(500);
		assertEquals(0, datos().getJSONArray("alarmas").length());
		ingresarConTaxi("jperez", "clave123", 0);
		g().setLatitudActual("-0.18");
		g().setLongitudActual("-78.48");
		main.findViewById(R.id.logoUtaxiDranefen).performLongClick();
		esperar(500);
		JSONArray alarmas = datos().getJSONArray("alarmas");
		assertEquals(1, alarmas.length());
		assertEquals("-0.18", alarmas.getJSONObject(0).getString("LATITUD"));
		Vibrator v = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
		// A sent alarm vibrates for 500 ms.
		assertEquals(500, shadowOf(v).getMilliseconds());
		// Unreadable data makes the send fail, and that failure is shown as a toast.
		Files.write(DATOS.toPath(), "{".getBytes());
		main.findViewById(R.id.logoUtaxiDranefen).performLongClick();
		esperar(500);
		assertEquals("No se pudo enviar la alarma. Intentelo de nuevo.", ultimoToast());
	}
}
