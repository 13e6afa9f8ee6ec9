/*
 * Sends a driver's change of state for a ride (accept, reject, start, finish) to the server as a
 * JSON POST and turns the reply into calls on the Main activity. setEstado checks connectivity and
 * starts ConsumirCambioServicio. That task shows a blocking loader, posts the request off the UI
 * thread, then picks a follow-up from the reply's ESTADO and MENSAJE together with the state that
 * was requested. Shared app state is read and written through the GlobalVars singleton, and the
 * context must be a Main because every outcome casts it.
 */
package com.dranefen.ws;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import com.dranefen.objetos.GlobalVars;
import com.dranefen.taxiscootrafunconductor.Main;
import com.dranefen.taxiscootrafunconductor.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

public class ControlServicioWS {

	/**
	 * Gets 15000 ms connect and read timeouts in the constructor before the client is built on it.
	 */
	HttpParams httpParams = new BasicHttpParams();
	/**
	 * One POST object serves every request from this instance; each task sets its entity and
	 * header again before executing.
	 */
	HttpPost httpPost;
	HttpClient httpClient;

	//Variables
	Context context;

	
	public ControlServicioWS(Context p_context){
		
		//Asigno el contexto
		context = p_context;

		//Seteao los parametros de tiempo de espera
		httpPost = new HttpPost (GlobalVars.getSigleObject (context).URLCONEXION);
		HttpConnectionParams.setConnectionTimeout(httpParams, 15000); //tiempo de espera de conexión
		HttpConnectionParams.setSoTimeout(httpParams, 15000); //tiempo de respuesta de conexión
		httpClient = new DefaultHttpClient(httpParams);

	}

	/**
	 * When offline no task starts and Main.error() is called at once, the same call a failed
	 * request ends in.
	 */
	public void setEstado (String idServicio, String estado){

		//Cargar los datos a la clase
		String [] params = {idServicio, estado};

		if (Conexion.isConnectingToInternet (context) == true){
			new ConsumirCambioServicio().execute(params);
		}else{
			((Main) context).error();
		}

	}
	
	/**
	 * Envia el cambio de estado del servicio al servidor
	 */
	public class ConsumirCambioServicio extends AsyncTask<String, Void, String>{

		//TAG Para Loader
		ProgressDialog dialog = new ProgressDialog (context);
		
		//VALORES DE ACCESO
		String idServicio = "";
		/**
		 * Kept on the task so onPostExecute can choose the follow-up by which state was requested.
		 */
		String estado = "";

		//TAG Web service
		String estadoServicio = "";
		/**
		 * When ESTADO is FALSE this holds the server's code (Error1, Error2 or Error3) that
		 * selects the branch in onPostExecute.
		 */
		String mensajeServicio = "";

		@Override
		protected String doInBackground(String... params) {
			
			try{
				
				idServicio = params[0];
				estado = params[1];
				
				JSONObject paramsJson = new JSONObject ();

				paramsJson.put("IDCONDUCTORTAXI", GlobalVars.getSigleObject(context).getConductor().getTaxiConductorID());
				paramsJson.put("ID", idServicio);
				paramsJson.put("ESTADO", estado);
				// The driver's current position from GlobalVars goes with every state change.
				paramsJson.put("LATITUDACTUAL",GlobalVars.getSigleObject(context).getLatitudActual());
				paramsJson.put("LONGITUDACTUAL",GlobalVars.getSigleObject(context).getLongitudActual());
				
				JSONObject objSend = new JSONObject ();
				objSend.put("METHOD", "cambioEstadoServicio");
				objSend.put("PARAMS", paramsJson);
				
				// The body is one form field named data whose value is the JSON text, e.g.
				// data={"METHOD":"cambioEstadoServicio","PARAMS":{...}}.
				StringEntity paramss =  new StringEntity("data=" + objSend.toString());
				
				httpPost.setEntity (paramss);
				
				httpPost.setHeader("content-type", "application/x-www-form-urlencoded");
				
				HttpResponse response = httpClient.execute(httpPost);
				
				StringBuilder result = inputStreamToString(
						response.getEntity().getContent());
				
				JSONObject objJson = new JSONObject (result.toString()); 
				JSONObject resultJson = (JSONObject) objJson.get ("RESULT"); 

				//Seteo de variables
				estadoServicio = resultJson.getString("ESTADO");
				// If the reply has no MENSAJE, getString throws and the catch below sets
				// estadoServicio to FALSE even though ESTADO was already read.
				mensajeServicio = resultJson.getString("MENSAJE");

			}catch(ClientProtocolException e) {

				// On any failure mensajeServicio stays empty, so onPostExecute matches no error
				// code and falls to the final error branch.
				estadoServicio = "FALSE";
				Log.w("Exception", e.toString());
				
			} catch(IOException e) {

				estadoServicio = "FALSE";
				Log.w("Exception", e.toString());

			} catch (Exception e) {

				estadoServicio = "FALSE";
				Log.w("Exception", e.toString());

			}

			// The return value is unused; results reach onPostExecute through the task's fields.
			return null;
			
		}
		
		@Override
		protected void onPreExecute() {
			
			/* LOADING PARA LA ACCION */
			
			dialog.show();
			dialog.setContentView (R.layout.loaderestados);
			// Not cancelable, so the loader stays until onPostExecute dismisses it.
			dialog.setCancelable (false);
			ImageView MyImageView = (ImageView)dialog.findViewById(R.id.loaderImageVista);
			MyImageView.setBackgroundResource (R.drawable.loading_animation);
			AnimationDrawable AniFrame = (AnimationDrawable) MyImageView.getBackground();
			AniFrame.start();
			
		}

		@Override
		protected void onPostExecute(String result) {
			
			//Mato el loader
			dialog.dismiss();

			//Habilitar la barra
			GlobalVars.getSigleObject(context).setBanderaBloqueo (false);

			//Compruebo si fue exitoso
			if (estadoServicio.equals("TRUE") == true ){

				// Accepting makes the temporary service the active one before Main reacts. The
				// RECHAZA test with an active service comes before the plain RECHAZA test, so
				// rejecting during a ride cancels that ride rather than only dropping the offer.
				if (estado.equals("ACEPTA") == true){
					GlobalVars.getSigleObject(context).setServicioActivo(GlobalVars.getSigleObject(context).getTempServicioActual());
					((Main) context).aceptaServicioEvento();
				}else if (estado.equals("RECHAZA") == true && GlobalVars.getSigleObject(context).getServicioActivo() != null){
					((Main) context).activarBack();
					((Main) context).servicioCancelado();
				}else if (estado.equals("RECHAZA") == true){
					((Main) context).servicioRechazadoAcciones(idServicio);
				}else if (estado.equals("INICIA") == true){
					((Main) context).abordoEvento();
				}else if (estado.equals("FINALIZA") == true){
					((Main) context).finalizarServicioEvento();
				}

			}else if(estadoServicio.equals("FALSE") == true && mensajeServicio.equals("Error1") == true){ //Servicio asignado a otro

				//Mensaje
				GlobalVars.getSigleObject(context).mensajeServicioCancelado = "Tiempo de espera agotado. El servicio ha sido reasignado.";

				//Acciones
				if (estado.equals("RECHAZA") == true){
					((Main) context).rechazaServicioEvento();
				}

			}else if(estadoServicio.equals("FALSE") == true && mensajeServicio.equals("Error2") == true){ //Servicio cancelado por el usuario

				//Mensaje
				GlobalVars.getSigleObject(context).mensajeServicioCancelado = "Servicio cancelado por el Usuario.";

				//Acciones
				if (estado.equals("RECHAZA") == true){
					((Main) context).rechazaServicioEvento();
				}

			}else if(estadoServicio.equals("FALSE") == true && mensajeServicio.equals("Error3") == true){

				//Seteo al estado de no existe el servicio
				GlobalVars.getSigleObject(context).setAlertaServicioCancelado("FALSE");
				// Error3 means the service no longer exists, so the cancel alert is cleared and
				// the app is moved to its no-pending state.
				GlobalVars.getSigleObject(context).setWhereIs(GlobalVars.getSigleObject(context).NOPENDIENTES);

				//Realizo la acción
				((Main) context).noPendientes();

				//Hago un Toast
				((Main) context).toastMensajeServicioCancelado();

			}else{ //Hubo Error

				//Log de Errores
				Log.w("Error Conexion", estado);

				//Compruebo el estado
				if (estado.equals("ACEPTA") == true){
					// After a failed accept, Main resets its multi-service arrays before the
					// general error handling.
					Log.w("Error Conexion","Acepta");
					((Main) context).inicializarArraysServiciosMultiples();
				}
				
				((Main) context).error();
			}
			
		}
		
	}
	
	private StringBuilder inputStreamToString (InputStream is) {
		
		String linea = "";
		StringBuilder total = new StringBuilder();
		BufferedReader rd = new BufferedReader(new InputStreamReader(is));
		
		try {
			while ((linea = rd.readLine()) != null){
				total.append (linea);
				
			}
			
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try { rd.close(); } catch (IOException e) { e.printStackTrace(); }
		}
		
		return total;
		
	}


}
