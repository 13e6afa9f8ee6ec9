/*
 * Sets the driver's availability state and raises a driver alarm on the server, each through its
 * own AsyncTask that posts a METHOD/PARAMS JSON body as the form field data. setEstadoConductor
 * and setAlarma check connectivity and then start a task. The tasks share this instance's httpPost
 * and httpClient, store the reply's RESULT.ESTADO in a field during doInBackground, and act on it
 * in onPostExecute. The state task covers the screen with an animated, non-cancelable dialog until
 * the reply arrives, then calls back into Main, so context must be a Main for it.
 */
package com.dranefen.ws;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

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

public class ControlConductorWS {
		
	HttpParams httpParams = new BasicHttpParams();
	HttpPost httpPost;
	HttpClient httpClient;
	Context context;
		
	public ControlConductorWS(Context context){
		this.context = context;
		
		// One POST to the server URL from GlobalVars is shared by both tasks, with 15000 ms
		// connect and read timeouts set on the params before the client is built.
		httpPost = new HttpPost(GlobalVars.getSigleObject(context).URLCONEXION);
		HttpConnectionParams.setConnectionTimeout(httpParams, 15000);
		HttpConnectionParams.setSoTimeout(httpParams, 15000);
		httpClient = new DefaultHttpClient(httpParams);
	}
	
	
	public void setEstadoConductor(String idUser,String idTaxi,String estado){
		String [] params = {idUser,idTaxi,estado};
		// When offline no task starts, so neither the loading dialog nor any Main callback runs,
		// and no toast is shown.
		if(Conexion.isConnectingToInternet(context)){
			new ConsumirSetEstadoConductor().execute(params);
		}		
	}
	
	public void setAlarma(String idUser,String idTaxi,String idConductorTaxi){
		// ConsumirSetAlarma uses only idConductorTaxi (params[2]); idUser and idTaxi travel in the
		// array but are not sent.
		String [] params = {idUser,idTaxi,idConductorTaxi};
		if(Conexion.isConnectingToInternet(context)){
			new ConsumirSetAlarma().execute(params);
		}else{
			Toast.makeText(context, R.string.internet_offline, Toast.LENGTH_LONG).show();
		}		
	}
	
	
	//ASYNC
	public class ConsumirSetEstadoConductor extends AsyncTask<String, Void, String>{

		String estado="";
		String estadoServicio="";
		final ProgressDialog dialog = new ProgressDialog(context);
		
		@Override
		protected void onPreExecute() {			
			
						
			dialog.show();
			
			// The layout must be set before findViewById, or the image lookup would find no view.
			dialog.setContentView(R.layout.loaderestados);
			// Because the dialog is non-cancelable, only the dismiss in onPostExecute closes it.
			dialog.setCancelable(false);
			
			ImageView MyImageView=(ImageView)dialog.findViewById(R.id.loaderImageVista);
			MyImageView.setBackgroundResource(R.drawable.loading_animation);
			// The cast requires loading_animation to be an animation-list drawable; the animation
			// starts only after it is installed as the background.
			AnimationDrawable AniFrame=(AnimationDrawable) MyImageView.getBackground();						
																			
			AniFrame.start();
		}
		
		
		@Override
		protected String doInBackground(String... params) {					
			try {												
				String idUser = params[0];
				String idTaxi = params[1];
				// The requested state is kept in a field so onPostExecute can pick the matching
				// Main callback.
				estadoServicio = params[2];				
						
				JSONObject paramsJson = new JSONObject();
				paramsJson.put("IDCONDUCTOR",idUser);
				paramsJson.put("IDTAXI",idTaxi);
				paramsJson.put("ESTADO",estadoServicio);
								
															
				JSONObject objSend = new JSONObject();
				objSend.put("METHOD", "setEstadoConductor");
				objSend.put("PARAMS",paramsJson);
										
				StringEntity paramss = new StringEntity("data="+objSend.toString());
				httpPost.setEntity(paramss);			
				httpPost.setHeader("content-type", "application/x-www-form-urlencoded");
				HttpResponse response = httpClient.execute(httpPost);						
				StringBuilder sb = inputStreamToString(response.getEntity().getContent());
				
				
				JSONObject post = new JSONObject(sb.toString());
				JSONObject result = (JSONObject) post.get("RESULT");
				
				// Stays "" if the request or parsing fails, which onPostExecute handles as an
				// error.
				estado = result.getString("ESTADO");
				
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
			
			dialog.dismiss();
			
			// For example, sending "LIBRE" with a reply ESTADO of "TRUE" calls estadoLibre. Any
			// ESTADO other than "TRUE", including "" after a failure, calls error(). A "TRUE"
			// reply for a state not listed here calls nothing.
			if(estado.equals("TRUE")){
				if(estadoServicio.equals("OCUPADO")){
					((Main)context).noDisponibleEvento();
				}else if(estadoServicio.equals("LIBRE")){
					((Main)context).estadoLibre();					
				}else if(estadoServicio.equals("ENSERVICIOEXTERNO")){
					((Main)context).servicioEnCursoEvento();
				}
			}else{
				((Main)context).error();
			}			
		}		
	}
	
	//ASYNC
	public class ConsumirSetAlarma extends AsyncTask<String, Void, String>{
		
		String estado="";
		String estadoServicio="";
		
		
		@Override
		protected String doInBackground(String... params) {					
			try {												
				String idConductorTaxi = params[2];
										
				JSONObject paramsJson = new JSONObject();
				
				// The alarm type and active flag are fixed, and the position comes from GlobalVars
				// when the alarm is sent.
				paramsJson.put("TIPO","Alarma Conductor");
				paramsJson.put("ACTIVO","1");
				paramsJson.put("CONDUCTORTAXIID",idConductorTaxi);
				paramsJson.put("LATITUD",GlobalVars.getSigleObject(context).getLatitudActual());
				paramsJson.put("LONGITUD",GlobalVars.getSigleObject(context).getLongitudActual());				
																								
				JSONObject objSend = new JSONObject();
				objSend.put("METHOD", "insertarAlarma");
				objSend.put("PARAMS",paramsJson);
										
				StringEntity paramss = new StringEntity("data="+objSend.toString());
				httpPost.setEntity(paramss);			
				httpPost.setHeader("content-type", "application/x-www-form-urlencoded");
				HttpResponse response = httpClient.execute(httpPost);						
				StringBuilder sb = inputStreamToString(response.getEntity().getContent());
				
				
				JSONObject post = new JSONObject(sb.toString());
				JSONObject result = (JSONObject) post.get("RESULT");
				
				estado = result.getString("ESTADO");
				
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
	    protected void onPreExecute() {
										
	    }
		
		@Override
	    protected void onPostExecute(String result) {				
			// Any ESTADO other than "TRUE", including "" after a network or parsing failure, shows
			// the retry toast; success shows nothing.
			if(!estado.equals("TRUE")){
				Toast.makeText(context, "No se pudo enviar la alarma. Intentelo de nuevo.", Toast.LENGTH_LONG).show();
			}
		}
		
	}
	
	
	/**
	 * Joins the reply's lines without separators. If an IOException occurs mid-read, it is printed
	 * and the partial text is returned; the reader is closed in every case.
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
