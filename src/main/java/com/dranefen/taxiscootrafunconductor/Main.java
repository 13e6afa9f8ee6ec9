/*
 * Runs the driver side of a taxi dispatch app: login, choosing a taxi, switching between free,
 * busy and in-service states, and accepting, rejecting, starting and finishing ride requests. All
 * shared state lives in the GlobalVars singleton, and its whereIs string decides which screen
 * onCreate rebuilds after a restart or rotation. Most action methods check the backDesactivado
 * flag and connectivity, set the flag and then call a web-service client; the matching Evento or
 * error method clears the flag and redraws the menu. Broadcast receivers, a 5-second UI timer, a
 * repeating alarm that starts LocationService, and GCM registration feed events into the same
 * methods.
 */
package com.dranefen.taxiscootrafunconductor;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.dranefen.objetos.AnimacionesBase;
import com.dranefen.objetos.GlobalVars;
import com.dranefen.objetos.ListViewAdapterMensajes;
import com.dranefen.objetos.ListViewAdapterServicios;
import com.dranefen.objetos.MensajeObjeto;
import com.dranefen.objetos.ServicioObjeto;
import com.dranefen.ws.ChatWS;
import com.dranefen.ws.Conexion;
import com.dranefen.ws.ConexionServidor;
import com.dranefen.ws.ControlConductorWS;
import com.dranefen.ws.ControlServicioWS;
import com.dranefen.ws.LoginWS;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The single screen of the app, built on AnimacionesBase, whose inherited calls
 * (adicionarDesdeAbajo, adicionarDesdeDerecha, removerPanelDerecho and others) load layout
 * resources into containers. The Wakelock lint suppression covers the FULL_WAKE_LOCK requested in
 * despertarTelefono.
 */
@SuppressLint("Wakelock")
public class Main extends AnimacionesBase { 
	
	//Sonido
	SoundPool soundPool;
	/**
	 * Playback rate passed to SoundPool.play in the sound methods; 1.0f plays the tone at its
	 * recorded speed.
	 */
	Float sampleRate = 1.0f;
	//Variables de Menu
	RelativeLayout contenedor;
	/**
	 * Service-details panel returned by adicionarDesdeDerecha when a service is accepted or
	 * restored. It stays referenced so the cancel, reject, finish and no-pending paths can remove
	 * it with removerPanelDerecho.
	 */
	RelativeLayout informacionServicioPanel;
	RelativeLayout vistaPrincipal;
	/**
	 * True while the profile layout has replaced the main layout; onBackPressed uses it to decide
	 * whether to rebuild the main screen or fall through to normal back handling.
	 */
	boolean userPanel = false;
	/**
	 * Progress dialog that miUbicacion shows before opening the map; onResume dismisses it when
	 * the user comes back.
	 */
	public Dialog dialog;
	ListView listaServicios;
	
	LocationManager locationManager; 
	
	//Tipo de Inicio
	boolean primeraVez = true;
	
	//Bandera para desactivar boton back al haber una accion pendiente sobre los servicios
	boolean backDesactivado = false;
	
	//Bandera Servicio Cancelado
	boolean servicioCancelado = false;
	
	boolean informacionPacial = false;
	
	//Bandera IconoEnableAutoLocation
	boolean enableAutoLocation = true;
	
	//Control Menues
	int menuActual = 0;
	SharedPreferences prefs;
	
	/**
	 * The 5-second refresh timer created in onCreate and cancelled in onDestroy.
	 */
	Intent intentService;
	Timer myTimer;
	
	//Google Cloud Messaging - PUSHNotification
    public static final String PROPERTY_REG_ID = "registration_id";
    /**
     * Preference key for the versionCode saved next to the GCM registration ID, so
     * getRegistrationId can discard an ID stored by a different app version.
     */
    private static final String PROPERTY_APP_VERSION = "appVersion";
	static final int REQUEST_CODE_PICK_ACCOUNT = 1002;
	GoogleCloudMessaging gcm;
	Context context;
	String regid;
	static final String TAG = "GCMDemo";
    public static final String EXTRA_MESSAGE = "message";
    static final int REQUEST_CODE_RECOVER_PLAY_SERVICES = 1001;
    static final int REQUEST_CODE_RECOVER_AUTH = 1003;
    /**
     * Sender ID passed to gcm.register in registerInBackground.
     */
    String SENDER_ID = "YOUR_GCM_SENDER_ID";
    AtomicInteger msgId = new AtomicInteger();
    //Manejador de excepciones de la app y el que habia antes de el
    static Thread.UncaughtExceptionHandler manejadorApp, manejadorPrevio;
	
	
	// Libera los receivers y marca la app como destruida
	@Override
	protected void onDestroy(){
	    // Tears down what onCreate set up. The five unregisterReceiver calls must stay paired with
	    // the five registerReceiver calls, because unregistering a receiver that was never
	    // registered throws IllegalArgumentException. The destroyed flag is committed through
	    // GlobalVars so the shared state records that the activity is gone.
	    super.onDestroy();
	    //Unregister
	    unregisterReceiver(broadcastNoPendientes);
		unregisterReceiver(broadcastNuevoServicios);
		unregisterReceiver(broadcastServicioCancelado);
		unregisterReceiver(broadcastMensajeUsuario);
		unregisterReceiver(broadcastNuevoMensajeChat);
		// Stops the timer thread, so it no longer posts verificarGpsInternet onto a destroyed
		// activity.
		myTimer.cancel();
		if(soundPool != null) soundPool.release();
	    GlobalVars.getSigleObject(this).setAppDestroy(true);
	    GlobalVars.commitGlobal();
	    Log.w("Evento", "Destroy");
	}
	
	@Override
	protected void onStop(){
		super.onStop();
		// Paired with onResume, which sets the stop flag back to false.
		GlobalVars.getSigleObject(this).setAppStop(true);
		GlobalVars.commitGlobal();
	}
	
	
	@Override
	protected void onPause(){
		super.onPause();

	}
	
	@Override
	protected void onResume(){
	    super.onResume();
	    // Clears the stop flag set in onStop, then reacquires the containers, shows any pending
	    // push message and re-sends the push registration on every resume.
	    GlobalVars.getSigleObject(this).setAppStop(false);
	    // Closes the loading dialog that miUbicacion left open before it started MapActivity. When
	    // no dialog was ever created the call throws, and the exception is only logged.
	    try {
	    	dialog.dismiss();
		} catch (Exception e) {
			Log.w("Error DialogDismiss OnResume", e.toString());
		}
	    try {
	    	// On API 9 or lower the auto-location button is disabled. The two casts reach the same
	    	// view, since ImageButton extends ImageView.
	    	if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD) ((ImageView)findViewById(R.id.buttonAutoLocation)).setEnabled(false);
	    	else ((ImageButton)findViewById(R.id.buttonAutoLocation)).setEnabled(true);
		} catch (Exception e) {
			Log.w("Error BotonAutoLocation", e.toString());
		}
	    iniciarLayouts();
	    getIntentNotificationPush();
	    //PUSHNotification
        registrarNotificacionesPush();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	   {
		  // Commits the shared state first, then restarts the activity with the same intent. The
		  // new instance's onCreate rebuilds the screen for the new orientation from the saved
		  // whereIs, picking the landscape or portrait layouts through isLandscape.
		  super.onConfigurationChanged(newConfig);
		  GlobalVars.commitGlobal();
		  Intent intent = getIntent();
		  finish();
		  startActivity(intent);
	   }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);  		
		setContentView(R.layout.login);
		//PUSHNotification
        registrarNotificacionesPush();
        // Marks the app as alive again. onDestroy sets this flag to true, and it is set to false
        // once more at the end of setup.
        GlobalVars.getSigleObject(this).setAppDestroy(false);

		//Codigo Orientacion
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1){
        	
        	Log.w("Orientacion", "Portrait");
        	// On API 10 and lower the screen is locked to portrait, so only newer versions ever
        	// reach the landscape layout branches.
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
		
		//Receivers de Notification y Broadcast Manager: solo aceptan los avisos de la propia app (LocationService)
		registerReceiver(broadcastNuevoServicios, new IntentFilter("solicitudNuevosServicios"), Manifest.permission.BROADCAST, null);
		// Each receiver forwards into a UI method: new services, no pending services, service
		// cancelled, user message and chat message. onDestroy unregisters all five.
		registerReceiver(broadcastNoPendientes, new IntentFilter("NoPendientes"), Manifest.permission.BROADCAST, null);
		registerReceiver(broadcastServicioCancelado, new IntentFilter("servicioCancelado"), Manifest.permission.BROADCAST, null);
		registerReceiver(broadcastMensajeUsuario, new IntentFilter("solicitudMensajeUsuario"), Manifest.permission.BROADCAST, null);
		registerReceiver(broadcastNuevoMensajeChat, new IntentFilter("nuevoMensajeChat"), Manifest.permission.BROADCAST, null);
		
		//Pulsacion larga sobre el logo: envia una alarma mientras el conductor esta logueado.
		ImageButton imBt = (ImageButton)findViewById(R.id.logoUtaxiDranefen);
		// The long press reports an alarm only when a driver is logged in, and vibrates for 500 ms
		// as feedback. Returning false leaves the long press unconsumed.
		imBt.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				if(GlobalVars.getSigleObject(Main.this).getConductor() != null){
					ControlConductorWS conexion = new ControlConductorWS(Main.this);
					conexion.setAlarma(GlobalVars.getSigleObject(Main.this).getConductor().getId(), 
							GlobalVars.getSigleObject(Main.this).getTaxiSeleccionado().getId(),
							GlobalVars.getSigleObject(Main.this).getConductor().getTaxiConductorID());
					Vibrator v2 = (Vibrator) getSystemService(VIBRATOR_SERVICE);
					// Vibrate for 500 milliseconds
					v2.vibrate(500);
				}
				return false;
			}
		});
		//Inicialiacion LocationManager.
		locationManager = (LocationManager)this.getSystemService(Context.LOCATION_SERVICE);
		//Timer para el Refresco de la Vista Cada 5 Seg.
		myTimer = new Timer();
		// The task starts with no delay and repeats every 5000 ms on the Timer's own thread. View
		// work is therefore posted through runOnUiThread. The indicator check is skipped while
		// whereIs is PANELUSUARIO.
		myTimer.schedule(new TimerTask() {
		        public void run() {
		            runOnUiThread(new Runnable() {
		                public void run() {
		                	if(!GlobalVars.getSigleObject(Main.this).getWhereIs().equals("PANELUSUARIO")){
		                		verificarGpsInternet();
		                	}
		                	
		                }
		            });
		        }
		    }, 0, 5000);
				
		try {
			vistaPrincipal = (RelativeLayout)findViewById(R.id.vistaPrincipal);
			// With no driver in GlobalVars, the app starts on the login module, puts a splash
			// overlay on top and prefills the last username typed in loginAccion.
			if(GlobalVars.getSigleObject(Main.this).getConductor() == null){
				GlobalVars.getSigleObject(Main.this).setWhereIs(GlobalVars.getSigleObject(Main.this).LOGIN);
				adicionardesdeDerechaRemove(vistaPrincipal, R.layout.modulo_login, false);
				final RelativeLayout contenido = new RelativeLayout(this);
				LayoutInflater inflater = (LayoutInflater)getSystemService( Context.LAYOUT_INFLATER_SERVICE );
				
				inflater.inflate(R.layout.splash, contenido);
				vistaPrincipal.addView(contenido);
		         	
				TextView userInicioSesion = (TextView) findViewById(R.id.usuarioInicioSesion);
				if(userInicioSesion != null) userInicioSesion.setText(GlobalVars.getSigleObject(Main.this).nombreUsuarioSesion);
				
				Handler mHandler = new Handler();
				// After 3000 ms the splash overlay is removed and Play Services availability is
				// checked. A failure shows a dialog or toast from checkPlayServices.
				mHandler.postDelayed(new Runnable() {
					public void run() {
						removerPanelDerecho(contenido);
						Log.w("Mensaje", "Mensaje");	
						if(checkPlayServices()) Log.w("PlayServices", "OK");
						else Log.w("PlayServices", "NO");
					}
				}, 3000);		
				
				
			}else{	
				
				//Se reinicia el servicio de localizacion si no esta corriendo.
				if(!isMyServiceRunning()) {
					try {
						// Cancels any existing alarm before scheduling a new one. Both methods
						// build the same PendingIntent, so cancel matches the alarm that
						// iniciaGeoLocalizacion set.
						finalizaGeoLocalizacion();
						iniciaGeoLocalizacion();
					} catch (Exception e) {
						Log.w("Error", "LocationService:" + e.toString());
					}		
				}
				
				
				
				// A logged-in driver whose saved state is empty or LOGIN still gets the login
				// screen.
				if(GlobalVars.getSigleObject(Main.this).getWhereIs().equals("") || GlobalVars.getSigleObject(Main.this).getWhereIs().equals("LOGIN")){
					GlobalVars.getSigleObject(Main.this).setWhereIs(GlobalVars.getSigleObject(Main.this).LOGIN);
					adicionardesdeDerechaRemove(vistaPrincipal, R.layout.modulo_login, false);
				}else{
					
				
					
					//Restaura la interfaz segun el ultimo estado guardado del conductor
					
						adicionardesdeDerechaRemove(vistaPrincipal, R.layout.main, false);
						// Every other saved state loads the main layout, then rebuilds the bottom
						// menu and status label that match whereIs. Each branch also records
						// menuActual, which onBackPressed reuses after the profile panel closes.
						TextView estadoConductor = (TextView) findViewById(R.id.indicadorEstadoView);
						contenedor = (RelativeLayout)findViewById(R.id.contenedorObjetos);
						cargarEstadoMain();
						Log.i("EstadoApp", GlobalVars.getSigleObject(Main.this).getWhereIs());
						if(GlobalVars.getSigleObject(Main.this).getWhereIs().equals("OCUPADO")){
							//Menu Vuelta Al Estado No Disponible "OCUPADO".
							backDesactivado = false;
							 //Control Menues
							   if(GlobalVars.getSigleObject(Main.this).isLandscape(getWindowManager().getDefaultDisplay())){
								   adicionarDesdeAbajo(contenedor, R.layout.ocupado_lanscape, false);
								   menuActual = R.layout.ocupado_lanscape;
							   }else{
								   adicionarDesdeAbajo(contenedor, R.layout.ocupado, false);
								   menuActual = R.layout.ocupado; 
							   }
							   estadoConductor.setTextColor(Color.RED);
							   estadoConductor.setText(R.string.Ocupado);
						}
						else if(GlobalVars.getSigleObject(Main.this).getWhereIs().equals("SERVICIOEXTERNO")){
							//Menu Vuelta Al Estado Ocupado Evento "SERVICIOEXTERNO".
							estadoConductor.setTextColor(Color.RED);
							estadoConductor.setText(R.string.Ocupado);
							backDesactivado = false;
							 //Control Menues
							   if(GlobalVars.getSigleObject(Main.this).isLandscape(getWindowManager().getDefaultDisplay())){
								   adicionarDesdeAbajo(contenedor, R.layout.servicio_en_curso_lanscape, false);
								   menuActual = R.layout.servicio_en_curso_lanscape;
							   }else{
								   adicionarDesdeAbajo(contenedor, R.layout.servicio_en_curso, false);
								   menuActual = R.layout.servicio_en_curso;
							   }
						}
						else if(GlobalVars.getSigleObject(Main.this).getWhereIs().equals("SERVICIOEINTERNO")){
							//Menu Vuelta Al Estado Ocupado Evento "SERVICIOEINTERNO".
							estadoConductor.setTextColor(Color.RED);
							estadoConductor.setText(R.string.Ocupado);
							backDesactivado = false;
							//Control Menues
							   if(GlobalVars.getSigleObject(Main.this).isLandscape(getWindowManager().getDefaultDisplay())){
								   adicionarDesdeAbajo(contenedor, R.layout.servicio_en_curso_lanscape, false);
								   menuActual = R.layout.servicio_en_curso_lanscape;
								   informacionServicioPanel = adicionarDesdeDerecha(vistaPrincipal, R.layout.informacion_servicio_lanscape, false);
							   }else{
								   adicionarDesdeAbajo(contenedor, R.layout.servicio_en_curso, false);
								   menuActual = R.layout.servicio_en_curso; 
								   informacionServicioPanel = adicionarDesdeDerecha(vistaPrincipal, R.layout.informacion_servicio, false);
							   }					   
							   
							   //Declaracion de Variables
							   TextView direccion, referencia, nomberCliente, codeServ, unidad, tituloUnidad;
							   direccion = (TextView)findViewById(R.id.direccionServicioVista);
							   referencia = (TextView)findViewById(R.id.referenciaServicioVista);
							   nomberCliente = (TextView)findViewById(R.id.nombreClienteServicio);
							   codeServ = (TextView)findViewById(R.id.codigoServicio);
							   unidad = (TextView)findViewById(R.id.codigoUnidad);
							   tituloUnidad = (TextView)findViewById(R.id.tituloCodigoUnidad);
							   referencia.setText(GlobalVars.getSigleObject(Main.this).getServicioActivo().getReferencia());
							   direccion.setText(GlobalVars.getSigleObject(Main.this).getServicioActivo().getDireccion());
							   nomberCliente.setText(GlobalVars.getSigleObject(Main.this).getServicioActivo().getNombreCliente());
							   // The service ID is stored as a decimal string and shown in
							   // hexadecimal; for example "255" becomes "ff". An ID that is not
							   // numeric throws NumberFormatException, which the outer catch logs.
							   String codigoServicio = Integer.toHexString(Integer.valueOf(GlobalVars.getSigleObject(Main.this).getServicioActivo().getId()));
							   codeServ.setText(codigoServicio);
							   // Only clients of type UNIDAD show a unit code. For any other type,
							   // both the code and its title are hidden.
							   if(GlobalVars.getSigleObject(Main.this).getServicioActivo().getTipoCliente().equals("UNIDAD")){
								   unidad.setText(GlobalVars.getSigleObject(Main.this).getServicioActivo().getCodigoCliente());
							   }else{
								   unidad.setVisibility(View.GONE);
								   tituloUnidad.setVisibility(View.GONE);
							   }
						}
						else if(GlobalVars.getSigleObject(Main.this).getWhereIs().equals("NOPENDIENTES")){
							//Menu Vuelta Al Estado "LIBRE".
							estadoLibre();
							noPendientes();
						}
						else if(GlobalVars.getSigleObject(Main.this).getWhereIs().equals("SERVICIOS")){
							//Menu Vuelta Al Estado "LIBRE" con los servicios pendientes.
							estadoLibre();
							solicitudServicios();									
						}
						else if(GlobalVars.getSigleObject(Main.this).getWhereIs().equals("ACEPTADO")){
							//Menu Vuelta Al Estado "ACEPTADO".
							aceptaServicioEvento();
						}
						else if(GlobalVars.getSigleObject(Main.this).getWhereIs().equals("SERVICIOCANCELADO")){
							//Mensaje de Servicio Cancelado.
							servicioCanceladoUsuario();
						}
						else{
							//Menu INICIAL "LIBRE".
							estadoLibre();
							// Any whereIs value not matched above falls back to the free menu,
							// with all service lists and flags reset.
							inicializarArraysServiciosMultiples();
						}
				}	
			}
	        //Notificacion persistente de la app.
	        Intent notificationIntent = new Intent(this, Main.class); 
	    	// SINGLE_TOP makes a tap on the notification reuse this activity when it is already on
	    	// top, instead of stacking a new one.
	    	notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP); 
	    	PendingIntent contentIntent = PendingIntent .getActivity(this, 0, notificationIntent, 0); 
	    	Notification myNotification = new NotificationCompat.Builder(this)  
	    	.setContentTitle(getString(R.string.app_name)) 
	    	.setContentText(getString(R.string.androidNotification)) 
	    	.setTicker(getString(R.string.app_name)) 
	    	.setWhen(System.currentTimeMillis()) 
	    	.setContentIntent(contentIntent) 
	    	.setOngoing(true) 
	    	.setSmallIcon(R.drawable.ic_launcher).build(); 
	    	
	    	NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	    	// Posts the ongoing notification under fixed ID 11. Repeated onCreate calls replace it
	    	// rather than add more, and CancelNotification(ctx, 11) removes it.
	    	notificationManager.notify(11, myNotification);
	        
	        // The current default handler is saved only when it isn't this class's own. Otherwise,
	        // after the activity is recreated, manejadorPrevio would point at the old manejadorApp
	        // and the chain would call into itself.
	        if(Thread.getDefaultUncaughtExceptionHandler() != manejadorApp) manejadorPrevio = Thread.getDefaultUncaughtExceptionHandler();
	        manejadorApp = new Thread.UncaughtExceptionHandler() { 
	    		@Override
	    		public void uncaughtException(Thread thread, Throwable ex) { 
	    			// On a crash on any thread, the handler finishes the activity, cancels the
	    			// location alarm and clears the global state, then hands the exception to the
	    			// previous handler so the platform's normal crash handling still runs.
	    			Main.this.finish();
	    			Main.this.finalizaGeoLocalizacion();
	    			GlobalVars.getSigleObject(Main.this).removeAllElements();
	    			if(manejadorPrevio != null) manejadorPrevio.uncaughtException(thread, ex);
	    		}
	    	};
	        Thread.setDefaultUncaughtExceptionHandler(manejadorApp);
	        
	        // Resets all lifecycle flags once setup succeeds. If anything above throws, the catch
	        // logs it and skips the rest, including the notification and the crash handler.
	        GlobalVars.getSigleObject(this).setAppStop(false);
	        GlobalVars.getSigleObject(this).setAppPause(false);
	        GlobalVars.getSigleObject(this).setAppDestroy(false);
	        GlobalVars.commitGlobal();
		} catch (Exception e) {
			Log.w("Error", "Error", e);
		}
        
	}
	
	//Metodo para Cargar los Mensajes Predefinidos
	public	void cargarMensajes(){
		// Rebuilds the three predefined user messages, with IDs "01" to "03" and text from string
		// resources, and replaces the global list on every call.
		ArrayList<MensajeObjeto> tempMensajes = new ArrayList<MensajeObjeto>();
		MensajeObjeto tempMensaje = null;
		tempMensaje = new MensajeObjeto();
		tempMensaje.setId("01");
		tempMensaje.setMensaje(getString(R.string.mensajeUsuario01));
		tempMensajes.add(tempMensaje);
		tempMensaje = new MensajeObjeto();
		tempMensaje.setId("02");
		tempMensaje.setMensaje(getString(R.string.mensajeUsuario02));
		tempMensajes.add(tempMensaje);
		tempMensaje = new MensajeObjeto();
		tempMensaje.setId("03");
		tempMensaje.setMensaje(getString(R.string.mensajeUsuario03));
		tempMensajes.add(tempMensaje);
		GlobalVars.getSigleObject(this).setMensajesUsuario(tempMensajes);
	}
	
	//Metodo para Cargar Alert Con Mensajes Predefinidos para El Usuario
	public void showAlertMensajesUsuario(View v) {
		// Reloads the messages, then shows them in a cancelable dialog. The adapter receives the
		// dialog so it can close it. The dialog is also stored in GlobalVars so
		// toastMensajeServicioCancelado can close it if the service is cancelled while it is open.
		cargarMensajes();
		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		View convertView = getLayoutInflater().inflate(R.layout.alert_dialog_mensajes_usuario, null);
		alertDialog.setView(convertView);
        alertDialog.setCancelable(true);
        ListView listaMensajes = (ListView)convertView.findViewById(R.id.listViewMensajes);
        ListViewAdapterMensajes adapterMensajes = new ListViewAdapterMensajes(this, alertDialog);
        listaMensajes.setAdapter(adapterMensajes);
        GlobalVars.getSigleObject(this).setAlertDialogMensajes(alertDialog);
        alertDialog.show();
	}
	
	//Metodo Para Despertar Dispositivo de Modo Reposo
	public void despertarTelefono(){
        // setFlags applies the first argument only to the bits in the mask. FULLSCREEN is not in
        // the mask, so only the keyguard-dismiss, show-when-locked and turn-screen-on flags
        // change.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // ACQUIRE_CAUSES_WAKEUP turns the screen on as the lock is taken.
        PowerManager.WakeLock wl  = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK |PowerManager.ACQUIRE_CAUSES_WAKEUP, "My Tag");
        
        // The 20000 ms timeout releases the wake lock by itself after 20 seconds, so no release
        // call is needed.
        wl.acquire(20000);

        KeyguardManager km = (KeyguardManager)getSystemService(KEYGUARD_SERVICE);
        KeyguardManager.KeyguardLock kl = km.newKeyguardLock("MyKeyguardLock");
        kl.disableKeyguard();

      Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
      // Vibrate for 500 milliseconds
      v.vibrate(500);
	}

    @SuppressWarnings("deprecation")
	public void playSound(){
    		// Wakes the device, then asks for permanent focus on the alarm stream and plays the
    		// tone only if focus is granted. On Motorola-brand devices it plays through a
    		// SoundPool; on other devices it plays through a Ringtone built from the raw resource.
    		Log.i("Sonido", "Ejecuta-Sonido-Noti");
	    	try {
	    		despertarTelefono();
				final AudioManager audio = (AudioManager)getSystemService(Context.AUDIO_SERVICE);

				// Request audio focus for play back
				int result = audio.requestAudioFocus(new AudioManager.OnAudioFocusChangeListener() {
				    public void onAudioFocusChange(int focusChange) {
				    }
				},
				// Use the alarm stream.
				AudioManager.STREAM_ALARM,
				// Request permanent focus.
				AudioManager.AUDIOFOCUS_GAIN);

				if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
				    //start playback
					Log.i("Sonido-Version", String.valueOf(Build.BRAND));
					if(Build.BRAND.toLowerCase().contains("motorola")){
					    
						// Creates the SoundPool once and shares it with playSoundFail and
						// playSoundChat; onDestroy releases it. Each call replaces the load
						// listener.
						if(soundPool == null){
							soundPool = new SoundPool(2, AudioManager.STREAM_ALARM, 0);
						}
						soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
					        @Override
					        public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
					           soundPool.play(sampleId, 1, 1, 1, 0, sampleRate);
					           Log.i("Sonido", "Play-SP");
					        }
					    });
					    // Loading is asynchronous. The sound actually plays in onLoadComplete
					    // above, with the sample ID that load assigns.
					    soundPool.load(this,R.raw.tone, 1);
					}else{
						Uri notification = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.tone);
						if(notification != null) 
						{
							Ringtone alertSonido = RingtoneManager.getRingtone(this, notification);
							alertSonido.play();
							Log.i("Sonido", "Play-RT");
						}
					}

				}
				else Log.i("Sonido","Solicitud Fail");

	    	}catch(Exception e){
	    		Log.e("Error", "Sonido:" + e.toString());
	    	}
    }
    
    
    @SuppressWarnings("deprecation")
	public void playSoundFail(){
    		// Same path as playSound, but with the failtone resource. Cancellations and rejections
    		// use it to sound different from new requests.
    		Log.i("Sonido", "Ejecuta-SonidoFail");
	    	try {
	    		despertarTelefono();
				final AudioManager audio = (AudioManager)getSystemService(Context.AUDIO_SERVICE);

				// Request audio focus for play back
				int result = audio.requestAudioFocus(new AudioManager.OnAudioFocusChangeListener() {
				    public void onAudioFocusChange(int focusChange) {
				    }
				},
				// Use the alarm stream.
				AudioManager.STREAM_ALARM,
				// Request permanent focus.
				AudioManager.AUDIOFOCUS_GAIN);

				if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
				    //start playback
					Log.i("Sonido-Version", String.valueOf(Build.VERSION.RELEASE));
					if(Build.BRAND.toLowerCase().contains("motorola")){
					    
						if(soundPool == null){
							soundPool = new SoundPool(2, AudioManager.STREAM_ALARM, 0);
						}
						soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
					        @Override
					        public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
					           soundPool.play(sampleId, 1, 1, 1, 0, sampleRate);
					           Log.i("Sonido", "Play-SP");
					        }
					    });
					    soundPool.load(this,R.raw.failtone, 1);
					}else{
						Uri notification = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.failtone);
						if(notification != null) 
						{
							Ringtone alertSonido = RingtoneManager.getRingtone(this, notification);
							alertSonido.play();
							Log.i("Sonido", "Play-RT");
						}
					}	

				}
				else Log.i("Sonido","Solicitud Fail");

	    	}catch(Exception e){
	    		Log.e("Error", "Sonido:" + e.toString());
	    	}
    }
	
	
	//Funcion Agregada para Inicializar Los Arreglos
	public void inicializarArraysServiciosMultiples(){
		// Resets the service bookkeeping to no services. whereIs becomes NOPENDIENTES unless the
		// driver is OCUPADO. For example, noDisponibleEvento sets OCUPADO and then calls this
		// method, and the guard keeps OCUPADO. Both alarm flags become "FALSE", the rejected ID is
		// cleared, the three service lists are emptied and the active service is dropped before
		// the commit.
		if(!GlobalVars.getSigleObject(this).getWhereIs().equals(GlobalVars.getSigleObject(this).OCUPADO)) GlobalVars.getSigleObject(this).setWhereIs(GlobalVars.getSigleObject(this).NOPENDIENTES);
		GlobalVars.getSigleObject(this).setAlarmaNuevos("FALSE");
		GlobalVars.getSigleObject(this).setAlarmaNoPendientes("FALSE");
		GlobalVars.getSigleObject(this).setIdServicioRecahzado("");
		GlobalVars.getSigleObject(this).getServiciosCargados().clear();
		GlobalVars.getSigleObject(this).getServiciosNuevos().clear();			
		GlobalVars.getSigleObject(this).getServiciosActuales().clear();
		GlobalVars.getSigleObject(this).setServicioActivo(null);
		GlobalVars.commitGlobal();
	}	
		
	public void toastMensajeServicioCancelado(){
		// Clears the lists, plays the failure tone and shows a long custom toast. The second line
		// reads Cancelado_Usuario when AlertaServicioCancelado is "TRUE", and Otro_Aceptado
		// otherwise. Any open predefined-message dialog is then closed.
		backDesactivado = false;
		//Control Para Los Menues
		inicializarArraysServiciosMultiples();
		GlobalVars.getSigleObject(this).setServicioActivo(null);	
		playSoundFail();
		LayoutInflater inflater = getLayoutInflater();
		// Inflates the shared toast layout. The root is looked up in the current screen, so it may
		// be null when that layout lacks toast_layout_root.
		View layout = inflater.inflate(R.layout.toast, (ViewGroup)findViewById(R.id.toast_layout_root));
		
		TextView text1 = (TextView) layout.findViewById(R.id.text1);
		text1.setText(R.string.Servicio_Cancelado);
		TextView text2 = (TextView) layout.findViewById(R.id.text2);
		
		if(GlobalVars.getSigleObject(this).getAlertaServicioCancelado().equals("TRUE")) text2.setText(R.string.Cancelado_Usuario);
		else text2.setText(R.string.Otro_Aceptado);
		
		Toast toast = new Toast(this);
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(layout);
		toast.show();
		if(GlobalVars.getSigleObject(this).getAlertDialogMensajes() != null){
        	GlobalVars.getSigleObject(this).getAlertDialogMensajes().dismiss();
        }
	}
	
	/**
	 * Uses the same toast layout as the cancellation toast, with the no-internet strings.
	 */
	public void toastMensajeSinInternet(){
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.toast, (ViewGroup)findViewById(R.id.toast_layout_root));
		
		TextView text1 = (TextView) layout.findViewById(R.id.text1);
		text1.setText(R.string.Alerta_Internet);
		TextView text2 = (TextView) layout.findViewById(R.id.text2);
		text2.setText(R.string.Aviso_Alerta_Internet);
		
		Toast toast = new Toast(this);
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(layout);
		toast.show();
	}
	
	/**
	 * Builds a new services adapter each time instead of updating the old one, then scrolls to the
	 * last row. Errors, such as the list being absent from the current layout, are only logged.
	 */
	public void actualizarListView(){ 
		try { 
			iniciarLayouts();
			ListView listView = (ListView)findViewById(R.id.listView1);	
			ListViewAdapterServicios adapter = new ListViewAdapterServicios (this);
			adapter.notifyDataSetChanged();
			listView.setAdapter(adapter);
			listView.setSelection(adapter.getCount()-1);
		} catch (Exception e) {
			Log.w("Error", "actualizarListView:" + e.toString());
		}
	}
	
	/**
	 * Runs when the new-services broadcast arrives. It redraws the list and, only when
	 * AlarmaNuevos is "TRUE", plays the tone and wakes the screen.
	 */
	public void solicitudServicios(){	
		iniciarLayouts();
		
		actualizarListView();
		
		if(GlobalVars.getSigleObject(this).getAlarmaNuevos().equals("TRUE")){
			playSound();
			despertarTelefono();
		}
	}
	
	public void servicioCanceladoUsuario(){
		// Runs on the cancellation broadcast or when restoring the SERVICIOCANCELADO state. It
		// wakes the device, drops the active service, reports the driver as LIBRE to the server,
		// then shows the toast and removes the details panel if it was shown. A missing driver or
		// taxi throws, and the exception is logged.
		try {
			//Restaurar interfaz tras la cancelacion del servicio.
			despertarTelefono();
			
			iniciarLayouts();
			GlobalVars.getSigleObject(Main.this).setServicioActivo(null);
			ControlConductorWS controlConductor = new ControlConductorWS(this);
			controlConductor.setEstadoConductor(
					GlobalVars.getSigleObject(this).getConductor().getId(), 
					GlobalVars.getSigleObject(this).getTaxiSeleccionado().getId(), 
					"LIBRE");		
			backDesactivado = true;
			servicioCancelado = true;
			toastMensajeServicioCancelado();
			if(informacionServicioPanel != null){
				removerPanelDerecho(informacionServicioPanel);
			}
		} catch (Exception e) {
			Log.w("Error Remover Panel servicioCanceladoUsuario", e.toString());
		}
	}
	
	public void errorAceptar(){
		// Clears the lists and flags after an accept attempt fails.
		inicializarArraysServiciosMultiples();
	}
	
	/**
	 * Acts only while AlarmaNoPendientes is "TRUE", and sets it back to "FALSE" after returning to
	 * the free menu. A repeated broadcast does nothing until the flag is set again.
	 */
	public void noPendientes(){
		Log.w("NoPendientes", "Ok");
		//Interfaz inicio libre y remover panel derecho.
		if(GlobalVars.getSigleObject(this).getAlarmaNoPendientes().equals("TRUE")){
			try {
				estadoLibre();
				inicializarArraysServiciosMultiples();
				GlobalVars.getSigleObject(this).setAlarmaNoPendientes("FALSE");
				if(informacionServicioPanel != null){
					removerPanelDerecho(informacionServicioPanel);
				}
			} catch (Exception e) {
				Log.w("Error Remover Panel Derecho Informacion Servicio", e.toString());
			}
			Log.w("NOPENDIENTES", "OK");															
		}
	}
	
	public void activarBack(){
		// Lets the next guarded action or back press through.
		backDesactivado = false;
	}
	
	public void estadoLibre(){
		// Shows the free menu in the layout for the current orientation, records it in menuActual,
		// drops the active service and paints the status label green. If contenedor is not yet
		// set, the failure is logged.
		try {
			//Interfaz inicio libre
			GlobalVars.getSigleObject(this).setWhereIs("NOPENDIENTES");
			backDesactivado = false;
			   if(GlobalVars.getSigleObject(Main.this).isLandscape(getWindowManager().getDefaultDisplay())){
				   adicionarDesdeAbajo(contenedor, R.layout.estado_normal_lanscape, true);
				   menuActual = R.layout.estado_normal_lanscape;
			   }else{
				   adicionarDesdeAbajo(contenedor, R.layout.estado_normal, true);
				   menuActual = R.layout.estado_normal;
			   }
			   GlobalVars.getSigleObject(this).setServicioActivo(null);
			   TextView estadoConductor = (TextView) findViewById(R.id.indicadorEstadoView);
			   estadoConductor.setTextColor(Color.GREEN);
			   estadoConductor.setText(R.string.Libre);
		} catch (Exception e) {
			Log.w("Error estadoLibre", "Ok");
		}
	}
	
	public void cargarEstadoMain(){
		
		ImageButton bt = (ImageButton)findViewById(R.id.buttonAutoLocation);
		// Parses Build.VERSION.SDK, which is a string, into the API level. On level 10 and lower
		// the auto-location button is hidden and disabled.
		int sdk = Integer.valueOf(Build.VERSION.SDK);
		if(sdk <= Build.VERSION_CODES.GINGERBREAD_MR1){
			bt.setVisibility(View.INVISIBLE);
			((ImageView)findViewById(R.id.buttonAutoLocation)).setEnabled(false);
		}
	}
	
	public void miUbicacion(View v){
		// On API 9 and above it shows a looping loading animation and opens MapActivity. On older
		// versions it shows an unsupported-feature toast instead.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD){
			Log.w("Version", String.valueOf(Build.VERSION.SDK_INT));
			dialog = new ProgressDialog(this);
			dialog.show();
			// The content view is set after show(), because ProgressDialog builds its own layout
			// when first shown and would replace one set earlier.
			dialog.setContentView(R.layout.loaderestados);
			dialog.setCancelable(true);
			ImageView MyImageView  = (ImageView)dialog.findViewById(R.id.loaderImageVista);
			MyImageView.setBackgroundResource(R.drawable.loading_animation);
			AnimationDrawable AniFrame = (AnimationDrawable) MyImageView.getBackground();
			AniFrame.start();
			startActivity(new Intent(this, MapActivity.class));
		}else{
			Toast.makeText(this, R.string.Funcion_No_Soportada, Toast.LENGTH_LONG).show();
		}
	}
	
	public void servicioCancelado()
	{		
		// Needs no pending action and a working connection. It removes the details panel, drops
		// the active service and reports LIBRE. backDesactivado stays true until one of the reset
		// methods runs.
		if(!backDesactivado && this.isConnected()){		
			backDesactivado = true;
			removerPanelDerecho(informacionServicioPanel);
			GlobalVars.getSigleObject(this).setServicioActivo(null);
			ControlConductorWS controlConductor = new ControlConductorWS(this);
			controlConductor.setEstadoConductor(
					GlobalVars.getSigleObject(this).getConductor().getId(), 
					GlobalVars.getSigleObject(this).getTaxiSeleccionado().getId(), 
					"LIBRE");
			servicioCancelado = true;
		}			
	} 
	
	//INICIAR SERVICIO DE LOCALIZACION
	public void iniciaGeoLocalizacion(){
		// Schedules a wake-up alarm that starts LocationService now and then every 5000 ms. On
		// newer platforms, repeating alarms are inexact and the system may stretch this interval.
		Intent intent = new Intent(Main.this, LocationService.class); 
		PendingIntent pintent = PendingIntent.getService(this, 0, intent, 0); 
		AlarmManager alarm = (AlarmManager)getSystemService(Context.ALARM_SERVICE); 

		// Start every 5 seconds 
		Calendar cal = Calendar.getInstance(); 
		alarm.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), 5000, pintent); 
	}
	
	public void finalizaGeoLocalizacion(){
		// Rebuilds an equal PendingIntent (same service intent, request code 0) so that
		// AlarmManager.cancel finds and removes the alarm set by iniciaGeoLocalizacion.
		Intent intent = new Intent(this, LocationService.class);
		PendingIntent pintent = PendingIntent.getService(this, 0, intent, 0);
		AlarmManager alarm = (AlarmManager)getSystemService(Context.ALARM_SERVICE); 
		alarm.cancel(pintent);
	}
	
	public void servicioCanceladoAccion(View v){		
		// Sends RECHAZA for the active service. It requires an active service, which this method
		// does not check.
		if(!backDesactivado && this.isConnected()){
			backDesactivado = true;
			ControlServicioWS controlServicio = new ControlServicioWS(this);
			controlServicio.setEstado(GlobalVars.getSigleObject(this).getServicioActivo().getId(), "RECHAZA");		
		}
	} 
	
	public void abordoAccion(View v)
	{
		// Reports to the server that the passenger is on board (INICIA). The screen changes only
		// when abordoEvento runs.
		if(!backDesactivado && this.isConnected()){
			backDesactivado = true;
			ControlServicioWS controlServicio = new ControlServicioWS(this);
			controlServicio.setEstado(GlobalVars.getSigleObject(this).getServicioActivo().getId(), "INICIA");	
		}
	}
	
	public void abordoEvento(){
		// Switches the state to SERVICIOEINTERNO and shows the in-progress menu. The details panel
		// is kept on screen, which is what the restore branch in onCreate recreates.
		backDesactivado = false;
		iniciarLayouts();
		GlobalVars.getSigleObject(this).setWhereIs(GlobalVars.getSigleObject(this).SERVICIOEINTERNO);
		if(GlobalVars.getSigleObject(Main.this).isLandscape(getWindowManager().getDefaultDisplay())){
			adicionarDesdeAbajo(contenedor, R.layout.servicio_en_curso_lanscape, true);
			menuActual = R.layout.servicio_en_curso_lanscape;
		}else{
			adicionarDesdeAbajo(contenedor, R.layout.servicio_en_curso, true);
			menuActual = R.layout.servicio_en_curso;
		}
		TextView estadoConductor = (TextView) findViewById(R.id.indicadorEstadoView);
		estadoConductor.setTextColor(Color.RED);
		estadoConductor.setText(R.string.Ocupado);
	} 
	
	public void aceptaServicioAccion(){
		// Accepts the service held in tempServicioActual, not the active one, and raises
		// banderaBloqueo while the request is pending.
		if(!backDesactivado && this.isConnected()){	
			backDesactivado = true;
			GlobalVars.getSigleObject(this).setBanderaBloqueo(true);
			ControlServicioWS controlServicio = new ControlServicioWS(this);
			controlServicio.setEstado(GlobalVars.getSigleObject(this).getTempServicioActual().getId(), "ACEPTA");	
		}
		
	}
	
	public void iniciarLayouts(){
		try {
			// Only fills fields that are still null. The methods that swap in R.layout.main
			// (loginEvento, onBackPressed) therefore reassign contenedor themselves.
			if(contenedor == null){
				Log.w("Inicializa", "Contenedor");
				contenedor = (RelativeLayout)findViewById(R.id.contenedorObjetos);	
			}
			if(vistaPrincipal == null){
				Log.w("Inicializa", "vistaPrincipal");
				vistaPrincipal = (RelativeLayout)findViewById(R.id.vistaPrincipal);
			}
			
		} catch (Exception e) {
			Log.e("Error", "iniciarLayouts: " + e.toString());
		}
	}
	
	public void aceptaServicioEvento()
	{
		//Limpia los servicios pendientes y muestra la informacion del servicio aceptado
		if(GlobalVars.getSigleObject(this).getServicioActivo()!=null)
		{
			GlobalVars.getSigleObject(this).setWhereIs(GlobalVars.getSigleObject(this).ACEPTADO);
			GlobalVars.getSigleObject(this).getServiciosActuales().clear();
			GlobalVars.getSigleObject(this).getServiciosCargados().clear();
			GlobalVars.getSigleObject(this).getServiciosNuevos().clear();
			GlobalVars.getSigleObject(this).setAlarmaCancelados("FALSE");
			GlobalVars.getSigleObject(this).setAlarmaNoPendientes("FALSE");
			if(GlobalVars.getSigleObject(this).isLandscape(getWindowManager().getDefaultDisplay()))
			{
				adicionarDesdeAbajo(contenedor, R.layout.servicio_aceptado_lanscape, true);
				menuActual = R.layout.servicio_aceptado_lanscape;
				informacionServicioPanel = adicionarDesdeDerecha(vistaPrincipal, R.layout.informacion_servicio_lanscape, false);
			}
			else 
			{
				adicionarDesdeAbajo(contenedor, R.layout.servicio_aceptado, true);
				menuActual = R.layout.servicio_aceptado;
				informacionServicioPanel = adicionarDesdeDerecha(vistaPrincipal, R.layout.informacion_servicio, false);
			}
			TextView estadoConductor = (TextView) findViewById(R.id.indicadorEstadoView);
			estadoConductor.setTextColor(Color.RED);
			estadoConductor.setText(R.string.Ocupado);
			//Coloca Servicio Activo en las Tablas
			//Declaracion de Variables
			TextView direccion, referencia, nomberCliente, codeServ, unidad, tituloUnidad;
			   direccion = (TextView)findViewById(R.id.direccionServicioVista);
			   referencia = (TextView)findViewById(R.id.referenciaServicioVista);
			   nomberCliente = (TextView)findViewById(R.id.nombreClienteServicio);
			   codeServ = (TextView)findViewById(R.id.codigoServicio);			   
			   unidad = (TextView)findViewById(R.id.codigoUnidad);
			   tituloUnidad = (TextView)findViewById(R.id.tituloCodigoUnidad);
			   referencia.setText(GlobalVars.getSigleObject(this).getServicioActivo().getReferencia());
			   direccion.setText(GlobalVars.getSigleObject(this).getServicioActivo().getDireccion());
			   nomberCliente.setText(GlobalVars.getSigleObject(this).getServicioActivo().getNombreCliente());
			   // Same decimal-to-hex display as the restore path in onCreate; for example "26" is
			   // shown as "1a".
			   String codigoServicio = Integer.toHexString(Integer.valueOf(GlobalVars.getSigleObject(this).getServicioActivo().getId()));
			   codeServ.setText(codigoServicio);
			   if(GlobalVars.getSigleObject(this).getServicioActivo().getTipoCliente().equals("UNIDAD")){
				   unidad.setText(GlobalVars.getSigleObject(this).getServicioActivo().getCodigoCliente());
			   }else{
				   unidad.setVisibility(View.GONE);
				   tituloUnidad.setVisibility(View.GONE);
			   }
			   backDesactivado = false;
			   GlobalVars.commitGlobal();	
			   Log.i("EstadoApp", "Not Null");
		}
		
		
		
	}
	
	public void rechazaServicioAccion(String idServicio){
		Log.w("rechazaServicioAccion", String.valueOf(backDesactivado));
		// Logs the flag first, since a true flag silently drops the rejection. The ID is passed
		// in, because rejections come from rows in the pending list, not from the active service.
		if(!backDesactivado && this.isConnected()){
			backDesactivado = true;
			GlobalVars.getSigleObject(this).setBanderaBloqueo(true);
			ControlServicioWS controlServicio = new ControlServicioWS(this);
			controlServicio.setEstado(idServicio, "RECHAZA");
		}
	}
	
	public void servicioRechazadoAcciones(String idServicio){
		// Removes the first loaded service with this ID, then the first matching entry in the
		// current list. The current list is compared element by element against the ID string.
		// Breaking right after remove keeps the loop from reading shifted indices. The list is
		// then redrawn and back navigation enabled again.
		for(int i=0;i<GlobalVars.getSigleObject(this).getServiciosCargados().size();i++)
		{
			if(GlobalVars.getSigleObject(this).getServiciosCargados().get(i).getId().equals(idServicio)){
				GlobalVars.getSigleObject(this).getServiciosCargados().remove(i);
				GlobalVars.getSigleObject(this).setIdServicioRecahzado("");
				break;
			}			
		}
		
		for(int j=0;j<GlobalVars.getSigleObject(this).getServiciosActuales().size();j++)
		{
			if(GlobalVars.getSigleObject(this).getServiciosActuales().get(j).equals(idServicio)){
				GlobalVars.getSigleObject(this).getServiciosActuales().remove(j);
				GlobalVars.getSigleObject(this).setIdServicioRecahzado("");
				break;
			}				
		}
		
		ListView listViewServicios = (ListView)findViewById(R.id.listView1);
		ListViewAdapterServicios listViewAdapter = new ListViewAdapterServicios (this);
		listViewServicios.setAdapter(listViewAdapter);
		backDesactivado = false;
	}
	
	public void aceptadoPreviamente()
	{
		// Plays the new-request tone as the only response.
		playSound();
	}
	
	public void rechazaServicioEvento(){		
		// Plays the failure tone and returns to the free menu. The label and panel changes are
		// inside a try, because informacionServicioPanel may never have been shown.
		playSoundFail();

		backDesactivado = false;
		
		GlobalVars.getSigleObject(this).setWhereIs(GlobalVars.getSigleObject(this).LIBRE);
		
		if(GlobalVars.getSigleObject(this).isLandscape(getWindowManager().getDefaultDisplay())){
			adicionarDesdeAbajo(contenedor, R.layout.estado_normal_lanscape, true);
			menuActual = R.layout.estado_normal_lanscape;
		}else{
			adicionarDesdeAbajo(contenedor, R.layout.estado_normal, true);
			menuActual = R.layout.estado_normal;
		}
		try {
			TextView estadoConductor = (TextView) findViewById(R.id.indicadorEstadoView);
			estadoConductor.setTextColor(Color.GREEN);
			estadoConductor.setText(R.string.Libre);
			GlobalVars.getSigleObject(this).setServicioActivo(null);
			removerPanelDerecho(informacionServicioPanel);
		} catch (Exception e) {
			Log.w("Error", "rechazaServicioEvento");
		}
	}
	
	public void finalizarServicioAccion(View v){
		
		if(!backDesactivado && this.isConnected()){
			backDesactivado = true;
			// A service started by servicioEnCursoAccion is a bare ServicioObjeto whose ID this
			// class never sets. When that ID is null, the driver is reported LIBRE directly.
			// Otherwise the server gets FINALIZA for the service ID.
			if (GlobalVars.getSigleObject(Main.this).getServicioActivo().getId() == null) 
			{
				GlobalVars.getSigleObject(Main.this).setServicioActivo(null);
				ControlConductorWS controlConductor = new ControlConductorWS(this);
				controlConductor.setEstadoConductor(
					GlobalVars.getSigleObject(this).getConductor().getId(), 
					GlobalVars.getSigleObject(this).getTaxiSeleccionado().getId(), 
					"LIBRE");
			}
			else {
				ControlServicioWS controlServicio = new ControlServicioWS(this);
				controlServicio.setEstado(GlobalVars.getSigleObject(this).getServicioActivo().getId(), "FINALIZA");
			}
		} 		
		
		
	}
	
	public void finalizarServicioEvento(){
		// Drops the active service, returns to the free menu, removes the details panel and resets
		// the lists. The lists are reset last so whereIs ends as NOPENDIENTES, not LIBRE.
		backDesactivado = false;
		GlobalVars.getSigleObject(this).setServicioActivo(null);
		GlobalVars.getSigleObject(this).setWhereIs(GlobalVars.getSigleObject(this).LIBRE);
		if(GlobalVars.getSigleObject(this).isLandscape(getWindowManager().getDefaultDisplay()))
		{
			adicionarDesdeAbajo(contenedor, R.layout.estado_normal_lanscape, true);
			menuActual = R.layout.estado_normal_lanscape;
		}else{
			adicionarDesdeAbajo(contenedor, R.layout.estado_normal, true);
			menuActual = R.layout.estado_normal;
		}
		
		try {
			TextView estadoConductor = (TextView) findViewById(R.id.indicadorEstadoView);
			estadoConductor.setTextColor(Color.GREEN);
			estadoConductor.setText(R.string.Libre);
			removerPanelDerecho(informacionServicioPanel);
		} catch (Exception e) {
			Log.w("Error", "finalizarServicioEvento");
		}
		
		inicializarArraysServiciosMultiples();
		
	}
	
	
	public void servicioEnCursoAccion(View v){
		
		// Reports ENSERVICIOEXTERNO and stores an empty ServicioObjeto as the active service.
		// cerrarSesion and contenidoIzquierdaAccion then see a service in progress, and
		// finalizarServicioAccion later takes its null-ID branch.
		if(!backDesactivado && this.isConnected())
		{
			backDesactivado = true;
			ControlConductorWS controlConductor = new ControlConductorWS(this);
			controlConductor.setEstadoConductor(
					GlobalVars.getSigleObject(this).getConductor().getId(), 
					GlobalVars.getSigleObject(this).getTaxiSeleccionado().getId(), 
					"ENSERVICIOEXTERNO");
			ServicioObjeto servicio = new ServicioObjeto();
			GlobalVars.getSigleObject(this).setServicioActivo(servicio);	
		}
		
	}
	
	public void servicioEnCursoEvento(){
		// Sets state SERVICIOEXTERNO and shows the in-progress menu, without a details panel.
		backDesactivado = false;
		
		GlobalVars.getSigleObject(this).setWhereIs(GlobalVars.getSigleObject(this).SERVICIOEXTERNO);
		
		if(GlobalVars.getSigleObject(this).isLandscape(getWindowManager().getDefaultDisplay())){
			adicionarDesdeAbajo(contenedor, R.layout.servicio_en_curso_lanscape, true);
			menuActual = R.layout.servicio_en_curso_lanscape;
		}else{
			adicionarDesdeAbajo(contenedor, R.layout.servicio_en_curso, true);
			menuActual = R.layout.servicio_en_curso;
		}
		
		try {
			TextView estadoConductor = (TextView) findViewById(R.id.indicadorEstadoView);
			estadoConductor.setTextColor(Color.RED);
			estadoConductor.setText(R.string.Ocupado);
		} catch (Exception e) {
			Log.w("Error", "servicioEnCursoEvento");
		}
		
		
	}
	
	public void noDisponibleAccion(View v){
		
		if(!backDesactivado && this.isConnected())
		{
			// Reports OCUPADO to the server; noDisponibleEvento changes the screen afterwards.
			backDesactivado = true;
			ControlConductorWS controlConductor = new ControlConductorWS(this);
			controlConductor.setEstadoConductor(
					GlobalVars.getSigleObject(this).getConductor().getId(), 
					GlobalVars.getSigleObject(this).getTaxiSeleccionado().getId(), 
					"OCUPADO");
		}	
	}
	
	public void noDisponibleEvento(){
		// Shows the busy menu. The lists are reset last, and the OCUPADO guard in
		// inicializarArraysServiciosMultiples keeps whereIs at OCUPADO.
		backDesactivado = false;
		GlobalVars.getSigleObject(this).setWhereIs(GlobalVars.getSigleObject(this).OCUPADO);
		if(GlobalVars.getSigleObject(this).isLandscape(getWindowManager().getDefaultDisplay())){
			adicionarDesdeAbajo(contenedor, R.layout.ocupado_lanscape, true);
			menuActual = R.layout.ocupado_lanscape;
		}else{
			adicionarDesdeAbajo(contenedor, R.layout.ocupado, true);
			menuActual = R.layout.ocupado; 
		}
		
		TextView estadoConductor = (TextView) findViewById(R.id.indicadorEstadoView);
		estadoConductor.setTextColor(Color.RED);
		estadoConductor.setText(R.string.Ocupado);
		Log.w("EstadoApp", GlobalVars.getSigleObject(this).getWhereIs());
		inicializarArraysServiciosMultiples();	
	}
	
	public void libreAccion(View v){
		
		if(!backDesactivado && this.isConnected())
		{
			// Reports LIBRE to the server.
			backDesactivado = true;
			ControlConductorWS controlConductor = new ControlConductorWS(this);
			controlConductor.setEstadoConductor(
					GlobalVars.getSigleObject(this).getConductor().getId(), 
					GlobalVars.getSigleObject(this).getTaxiSeleccionado().getId(), 
					"LIBRE");
		}
		
	}
	
	public void cerrarSesion(View v) 
	{
		// Logout is refused with a toast while any active service exists. On the taxi-list screen
		// no taxi has been chosen yet, so logout is local: the panel is removed, the driver
		// cleared and the login module shown. In every other state the server is asked first, and
		// cerrarSesionEvento finishes the job.
		if(GlobalVars.getSigleObject(this).getServicioActivo()==null)
		{
			if(GlobalVars.getSigleObject(this).getWhereIs().equals(GlobalVars.getSigleObject(this).LISTATAXIS))
			{
				backDesactivado = false;
				userPanel = false;
				GlobalVars.getSigleObject(Main.this).setWhereIs(GlobalVars.getSigleObject(Main.this).LOGIN);
				removerPanelDerecho((RelativeLayout)findViewById(R.id.vistaIzquierda));
				GlobalVars.getSigleObject(this).setConductor(null);
				adicionarDesdeIzquierda(vistaPrincipal, R.layout.modulo_login, true);
			}
			else if(this.isConnected())
			{				
				backDesactivado = true;
				LoginWS loginWS = new LoginWS(this);
				loginWS.loginCerrarSesion(GlobalVars.getSigleObject(this).getConductor().getId(),
							GlobalVars.getSigleObject(this).getTaxiSeleccionado().getId());
			}
		}
		else
		{
			Toast.makeText(this, R.string.BackPressed, Toast.LENGTH_LONG).show();
		}
	}
	
	public void cerrarSesionEvento()
	{
		// Stops the location alarm, then returns to login with the driver cleared and the previous
		// username prefilled.
		backDesactivado = false;
		userPanel = false;
		finalizaGeoLocalizacion();
		removerPanelDerecho((RelativeLayout)findViewById(R.id.vistaIzquierda));
		adicionarDesdeIzquierda(vistaPrincipal, R.layout.modulo_login, true);
		GlobalVars.getSigleObject(this).setWhereIs(GlobalVars.getSigleObject(this).LOGIN);
		GlobalVars.getSigleObject(this).setConductor(null);
		TextView userInicioSesion = (TextView) findViewById(R.id.usuarioInicioSesion);
		if(userInicioSesion != null) userInicioSesion.setText(GlobalVars.getSigleObject(this).nombreUsuarioSesion);
	}
	
	public void ultimosServicios(View v)
	{				
		Intent intent = new Intent(this, UltimosRecorridosActivity.class);
		startActivity(intent);		
	}
	
	public void loginAccion(View v){
		
		// Ignored while an action is pending. The typed credentials are kept in GlobalVars,
		// because onClickButton logs in again with them once a taxi is chosen. An empty user or
		// password shows the login error without calling the server.
		if(!backDesactivado){
			TextView userTxt = (TextView) findViewById(R.id.usuarioInicioSesion);
			TextView passTxt = (TextView) findViewById(R.id.passInicioSesion);
			
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(passTxt.getWindowToken(), 0);	
			
			GlobalVars.getSigleObject(this).nombreUsuarioSesion =  userTxt.getText().toString();
			
			GlobalVars.getSigleObject(this).passUsuarioSesion = passTxt.getText().toString();
			
			if(this.isConnected()){					
				
				if(userTxt.getText().toString().equals("") || passTxt.getText().toString().equals("")){				
					errorAlIniciarSesion();
				}
				else{
					backDesactivado = true;
					TelephonyManager telephonyManager = ((TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE));
					String idTelefono = telephonyManager.getDeviceId();
					
					LoginWS loginWS = new LoginWS(this);
					// The first login step sends "NULL" as the taxi ID, together with the device
					// ID from TelephonyManager.
					loginWS.login(userTxt.getText().toString(), passTxt.getText().toString(),"NULL", idTelefono);
					
				}					
			}
		}
		

	}
	
	public void loginEvento(){
		// Sets state LISTATAXIS. When no taxi is selected, the taxi chooser is shown and every
		// status indicator is hidden. When a taxi is already set, the indicators are shown, the
		// free menu loaded and the location alarm started.
		backDesactivado = false;
		GlobalVars.getSigleObject(Main.this).setWhereIs(GlobalVars.getSigleObject(Main.this).LISTATAXIS);
		adicionardesdeDerechaRemove(vistaPrincipal, R.layout.main, true);
		contenedor = (RelativeLayout)findViewById(R.id.contenedorObjetos);
		cargarEstadoMain();
		if(GlobalVars.getSigleObject(Main.this).getTaxiSeleccionado() == null)
		{
			adicionarDesdeDerecha(contenedor, R.layout.seleccion_taxi, true);
			Tablas tabla = new Tablas();
			// Tablas builds one button per taxi and wires each to onClickButton.
			tabla.generarListadoTaxis(
					this, 
					GlobalVars.getSigleObject(Main.this).getListTaxis(),
					onClickButton);
			((TextView)findViewById(R.id.txtEstadoInternet)).setVisibility(View.INVISIBLE);
			((TextView)findViewById(R.id.txtEstadoGps)).setVisibility(View.INVISIBLE);
			((TextView)findViewById(R.id.estadoConductorText)).setVisibility(View.INVISIBLE);
			((ImageView)findViewById(R.id.indicadorEstadoGps)).setVisibility(View.INVISIBLE);
			((ImageView)findViewById(R.id.indicadorEstadoInternet)).setVisibility(View.INVISIBLE);
			((ImageView)findViewById(R.id.imageButton1)).setVisibility(View.INVISIBLE);
			((ImageView)findViewById(R.id.buttonAutoLocation)).setVisibility(View.INVISIBLE);
			((ImageView)findViewById(R.id.indicadorEstadoConductor)).setVisibility(View.INVISIBLE);
			if(Integer.valueOf(Build.VERSION.SDK) <= Build.VERSION_CODES.GINGERBREAD_MR1){
				
				((ImageView)findViewById(R.id.buttonAutoLocation)).setEnabled(false);
			}
		}
		else
		{
			((TextView)findViewById(R.id.txtEstadoInternet)).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.txtEstadoGps)).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.estadoConductorText)).setVisibility(View.VISIBLE);
			((ImageView)findViewById(R.id.indicadorEstadoGps)).setVisibility(View.VISIBLE);
			((ImageView)findViewById(R.id.indicadorEstadoInternet)).setVisibility(View.VISIBLE);
			((ImageView)findViewById(R.id.imageButton1)).setVisibility(View.VISIBLE);
			((ImageView)findViewById(R.id.indicadorEstadoConductor)).setVisibility(View.VISIBLE);
			if(Integer.valueOf(Build.VERSION.SDK) <= Build.VERSION_CODES.GINGERBREAD_MR1){
				((ImageView)findViewById(R.id.buttonAutoLocation)).setVisibility(View.INVISIBLE);
				((ImageView)findViewById(R.id.buttonAutoLocation)).setEnabled(false);
			}else{
				((ImageView)findViewById(R.id.buttonAutoLocation)).setVisibility(View.VISIBLE);
			}
			
			TextView estadoConductor = (TextView) findViewById(R.id.indicadorEstadoView);
			estadoConductor.setTextColor(Color.GREEN);
			estadoConductor.setText(R.string.Libre);
			
			GlobalVars.getSigleObject(Main.this).setWhereIs(GlobalVars.getSigleObject(Main.this).LIBRE);
			if(GlobalVars.getSigleObject(Main.this).isLandscape(getWindowManager().getDefaultDisplay())){
				adicionarDesdeAbajo(contenedor, R.layout.estado_normal_lanscape, true);
				menuActual = R.layout.estado_normal_lanscape;
			}else{
				adicionarDesdeAbajo(contenedor, R.layout.estado_normal, true);
				menuActual = R.layout.estado_normal;
			}
			//Inicia El Servicio de Localizacion.
			iniciaGeoLocalizacion();
			
			
			
		}
		
	}
	
	public void finalizacionLogin(){
		
		// Shows the free menu and starts location updates. It works on the already loaded main
		// layout, unlike loginEvento.
		TextView estadoConductor = (TextView) findViewById(R.id.indicadorEstadoView);
		estadoConductor.setTextColor(Color.GREEN);
		estadoConductor.setText(R.string.Libre);
		
		backDesactivado = false;
		
		GlobalVars.getSigleObject(Main.this).setWhereIs(GlobalVars.getSigleObject(Main.this).LIBRE);
		
		if(GlobalVars.getSigleObject(Main.this).isLandscape(getWindowManager().getDefaultDisplay())){
			adicionarDesdeAbajo(contenedor, R.layout.estado_normal_lanscape, true);
			menuActual = R.layout.estado_normal_lanscape;
		}else{
			adicionarDesdeAbajo(contenedor, R.layout.estado_normal, true);
			menuActual = R.layout.estado_normal;
		}
		
		iniciaGeoLocalizacion();
	}	
	
	public void contenidoIzquierdaAccion(View v)
	{
		// The profile panel opens only with no active service and only once, guarded by userPanel.
		// It replaces the main layout, so onBackPressed has to rebuild the main layout. A driver
		// activo value of "1" shows Activo; anything else shows Inactivo.
		if(GlobalVars.getSigleObject(this).getServicioActivo()==null)
		{
			if(!userPanel){
				userPanel = true;
				adicionardesdeDerechaRemove(vistaPrincipal, R.layout.contenido_izquierda, true);
				TextView nombreCompleto = (TextView) findViewById(R.id.nombreCompletoPerfil);
				TextView placa = (TextView) findViewById(R.id.placaPerfil);
				TextView lateral = (TextView) findViewById(R.id.lateralPerfil);
				TextView grupo = (TextView) findViewById(R.id.grupoPerfil);
				TextView estado = (TextView) findViewById(R.id.estadoPerfil);
				TextView ciudad = (TextView) findViewById(R.id.ciudadPerfil);
				
				if(GlobalVars.getSigleObject(this).getConductor() != null){
					nombreCompleto.setText(GlobalVars.getSigleObject(this).getConductor().getNombreCompleto());
					grupo.setText(GlobalVars.getSigleObject(this).getConductor().getNombreGrupo());
					if(GlobalVars.getSigleObject(this).getTaxiSeleccionado() != null){
						lateral.setText(GlobalVars.getSigleObject(this).getTaxiSeleccionado().getLateral());
						placa.setText(GlobalVars.getSigleObject(this).getTaxiSeleccionado().getPlaca());
					}
					ciudad.setText(GlobalVars.getSigleObject(this).getConductor().getCiudadGrupo());
					if(GlobalVars.getSigleObject(this).getConductor().getActivo().equals("1")){
						estado.setText(R.string.Activo);
					}else{
						estado.setText(R.string.Inactivo);
					}
					ImageView im = (ImageView)findViewById(R.id.fotoPerfil);				
					Object[] listObjs = {im, GlobalVars.getSigleObject(this).getConductor().getUrlFoto()};							
					// Downloads the photo off the UI thread. The task receives the ImageView and
					// the URL in one Object array.
					new DescargarImagen().execute(listObjs);
				}
				
				if(GlobalVars.getSigleObject(this).getTaxiSeleccionado() != null) placa.setText(GlobalVars.getSigleObject(this).getTaxiSeleccionado().getPlaca());							
			}          
		}
		else Toast.makeText(this, R.string.Servicio_Activo, Toast.LENGTH_LONG).show();			
	}
	
	public void removerContenidoIzquierdoAccion(View v)
	{
		// Removes the profile container directly, without going through onBackPressed.
		removerPanelDerecho((RelativeLayout) findViewById(R.id.vistaIzquierda));		
	}
	
	public void error(){
		// Each error callback clears backDesactivado so the user can retry, then shows its
		// message.
		backDesactivado = false;
		toastMensajeSinInternet();
	}
	
	public void errorTiempoAgotado()	{
		backDesactivado = false;
		Toast.makeText(this, "Tiempo de espera agotado. El servicio ha sido reasignado.", Toast.LENGTH_LONG).show();
	}
	
	public void errorCerrarSesion()	{
		backDesactivado = false;
		Toast.makeText(this, "Intentelo de Nuevo mas Tarde.", Toast.LENGTH_LONG).show();
	}
	
	public void errorAlIniciarSesion()	{
		backDesactivado = false;
		Toast.makeText(this, R.string.Error_Login, Toast.LENGTH_LONG).show();
	}
	
	public void mensajeServidor()	{
		backDesactivado = false;
		// Shows the text the server sent, stored by the web-service layer in GlobalVars.
		Toast.makeText(this, GlobalVars.getSigleObject(this).mensajeServidor, Toast.LENGTH_LONG).show();
	}
	
	public boolean isConnected(){
		// Shows the no-internet toast itself, so guarded callers only need to check the result.
		if(!Conexion.isConnectingToInternet(this)) 
		{
			Toast.makeText(this, R.string.Mensaje_Internet_2, Toast.LENGTH_LONG).show();
		}
			
		return Conexion.isConnectingToInternet(this);
	}
	
	@Override
	public void onBackPressed() {
		try {
			// Back does nothing while an action is pending. With the profile open, it reloads the
			// main layout, reacquires contenedor and restores either the saved menu or the taxi
			// chooser. On the login screen it finishes the activity; elsewhere it uses the default
			// behavior.
			if(!backDesactivado){
				if(userPanel){
					userPanel = false;
					adicionardesdeDerechaRemove(vistaPrincipal, R.layout.main, true);
					cargarEstadoMain();
					contenedor = (RelativeLayout)findViewById(R.id.contenedorObjetos);
					if(!GlobalVars.getSigleObject(this).getWhereIs().equals(GlobalVars.getSigleObject(Main.this).LISTATAXIS)){
						// menuActual stays 0 until some menu is shown, and in that case no menu is
						// restored.
						if(menuActual != 0)
						{
							//Vuelve al menu guardado; el panel solo se abre libre o en estado OCUPADO
							boolean ocupado = GlobalVars.getSigleObject(this).getWhereIs().equals(GlobalVars.getSigleObject(this).OCUPADO);
							if(GlobalVars.getSigleObject(this).isLandscape(getWindowManager().getDefaultDisplay())){
								TextView estadoConductor = (TextView) findViewById(R.id.indicadorEstadoView);
								estadoConductor.setTextColor(ocupado ? Color.RED : Color.GREEN);
								estadoConductor.setText(ocupado ? R.string.Ocupado : R.string.Libre);
								adicionarDesdeAbajo(contenedor, menuActual, true);
							}
							else
							{
								adicionarDesdeAbajo(contenedor, menuActual, true);
								TextView estadoConductor = (TextView) findViewById(R.id.indicadorEstadoView);
								estadoConductor.setTextColor(ocupado ? Color.RED : Color.GREEN);
								estadoConductor.setText(ocupado ? R.string.Ocupado : R.string.Libre);
							}
						}					
					}else{
						adicionarDesdeIzquierda(contenedor, R.layout.seleccion_taxi, true);
						Tablas tabla = new Tablas();
						tabla.generarListadoTaxis(
								this, 
								GlobalVars.getSigleObject(Main.this).getListTaxis(),
								onClickButton);
					}
				}else{
					if(GlobalVars.getSigleObject(this).getWhereIs().equals(GlobalVars.getSigleObject(Main.this).LOGIN)){
						finish();
					}
					else{						
						super.onBackPressed();
					}
				}	
			}
		} catch (Exception e) {
			Log.w("Error", e.toString());
		}
		
	}

	
	
	/**
	 * Each taxi button's tag holds its index in listTaxis; for example, tag "2" selects the third
	 * taxi. whereIs becomes LIBRE before the server replies. The button is disabled so repeated
	 * taps don't send another login with the stored credentials and the chosen taxi ID.
	 */
	View.OnClickListener onClickButton = new View.OnClickListener() {			
		public void onClick(View v){
			Button celda = (Button)v;
			
			celda.setTextColor(Color.rgb(60, 255, 219));
			GlobalVars.getSigleObject(Main.this).setTaxiSeleccionado(GlobalVars.getSigleObject(Main.this).getListTaxis().get(Integer.valueOf(celda.getTag().toString())));
			GlobalVars.getSigleObject(Main.this).setWhereIs(GlobalVars.getSigleObject(Main.this).LIBRE);
			

			 
			if(isConnected()){          
				celda.setEnabled(false);
				backDesactivado = true;
				
				TelephonyManager telephonyManager = ((TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE));
				String idTelefono = telephonyManager.getDeviceId();
				
				LoginWS loginWS = new LoginWS (Main.this);
				loginWS.login(
						GlobalVars.getSigleObject(Main.this).nombreUsuarioSesion, 
						GlobalVars.getSigleObject(Main.this).passUsuarioSesion, 
						GlobalVars.getSigleObject(Main.this).getTaxiSeleccionado().getId(),
						idTelefono);
			}			
		}
	};
	
	/**
	 * Static, so it works from any context; for example, ID 11 removes the ongoing notification
	 * posted in onCreate.
	 */
	public static void CancelNotification(Context ctx, int notifyId)
	{  
		NotificationManager nMgr = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		nMgr.cancel(notifyId);
	}
	
	/**
	 * Compares class names against every running service the system reports. On newer platforms,
	 * getRunningServices lists only the caller's own services, which still includes
	 * LocationService.
	 */
	private boolean isMyServiceRunning() {
	    ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
	    for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
	        if (LocationService.class.getName().equals(service.service.getClassName())) {
	            return true;
	        }
	    }
	    return false;
	}  
	
	/**
	 * Called every 5 s by the timer. It enables or disables the GPS and internet indicators to
	 * match the current state. Only ACTIVO, INACTIVO and SUSPENDIDO update the driver status text
	 * and icon; other values leave them unchanged. An indicator missing from the current layout
	 * makes the cast return null, and the catch logs the exception.
	 */
	public void verificarGpsInternet()
	{
		try {
			if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER )){		         
		        ((ImageView)findViewById(R.id.indicadorEstadoGps)).setEnabled(true);		        
		        Log.w("GPS", "Activado");
		    }
			else{
		        ((ImageView)findViewById(R.id.indicadorEstadoGps)).setEnabled(false);
			}
			if(Conexion.isConnectingToInternet(this)){
				((ImageView)findViewById(R.id.indicadorEstadoInternet)).setEnabled(true);	        
			}else{
				((ImageView)findViewById(R.id.indicadorEstadoInternet)).setEnabled(false);
			}
			TextView estadoConductor = (TextView)findViewById(R.id.estadoConductorText);
			ImageView estadoConductorIndicador = (ImageView)findViewById(R.id.indicadorEstadoConductor);
			if(GlobalVars.getSigleObject(this).ESTADO_CONDUCTOR!=null && estadoConductor!=null && estadoConductorIndicador!=null)
			{
				if(GlobalVars.getSigleObject(this).ESTADO_CONDUCTOR.equals("ACTIVO"))
				{
					estadoConductor.setText("Activo");
					estadoConductorIndicador.setBackgroundResource(R.drawable.estado_activo);
					Log.i("Estado","Activo");
				}
				else if(GlobalVars.getSigleObject(this).ESTADO_CONDUCTOR.equals("INACTIVO"))
				{
					estadoConductor.setText("Inactivo");
					estadoConductorIndicador.setBackgroundResource(R.drawable.estado_inactivo);
					Log.i("Estado","Inactivo");
				}
				else if(GlobalVars.getSigleObject(this).ESTADO_CONDUCTOR.equals("SUSPENDIDO"))
				{
					estadoConductor.setText("Suspendido");
					estadoConductorIndicador.setBackgroundResource(R.drawable.estado_suspendido);
					Log.i("Estado","Suspendido");
				}
			}
			else
			{
				Log.i("Estado", "Null");
			}
		} catch (Exception e) {
			Log.w("ExcepVerif", e.toString());
		}

	}
	
	//Google Cloud Push Notification
	private boolean checkPlayServices() {
	    // Returns true only on SUCCESS. A recoverable status shows Google's resolution dialog with
	    // request code 1001; any other status shows a toast.
	    int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
	    if (status != ConnectionResult.SUCCESS) {
	        if(GooglePlayServicesUtil.isUserRecoverableError(status)) {
	            showErrorDialog(status);
	        } else {
	            Toast.makeText(this, "Este dispositivo no soporta los Servicios de Google Play.", Toast.LENGTH_LONG).show();
	        }
	        return false;
	    }
	    return true;
	}
	 
	void showErrorDialog(int code) {
		GooglePlayServicesUtil.getErrorDialog(code, this,REQUEST_CODE_RECOVER_PLAY_SERVICES).show();
	}
	
	
	//Metodo para Abrir la Ventana de Chat
	public void abrirVentanaChat(View v){
		// Clears the highlight that nuevoMensajeChat puts on the chat button, then opens the chat
		// screen.
		ImageButton botonChat = (ImageButton)findViewById(R.id.chatButton);
		if(botonChat != null) botonChat.setBackgroundResource(R.color.trasparente);
		Intent intent = new Intent(this, ChatActivity.class);
		startActivity(intent);
	}
	
	public void abrirConversacionChat(){
		ChatWS chatWS = new ChatWS(this);
		// Asks the server to open the conversation for this driver's taxi assignment ID.
		chatWS.abrirConversacionChat(GlobalVars.getSigleObject(this).getConductor().getTaxiConductorID());
	}
	
	public void nuevoMensajeChat(){
		// Moves buffered incoming messages into the chat list, empties the buffer and refreshes
		// the chat adapter if one exists. When the chat screen is not open, the chat button is
		// highlighted and the chat sound plays.
		if(GlobalVars.getSigleObject(this).tempMensajesNuevos != null){
			for(int i = 0; i < GlobalVars.getSigleObject(this).tempMensajesNuevos.size(); i++){
				GlobalVars.getSigleObject(this).mensajesChat.add(GlobalVars.getSigleObject(this).tempMensajesNuevos.get(i));
			}
			GlobalVars.getSigleObject(this).tempMensajesNuevos.clear();
		}
		if(GlobalVars.getSigleObject(this).listViewAdapterChat != null) GlobalVars.getSigleObject(this).listViewAdapterChat.notifyDataSetChanged();
		if(!GlobalVars.getSigleObject(this).getBanderaOnChat()){
			
			ImageButton botonChat = (ImageButton)findViewById(R.id.chatButton);
			if(botonChat != null) botonChat.setBackgroundResource(R.drawable.bordestoast);
			
			//Metodo Para Reproducir Sonido
			playSoundChat();
		}
		Log.i("Chat", "AlertChat");
	}
	
	@SuppressWarnings("deprecation")
	public void playSoundChat(){
    		// Same focus request as playSound. Motorola-brand devices play the app tone through
    		// the SoundPool; other devices use the system's default notification sound. If focus
    		// is refused, it falls back to playSound.
    		Log.i("Sonido", "Ejecuta-Sonido-Noti");
	    	try {
	    		despertarTelefono();
				final AudioManager audio = (AudioManager)getSystemService(Context.AUDIO_SERVICE);

				// Request audio focus for play back
				int result = audio.requestAudioFocus(new AudioManager.OnAudioFocusChangeListener() {
				    public void onAudioFocusChange(int focusChange) {
				    }
				},
				// Use the alarm stream.
				AudioManager.STREAM_ALARM,
				// Request permanent focus.
				AudioManager.AUDIOFOCUS_GAIN);

				if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
				    //start playback
					Log.i("Sonido-Version", String.valueOf(Build.BRAND));
					if(Build.BRAND.toLowerCase().contains("motorola")){
					    
						if(soundPool == null){
							soundPool = new SoundPool(2, AudioManager.STREAM_ALARM, 0);
						}
						soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
					        @Override
					        public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
					           soundPool.play(sampleId, 1, 1, 1, 0, sampleRate);
					           Log.i("Sonido", "Play-SP");
					        }
					    });
					    soundPool.load(this,R.raw.tone, 1);
					}else{
						Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
						if(notification != null) 
						{
							Ringtone alertSonido = RingtoneManager.getRingtone(this, notification);
							alertSonido.play();
							Log.i("Sonido", "Play-RT");
						}
					}

				}
				else{
					playSound();
					Log.i("Sonido","Solicitud Fail");
				}
	    	}catch(Exception e){
	    		Log.e("Error", "Sonido:" + e.toString());
	    	}
    }
	
	//Alerta con el Mensaje Recibido
	public void mostrarMensajeNotificacion(String mensaje){
		// Shows a cancelable dialog with the message and a close button.
		final AlertDialog alertDialogMensaje = new AlertDialog.Builder(this).create();
		View convertView = getLayoutInflater().inflate(R.layout.alert_dialog_mensaje_recibido, null);
		alertDialogMensaje.setView(convertView);
		TextView tituloText = (TextView)convertView.findViewById(R.id.tituloAlert);
		tituloText.setText(R.string.Utaxi_Mensaje);
		TextView mensajeText = (TextView)convertView.findViewById(R.id.mensajeText);
		mensajeText.setText(mensaje);
		Button cancelarAlert = (Button)convertView.findViewById(R.id.cerrarAlert);
		cancelarAlert.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				alertDialogMensaje.dismiss();
			}
		});
		
        alertDialogMensaje.show();
        // Applied after show(); touching outside the dialog closes it.
        alertDialogMensaje.setCanceledOnTouchOutside(true);
	}
	
	//PUSHNotification
	public void registrarNotificacionesPush(){
			 
		 // Called from onCreate and every onResume. With Play Services present, it takes the GCM
		 // instance and sets the context field used by registrarIdApp. With no saved ID it
		 // registers in the background; otherwise it re-sends the saved ID to the server on each
		 // call.
		 Log.w(TAG, "Ok");
         // Check device for Play Services APK. If check succeeds, proceed with GCM registration.
         if (checkPlayServices()) {
             gcm = GoogleCloudMessaging.getInstance(this);
             context = this;
             regid = getRegistrationId(context);

             if (regid.equals("")) {
                 registerInBackground();
             }else{
            	 Log.i(TAG, "Dispositivo Registrado Previamente");
            	 if(regid.length() > 0) registrarIdApp(regid);
             }
         } else {
             Log.i(TAG, "No valid Google Play Services APK found.");
         }
		 
	 }
	
	/**
     * Gets the current registration ID for application on GCM service, if there is one.
     *
     * @return registration ID, or empty string if there is no existing
     *         registration ID.
     */
    private String getRegistrationId(Context context) {
        final SharedPreferences prefs = getGCMPreferences(context);
        String registrationId = prefs.getString(PROPERTY_REG_ID, "");
        if (registrationId.equals("")) {
            Log.i(TAG, "Registration not found.");
            return "";
        }
        // Check if app was updated; if so, it must clear the registration ID
        // since the existing regID is not guaranteed to work with the new
        // app version.
        int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
        // Integer.MIN_VALUE as the default makes an ID saved without a version count as outdated.
        // For example, if the stored version is 5 and the installed version is 6, the method
        // returns "", which triggers a new registration.
        int currentVersion = getAppVersion(context);
        if (registeredVersion != currentVersion) {
            Log.i(TAG, "App version changed.");
            return "";
        }
        return registrationId;
    }
	
	private SharedPreferences getGCMPreferences(Context context) {
        
        // The preference file is named after this class's simple name, "Main". Renaming the class
        // would lose the saved registration.
        return getSharedPreferences(Main.class.getSimpleName(),
                Context.MODE_PRIVATE);
    }
	
	private static int getAppVersion(Context context) {
	    // Reads this package's own versionCode. A missing package is turned into an unchecked
	    // exception.
	    try {
	        PackageInfo packageInfo = context.getPackageManager()
	                .getPackageInfo(context.getPackageName(), 0);
	        return packageInfo.versionCode;
	    } catch (PackageManager.NameNotFoundException e) {
	        // Should never happen
	        throw new RuntimeException("Could not get package name: " + e);
	    }
	}
	
	/**
     * Registers the application with GCM servers asynchronously.
     * <p>
     * Stores the registration ID and the app versionCode in the application's
     * shared preferences.
     */
    private void registerInBackground() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                // Runs on a worker thread. On success it saves the new ID and writes it into
                // regid. On IOException, regid keeps the "" it had on this path, so onPostExecute
                // sends nothing.
                String msg = "";
                try {
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(context);
                    }
                    regid = gcm.register(SENDER_ID);
                    msg = "Device registered, registration ID=" + regid;
                    Log.i(TAG, "Device registered");
                    // Persist the regID - no need to register again.
                    storeRegistrationId(context, regid);
                } catch (IOException ex) {
                    msg = "Error :"+ ex.getMessage();
                }
                return msg;
            }

            @Override
            protected void onPostExecute(String msg) {         	
            	// Runs on the UI thread after the background step and sends a non-empty ID to the
            	// server.
            	if(regid.length() > 0) registrarIdApp(regid);
            }
        }.execute(null, null, null);
    }
	
    //Registrar Codigo de la App en el Servidor
    public void registrarIdApp(String codigo){
    	Log.w(TAG, "registrarIdApp");   	
    	// Uses the context field assigned in registrarNotificacionesPush, which both shown callers
    	// reach only after that assignment.
    	ConexionServidor conexion = new ConexionServidor(context);
    	conexion.registrarCodigoApp(codigo);
    }
    
    /**
     * Stores the registration ID and the app versionCode in the application's
     * {@code SharedPreferences}.
     *
     * @param context application's context.
     * @param regId registration ID
     */
    private void storeRegistrationId(Context context, String regId) {
        final SharedPreferences prefs = getGCMPreferences(context);
    	int appVersion = getAppVersion(context);
        Log.i(TAG, "Saving regId on app version " + appVersion);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_REG_ID, regId);
        editor.putInt(PROPERTY_APP_VERSION, appVersion);
        // commit writes synchronously, which is acceptable here because this runs on the
        // AsyncTask's worker thread.
        editor.commit();
    }
    
    public void getIntentNotificationPush(){
    	Log.w("Notificacion", "Intent");
    	// Shows the pending user message from GlobalVars, then clears it to "" so the next
    	// onResume or broadcast does not show it again.
    	if(GlobalVars.getSigleObject(this).getMensajeUsuario() != ""){
    		Log.w("Push", "Not Null");
    		//Lanza la Alerta Con el mensaje.
    		mostrarMensajeNotificacion(GlobalVars.getSigleObject(this).getMensajeUsuario());
    		GlobalVars.getSigleObject(this).setMensajeUsuario("");
    	}
    	else Log.w("Push", "Null");
    }
	
    //Listeners Broadcast Notifications
    
    //Receiver para Recibir Mensaje Nuevos Servicios.
    private final BroadcastReceiver broadcastNuevoServicios = new BroadcastReceiver(){
        // Receivers registered without a Handler run onReceive on the main thread, so these
        // methods can update views directly.
        public void onReceive(Context context, Intent intent) {
      	  	solicitudServicios();
	    }
    };
  	
    //Receiver para Recibir Mensaje Comando No Pendientes.
  	private final BroadcastReceiver broadcastNoPendientes = new BroadcastReceiver(){
          public void onReceive(Context context, Intent intent) {
      	  		noPendientes();
          }
      };
      
    //Receiver para Recibir Notificacion de Servicio Cancelado
    private final BroadcastReceiver broadcastServicioCancelado = new BroadcastReceiver(){
          public void onReceive(Context context, Intent intent) {
        	  // Restores the free state after a cancellation, whether the user or another driver
        	  // caused it.
        	  servicioCanceladoUsuario();
          }
      };
	  
    
    //Receiver para Recibir Notificacion de Mensaje de Usuario
      private final BroadcastReceiver broadcastMensajeUsuario = new BroadcastReceiver(){
            public void onReceive(Context context, Intent intent) {
                  //Muestra el mensaje pendiente, path : getIntentNotificationPush()
                  getIntentNotificationPush();
          Log.w("MensajeU", "BC");
            }
        };
        
      
        //Receiver para Recibir Nuevos Mensajes de Chat.
        private final BroadcastReceiver broadcastNuevoMensajeChat = new BroadcastReceiver(){
              public void onReceive(Context context, Intent intent) {
            	  // Appends the new chat messages and alerts the driver when the chat is not open.
            	  nuevoMensajeChat();
    	    }
        };
}
