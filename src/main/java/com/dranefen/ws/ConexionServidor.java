/*
 * Sends driver requests to the app's server, and fetches a route from a given URL, each on its own
 * AsyncTask so the network call runs off the UI thread. The public methods pack their arguments
 * into a String array, check connectivity through Conexion, and start the matching task. Each
 * server task builds a JSON body with METHOD and PARAMS, posts it as the form field data through
 * the shared httpPost and httpClient, and parses the reply's RESULT object in doInBackground. The
 * outcome is kept in task fields and used in onPostExecute on the UI thread, which casts context
 * to LocationService or MapActivity depending on the task, so the Context passed in must be of
 * that type.
 */
package com.dranefen.ws;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.dranefen.objetos.GlobalVars;
import com.dranefen.objetos.ServicioObjeto;
import com.dranefen.taxiscootrafunconductor.LocationService;
import com.dranefen.taxiscootrafunconductor.MapActivity;
import com.dranefen.taxiscootrafunconductor.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.json.JSONObject;
import org.w3c.dom.Document;

public class ConexionServidor {
	
	HttpParams httpParams = new BasicHttpParams();
	HttpPost httpPost;
	HttpClient httpClient;
	Context context;
	
	public ConexionServidor(Context context){	
		this.context = context;

		// One POST object aimed at the server URL from GlobalVars is reused by every task of this
		// instance, and each task replaces its entity and header before executing it.
		httpPost = new HttpPost(GlobalVars.getSigleObject(context).URLCONEXION);
		// The timeouts go into httpParams before the client is built from them at 52: 15000 ms to
		// open the connection and 15000 ms without data on a read, after which the task's
		// IOException branch logs the failure.
		HttpConnectionParams.setConnectionTimeout(httpParams, 15000);
		HttpConnectionParams.setSoTimeout(httpParams, 15000);
		httpClient = new DefaultHttpClient(httpParams);
	}
	
	
		
	public void enviarUbicacion(String taxiConductorID,String latitud,String longitud){				
		// The order (latitude, longitude, driver id) must match the indices read in
		// ConsumirSendPosition.doInBackground. When offline the position is dropped without any
		// toast, unlike registrarCodigoApp and enviarMensajeUsuario.
		String [] params = {latitud,longitud,taxiConductorID};		
		if(Conexion.isConnectingToInternet(context)){
			new ConsumirSendPosition().execute(params);
		}									
	}
	
	public void crearRutaGM(String URL){				
		// Only index 0 holds the URL, and the task reads only params[0], so the other two slots
		// stay null. When offline nothing happens and no toast is shown.
		String [] params = new String[3];		
		params[0] = URL;
		if(Conexion.isConnectingToInternet(context)){
			new ConsumirCrearRutaGM().execute(params);
		}									
	}
	
	public void registrarCodigoApp (String codigo){						
		String [] params = {codigo};		
		if(Conexion.isConnectingToInternet(context)){
			new ConsumirRegistrarCodigoApp().execute(params);
		}else{
			Toast.makeText(context, R.string.internet_offline, Toast.LENGTH_LONG).show();
		}																	
	}	
	
	public void enviarMensajeUsuario(String mensaje,String idConductor,String idCliente){						
		String [] params = {mensaje,idConductor,idCliente};		
		if(Conexion.isConnectingToInternet(context)){
			new ConsumirEnviarMensajeUsuario().execute(params);
		}else{
			Toast.makeText(context, R.string.internet_offline, Toast.LENGTH_LONG).show();
		}																	
	}
	
	/*
	 * ASYNC
	 */
	
	public class ConsumirSendPosition extends AsyncTask<String, Void, String>{
		
		
		@Override
	    protected void onPreExecute() {
													
	    }
		
		/**
		 * Stays "" unless the reply parses all the way to SERVICIOSPENDIENTES.ESTADO, so
		 * onPostExecute reads "" as no answer.
		 */
		String estadoServicios="";		
		ServicioObjeto servicio;
		@Override
		protected String doInBackground(String... params) {					
			try {												
				String latitud = params[0];	
				String longitud = params[1];					
				String taxiConductorID = params[2];
														
				JSONObject paramsJson = new JSONObject();						
				paramsJson.put("LATITUD",latitud);
				paramsJson.put("LONGITUD",longitud);
				paramsJson.put("IDCONDUCTORTAXI",taxiConductorID);					
																	
				JSONObject objSend = new JSONObject();
				objSend.put("METHOD", "insertarCoordenadaConductor");
				objSend.put("PARAMS",paramsJson);
														
				// The body is data= followed by the raw JSON text, sent with a form content type;
				// here the JSON is not URL-encoded.
				StringEntity paramss = new StringEntity("data="+objSend.toString());
				httpPost.setEntity(paramss);			
				httpPost.setHeader("content-type", "application/x-www-form-urlencoded");
				HttpResponse response = httpClient.execute(httpPost);						
				StringBuilder sb = inputStreamToString(response.getEntity().getContent());																			
				
				JSONObject post = new JSONObject(sb.toString());								
				// Each get and cast throws if a key is missing or is not an object, which lands in
				// the generic Exception catch and leaves estadoServicios at "".
				JSONObject result = (JSONObject) post.get("RESULT");
				JSONObject serviciosPendientes = (JSONObject) result.get("SERVICIOSPENDIENTES");
				estadoServicios = serviciosPendientes.getString("ESTADO");
								
				
				// Logs the whole reply for every state other than PENDIENTE, including
				// NOPENDIENTES.
				if(!serviciosPendientes.getString("ESTADO").equals("PENDIENTE")){
					Log.w("Respuesta", sb.toString());
				}
				
				
				
										
			}catch(ClientProtocolException e){							
				Log.w("Exception", e.toString());										
			}catch(IOException e){
				Log.w("Exception", e.toString());																						
			}catch(Exception e){
				Log.w("Exception", e.toString());
			}													
				return null;												
		}
		
		@Override
	    protected void onPostExecute(String result) {					
			
			// For example, ESTADO "PENDIENTE" calls nuevoServicioDisponible on the
			// LocationService, while "NOPENDIENTES" or a failed request ("") does nothing.
			if(!estadoServicios.equals("NOPENDIENTES") && !estadoServicios.equals("")){
				((LocationService)context).nuevoServicioDisponible();  										    	
			}						
		}								
	}
	
	
	
	
	
	//CONSUMIR RUTA GM
	public class ConsumirCrearRutaGM extends AsyncTask<String, Void, String>{			
		
		/**
		 * Becomes true only after the reply has been parsed into doc, so onPostExecute hands ruta
		 * a parsed Document only on that path.
		 */
		Boolean estadoServicios = false;		
		String text = "";
		Document doc;		
		ServicioObjeto servicio;
				
		@Override
		protected String doInBackground(String... params) {					
			try {												
				String URLGM = params[0];
				
				// This request uses its own client, built without the 15000 ms timeouts, and posts
				// to the URL it is given rather than to the shared server URL.
				HttpClient httpClient = new DefaultHttpClient();
			 	HttpContext localContext = new BasicHttpContext();
			 	HttpPost httpPost = new HttpPost(URLGM);
			 	HttpResponse response = httpClient.execute(httpPost,localContext);
			 	InputStream in = response.getEntity().getContent();
			 	DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			 	// The response body is parsed as XML into a DOM Document. A body that does not
			 	// parse throws, which sets estadoServicios to false.
			 	doc =builder.parse(in);
			 	httpClient.getConnectionManager().shutdown();
			 	estadoServicios = true;
				
			}catch(ClientProtocolException e){
				estadoServicios = false;
				Log.w("Exception", e.toString());										
			}catch(IOException e){
				estadoServicios = false;
				Log.w("Exception", e.toString());								
			}catch(Exception e){
				estadoServicios = false;
				Log.w("Exception", e.toString());
			}													
			return null;												
		}
		
		@Override
	    protected void onPreExecute() {
			Toast.makeText(context, R.string.Trazando_Ruta, Toast.LENGTH_LONG).show();
	    }
		
		@Override
	    protected void onPostExecute(String result) {					
			
			// On success the DOM goes to MapActivity.ruta, which needs context to be a
			// MapActivity. Otherwise the Error_Ruta toast is shown.
			if(estadoServicios){				
				((MapActivity)context).ruta(doc);				
			}else{
				Toast.makeText(context, R.string.Error_Ruta, Toast.LENGTH_SHORT).show();
			}			
		}						
	}
						
	//ASYNC
	
		public class ConsumirRegistrarCodigoApp extends AsyncTask<String, Void, String>{

			final ProgressDialog dialog = new ProgressDialog(context);
			
			@Override
			protected void onPreExecute() {															
			}
			
			
			@Override
			protected String doInBackground(String... params) {					
				try {												
					String codigoApp = params[0];									
										
					JSONObject paramsJson = new JSONObject();
					paramsJson.put("CODIGO",codigoApp);
					paramsJson.put("APLICACION","TAXISTA");
					paramsJson.put("DISPOSITIVO","ANDROID");
					// The driver id is read from the GlobalVars singleton when the request is
					// sent, not passed in by the caller.
					paramsJson.put("ID_CONDUCTOR", GlobalVars.getSigleObject(context).getConductor().getId());					
																								
					JSONObject objSend = new JSONObject();
					objSend.put("METHOD", "registrarCodigoAppTaxista");
					objSend.put("PARAMS",paramsJson);
					StringEntity paramss = new StringEntity("data="+objSend.toString());
					httpPost.setEntity(paramss);			
					httpPost.setHeader("content-type", "application/x-www-form-urlencoded");
					HttpResponse response = httpClient.execute(httpPost);						
					StringBuilder sb = inputStreamToString(response.getEntity().getContent());
					
					JSONObject post = new JSONObject(sb.toString());
					JSONObject result = (JSONObject) post.get("RESULT");
					
					String estado = result.getString("ESTADO");
					result.getString("MENSAJE");
					
					// Only ESTADO "TRUE" is logged as registered. Any other value, and every
					// exception, ends with no feedback, since onPostExecute is empty.
					if(estado.equals("TRUE")){
						Log.w("GCMDemo", "Registrado App!!!!");
					}
															
				}catch(ClientProtocolException e){
					Log.w("Exception", e.toString());										
				}catch(IOException e){
					Log.w("Exception", e.toString());																						
				}catch(Exception e){
					Log.w("Exception", e.toString());
				}													
					return null;												
			}
			
			@Override
		    protected void onPostExecute(String result) {				
							
			}								
		}
		
		public void nuevoServicioDisponible(){
			
		}
		
		
		public class ConsumirEnviarMensajeUsuario extends AsyncTask<String, Void, String>{
														
			Boolean estadoServicios = false;		
			ServicioObjeto servicio;		
			String text = "";
			
			@Override
			protected String doInBackground(String... params) {					
				try {												
					String mensaje = params[0];
					String idConductor = params[1];
					String idCliente = params[2];
											
					// The message is percent-encoded before it goes into the JSON, and the whole
					// data value is encoded again at 301. After the outer layer is decoded, the
					// message is still in encoded form; for example "hola mundo" arrives as
					// "hola+mundo".
					mensaje = URLEncoder.encode(mensaje);
																
					JSONObject paramsJson = new JSONObject();					
					paramsJson.put("MENSAJE",mensaje);
					paramsJson.put("IDCONDUCTOR",idConductor);
					paramsJson.put("IDCLIENTE",idCliente);															
					paramsJson.put("DESTINATARIO","CLIENTE");										
					
					JSONObject objSend = new JSONObject();
					objSend.put("METHOD", "insertarMensajes");
					objSend.put("PARAMS",paramsJson);
																								
					// Unlike the other requests in this class, this JSON is URL-encoded as UTF-8
					// before it is placed after data=.
					StringEntity paramss = new StringEntity("data="+URLEncoder.encode(objSend.toString(), "UTF-8"));
					httpPost.setEntity(paramss);			
					httpPost.setHeader("content-type", "application/x-www-form-urlencoded");
					HttpResponse response = httpClient.execute(httpPost);						
					StringBuilder sb = inputStreamToString(response.getEntity().getContent());
					
					
					JSONObject post = new JSONObject(sb.toString());
					JSONObject result = (JSONObject) post.get("RESULT");
					String estado = result.getString("ESTADO");
					
					// Only ESTADO "TRUE" marks success. Any other state, or any exception, leaves
					// it false, and onPostExecute then shows Error_Mensaje.
					if(estado.equals("TRUE")){	
						estadoServicios = true;
					}
															
				}catch(ClientProtocolException e){
					estadoServicios = false;
					Log.w("Exception", e.toString());										
				}catch(IOException e){
					estadoServicios = false;
					Log.w("Exception", e.toString());																						
				}catch(Exception e){
					estadoServicios = false;
					Log.w("Exception", e.toString());
				}													
					return null;												
			}
			
			@Override
		    protected void onPreExecute() {
				Toast.makeText(context, R.string.Enviando_Mensaje, Toast.LENGTH_SHORT).show();
				
		    }
				
			@Override
		    protected void onPostExecute(String result) {					
				
				if(estadoServicios){
					Toast.makeText(context, R.string.Mensaje_Enviado, Toast.LENGTH_SHORT).show();									    	
				}else{
					Toast.makeText(context, R.string.Error_Mensaje, Toast.LENGTH_SHORT).show();					
				}
			}								
		}
			
		
		/**
		 * Reads the stream line by line and joins the lines without separators, which is enough
		 * for a single JSON reply. If an IOException occurs mid-read, it is printed and the text
		 * read so far is returned; the reader is closed in the finally block either way.
		 */
		private StringBuilder inputStreamToString(InputStream is) {
	        String rLine = "";
	        StringBuilder answer = new StringBuilder();
	        BufferedReader rd = new BufferedReader(new InputStreamReader(is));
	 
	        try {
	            while ((rLine = rd.readLine()) != null) {
	                answer.append(rLine);
	            }
	        }
	 
	        catch (IOException e) {
	            e.printStackTrace();
	        } finally {
	            try { rd.close(); } catch (IOException e) { e.printStackTrace(); }
	        }
	        return answer;
	    }		
}
