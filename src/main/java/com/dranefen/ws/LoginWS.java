/*
 * Sends driver login and logout requests to the server URL held in GlobalVars and reports the
 * outcome to the Main activity. Each public method checks connectivity, then starts an AsyncTask
 * that shows a blocking loader, posts a form field named data carrying a JSON envelope of METHOD
 * and PARAMS, and parses RESULT.ESTADO on a background thread. Login writes the driver, its taxi
 * or taxi list and the server message into the shared GlobalVars singleton; logout reads the
 * TAXICONDUCTORID that login stored there. Each task keeps ESTADO in a field that onPostExecute
 * reads on the UI thread to pick the Main callback.
 */
package com.dranefen.ws;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import com.dranefen.objetos.ConductorObjeto;
import com.dranefen.objetos.GlobalVars;
import com.dranefen.objetos.TaxiObjeto;
import com.dranefen.taxiscootrafunconductor.Main;
import com.dranefen.taxiscootrafunconductor.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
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

public class LoginWS {
	HttpClient httpClient;
	HttpParams httpParams = new BasicHttpParams();
	HttpPost httpPost;
	Context context;

	/**
	 * Builds one client and one HttpPost per instance, and both tasks share them. Each task
	 * replaces the entity and header before it executes, so two tasks from the same instance
	 * running at once would share one request object. Connect and read timeouts are both 15000 ms,
	 * so a server that stays silent for 15 seconds causes an IOException, which leaves ESTADO
	 * empty.
	 */
	public LoginWS(Context c) {
		this.context = c;
		httpPost = new HttpPost(GlobalVars.getSigleObject(context).URLCONEXION);
		HttpConnectionParams.setConnectionTimeout(httpParams, 15000);
		HttpConnectionParams.setSoTimeout(httpParams, 15000);
		httpClient = new DefaultHttpClient(httpParams);
	}

	/**
	 * Without connectivity nothing runs: no loader, no request and no Main callback. The order
	 * idUser, idTaxi matches params[0] and params[1] in ConsumirCerrarSesion.
	 */
	public void loginCerrarSesion(String idUser, String idTaxi) {
		String[] params = { idUser, idTaxi };
		boolean conected = Conexion.isConnectingToInternet(context);
		if (conected)
			new ConsumirCerrarSesion().execute(params);
	}

	/**
	 * Follows the same connectivity rule as loginCerrarSesion. The four values must stay in this
	 * order because ConsumirSendLogin reads them by position.
	 */
	public void login(String user, String pass, String idTaxi, String idTelefono) {
		String[] params = { user, pass, idTaxi, idTelefono };
		boolean conected = Conexion.isConnectingToInternet(context);
		if (conected)
			new ConsumirSendLogin().execute(params);
	}

	public class ConsumirSendLogin extends AsyncTask<String, Void, String> {
		ProgressDialog dialog = new ProgressDialog(context);
		/**
		 * Empty until the response is parsed. It stays empty on any failure before ESTADO is read,
		 * which sends onPostExecute to its error branch.
		 */
		String estado = "";

		@Override
		protected String doInBackground(String... params) {
			try {
				String user = params[0];
				String pass = params[1];
				String idTaxi = params[2];
				String idTelefono = params[3];

				JSONObject paramsJson = new JSONObject();
				paramsJson.put("USERNAME", user);
				paramsJson.put("PASS", pass);
				paramsJson.put("TAXIID", idTaxi);
				paramsJson.put("IDTELEFONO", idTelefono);

				// --------------------------------------------

				JSONObject objSend = new JSONObject();
				objSend.put("METHOD", "loginConductor");
				objSend.put("PARAMS", paramsJson);

				// The server reads one form field, data, holding the JSON envelope with METHOD and
				// PARAMS, URL-encoded as a form value.
				StringEntity paramss = new StringEntity("data="
						+ URLEncoder.encode(objSend.toString(), "UTF-8"));
				httpPost.setEntity(paramss);
				httpPost.setHeader("content-type",
						"application/x-www-form-urlencoded");

				HttpResponse response = httpClient.execute(httpPost);
				StringBuilder result = inputStreamToString(response.getEntity()
						.getContent());

				Log.w("LoginService", result.toString());

				JSONObject objJson = new JSONObject(result.toString());

				// resultado json

				JSONObject resultJson = (JSONObject) objJson.get("RESULT");

				// ESTADO is stored before MENSAJE and the driver fields are read. If a later field
				// is missing, the JSON exception is only logged, and onPostExecute still acts on
				// this ESTADO.
				estado = resultJson.getString("ESTADO");
				// Stored before the state check, so the server message is also in GlobalVars when
				// ESTADO is FALSE.
				GlobalVars.getSigleObject(context).mensajeServidor=resultJson.getString("MENSAJE");
				
				// Both TRUE and PENDIENTE carry the driver record; they differ only in the shape
				// of TAXIS.
				if (resultJson.getString("ESTADO").equals("PENDIENTE")
						|| resultJson.getString("ESTADO").equals("TRUE")) {

					// resultados json

					JSONObject resultadoJson = (JSONObject) resultJson
							.get("RESULTADO");

					String id = resultadoJson.getString("ID");
					String numeroDocumento = resultadoJson
							.getString("NUMERODOCUMENTO");
					String nombreCompleto = resultadoJson
							.getString("NOMBRECOMPLETO");
					String correo = resultadoJson.getString("CORREO");
					String numeroTelefono = resultadoJson
							.getString("NUMEROTELEFONO");
					String urlFoto = resultadoJson.getString("URLFOTO");
					String activo = resultadoJson.getString("ACTIVO");
					String grupoId = resultadoJson.getString("GRUPOS_ID");
					String nombreGrupo = resultadoJson.getString("NOMBREGRUPO");
					String descripcionGrupo = resultadoJson
							.getString("DESCRIPCION");
					String ciudad = resultadoJson.getString("CIUDAD");
					String grupoActivo = resultadoJson.getString("GRUPOACTIVO");
					String taxiConductorID = resultadoJson.getString("TAXICONDUCTORID");

					ConductorObjeto conductor = new ConductorObjeto();
					conductor.setActivo(activo);
					conductor.setCorreo(correo);
					conductor.setGrupoId(grupoId);
					conductor.setId(id);
					conductor.setNombreCompleto(nombreCompleto);
					conductor.setNumDocumento(numeroDocumento);
					conductor.setNumTelefono(numeroTelefono);
					conductor.setUrlFoto(urlFoto);
					conductor.setTaxiConductorID(taxiConductorID);
					conductor.setNombreGrupo(nombreGrupo);
					conductor.setDescripcionGrupo(descripcionGrupo);
					conductor.setCiudadGrupo(ciudad);
					conductor.setEstadoGrupo(grupoActivo);

					GlobalVars.getSigleObject(context).setConductor(conductor);

					// ------------------------------------------------------------

					JSONObject taxisJson = (JSONObject) resultJson.get("TAXIS");

					// Cleared first so that a PENDIENTE login never leaves a taxi from an earlier
					// login selected.
					GlobalVars.getSigleObject(context).setTaxiSeleccionado(null);

					// With TRUE, TAXIS is one object naming the assigned taxi. With PENDIENTE, it
					// holds parallel arrays with one entry per taxi the driver can choose.
					if (resultJson.getString("ESTADO").equals("TRUE")) {
						TaxiObjeto taxi = new TaxiObjeto();
						taxi.setId(taxisJson.getString("IDTAXIS"));
						taxi.setLateral(taxisJson.getString("LATERALS"));
						taxi.setPlaca(taxisJson.getString("PLACAS"));
						taxi.setPropietario(taxisJson.getString("PROPIETARIOS"));
						taxi.setEstado(taxisJson.getString("ACTIVOS"));
						GlobalVars.getSigleObject(context).setTaxiSeleccionado(
								taxi);
					} else {

						JSONArray idTaxis = taxisJson.getJSONArray("IDTAXIS");
						JSONArray placas = taxisJson.getJSONArray("PLACAS");
						JSONArray laterales = taxisJson.getJSONArray("LATERALS");
						JSONArray propietarios = taxisJson
								.getJSONArray("PROPIETARIOS");
						JSONArray activos = taxisJson.getJSONArray("ACTIVOS");

						// The list is replaced rather than appended to, so repeated logins don't
						// pile up taxis.
						GlobalVars.getSigleObject(context).setListTaxis(
								new ArrayList<TaxiObjeto>());

						// Index i picks the same taxi across the five arrays: for IDTAXIS
						// ["7","9"], taxi 0 takes element 0 of each array and taxi 1 takes element
						// 1. A shorter array throws at its first missing index, which leaves the
						// taxis built so far in the list.
						for (int i = 0; i < idTaxis.length(); i++) {
							TaxiObjeto taxi = new TaxiObjeto();
							taxi.setEstado(activos.getString(i));
							taxi.setId(idTaxis.getString(i));
							taxi.setLateral(laterales.getString(i));
							taxi.setPlaca(placas.getString(i));
							taxi.setPropietario(propietarios.getString(i));
							GlobalVars.getSigleObject(context).getListTaxis()
									.add(taxi);
						}
					}
				} else {
					Log.w("Error", result.toString());
				}
			} catch (ClientProtocolException e) {
				Log.w("Exception", e.toString());
			} catch (IOException e) {
				Log.w("Exception", e.toString());
			} catch (Exception e) {
				Log.w("Exception", e.toString());
			}
			// Always returns null; onPostExecute reads the estado field instead.
			return null;
		}

		@Override
		protected void onPreExecute() {
			dialog.show();
			// Swaps in the loader layout, which must contain loaderImageVista. loading_animation
			// must be an animation-list drawable, or the AnimationDrawable cast below fails. The
			// dialog is not cancelable, so the user waits for the response or the 15-second
			// timeouts.
			dialog.setContentView(R.layout.loader);
			dialog.setCancelable(false);

			ImageView MyImageView = (ImageView) dialog
					.findViewById(R.id.loaderImageVista);
			MyImageView.setBackgroundResource(R.drawable.loading_animation);
			AnimationDrawable AniFrame = (AnimationDrawable) MyImageView
					.getBackground();
			AniFrame.start();
		}

		@Override
		protected void onPostExecute(String result) {
			// context must be the Main activity. TRUE also opens the chat, and FALSE shows the
			// server message. Any other value, including the empty string left by a failed
			// request, reports a login error.
			dialog.dismiss();
			if (estado.equals("PENDIENTE")) {
				((Main) context).loginEvento();
			} else if (estado.equals("TRUE")) {
				((Main) context).loginEvento();
				((Main) context).abrirConversacionChat();
			} else if (estado.equals("FALSE")) {
				((Main) context).mensajeServidor();
			} else {
				((Main) context).errorAlIniciarSesion();
			}
		}
	}

	/**
	 * Joins the response lines with their line breaks dropped, which JSON parsing tolerates. An
	 * IOException during the read returns what was read so far. Bytes are decoded with the
	 * platform default charset.
	 */
	private StringBuilder inputStreamToString(InputStream is) {
		String rLine = "";
		StringBuilder answer = new StringBuilder();
		BufferedReader rd = new BufferedReader(new InputStreamReader(is));

		try {
			while ((rLine = rd.readLine()) != null) {
				answer.append(rLine);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try { rd.close(); } catch (IOException e) { e.printStackTrace(); }
		}
		return answer;
	}

	public class ConsumirCerrarSesion extends AsyncTask<String, Void, String> {
		ProgressDialog dialog = new ProgressDialog(context);
		String estado = "";

		@Override
		protected String doInBackground(String... params) {
			try {
				String idUser = params[0];
				String idTaxi = params[1];

				JSONObject paramsJson = new JSONObject();
				paramsJson.put("IDCONDUCTOR", idUser);
				paramsJson.put("IDTAXI", idTaxi);
				// Depends on the driver record that a TRUE or PENDIENTE login stored in
				// GlobalVars. A failure here is caught below, and ESTADO stays empty.
				paramsJson.put("IDCONDUCTORTAXI",
						GlobalVars.getSigleObject(context).getConductor()
								.getTaxiConductorID());

				// --------------------------------------------

				JSONObject objSend = new JSONObject();
				objSend.put("METHOD", "cerrarSesion");
				objSend.put("PARAMS", paramsJson);

				StringEntity paramss = new StringEntity("data="
						+ objSend.toString());
				httpPost.setEntity(paramss);
				httpPost.setHeader("content-type",
						"application/x-www-form-urlencoded");

				HttpResponse response = httpClient.execute(httpPost);
				StringBuilder result = inputStreamToString(response.getEntity()
						.getContent());

				JSONObject objJson = new JSONObject(result.toString());

				// resultado json

				JSONObject resultJson = (JSONObject) objJson.get("RESULT");

				estado = resultJson.getString("ESTADO");

				if (resultJson.getString("ESTADO").equals("TRUE")) {

				} else {

				}
			} catch (ClientProtocolException e) {
				Log.w("Exception", e.toString());
			} catch (IOException e) {
				Log.w("Exception", e.toString());
			} catch (Exception e) {
				Log.w("Exception", e.toString());
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			dialog.show();
			dialog.setContentView(R.layout.loader);
			dialog.setCancelable(false);

			ImageView MyImageView = (ImageView) dialog
					.findViewById(R.id.loaderImageVista);
			MyImageView.setBackgroundResource(R.drawable.loading_animation);
			AnimationDrawable AniFrame = (AnimationDrawable) MyImageView
					.getBackground();
			AniFrame.start();
		}

		@Override
		protected void onPostExecute(String result) {
			dialog.dismiss();
			// Only TRUE ends the session in Main. Every other outcome, including an empty ESTADO,
			// reuses the login error callback.
			if (estado.equals("TRUE")) {
				((Main) context).cerrarSesionEvento();
			} else {
				((Main) context).errorAlIniciarSesion();
			}
		}
	}
}
