/*
 * Talks to the chat web service over HTTP POST. Each public method, when the connectivity check
 * passes, starts one AsyncTask that sends a JSON request and hands the parsed reply to the
 * activity or service held as context. All three tasks share the HttpClient and HttpPost built in
 * the constructor, each setting its own body before executing. Requests are a form body "data="
 * plus a JSON object with METHOD and PARAMS. Replies are read as RESULT.ESTADO, with RESULTADO
 * holding data when ESTADO is "TRUE". Opening a conversation stores its id in GlobalVars, and
 * sending reads it back.
 */
package com.dranefen.ws;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.dranefen.objetos.GlobalVars;
import com.dranefen.objetos.MensajeChatObjeto;
import com.dranefen.taxiscootrafunconductor.ChatActivity;
import com.dranefen.taxiscootrafunconductor.LocationService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONObject;

public class ChatWS {
	HttpClient httpClient;
	HttpParams httpParams = new BasicHttpParams();
	HttpPost httpPost;
	Context context;
	/**
	 * The warning is suppressed because URLCONEXION, a static field, is read through the
	 * GlobalVars instance.
	 */
	@SuppressWarnings("static-access")
	public ChatWS(Context context) {
		this.context = context;
		httpPost = new HttpPost(GlobalVars.getSigleObject(context).URLCONEXION);	
		// tiempo maximo de conexxion al servidor
		HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
		// Tiempo maximo de espera de datos del servidor
		HttpConnectionParams.setSoTimeout(httpParams, 10000);
		// The client is built after both 10-second limits are set, so connect and read timeouts
		// apply to every request.
		httpClient = new DefaultHttpClient(httpParams);
	}
	
	/**
	 * If the connectivity check fails, no task starts and ChatActivity gets neither callback for
	 * tempID.
	 */
	public void enviarMensajeChat(String mensaje,String tempID){
		String[] datos = {mensaje,tempID};
		if(Conexion.isConnectingToInternet(context))
			new ConsumirEnviarMensajeChat().execute(datos);
	}
	/**
	 * Only records the conversation id in GlobalVars and reports nothing back to the caller.
	 */
	public void abrirConversacionChat(String conductorTaxiID){
		String[] datos = {conductorTaxiID};
		if(Conexion.isConnectingToInternet(context))
			new ConsumirAbrirConversacion().execute(datos);
	}
	/**
	 * conversacionID is sent as given, and the reply is delivered to the context as a
	 * LocationService.
	 */
	public void listarMensajeChat(String conversacionID){
		String[] datos = {conversacionID};
		if(Conexion.isConnectingToInternet(context))
			new ConsumirListarMensajesChat().execute(datos);
	}	

	/**
	 * Sends one message from the driver, with tempID naming the pending local entry. ChatActivity
	 * can then replace that entry with the server's copy or mark it unsent, so context must be a
	 * ChatActivity.
	 */
	public class ConsumirEnviarMensajeChat extends AsyncTask<String, Void, String>{
		ProgressDialog dialog = new ProgressDialog(context);
		String estado = "";
		String tempID = "";
		/**
		 * Set only after a "TRUE" reply is fully parsed, so any failure routes onPostExecute to
		 * mensajeNoEnviado.
		 */
		Boolean banderaMensaje = false;
		MensajeChatObjeto tempMensaje = new MensajeChatObjeto();

		@Override
		protected String doInBackground(String... params) {
			try {
				tempID = params[1];
				// The text is form-encoded twice, for example "a b" becomes "a+b" and then
				// "a%2Bb".
				String mensaje = URLEncoder.encode( URLEncoder.encode(params[0],"UTF-8").replace("'", "%27").replace("\"", "%22"),"UTF-8").replace("'", "%27").replace("\"", "%22");
				JSONObject paramsJson = new JSONObject();
				paramsJson.put("REMITENTE", "TAXISTA");
				paramsJson.put("MENSAJE", mensaje);
				// This id is set by a successful ConsumirAbrirConversacion, so a conversation must
				// be opened before sending.
				paramsJson.put("CONVERSACION_ID", GlobalVars.getSigleObject(context).CONVERSACION_ID);				
				
				JSONObject objSend = new JSONObject();
				objSend.put("METHOD", "insertarMensajeChat");
				objSend.put("PARAMS", paramsJson);
				// The JSON travels as the value of the "data" form field.
				StringEntity paramss = new StringEntity(
						"data=" + objSend.toString());
				httpPost.setEntity(paramss);
				httpPost.setHeader("content-type",
						"application/x-www-form-urlencoded");
				Log.w("Sent-insertarMensajeChat", "data=" + objSend.toString());
				HttpResponse response = httpClient.execute(httpPost);
				StringBuilder result = inputStreamToString(response.getEntity()
						.getContent());
				Log.w("Recibe-insertarMensajeChat", result.toString());
				
				JSONObject objJson = new JSONObject(result.toString());
				JSONObject resultJson = (JSONObject) objJson.get("RESULT");
				estado = resultJson.getString("ESTADO");
				if (resultJson.getString("ESTADO").equals("TRUE")) {
					JSONObject resultadoJson = (JSONObject) resultJson.get("RESULTADO");
					tempMensaje.id = resultadoJson.getString("ID");
					// The server's copy of the text is decoded once before it is shown.
					tempMensaje.mensaje = URLDecoder.decode(resultadoJson.getString("MENSAJE"),"UTF-8").replace("%27", "'").replace("%22", "\"");
					tempMensaje.remitente = resultadoJson.getString("REMITENTE");
					tempMensaje.estado = resultadoJson.getString("ESTADO");
					tempMensaje.fechaRegistro = resultadoJson.getString("FECHA_REGISTRO");
					banderaMensaje = true;
				}
				else {
					Log.w("Error", result.toString());
				}
			} catch (ClientProtocolException e1) {
				Log.w("Exception", e1.toString());
			} catch (IOException e1) {
				Log.w("Exception", e1.toString());
			} catch (Exception e1) {
				Log.w("Exception", e1.toString());
			}
			return null;
		}
	
		@Override
		protected void onPreExecute() {
			
		}
	
		@Override
		protected void onPostExecute(String result) {
			// Runs on the main thread, where the activity may update its views.
			if(banderaMensaje){
				((ChatActivity) context).actualizarMensajeInsertado(tempMensaje, tempID);
			}
			else {
				((ChatActivity) context).mensajeNoEnviado(tempID);
			}
		}
	}

	/**
	 * Opens or fetches the conversation for a driver and stores its id. On failure or a non-"TRUE"
	 * reply, CONVERSACION_ID keeps its previous value.
	 */
	public class ConsumirAbrirConversacion extends AsyncTask<String, Void, String>{
		ProgressDialog dialog = new ProgressDialog(context);
		String estado = "";

		@Override
		protected String doInBackground(String... params) {
			try {
				String conductorTaxiID = params[0];
				JSONObject paramsJson = new JSONObject();
				paramsJson.put("CONDUCTORTAXI_ID", conductorTaxiID);
				
				JSONObject objSend = new JSONObject();
				objSend.put("METHOD", "abrirConversacion");
				objSend.put("PARAMS", paramsJson);
				StringEntity paramss = new StringEntity(
						"data=" + objSend.toString());
				httpPost.setEntity(paramss);
				httpPost.setHeader("content-type",
						"application/x-www-form-urlencoded");
				Log.w("Sent-abrirConversacion", "data=" + objSend.toString());
				HttpResponse response = httpClient.execute(httpPost);
				StringBuilder result = inputStreamToString(response.getEntity()
						.getContent());
				Log.w("Recibe-abrirConversacion", result.toString());

				JSONObject objJson = new JSONObject(result.toString());
				JSONObject resultJson = (JSONObject) objJson.get("RESULT");
				estado = resultJson.getString("ESTADO");
				if (resultJson.getString("ESTADO").equals("TRUE")) {
					JSONObject resultadoJson = (JSONObject) resultJson.get("RESULTADO");
					// Later sends read this id from the same GlobalVars object.
					GlobalVars.getSigleObject(context).CONVERSACION_ID = resultadoJson.getString("ID");
				}
			} catch (ClientProtocolException e1) {
				Log.w("Exception", e1.toString());
			} catch (IOException e1) {
				Log.w("Exception", e1.toString());
			} catch (Exception e1) {
				Log.w("Exception", e1.toString());
			}
			return null;
		}
	
		@Override
		protected void onPreExecute() {
		}
	
		@Override
		protected void onPostExecute(String result) {

		}
	}
	/**
	 * Fetches the conversation's messages, keeps those whose ids are not yet held, and passes
	 * their joined text to the LocationService held as context.
	 */
	public class ConsumirListarMensajesChat extends AsyncTask<String, Void, String>{
		ProgressDialog dialog = new ProgressDialog(context);
		String estado = "";
		String mensajeNotificacion = "";
	    Boolean alarmaNuevoMensaje = false;
	    ArrayList<MensajeChatObjeto> mensajesNuevos  = new ArrayList<MensajeChatObjeto>();
	    
		@Override
		protected String doInBackground(String... params) {
			try {
				String conversacionID = params[0];
				JSONObject paramsJson = new JSONObject();
				paramsJson.put("CONVERSACION_ID", conversacionID);
				paramsJson.put("MODO_CONSULTA", "1");
				
				JSONObject objSend = new JSONObject();
				objSend.put("METHOD", "listarMensajeConvesacion");
				objSend.put("PARAMS", paramsJson);
				StringEntity paramss = new StringEntity("data="
						+ objSend.toString());
				httpPost.setEntity(paramss);
				httpPost.setHeader("content-type",
						"application/x-www-form-urlencoded");

				Log.w("Sent-listarMensajeConvesacion", "data=" + objSend.toString());
				HttpResponse response = httpClient.execute(httpPost);
				StringBuilder result = inputStreamToString(response.getEntity()
						.getContent());
				Log.w("Recibe-listarMensajeConvesacionSend", result.toString());

				JSONObject objJson = new JSONObject(result.toString());
				JSONObject resultJson = (JSONObject) objJson.get("RESULT");
				estado = resultJson.getString("ESTADO");
				if (resultJson.getString("ESTADO").equals("TRUE")) {
					JSONObject resultadoJson = (JSONObject) resultJson.get("RESULTADO");
					// RESULTADO holds parallel arrays, so index i of each describes the same
					// message.
					JSONArray idsMensajes = resultadoJson.getJSONArray("ID");
					JSONArray remitentes = resultadoJson.getJSONArray("REMITENTE");
					JSONArray estadosMensajes = resultadoJson.getJSONArray("ESTADO");
					JSONArray mensajes = resultadoJson.getJSONArray("MENSAJE");
					JSONArray fechasMensajes = resultadoJson.getJSONArray("FECHA_REGISTRO");
					
					ArrayList<String> idsMensajesActuales = new ArrayList<String>();					
					// Snapshot of the ids already held in GlobalVars.mensajesChat; any server id
					// outside it counts as new.
					for(int i = 0;i<GlobalVars.getSigleObject(context).mensajesChat.size();i++)
						idsMensajesActuales.add(GlobalVars.getSigleObject(context).mensajesChat.get(i).id);
					for(int i = 0;i<idsMensajes.length();i++){
						if(!idsMensajesActuales.contains(idsMensajes.get(i))){
							MensajeChatObjeto tempMensaje = new MensajeChatObjeto();
							tempMensaje.id = idsMensajes.getString(i);
							tempMensaje.estado = estadosMensajes.getString(i);
							tempMensaje.remitente = remitentes.getString(i);
							tempMensaje.fechaRegistro = fechasMensajes.getString(i);							
							tempMensaje.mensaje = URLDecoder.decode(mensajes.getString(i),"UTF-8").replace("%27", "'").replace("%22", "\"");
							
							mensajesNuevos.add(tempMensaje);
							alarmaNuevoMensaje = true;
							// The notification joins new texts with "<br>", for example server ids
							// 1, 2, 3 with 2 and 3 new give "m2<br>m3".
							mensajeNotificacion += tempMensaje.mensaje;
							// The test uses the server array's index, so no separator follows a
							// new message that is last in the reply.
							if(i < idsMensajes.length()-1)
								mensajeNotificacion += "<br>";
							Log.i("Chat", "MensajeNuevoWS");
						}
					}
					
				}
				else {
					Log.w("Error", result.toString());
				}
		
			} catch (ClientProtocolException e1) {
				Log.w("Exception", e1.toString());
			} catch (IOException e1) {
				Log.w("Exception", e1.toString());
			} catch (Exception e1) {
				Log.w("Exception", e1.toString());
			}
			return null;
		}
	
		@Override
		protected void onPreExecute() {
			// Raised while a listing request runs and cleared in onPostExecute before any results
			// are applied.
			GlobalVars.getSigleObject(context).setBanderaChat(true);
		}
	
		@Override
		protected void onPostExecute(String result) {
			GlobalVars.getSigleObject(context).setBanderaChat(false);
			if(alarmaNuevoMensaje){
				GlobalVars.getSigleObject(context).tempMensajesNuevos.clear();
				// The task's own list replaces the shared one, and the previous list is emptied
				// first.
				GlobalVars.getSigleObject(context).tempMensajesNuevos = mensajesNuevos;
				((LocationService) context).nuevoMensajeChat(mensajeNotificacion);
			}
		}
	}
	
	/**
	 * Reads the whole response body into one builder, line by line.
	 */
	private StringBuilder inputStreamToString(final InputStream is) {
		String rLine = "";
		StringBuilder answer = new StringBuilder();
		BufferedReader rd = new BufferedReader(new InputStreamReader(is));
		try {
			// readLine drops line breaks, so a multi-line reply is joined with no separator, which
			// JSON parsing does not need.
			while ((rLine = rd.readLine()) != null) {
				answer.append(rLine);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Closing in finally releases the stream even when reading fails partway, and whatever
			// was read so far is returned.
			try { rd.close(); } catch (IOException e) { e.printStackTrace(); }
		}
		return answer;
	}
}
