package com.dranefen.ws;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.dranefen.objetos.GlobalVars;
import com.dranefen.objetos.ServicioObjeto;
import com.dranefen.taxiscootrafunconductor.LocationService;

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
import org.json.JSONException;
import org.json.JSONObject;

public class ControlPosicionWS {

	HttpParams httpParams = new BasicHttpParams();
	HttpPost httpPost;
	HttpClient httpClient;

	//Variables
	Context context;

	//Listas Sincronizadas
	ArrayList <ServicioObjeto> tempServiciosCargados = new ArrayList<ServicioObjeto>();
	ArrayList <String> tempServiciosNuevos = new ArrayList<String>();

	//Alarmas Sincronizadas
	String tempAlarmaNoPendientes = "FALSE";
	String tempAlarmaNuevos = "FALSE";
	String tempAlarmaCancelados = "FALSE";

	
	public ControlPosicionWS(Context p_context){
		
		//Asigno el contexto
		context = p_context;

		//Seteao los parametros de tiempo de espera
		httpPost = new HttpPost (GlobalVars.getSigleObject (context).URLCONEXION);
		// Both limits are in milliseconds (15 s). The same client and HttpPost are reused by every
		// task this instance starts.
		HttpConnectionParams.setConnectionTimeout(httpParams, 15000); //tiempo de espera de conexión
		HttpConnectionParams.setSoTimeout(httpParams, 15000); //tiempo de respuesta de conexión
		httpClient = new DefaultHttpClient(httpParams);

	}

	/**
	 * With no connection the position is dropped and nothing is retried. The parameter order
	 * (latitude, longitude, driver id, then service id) must match the indexes the tasks read.
	 */
	public void enviarUbicacion( String idConductor, String latitud, String longitud){

		if (Conexion.isConnectingToInternet (context) == true){

			// While a service is active, each fix also checks that service's status; otherwise it
			// reports the position and collects pending services.
			if (GlobalVars.getSigleObject (context).getServicioActivo() != null){

				String [] params = {latitud, longitud, idConductor, GlobalVars.getSigleObject (context).getServicioActivo().getId()};

				new ConsumirConsultaEstadoServicio().execute(params);

			}else{

				String [] params = {latitud, longitud, idConductor};
				new ConsumirSendPosition().execute(params);

			}

		}

	}

	/**
	 * Verifica estado del servicio cuando se conduce uno
	 */
	public class ConsumirConsultaEstadoServicio extends AsyncTask<String, Void, String>{

		//TAG Web service
		String estadoServicios = "";
		String estadoConsulta = "";
		String mensajeUsuario = "";
		Boolean alarmaMensajeNuevo = false;

		//Objetos Servicio
		ServicioObjeto servicio;

		@Override
		protected String doInBackground(String... params) {

			try {

				String latitud = params[0];
				String longitud = params[1];
				String idConductor = params[2];
				String idServicio = params[3];

				JSONObject paramsJson = new JSONObject();

				paramsJson.put("LATITUD", latitud);
				paramsJson.put("LONGITUD", longitud);
				paramsJson.put("IDCONDUCTORTAXI", idConductor);
				paramsJson.put("IDSERVICIO", idServicio);

				JSONObject objSend = new JSONObject();
				objSend.put("METHOD", "insertarCoordenadaEstadoServicio");
				objSend.put("PARAMS", paramsJson);

				// The server expects the form body as data=<json>.
				StringEntity paramss =  new StringEntity("data=" + objSend.toString());

				httpPost.setEntity (paramss);

				httpPost.setHeader("content-type", "application/x-www-form-urlencoded");

				HttpResponse response = httpClient.execute(httpPost);

				StringBuilder result = inputStreamToString(
						response.getEntity().getContent());

				JSONObject objJson = new JSONObject(result.toString());
				JSONObject resultJson = (JSONObject) objJson.get("RESULT");

				//Seteo de variables
				estadoServicios = "CANCELADO";
				estadoConsulta = resultJson.getString("ESTADO");

				if (estadoConsulta.equals("TRUE")){

					JSONObject servicio = resultJson.getJSONObject("SERVICIO");
					String mensajeRecibido = resultJson.getString("RESULT_MENSAJE");
					String estado = servicio.getString("ESTADOSERVICIO");
					String asignacion = servicio.getString("CONDUCTORESTAXIS_ID");

					if (asignacion.equals(GlobalVars.getSigleObject(context).getConductor().getTaxiConductorID())){

						//Seteo Default
						estadoServicios ="CONTINUA"; //Quiere decir Permanece tal como esta

						//Revisar si se canceló el servicio o el servicio continua
						if (estado.equals("CANCELADO") == false){

							//Seteo Default de accion
							estadoServicios ="CONTINUA"; //Quiere decir Permanece tal como esta

							//Valido Mensaje Recibido
							if (mensajeRecibido.equals("VACIO") == false){

								//Seteo la bandera
								alarmaMensajeNuevo = true;

								//Asigno el temp
								mensajeUsuario = mensajeRecibido;

							}

							//Estado CONTINUA

						}else{

							//Seteo el servicio cancelado
							estadoServicios ="CANCELADO";

						}

					}

				}else{

					estadoConsulta = "FALSE";

				}

			}catch(ClientProtocolException e) {

				estadoConsulta = "FALSE";
				Log.w("Exception 1", e.toString());

			} catch(IOException e) {

				estadoConsulta = "FALSE";
				Log.w("Exception 2", e.toString());

			} catch (Exception e) {
				estadoConsulta = "FALSE";
				Log.w("Exception 3", e.toString());
			}

			// Results travel through the fields above, not the return value. Any exception leaves
			// estadoConsulta as FALSE, so onPostExecute does nothing.
			return null;

		}

		@Override
		protected void onPreExecute() {

			// Raised before the request and lowered in onPostExecute, so it marks a location
			// request in flight.
			GlobalVars.getSigleObject(context).setBanderaUC(true);

		}

		@Override
		protected void onPostExecute(String result) {

			GlobalVars.getSigleObject(context).setBanderaUC(false);

			if (estadoConsulta.equals("TRUE")){

				//Revisar estados del servicio
				if (estadoServicios.equals("CANCELADO")){

					//Cancelo el servicio
					GlobalVars.getSigleObject(context).setAlertaServicioCancelado("TRUE");
					// Clearing the active service first makes the next location fix go through
					// ConsumirSendPosition.
					GlobalVars.getSigleObject(context).setServicioActivo(null);

					((LocationService) context).servicioCanceladoUser();

				}else{

					//Actualizo la lista de mensajes
					if (alarmaMensajeNuevo == true){
						((LocationService) context).nuevoMensajeDisponible(mensajeUsuario);

					}

				}

			}

		}

	}

	/**
	 * Envia actualizacion de ubicacion al servidor
	 */
	public class ConsumirSendPosition extends AsyncTask<String, Void, String>{

		//TAG Web service
		String estadoServicios = "";

		//Objetos Servicio
		ServicioObjeto servicio;

		@Override
		protected String doInBackground(String... params) {

			try {

				String latitud = params[0];
				String longitud = params[1];
				String idConductor = params[2];

				JSONObject paramsJson = new JSONObject();

				paramsJson.put("LATITUD", latitud);
				paramsJson.put("LONGITUD", longitud);
				paramsJson.put("IDCONDUCTORTAXI", idConductor);

				JSONObject objSend = new JSONObject();
				objSend.put("METHOD", "insertarCoordenadaConductor");
				objSend.put("PARAMS", paramsJson);

				StringEntity paramss =  new StringEntity("data=" + objSend.toString());

				httpPost.setEntity (paramss);
				httpPost.setHeader("content-type", "application/x-www-form-urlencoded");

				HttpResponse response = httpClient.execute(httpPost);

				StringBuilder result = inputStreamToString(
						response.getEntity().getContent());

				JSONObject objJson = new JSONObject(result.toString());
				JSONObject resultJson = (JSONObject) objJson.get("RESULT");

				// Kept in its own try so that a reply without ESTADO_CONDUCTOR still goes on to
				// read the pending services below.
				try {
					String estadoConductor = resultJson.getString("ESTADO_CONDUCTOR");

					if (estadoConductor != null){
						//Asigno el estado
						GlobalVars.getSigleObject(context).ESTADO_CONDUCTOR = estadoConductor;
					}else{
						//Lo limpio
						GlobalVars.getSigleObject(context).ESTADO_CONDUCTOR = "";
					}

				}catch (JSONException e){
					//se asume que no llega
					Log.e("Error", "Error Json");
				}catch (Exception e){
					Log.e("Error", "Error Json");
				}


				JSONObject serviciosPendientes = (JSONObject) resultJson.get("SERVICIOSPENDIENTES");

				//Seteo de variables
				estadoServicios = serviciosPendientes.getString("ESTADO");

				//Revisar estados del servicio
				if (serviciosPendientes.getString("ESTADO").equals("PENDIENTE")){

					JSONObject infoServicio = (JSONObject) serviciosPendientes.get("INFOSERVICIO");

					//Asignar array inicial servicios
					JSONArray ids = infoServicio.getJSONArray("IDS");
					// These arrays are read in parallel by the index of IDS. Each must have at
					// least as many entries as IDS, or getString throws and the outer catch only
					// logs it.
					JSONArray direcciones = infoServicio.getJSONArray("DIRECCIONES");
					JSONArray referencias = infoServicio.getJSONArray("REFERENCIAS");
					JSONArray latitudes = infoServicio.getJSONArray("LATITUDES");
					JSONArray longitudes = infoServicio.getJSONArray("LONGITUDES");

					//Asignar array informacion usuario
					JSONObject infCliente = (JSONObject) serviciosPendientes.get("INFOUSUARIO");

					//Asignar array Clientes
					JSONArray nombres = infCliente.getJSONArray("NOMBRESCOMPLETOS");
					JSONArray codigos = infCliente.getJSONArray("CODIGOS");
					JSONArray tipos = infCliente.getJSONArray("TIPOS");
					JSONArray idClientes = infCliente.getJSONArray("IDS");


					//Asigno el array de nuevos temp ALERTA!! SINCRONIZADO
					for (int i = 0; i<ids.length(); i++){

						tempServiciosNuevos.add(ids.getString(i));

					}

					//Hacer comparación (1) Para ver si trae nuevos
					for (int i = 0; i<tempServiciosNuevos.size(); i++){ //For para comparar

						if (GlobalVars.getSigleObject(context).getServiciosActuales().contains(tempServiciosNuevos.get(i)) == true){

							//Hago la asignación Temporal a las variables
							tempAlarmaNuevos = "FALSE";

						}else{
							//Hago la asignación Temporal a las variables
							tempAlarmaNuevos = "TRUE";
							break;
						}

					}

					//ALERTA!! Comparación Servicios (2) Revisar Servicios
					for (int i = 0; i<GlobalVars.getSigleObject(context).getServiciosActuales().size(); i++){ //For para comparar

						if (tempServiciosNuevos.contains(GlobalVars.getSigleObject(context).getServiciosActuales().get(i)) == true){

							//Hago la asignación Temporal a las variables
							tempAlarmaCancelados = "FALSE";

						}else{

							//Hago la asignación Temporal a las variables
							tempAlarmaCancelados = "TRUE";
							break;
						}

					}

					//Almaceno los objetos temporalmente
					for (int i = 0; i<ids.length(); i++){

						//Creo objeto temporal
						ServicioObjeto servicio = new ServicioObjeto();

						servicio.setId(ids.getString(i));
						servicio.setDireccion(direcciones.getString(i));
						servicio.setTipoCliente(tipos.getString(i));
						servicio.setReferencia(referencias.getString(i));
						servicio.setNombreCliente(nombres.getString(i));
						servicio.setidCodigoCliente(codigos.getString(i));
						servicio.setidCliente(idClientes.getString(i));
						servicio.setLatitud(latitudes.getString(i));
						servicio.setLongitud(longitudes.getString(i));

						//Lleno temporalmente la informacion
						tempServiciosCargados.add(servicio);

					}


				}else{

					//Revisar estados del servicio
					if (serviciosPendientes.getString("ESTADO").equals("CANCELADO")){

					}else{

					}

				}

			}catch(ClientProtocolException e) {

				Log.w("Exception 1", e.toString());

			} catch(IOException e) {

				Log.w("Exception 2", e.toString());

			} catch (Exception e) {

				Log.w("Exception 3", e.toString());

			}

			return null;

		}

		@Override
		protected void onPreExecute() {

			GlobalVars.getSigleObject(context).setBanderaUC(true);

		}

		@Override
		protected void onPostExecute(String result) {

			GlobalVars.getSigleObject(context).setBanderaUC(false);

			//Revisar estados del servicio
			if (estadoServicios.equals("PENDIENTE")){

				//Realizar la comparacion de las listas
				if (tempAlarmaNuevos.equals("TRUE") || tempAlarmaCancelados.equals("TRUE")){


					//Paso la informacion temporal a las variables globales
					GlobalVars.getSigleObject(context).setServiciosCargados(tempServiciosCargados);
					GlobalVars.getSigleObject(context).setAlarmaCancelados(tempAlarmaCancelados);
					GlobalVars.getSigleObject(context).setAlarmaNoPendientes(tempAlarmaNoPendientes);
					GlobalVars.getSigleObject(context).setServiciosActuales(tempServiciosNuevos);
					GlobalVars.getSigleObject(context).setAlarmaNuevos(tempAlarmaNuevos);

					((LocationService) context).nuevoServicioDisponible();

				}

				// Ends as TRUE for any PENDIENTE reply, whatever value was copied from the temp
				// above.
				GlobalVars.getSigleObject(context).setAlarmaNoPendientes("TRUE");

			}else{

				//Revisar estados del servicio
				if (estadoServicios.equals("CANCELADO")){

					((LocationService) context).servicioCanceladoUser();

				}else if (!estadoServicios.equals("")){

					// A failed request leaves estadoServicios empty and the pending services as they are.
					((LocationService) context).noPendientes();

				}

			}

		}

	}
	
	
	/**
	 * readLine drops line breaks, so the lines are joined with nothing between them. This is
	 * enough for a JSON reply. If a read fails partway, the partial text is returned.
	 */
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

	public void nuevoServicioDisponible() {

	}


}
