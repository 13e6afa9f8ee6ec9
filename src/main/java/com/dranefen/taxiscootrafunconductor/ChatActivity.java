package com.dranefen.taxiscootrafunconductor;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.dranefen.objetos.GlobalVars;
import com.dranefen.objetos.ListViewAdapterChat;
import com.dranefen.objetos.MensajeChatObjeto;
import com.dranefen.ws.ChatWS;
import com.dranefen.ws.Conexion;

import java.util.Random;
import java.util.UUID;

/**
 * Chat screen. The messages, the adapter and the on-chat flag live in GlobalVars so code outside
 * this activity can reach them.
 */
public class ChatActivity extends Activity {
	ListViewAdapterChat listViewAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		
		// The flag is true from onCreate and onResume until onStop.
		GlobalVars.getSigleObject(this).setBanderaOnChat(true); //Para indicar que se encuentra en la pantalla de Chat
		
		//Se cancela la notificacion
	    NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	    // Clears the notification posted under id 2. GcmIntentService posts under id 1, so its
	    // notifications stay.
	    mNotificationManager.cancel(2);
	    
	    
	    ListView listViewChat =  (ListView) findViewById(R.id.listViewChat);
		listViewAdapter = new ListViewAdapterChat(this);

		if(listViewChat!=null && listViewAdapter!=null){			
			listViewChat.setAdapter(listViewAdapter);			
			// The adapter is published globally so the methods below can refresh the list. It
			// stays null until this line runs, and again once this screen is destroyed.
			GlobalVars.getSigleObject(this).listViewAdapterChat = listViewAdapter;
		}
		
		// Runs after the adapter is registered, so its refresh reaches the list.
		cargarMensajesChatPendietes();
		
		final ChatWS chatWS = new ChatWS(this);			
		final EditText textMensaje = (EditText)findViewById(R.id.editTextChat);
		ImageButton enviarMensaje = (ImageButton)findViewById(R.id.sendMessage);
		
		enviarMensaje.setOnClickListener(new OnClickListener() {                   
							@Override                                                                   
							public void onClick(View v) {                        
								String mensajeTxt = textMensaje.getText().toString();
								
								// With no connection, nothing is inserted and the typed text is
								// kept.
								if ( Conexion.isConnectingToInternet(ChatActivity.this) ) {
									
				                    // Only an empty string is ignored; whitespace-only text is
				                    // sent. The message is added as PENDIENTE before the send, so
				                    // the reply can find it by its temporary id.
				                    if(!mensajeTxt.equals("")){
				                    	//Se guarda la variable global del mensaje en estado PENDIENTE y el id temporal
				                    	String idTempMensaje = insertarMensajePendiente(mensajeTxt);
				                    	
				                    	//Se envia el mensaje al WS
					                    chatWS.enviarMensajeChat(mensajeTxt, idTempMensaje);
					                    // The field is cleared only after a send has been started.
					                    textMensaje.setText("");
					                }
			                    }else{    
			                    	Toast.makeText(ChatActivity.this, getResources().getString(R.string.Aviso_Alerta_Internet),Toast.LENGTH_LONG).show();
			                    }
							}                                                               
							});	
	}
	
	public String insertarMensajePendiente(String mensaje){
		MensajeChatObjeto tempMensaje = new MensajeChatObjeto();
		
		// The temporary id is unique and never a server id, which is a number.
		tempMensaje.id = "TEMP-" + UUID.randomUUID();
		tempMensaje.mensaje = mensaje;
		tempMensaje.remitente = "TAXISTA";
		// The timestamp stays empty until the server copy replaces it.
		tempMensaje.fechaRegistro = "";
		tempMensaje.estado = "PENDIENTE";		
		
		//Se inserta el mensaje de PENDIENTE y se actualiza el view
		GlobalVars.getSigleObject(this).mensajesChat.add(tempMensaje);
		
		if(GlobalVars.getSigleObject(this).listViewAdapterChat!=null)
			GlobalVars.getSigleObject(this).listViewAdapterChat.notifyDataSetChanged();
		
		return tempMensaje.id;
	}
	
	/**
	 * Overwrites the first message whose id equals the temporary id with the server copy,
	 * including the new id. With no match the list is unchanged.
	 */
	public void actualizarMensajeInsertado(MensajeChatObjeto tempMensaje, String idTempMensaje){
		
		for(int i=0; i<GlobalVars.getSigleObject(this).mensajesChat.size(); i++){
			String idMensaje = GlobalVars.getSigleObject(this).mensajesChat.get(i).id;
			
			if(idMensaje.equals(idTempMensaje)){
				GlobalVars.getSigleObject(this).mensajesChat.get(i).id = tempMensaje.id;
				GlobalVars.getSigleObject(this).mensajesChat.get(i).mensaje = tempMensaje.mensaje;
				GlobalVars.getSigleObject(this).mensajesChat.get(i).estado = tempMensaje.estado;
				GlobalVars.getSigleObject(this).mensajesChat.get(i).fechaRegistro = tempMensaje.fechaRegistro;
				GlobalVars.getSigleObject(this).mensajesChat.get(i).remitente = tempMensaje.remitente;
				break;
			}
		}
		if(GlobalVars.getSigleObject(this).listViewAdapterChat!=null)
			GlobalVars.getSigleObject(this).listViewAdapterChat.notifyDataSetChanged();
	}
	
	/**
	 * Marks every message with this temporary id as FALLO, because there is no break. The adapter
	 * then draws them with the fail background.
	 */
	public void mensajeNoEnviado(String idTempMensaje){
		
		for(int i=0; i<GlobalVars.getSigleObject(this).mensajesChat.size(); i++){
			String idMensaje = GlobalVars.getSigleObject(this).mensajesChat.get(i).id;
			
			if(idMensaje.equals(idTempMensaje)){
				GlobalVars.getSigleObject(this).mensajesChat.get(i).estado = "FALLO";				
			}
		}	
		
		if(GlobalVars.getSigleObject(this).listViewAdapterChat!=null)
			GlobalVars.getSigleObject(this).listViewAdapterChat.notifyDataSetChanged();
	}
	
	/**
	 * Takes a View so it can serve as a click handler.
	 */
	public void borrarMensajesConversacion(View view){
		
		GlobalVars.getSigleObject(this).mensajesChat.clear();
		
		if(GlobalVars.getSigleObject(this).listViewAdapterChat!=null)
			GlobalVars.getSigleObject(this).listViewAdapterChat.notifyDataSetChanged();	
	}
	
	
	/**
	 * Moves messages that arrived while the screen was closed into the chat list, then empties the
	 * buffer.
	 */
	public void cargarMensajesChatPendietes(){
		
		if(GlobalVars.getSigleObject(this).tempMensajesNuevos!=null){
			for(int i=0; i<GlobalVars.getSigleObject(this).tempMensajesNuevos.size(); i++){			
				GlobalVars.getSigleObject(this).mensajesChat.add(GlobalVars.getSigleObject(this).tempMensajesNuevos.get(i));
			}
			GlobalVars.getSigleObject(this).tempMensajesNuevos.clear();
		}
		
		if(GlobalVars.getSigleObject(this).listViewAdapterChat!=null)
			GlobalVars.getSigleObject(this).listViewAdapterChat.notifyDataSetChanged();
	}
		
	/**
	 * The result lies in [min, max], both ends included. For example, randInt(1,1000) is
	 * nextInt(1000) + 1, which gives 1..1000.
	 */
	public static int randInt(int min, int max) {
		// Usually this should be a field rather than a method variable so
		// that it is not re-seeded every call.
		Random rand = new Random();

		// nextInt is normally exclusive of the top value,
		// so add 1 to make it inclusive
		int randomNum = rand.nextInt((max - min) + 1) + min;

		return randomNum;
	}
	
	/** Suelta el adaptador global si sigue siendo el de esta pantalla */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(GlobalVars.getSigleObject(this).listViewAdapterChat == listViewAdapter)
			GlobalVars.getSigleObject(this).listViewAdapterChat = null;
	}
	
	/** Informa que la pantalla de chat se Detuvo */ 
	@Override 
	public void onStop() {     
		super.onStop(); 
		GlobalVars.getSigleObject(this).setBanderaOnChat(false); //Para indicar que se NO se encuentra en la pantalla de Chat
	}
	
	/** Informa que la pantalla de chat se activo*/ 
	@Override 
	public void onResume() {     
		super.onResume(); 
		GlobalVars.getSigleObject(this).setBanderaOnChat(true); //Para indicar que se encuentra en la pantalla de Chat
		
		//Se cancela la notificacion
	    NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	    mNotificationManager.cancel(2);
		
	}

}
