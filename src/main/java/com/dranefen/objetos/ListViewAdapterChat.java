/*
 * Binds each chat message in the shared GlobalVars list mensajesChat to a row of
 * R.layout.celda_chat. Count, items and rows are read from that list on demand, so the adapter
 * keeps no copy, and code that changes the list must call notifyDataSetChanged for the view to
 * follow. Rows are recycled through a ViewHolder kept in the view tag, and each bind sets text,
 * background and alignment from the message's sender and state.
 */
package com.dranefen.objetos;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranefen.taxiscootrafunconductor.R;

public class ListViewAdapterChat extends BaseAdapter {
	
	private final Activity actividad;

	
	public ListViewAdapterChat(	Activity actividad) {
		this.actividad = actividad;

	}	
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {	

		ViewHolder holder;	
		// Only a new row is inflated and has its three child views looked up; a recycled row
		// reuses the holder stored in its tag.
		if (convertView == null) {
			//Es para llenar los elementos dentro del Xmlcelda_chat
			LayoutInflater inflater = actividad.getLayoutInflater();
			convertView = inflater.inflate(R.layout.celda_chat, parent, false);
			
			holder = new ViewHolder();
			
			//mapea con el xml en caso de sean imagenes tambien se hace por aqui
			holder.mensaje = (TextView) convertView.findViewById(R.id.mensajeUserText);
			holder.hora = (TextView) convertView.findViewById(R.id.timeUserText);
			holder.linearMensajes = (LinearLayout) convertView.findViewById(R.id.linearMensajes);
						
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
					

		
		// The message is read live from the shared list, so position must be below the list's
		// current size when the row is bound.
		MensajeChatObjeto tempMensaje = GlobalVars.getSigleObject(actividad).mensajesChat.get(position);
		
		holder.mensaje.setText(tempMensaje.mensaje);
		holder.hora.setText(tempMensaje.fechaRegistro);
			
		// Fresh params on each bind mean that margins and gravity from the message a recycled row
		// showed before never carry over.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams  (LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		
		// "TAXISTA" messages sit on the right with a 20 px left margin, and a state of "FALLO"
		// swaps in the failure background; "CENTRAL" messages mirror this on the left.
		if(tempMensaje.remitente.equals("TAXISTA")){ //mensaje del taxisa
			
			if(tempMensaje.estado.equals("FALLO"))		
				holder.linearMensajes.setBackgroundResource(R.drawable.mensaje_user_style_fail);						
			else		
				holder.linearMensajes.setBackgroundResource(R.drawable.mensaje_user_style);		
				
			holder.mensaje.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);   		
			holder.hora.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
						
			params.gravity = Gravity.RIGHT;
			params.leftMargin = 20;
			params.rightMargin = 1;
		}else	if(tempMensaje.remitente.equals("CENTRAL")){ //mensaje de la central
			
			holder.linearMensajes.setBackgroundResource(R.drawable.mensaje_shop_style);		

			holder.mensaje.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);   
			holder.hora.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			
			params.gravity = Gravity.LEFT;
			params.rightMargin = 20;
			params.leftMargin = 1;
		}
			
		holder.linearMensajes.setLayoutParams(params);

			
		return convertView;
	}

	
	static class ViewHolder {
		TextView mensaje;
		TextView hora;
		LinearLayout linearMensajes;

	}
	
	@Override
	public int getCount() {
		return GlobalVars.getSigleObject(actividad).mensajesChat.size();
	}

	@Override
	public Object getItem(int position) {
		return GlobalVars.getSigleObject(actividad).mensajesChat.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions serve as ids, so a message's id shifts when earlier messages are removed.
		return position;
	}
}
