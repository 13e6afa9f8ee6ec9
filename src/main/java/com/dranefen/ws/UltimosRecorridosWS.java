/*
 * Fetches the driver's past trips from the server and hands them to UltimosRecorridosActivity.
 * ultimosRecorridos starts an AsyncTask only when connectivity is available. The task shows a
 * cancelable loader, posts a listarServiciosTaxista envelope, turns the parallel arrays under
 * RESULTADO into RecorridoObjeto entries and stores the list in the GlobalVars singleton.
 * onPostExecute then reads the ESTADO kept by the task to either fill the activity's table or show
 * an error.
 */
package com.dranefen.ws;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import com.dranefen.objetos.GlobalVars;
import com.dranefen.objetos.RecorridoObjeto;
import com.dranefen.taxiscootrafunconductor.R;
import com.dranefen.taxiscootrafunconductor.UltimosRecorridosActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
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

public class UltimosRecorridosWS {
	HttpClient httpClient;
	HttpParams httpParams = new BasicHttpParams();
	HttpPost httpPost;
	Context context;

	/**
	 * Uses the same setup as the login client: one request object per instance, with 15000 ms
	 * connect and read timeouts.
	 */
	public UltimosRecorridosWS(Context c) {
		this.context = c;
		httpPost = new HttpPost(GlobalVars.getSigleObject(context).URLCONEXION);
		HttpConnectionParams.setConnectionTimeout(httpParams, 15000);
		HttpConnectionParams.setSoTimeout(httpParams, 15000);
		httpClient = new DefaultHttpClient(httpParams);
	}

	/**
	 * When offline, nothing happens and the activity gets no callback.
	 */
	public void ultimosRecorridos(String idUser) {
		String[] params = { idUser };
		boolean conected = Conexion.isConnectingToInternet(context);
		if (conected)
			new ConsumirUltimosRecorridos().execute(params);
	}

	public class ConsumirUltimosRecorridos extends
			AsyncTask<String, Void, String> {
		ProgressDialog dialog = new ProgressDialog(context);
		String estado = "";

		@Override
		protected String doInBackground(String... params) {
			try {
				String user = params[0];

				JSONObject paramsJson = new JSONObject();
				paramsJson.put("CONDUCTORESTAXIS_ID", user);

				// --------------------------------------------

				JSONObject objSend = new JSONObject();
				objSend.put("METHOD", "listarServiciosTaxista");
				objSend.put("PARAMS", paramsJson);

				StringEntity paramss = new StringEntity("data="
						+ objSend.toString());
				httpPost.setEntity(paramss);
				httpPost.setHeader("content-type",
						"application/x-www-form-urlencoded");
				Log.w("consulta", "data=" + objSend.toString());

				HttpResponse response = httpClient.execute(httpPost);
				StringBuilder result = inputStreamToString(response.getEntity()
						.getContent());

				Log.w("respuesta", result.toString());

				JSONObject objJson = new JSONObject(result.toString());

				// resultado json

				JSONObject resultJson = (JSONObject) objJson.get("RESULT");
				// A missing ESTADO is logged here and leaves the field empty. Parsing then
				// continues down the error branch instead of jumping to the outer catch.
				try {
					estado = resultJson.getString("ESTADO");
				} catch (Exception e) {
					Log.w("ExceptionUltimosRecorridos", e.toString());
				}
				ArrayList<RecorridoObjeto> listRecorridos = new ArrayList<RecorridoObjeto>();
				listRecorridos.clear();

				// Any value other than TRUE stores an empty list below, replacing any trips loaded
				// earlier.
				if (estado.equals("TRUE")) {

					JSONObject resultadoJson = (JSONObject) resultJson
							.get("RESULTADO");
					JSONArray ids = resultadoJson.getJSONArray("IDS");
					JSONArray fechas = resultadoJson
							.getJSONArray("FECHAREGISTROS");
					JSONArray direcciones = resultadoJson
							.getJSONArray("DIRECCIONS");
					JSONArray referencias = resultadoJson
							.getJSONArray("REFERENCIAS");
					JSONArray nombres = resultadoJson
							.getJSONArray("NOMBRECOMPLETOS");
					JSONArray telefonos = resultadoJson
							.getJSONArray("NUMEROTELEFONOS");
					JSONArray tipos = resultadoJson.getJSONArray("TIPOS");

					// IDS only sets the count; its values are not kept. With three IDS, three
					// trips are built from elements 0, 1 and 2 of the other six arrays, in server
					// order.
					for (int i = 0; i < ids.length(); i++) {
						RecorridoObjeto recorrido = new RecorridoObjeto(fechas
								.getString(i), direcciones.getString(i),
								referencias.getString(i),
								nombres.getString(i), telefonos.getString(i),
								tipos.getString(i));

						listRecorridos.add(recorrido);
					}

				} else {
					Log.w("Error", result.toString());
				}

				// Reached only if every array element was read. An exception in the loop skips
				// this step, so the previous list stays in place while ESTADO is already TRUE.
				GlobalVars.getSigleObject(context).setListRecorridos(
						listRecorridos);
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
			// Cancelable, so pressing back closes the loader. The request keeps running, and
			// onPostExecute still calls the activity.
			dialog.setCancelable(true);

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
			// context must be UltimosRecorridosActivity. Only TRUE fills the table; any other
			// value, including an empty ESTADO after a failed request, shows the fixed error text.
			if (estado.equals("TRUE")) {
				((UltimosRecorridosActivity) context).setTablaUltimosRecorridos();
			} else {
				((UltimosRecorridosActivity) context).mensajeError("Error al cargar los últimos recorridos.");
			}
		}
	}

	/**
	 * Works like the login reader: line breaks are dropped, partial content is returned on
	 * IOException, and bytes are decoded with the platform default charset.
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
}
