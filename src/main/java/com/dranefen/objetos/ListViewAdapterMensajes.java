/*
 * Lists the predefined messages from GlobalVars getMensajesUsuario inside a dialog and sends the
 * tapped one to the client of the active service. Rows come from R.layout.celda_mensaje_usuario
 * and are recycled through a ViewHolder in the view tag. The holder also keeps the message bound
 * to its row, which the click listener reads. A tap cancels the dialog given to the constructor,
 * then sends through ConexionServidor.
 */
package com.dranefen.objetos;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.dranefen.taxiscootrafunconductor.R;
import com.dranefen.ws.ConexionServidor;

public class ListViewAdapterMensajes extends BaseAdapter {
	
	private final Activity actividad;
	private final AlertDialog alertDialog;

	public ListViewAdapterMensajes(	Activity actividad, AlertDialog alertDialog) {
		this.actividad = actividad;
		this.alertDialog = alertDialog;
	}	
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {	

		ViewHolder holder;	
		if (convertView == null) {
			//Es para llenar los elementos dentro del Xmlcelda_mensaje_usuario
			LayoutInflater inflater = actividad.getLayoutInflater();
			convertView = inflater.inflate(R.layout.celda_mensaje_usuario, parent, false);
			
			holder = new ViewHolder();
			
			//mapea con el xml en caso de sean imagenes tambien se hace por aqui
			holder.textMensaje = (TextView) convertView.findViewById(R.id.mensajeUsuario);
						
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
					

		// Keeping the message in the holder and setting a new listener on every bind makes a
		// recycled row send the message it shows now, not the one it showed before.
		holder.mensajesUsuario = GlobalVars.getSigleObject(actividad).getMensajesUsuario().get(position);
		holder.textMensaje.setText(holder.mensajesUsuario.getMensaje());
			
		holder.textMensaje.setOnClickListener(new OnClickListener() {                   
			@Override                                                                   
			public void onClick(View v) {                        
				try {
					alertDialog.cancel();
										
					Log.w("Mensajes", "ID Mensaje:" + holder.mensajesUsuario.getId());
				
					// A client id of "0" only shows an anonymous-user toast; any other id sends
					// the message text with the driver's taxi id and that client id.
					if(GlobalVars.getSigleObject(actividad).getServicioActivo().getidCliente().equals("0")){
						Toast.makeText(actividad,"Usuario Anónimo", Toast.LENGTH_LONG).show();
					}else{
						ConexionServidor conexion = new ConexionServidor(actividad);
						conexion.enviarMensajeUsuario(holder.mensajesUsuario.getMensaje(), GlobalVars.getSigleObject(actividad).getConductor().getTaxiConductorID(), GlobalVars.getSigleObject(actividad).getServicioActivo().getidCliente());
					}
				} catch (Exception e) {
					// An exception thrown while handling the tap is only logged, and the dialog
					// may already be cancelled by then.
					Log.w("Error", "Acepta ListView Mensajes:" +e.toString());
				}                                                        
			}                                                               
		});      

		return convertView;
	}

	
	static class ViewHolder {
		TextView textMensaje;		
		MensajeObjeto mensajesUsuario;

	}
	
	@Override
	public int getCount() {
		return GlobalVars.getSigleObject(actividad).getMensajesUsuario().size();
	}

	@Override
	public Object getItem(int position) {
		return GlobalVars.getSigleObject(actividad).getMensajesUsuario().get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is returned as the id.
		return position;
	}
}
