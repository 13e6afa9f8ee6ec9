/*
 * Drives the chat screen, the last-trips screen and push handling against the backend data file.
 * Each test logs in through Main and taps controls found by their onClick names. It then checks
 * both what the views show and what the file records. The centre's side is played by editing the
 * file before Main's alarm runs LocationService. Pushes go out as ordered broadcasts, and the
 * started service's looper is then run by hand.
 */
package com.dranefen.taxiscootrafunconductor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

/** Chat with the centre, last trips, push messages. */
public class ChatTest extends AppTest {

	@Test
	public void chatEnviaYMuestraLaCopiaDelServidor() throws Exception {
		iniciar();
		ingresarConTaxi("jperez", "clave123", 0);
		ChatActivity chat = abrir("abrirVentanaChat", ChatActivity.class);
		String texto = "Voy \"ya\" a la 'Calle 72', señor Núñez";
		List<Runnable> cola = new ArrayList<>();
		// Tasks are queued instead of run, so the checks below see the row before the server
		// answers: the text with an empty time and the normal style.
		ShadowPausedAsyncTask.overrideExecutor(cola::add);
		enviar(chat, texto);
		assertEquals("", ((TextView) chat.findViewById(R.id.editTextChat)).getText().toString());
		assertEquals(texto + "|", fila(chat, 0));
		assertEquals(R.drawable.mensaje_user_style, fondo(chat, 0));
		// Direct execution is restored before draining. If cola::add were still in place, a task
		// started during forEach would add to the list being walked and throw
		// ConcurrentModificationException.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		cola.forEach(Runnable::run);
		esperar(1000);
		JSONArray enviados = datos().getJSONArray("mensajes_chat");
		JSONObject m = enviados.getJSONObject(enviados.length() - 1);
		assertEquals("301", m.getString("CONVERSACION_ID"));
		assertEquals("TAXISTA", m.getString("REMITENTE"));
		// The server stores MENSAJE URL-encoded. Decoding must give back the quotes, apostrophes
		// and accented letters unchanged.
		assertEquals(texto, URLDecoder.decode(m.getString("MENSAJE"), "UTF-8"));
		// Once the reply arrives, the row's time becomes the server's FECHA_REGISTRO. The local
		// entry also takes the server's ID and state.
		assertEquals(texto + "|" + m.getString("FECHA_REGISTRO"), fila(chat, 0));
		assertEquals(m.getString("ID"), g().mensajesChat.get(0).id);
		assertEquals("ENVIADO", g().mensajesChat.get(0).estado);
		java.util.Set<String> temporales = new java.util.HashSet<>();
		// 1001 calls must yield 1001 distinct temporary ids, so pending messages never share a
		// key, however many are waiting.
		for (int i = 0; i < 1001; i++) temporales.add(chat.insertarMensajePendiente("m" + i));
		assertEquals(1001, temporales.size());
	}

	@Test
	public void chatVacioFallidoYBorrado() throws Exception {
		iniciar();
		ingresarConTaxi("mlopez", "secreto9", 1);
		ChatActivity chat = abrir("abrirVentanaChat", ChatActivity.class);
		int antes = datos().getJSONArray("mensajes_chat").length();
		// An empty text adds no row and sends nothing, as the unchanged record count shows.
		enviar(chat, "");
		assertEquals(0, lista(chat).getCount());
		assertEquals(antes, datos().getJSONArray("mensajes_chat").length());
		enviar(chat, "Listo");
		// Only the first 6 characters are compared, "Listo" plus the separator, because the time
		// is whatever the server stamped.
		assertEquals("Listo|", fila(chat, 0).substring(0, 6));
		JSONObject d = datos();
		// With no conversations on the server, the next send fails. Its row keeps an empty time
		// and switches to the fail style, while the earlier row keeps the normal one.
		d.put("conversaciones", new JSONArray());
		guardar(d);
		enviar(chat, "¿Me copian?");
		assertEquals("¿Me copian?|", fila(chat, 1));
		assertEquals(R.drawable.mensaje_user_style_fail, fondo(chat, 1));
		assertEquals(R.drawable.mensaje_user_style, fondo(chat, 0));
		// antes + 1: the failed send left no record; only "Listo" did.
		assertEquals(antes + 1, datos().getJSONArray("mensajes_chat").length());
		pulsar(chat, "borrarMensajesConversacion");
		assertEquals(0, lista(chat).getCount());
		// Both the adapter count and the laid-out children must reach 0, so rows still drawn on
		// screen would also fail the test.
		assertEquals(0, lista(chat).getChildCount());
	}

	@Test
	public void mensajeDeLaCentral() throws Exception {
		iniciar();
		ingresarConTaxi("jperez", "clave123", 0);
		// The chat is built from the intent Main started, and it stays in front while Main is
		// paused and stopped below.
		ActivityController<ChatActivity> c = Robolectric.buildActivity(ChatActivity.class, abrir("abrirVentanaChat")).setup();
		controlador.pause().stop();
		// The alarm's poll delivers message 1901 to the open chat. It appears in the centre's
		// style and the server marks it ENTREGADO. No notification is raised, and the chat button
		// keeps its normal background.
		ejecutarAlarma();
		ChatActivity chat = c.get();
		assertEquals("Buenos días, recuerde encender el GPS|2024-05-10 07:05:00", fila(chat, 0));
		assertEquals(R.drawable.mensaje_shop_style, fondo(chat, 0));
		assertEquals("ENTREGADO", registro(datos(), "mensajes_chat", "1901").getString("ESTADO"));
		assertNull(notificacion(2));
		assertNotEquals(R.drawable.bordestoast, fondoBotonChat());
		// Back to Main, then Main goes to the background: a new message is notified and marks the button.
		c.pause().stop().destroy();
		controlador.restart().resume().pause().stop();
		centralEscribe("Pase por la oficina, \"urgente\"");
		ejecutarAlarma();
		assertEquals("Pase por la oficina, \"urgente\"", textoNotificacion(2));
		assertEquals(R.drawable.bordestoast, fondoBotonChat());
		// Two entries: the delivered message and the new one, appended while Main exists.
		assertEquals(2, g().mensajesChat.size());
		// With Main gone, the message waits until the chat opens (here opened directly).
		controlador.destroy();
		// With Main destroyed, the new message still raises notification 2, but the shared list
		// stays at 2 entries.
		centralEscribe("Gracias");
		ejecutarAlarma();
		assertEquals("Gracias", textoNotificacion(2));
		assertEquals(2, g().mensajesChat.size());
		chat = Robolectric.buildActivity(ChatActivity.class, new Intent(app, ChatActivity.class)).setup().get();
		esperar(1000);
		// Three rows: the chat fetches the waiting message when it opens, and opening it removes
		// notification 2.
		assertEquals(3, lista(chat).getCount());
		assertEquals("Gracias|2024-05-12 10:00:00", fila(chat, 2));
		assertNull(notificacion(2));
	}

	@Test
	public void ultimosRecorridos() throws Exception {
		iniciar();
		ingresarConTaxi("jperez", "clave123", 0);
		// Opens the side panel first, because pulsar only finds visible controls and the
		// ultimosServicios control sits inside the panel.
		pulsar(main, "contenidoIzquierdaAccion");
		UltimosRecorridosActivity u = abrir("ultimosServicios", UltimosRecorridosActivity.class);
		LinearLayout tabla = u.findViewById(R.id.tablaUltimosRecorridos);
		assertEquals(2, tabla.getChildCount());
		// Each row is read as date|address|client name.
		assertEquals("2024-05-11 18:15:00|Calle 100 # 19-61|Laura Martínez", recorrido(tabla, 0));
		assertEquals("2024-05-10 09:30:00|Avenida Caracas # 45-10|Cliente anónimo", recorrido(tabla, 1));
	}

	@Test
	public void ultimosRecorridosFallidos() throws Exception {
		iniciar();
		ingresarConTaxi("mlopez", "secreto9", 0);
		pulsar(main, "contenidoIzquierdaAccion");
		UltimosRecorridosActivity u = abrir("ultimosServicios", UltimosRecorridosActivity.class);
		// With this login the list request fails: a toast is shown and no rows are added.
		assertEquals("Error al cargar los últimos recorridos.", ultimoToast());
		assertEquals(0, ((LinearLayout) u.findViewById(R.id.tablaUltimosRecorridos)).getChildCount());
	}

	@Test
	public void registraElCodigoPush() throws Exception {
		iniciar();
		assertEquals(0, datos().getJSONArray("codigos").length());
		ingresarConTaxi("jperez", "clave123", 0);
		assertEquals(0, datos().getJSONArray("codigos").length());
		// Registration happens on resume after login: the list is still empty right after logging
		// in. One pause-resume cycle stores the token in the "Main" preferences and sends it once.
		controlador.pause().resume();
		esperar(1000);
		String id = app.getSharedPreferences("Main", Context.MODE_PRIVATE).getString(Main.PROPERTY_REG_ID, "");
		assertTrue(id.length() > 0);
		JSONArray codigos = datos().getJSONArray("codigos");
		assertEquals(1, codigos.length());
		assertEquals(id, codigos.getJSONObject(0).getString("CODIGO"));
		// The token is stored against the logged-in driver's id, which is "1" for jperez.
		assertEquals("1", codigos.getJSONObject(0).getString("ID_CONDUCTOR"));
	}

	@Test
	public void pushMuestraLaNotificacion() throws Exception {
		// An unknown message_type raises no notification.
		push(new Intent().putExtra("message_type", "otro").putExtra("message", "x"));
		assertNull(notificacion(1));
		// The text goes through two URL decodes: %2527 becomes %27 and then an apostrophe, +
		// becomes a space, and %C3%B1 becomes ñ.
		push(new Intent().putExtra("message", "Su+turno+empieza+%2527ma%C3%B1ana%2527"));
		assertEquals("Su turno empieza 'mañana'", textoNotificacion(1));
		// A lone % is not valid URL encoding, yet the text is shown unchanged, so a message that
		// cannot be decoded is displayed as received.
		push(new Intent().putExtra("message", "Descuento del 100% hoy"));
		assertEquals("Descuento del 100% hoy", textoNotificacion(1));
		// send_error and deleted_messages give notification texts that begin with fixed prefixes.
		push(new Intent().putExtra("message_type", "send_error").putExtra("error", "SERVICE_NOT_AVAILABLE"));
		assertTrue(textoNotificacion(1).startsWith("Send error: "));
		push(new Intent().putExtra("message_type", "deleted_messages").putExtra("total_deleted", "3"));
		assertTrue(textoNotificacion(1).startsWith("Deleted messages on server: "));
	}

	// ---

	int fondoBotonChat() {
		// Drawables are compared by the resource id they were created from; bordestoast is the
		// marked state.
		return shadowOf(main.findViewById(R.id.chatButton).getBackground()).getCreatedFromResId();
	}

	static void enviar(ChatActivity chat, String texto) {
		((TextView) chat.findViewById(R.id.editTextChat)).setText(texto);
		// Clicks the send button directly, then lets the main looper run for 1000 ms so any posted
		// result is applied.
		chat.findViewById(R.id.sendMessage).performClick();
		esperar(1000);
	}

	static ListView lista(ChatActivity chat) {
		return chat.findViewById(R.id.listViewChat);
	}

	/** Text and time shown in the chat row. */
	static String fila(ChatActivity chat, int i) {
		// getChildAt counts laid-out rows from the first visible one, so i matches the adapter
		// position only while the list is scrolled to the top.
		View v = lista(chat).getChildAt(i);
		return ((TextView) v.findViewById(R.id.mensajeUserText)).getText() + "|" + ((TextView) v.findViewById(R.id.timeUserText)).getText();
	}

	static int fondo(ChatActivity chat, int i) {
		return shadowOf(lista(chat).getChildAt(i).findViewById(R.id.linearMensajes).getBackground()).getCreatedFromResId();
	}

	static String recorrido(LinearLayout tabla, int i) {
		View v = tabla.getChildAt(i);
		return ((TextView) v.findViewById(R.id.txtFechaCeldaUltimosRecoridos)).getText() + "|"
				+ ((TextView) v.findViewById(R.id.txtDireccionCeldaUltimosRecoridos)).getText() + "|"
				+ ((TextView) v.findViewById(R.id.txtClienteCeldaUltimosRecoridos)).getText();
	}

	/** The centre writes in the open conversation of the logged-in driver (the data file). */
	void centralEscribe(String texto) throws Exception {
		JSONObject d = datos();
		JSONArray ms = d.getJSONArray("mensajes_chat");
		// IDs are 950 plus the current list length, so each call adds a new ID while the list only
		// grows; with 3 messages the next is "953". The conversation ID comes from GlobalVars, so
		// the message lands in the driver's open conversation. The text is URL-encoded like the
		// app's own messages.
		ms.put(new JSONObject().put("ID", String.valueOf(950 + ms.length())).put("CONVERSACION_ID", g().CONVERSACION_ID)
				.put("REMITENTE", "CENTRAL").put("MENSAJE", URLEncoder.encode(texto, "UTF-8"))
				.put("ESTADO", "ENVIADO").put("FECHA_REGISTRO", "2024-05-12 10:00:00"));
		guardar(d);
	}

	Notification notificacion(int id) {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(nm).getNotification(id);
	}

	String textoNotificacion(int id) {
		// Reads the big-text extra, so the notification must use that style; otherwise this is
		// null and toString throws.
		return notificacion(id).extras.getCharSequence("android.bigText").toString();
	}

	/** A push reaches the app as an ordered broadcast, as Android delivers it; the receiver starts GcmIntentService, which is run. */
	void push(Intent intent) {
		// Gives the intent the GCM receive action and the package as its category, as Android
		// sends a push, so GcmBroadcastReceiver is the receiver that gets it.
		intent.setAction("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName());
		app.sendOrderedBroadcast(intent, null);
		esperar(100);
		// The receiver only starts the service, so checking the started component proves the
		// hand-off.
		Intent servicio = shadowOf(app).getNextStartedService();
		assertEquals(GcmIntentService.class.getName(), servicio.getComponent().getClassName());
		GcmIntentService s = Robolectric.buildService(GcmIntentService.class, servicio).create().startCommand(0, 1).get();
		// The service does its work on this looper; idling it runs the message handling before the
		// checks.
		Looper looper = ReflectionHelpers.getField(s, "mServiceLooper");
		shadowOf(looper).idle();
	}
}
