/*
 * Reports the driver's position and relays server events to the rest of the app. Each start
 * command reads a GPS fix, stores it in the GlobalVars singleton and uploads it through
 * ControlPosicionWS when a connection and a driver are present and both blocking flags are clear.
 * When a conversation id is set, it also asks ChatWS for chat messages. Its public event methods
 * post notifications, bring the app forward, or schedule an alarm that relaunches Main, and then
 * send broadcasts guarded by the app's BROADCAST permission. Most of the event methods end by
 * stopping the service, and GlobalVars is committed when the service is destroyed.
 */
package com.dranefen.taxiscootrafunconductor;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.util.Log;

import com.dranefen.objetos.GlobalVars;
import com.dranefen.utils.GPSTracker;
import com.dranefen.ws.ChatWS;
import com.dranefen.ws.Conexion;
import com.dranefen.ws.ControlPosicionWS;

import java.util.Calendar;

public class LocationService extends Service{
    /**
     * Reassigned to the running instance on every start command, so it holds the most recent
     * instance and stays null until the first start.
     */
    public static Context ref;
	/**
	 * The user-message notification always posts with this id, so a new message replaces the
	 * previous one, while chat notifications use id 2 and can show alongside it.
	 */
	public static final int NOTIFICATION_ID=1;
	Boolean loop=true;
	Thread threatLocation;
	Handler mHandler;
	GPSTracker gps;
	Context contexto;
	NotificationCompat.Builder builder;
	private NotificationManager mNotificationManager;
	
	@Override
	public void onStart(Intent intent, int startId) {
		// Runs before any work so that ref already points here while the reporting below runs.
		ref=this;
		mHandler =new Handler();
		// Runs on the main thread, once per start command.
		reportarUbicacion();	
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	
	/**
	 * Nothing happens without connectivity or a logged-in driver, so in that case the stored
	 * coordinates are not refreshed either.
	 */
	public void reportarUbicacion() {
		//Validacion de Conexion
		if((Conexion.isConnectingToInternet(this))&&(GlobalVars.getSigleObject(getApplicationContext()).getConductor()!=null)){
			setLocation();
			// An empty conversation id skips the chat fetch.
			if (!GlobalVars.getSigleObject(getApplicationContext()).CONVERSACION_ID.equals("")) {
				listarMensajesChat();
			}
		}
	}
	
	private void listarMensajesChat() {
		Log.i("ChatFlag", String.valueOf(GlobalVars.getSigleObject(getApplicationContext()).getBanderaChat()));
		// A true chat flag suppresses the request, so messages are fetched only while it is false.
		if (!GlobalVars.getSigleObject(getApplicationContext()).getBanderaChat()) {
			ChatWS chatWS = new ChatWS(this);
			chatWS.listarMensajeChat(GlobalVars.getSigleObject(getApplicationContext()).CONVERSACION_ID);
		}
	}

	private void setLocation() {
		// A new tracker is built on every call, so each report reads a fresh fix and no tracker is
		// kept between starts.
		gps=new GPSTracker(getApplicationContext());
		//Validación del GPS
		if (gps.canGetLocation()){
			double latitude=gps.getLatitude();
			double longitude=gps.getLongitude();
			
			//Seteando las Variables Globales
			GlobalVars.getSigleObject(getApplicationContext()).setLatitudActual(String.valueOf(latitude));
			GlobalVars.getSigleObject(getApplicationContext()).setLongitudActual(String.valueOf(longitude));

			//Validacion Conexion,Conductor y Bloqueo
			if((Conexion.isConnectingToInternet(getApplicationContext()))&&(GlobalVars.getSigleObject(getApplicationContext()).getConductor()!=null)&&(!GlobalVars.getSigleObject(getApplication()).getBanderaBloqueo())&&(!GlobalVars.getSigleObject(getApplication()).getBanderaUC())){
				ControlPosicionWS conexion = new ControlPosicionWS(this);
				conexion.enviarUbicacion(GlobalVars.getSigleObject(getApplicationContext()).getConductor().getTaxiConductorID(), String.valueOf(latitude), String.valueOf(longitude));
				Log.i("Location", "Lanza");
			}	
			else{Log.i("Location", "Bloqueo");}
			
			}
		else{Log.w("GPS", "Disable");}
	}

	
	
	//Guardando las variables globales al cerrar el servicio
	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// Persists the global state when the service ends, and a failure is only logged so
			// that destruction still completes.
			GlobalVars.commitGlobal();
		} catch (Exception e) {
			Log.w("Error Location Service onDestroy", e.toString());
		}
		
	}
	

	
	
	/**
	 * Stores the message in the globals first, then posts a high-priority notification with sound,
	 * blue lights and vibration before handing control to mensajeUsuario.
	 */
	public void nuevoMensajeDisponible(String msg){
		GlobalVars.getSigleObject(this).setMensajeUsuario(msg);
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		Bitmap bm = BitmapFactory.decodeResource(getResources(),
                R.drawable.logoutaxi);
		NotificationCompat.Builder mBuilder =
		        new NotificationCompat.Builder(getApplicationContext())
		        .setAutoCancel(true)
		        .setSound(alarmSound)
		        .setLights(Color.BLUE, 500, 500)
		        .setVibrate(new long[] { 500, 500, 500, 500 })
		        .setSmallIcon(R.drawable.ic_launcher)
		        .setLargeIcon(bm);
		
		// Makes the alert bigger
		NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
		bigText.setBigContentTitle(getString(R.string.utaxiMensaje01));
		bigText.bigText(msg);
		bigText.setSummaryText(getString(R.string.utaxiMensaje02));
		mBuilder.setStyle(bigText);
		
		//Heads-up Notifications
        mBuilder.setPriority(Notification.PRIORITY_MAX);
		
        mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
        mensajeUsuario();
	}
	
	
	/**
	 * Does nothing while the app is flagged as destroyed; otherwise it brings the app to the front
	 * and then broadcasts, so a receiver in the foreground activity can react.
	 */
	public void mensajeUsuario() {
		if (!GlobalVars.getSigleObject(getApplicationContext()).isAppDestroy()){
			levantarApp();
			// Only receivers that hold this custom permission get the intent.
			sendBroadcast(new Intent("solicitudMensajeUsuario"), Manifest.permission.BROADCAST);
			Log.w("MensajeU", "LS");
		}
	}
	

	//Enviar Broadcast a la Actividad
	public void nuevoServicioDisponible(){	
		//Seteando de donde fue llamado el nuevo servicio disponible
		GlobalVars.getSigleObject(getApplicationContext()).setWhereIs(GlobalVars.getSigleObject(getApplicationContext()).SERVICIOS);
		// When the app is flagged destroyed, the flag is cleared and an alarm relaunches Main, so
		// the broadcast is skipped because no activity is running to receive it.
		if (GlobalVars.getSigleObject(getApplicationContext()).isAppDestroy()){
			GlobalVars.getSigleObject(this).setAppDestroy(false);
			createAlarm();
			Log.w("nuevoServicioDisponiblenuevoServicioDisponible", "App Destroy");
		}
		else {
			levantarApp();
			sendBroadcast(new Intent("solicitudNuevosServicios"), Manifest.permission.BROADCAST);
		}
		// Stops the service after handling the event, so further reporting needs a new start
		// command.
		this.stopSelf();
	}

	
	public void servicioCanceladoUser(){
		Log.w("servicioCanceladoUser", "Ok");
		// Records the cancellation state first, so that the screen opened by the alarm or the
		// broadcast can read it.
		GlobalVars.getSigleObject(getApplicationContext()).setWhereIs(GlobalVars.getSigleObject(getApplicationContext()).SERVICIOCANCELADO);
		if (GlobalVars.getSigleObject(getApplicationContext()).isAppDestroy()){
			GlobalVars.getSigleObject(this).setAppDestroy(false);
			createAlarm();
			Log.w("servicioCanceladoUser", "App Destroy");
		}
		else {
			levantarApp();
			sendBroadcast(new Intent("servicioCancelado"), Manifest.permission.BROADCAST);
			Log.w("servicioCanceladoUser", "App No Destroy");
		}
		this.stopSelf();
	}

	
	//Enviar Broadcast a la Actividad
	public void noPendientes(){
		GlobalVars.getSigleObject(this).setAlarmaNuevos("FALSE");
		// OCUPADO is never overwritten here, so a busy driver keeps that state even when no
		// requests are pending.
		if(!GlobalVars.getSigleObject(getApplicationContext()).getWhereIs().equals(GlobalVars.getSigleObject(getApplicationContext()).OCUPADO)){
			GlobalVars.getSigleObject(getApplicationContext()).setWhereIs(GlobalVars.getSigleObject(getApplicationContext()).NOPENDIENTES);
		}
		if (GlobalVars.getSigleObject(getApplicationContext()).isAppDestroy()){
			GlobalVars.getSigleObject(this).setAppDestroy(false);
			createAlarm();
			Log.w("noPendientes", "AppDestroy");
		}
		else{
				try {
					// The broadcast goes out only when the flag is "TRUE"; a null flag throws in
					// equals, and that is caught and logged.
					if (GlobalVars.getSigleObject(this).getAlarmaNoPendientes().equals("TRUE")) {
						levantarApp();
						Log.w("noPendientes", "App No Destroy");
						sendBroadcast(new Intent("NoPendientes"), Manifest.permission.BROADCAST);
					}
				} catch (Exception e) {
					Log.w("Error noPendientes BroadCast", e.toString());
				}
		}
		this.stopSelf();
	}
	
	
	/**
	 * Schedules Main to open at once with the extra SERVICIO=ON, and RTC_WAKEUP also wakes the
	 * device if it is asleep.
	 */
	public void createAlarm() {
		Calendar cal = Calendar.getInstance();
			//Activara la alarma Inmediatamente al resibir el mensaje.
		cal.add(Calendar.SECOND, 0);
		Intent intent = new Intent(this, Main.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_NO_ANIMATION);
		intent.putExtra("SERVICIO", "ON");
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		// Request code 1 with FLAG_CANCEL_CURRENT cancels any earlier matching pending intent, so
		// only the latest extras are delivered.
		PendingIntent pendingIntent=PendingIntent.getActivity(this, 1, intent, PendingIntent.FLAG_CANCEL_CURRENT);
	    AlarmManager am=(AlarmManager)getSystemService(Context.ALARM_SERVICE);
	    am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent);
	}
	
	// Levantar la Aplicación
	public void levantarApp() {
		 // The launcher intent already carries FLAG_ACTIVITY_NEW_TASK, which a start from a
		 // service context needs, and SINGLE_TOP reuses the activity when it is already on top.
		 Intent  i = getPackageManager().getLaunchIntentForPackage(getPackageName());
		 i.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		 startActivity(i);
	}
	

	//Enviar Broadcast a la Actividad
	public void nuevoMensajeChat(String mensajeNotificacion){
		// A notification is posted only when the chat screen is not open and the app is stopped,
		// but the broadcast below is always sent.
		if(GlobalVars.getSigleObject(getApplicationContext()).getBanderaOnChat()==false){
			if (GlobalVars.getSigleObject(getApplicationContext()).isAppStop()) {
				crearNotificacionChat(mensajeNotificacion);
				Log.i("Chat", "StopApp");
			}	
		}
		sendBroadcast(new Intent("nuevoMensajeChat"), Manifest.permission.BROADCAST);
		this.stopSelf();

	}
	
	/**
	 * Uses id 2 so that it does not replace the user-message notification, and tapping it opens
	 * Main.
	 */
	public void crearNotificacionChat(String mensajeChat) {
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Intent viewIntent = new Intent(this, Main.class);
		viewIntent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// The PendingIntent to launch our activity if the user selects this notification
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, viewIntent, 0);
		Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		Bitmap bm = BitmapFactory.decodeResource(getResources(),
	                R.drawable.logoutaxi);
		
		NotificationCompat.Builder mBuilder =
		        new NotificationCompat.Builder(getApplicationContext())
		        .setAutoCancel(true)
		        .setSound(alarmSound)
		        .setLights(Color.YELLOW, 300, 300)
		        .setVibrate(new long[] { 500, 500 })
		        .setSmallIcon(R.drawable.ic_launcher)
		        .setLargeIcon(bm);
		
		// Makes the alert bigger
		NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
		bigText.setBigContentTitle(getString(R.string.tituloChat));
		// The message is parsed as HTML, so any tags in it are rendered as formatting instead of
		// shown as text.
		bigText.bigText(Html.fromHtml(mensajeChat));
		bigText.setSummaryText(getString(R.string.subtitloNotificacion));
		mBuilder.setStyle(bigText);
		
		//Heads-up Notifications
		mBuilder.setPriority(Notification.PRIORITY_MAX);
		mBuilder.setContentIntent(contentIntent);
  	    mNotificationManager.notify(2, mBuilder.build());
	}
	
	
	
	
}
