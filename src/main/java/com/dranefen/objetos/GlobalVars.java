/*
 * Process-wide singleton of app state, saved in the default SharedPreferences as Gson JSON under
 * the key "GLOBAL". getSigleObject creates it on first use and swaps in the saved copy if one
 * exists. Setters of instance fields call commitGlobal, which rewrites the whole JSON. Gson skips
 * static and transient fields, so everything kept in static fields (chat and alert flags, service
 * lists, dialogs, display size) lives only in memory. Instance fields, including the string
 * constants and chat lists, are restored on the next start.
 */
package com.dranefen.objetos;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Display;
import android.widget.ListView;

import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Meant to be reached through getSigleObject. commitGlobal always saves the singleton, which need
 * not be the instance whose setter ran.
 */
public class GlobalVars {
	public String				URLCONEXION				= "http://backend.example/entry.php";
	// -------- ESTADOS DE APP ---------//
	private boolean				appStop					= true;
	/**
	 * The three app-state flags start true. They are instance fields, so getGlobal restores their
	 * last committed values.
	 */
	private boolean				appPause				= true;
	private boolean				appDestroy				= true;
	
	public String				mensajeServicioCancelado = "";
	
	public String				nombreUsuarioSesion		= "";
	public String				passUsuarioSesion		= "";
	public String				mensajeServidor			= "";
	/**
	 * These names are non-final instance fields, so they are written into the saved JSON and read
	 * back from it like any other state.
	 */
	public String				LOGIN					= "LOGIN";
	public String				LISTATAXIS				= "LISTATAXIS";
	private String				whereIs					= "";
	public String				PANELUSUARIO			= "PANELUSUARIO";
	public String				LIBRE					= "LIBRE";
	public String				OCUPADO					= "OCUPADO";
	public String				SERVICIOS				= "SERVICIOS";
	public String				NOPENDIENTES			= "NOPENDIENTES";
	public String				SERVICIOEXTERNO			= "SERVICIOEXTERNO";
	public String				SERVICIOEINTERNO		= "SERVICIOEINTERNO";
	public String				SOLICITUD				= "SOLICITUD";
	public String				ACEPTADO				= "ACEPTADO";
	public String				SERVICIOCANCELADO		= "SERVICIOCANCELADO";
	/**
	 * ESTADO_CONDUCTOR, longitud and latitud have no setters here. They reach the JSON only when
	 * some other setter triggers commitGlobal.
	 */
	public String 				ESTADO_CONDUCTOR		= "";
	public String               longitud;
	public String               latitud;
	
	public String				CONVERSACION_ID			= "";
	/**
	 * Both chat lists are instance fields serialized with everything else, so their elements go
	 * through Gson too.
	 */
	public ArrayList<MensajeChatObjeto> mensajesChat 	= new ArrayList<MensajeChatObjeto>();
	public ArrayList<MensajeChatObjeto> tempMensajesNuevos 	= new ArrayList<MensajeChatObjeto>();
	
	/**
	 * Static, so every instance shares them and they are never saved. The instance getters and
	 * setters below read and write these same statics.
	 */
	private static Boolean 				runChat				= false;
	private static Boolean 				onChat				= false;
	public Boolean getBanderaOnChat(){
		return onChat;
	}
	public void setBanderaOnChat(Boolean banderaChat){
		GlobalVars.onChat = banderaChat;
	}
	public Boolean getBanderaChat(){
		return runChat;
	}
	public void setBanderaChat(Boolean banderaChat){
		GlobalVars.runChat = banderaChat;
	}
	/**
	 * transient keeps the adapter out of the JSON, so it is null after a restore.
	 */
	public transient ListViewAdapterChat listViewAdapterChat;
	
	// ----------OBJETOS -------//
	private static AlertDialog	alertDialogMensajes;
	
	private static ListView		bannerServicios;
	private static String		AlarmaNuevos			= "FALSE";
	private static String		AlarmaCancelados		= "FALSE";
	private static String		AlarmaNoPendientes		= "FALSE";
	private static String		AlertaServicioCancelado	= "FALSE";
	private static String		IdServicioRecahzado		= "";
	
	/**
	 * Static service lists. Setters replace the list reference without copying or saving it, and
	 * getters hand out the live list.
	 */
	private static ArrayList<ServicioObjeto> serviciosCargados 	= new ArrayList<ServicioObjeto>();
	private static ArrayList<String> 	serviciosNuevos			= new ArrayList<String>();
	private static ArrayList<String> 	serviciosActuales	   	= new ArrayList<String>();
	
	private static Boolean				AlertGPS				= false;
	private static Boolean				banderaBotonMensajes	= false;
	private static ArrayList<MensajeObjeto>	mensajesUsuario		= new ArrayList<MensajeObjeto>();
	private static String				mensajeUsuario			= "";
	private static Boolean				banderaBloqueo			= false;
	private static Boolean				banderaUC				= false;
	
	public Boolean getBanderaUC() {
		return banderaUC;
	}
	public void setBanderaUC(Boolean banderaUC) {
		GlobalVars.banderaUC = banderaUC;
	}
	
	private static ServicioObjeto		tempServicioActual;
	public ServicioObjeto getTempServicioActual(){
		return tempServicioActual;
	}
	public void setTempServicioActual(ServicioObjeto tempServicioActual) {
		GlobalVars.tempServicioActual = tempServicioActual;
	}
	public Boolean getBanderaBloqueo() {
		return banderaBloqueo;
	}
	public void setBanderaBloqueo(Boolean banderaBloqueo) {
		GlobalVars.banderaBloqueo = banderaBloqueo;
	}
	public void setMensajeUsuario(String mensaje) {
		mensajeUsuario = mensaje;
	}
	public String getMensajeUsuario() {
		return mensajeUsuario;
	}
	public void setAlertDialogMensajes(AlertDialog alert) {
		alertDialogMensajes = alert;
	}
	public AlertDialog getAlertDialogMensajes() {
		return alertDialogMensajes;
	}
	public void setMensajesUsuario(ArrayList<MensajeObjeto> mensajes) {
		mensajesUsuario = mensajes;
	}
	public ArrayList<MensajeObjeto> getMensajesUsuario() {
		return mensajesUsuario;
	}
	public void setBanderaBotonMensajes(Boolean banderaBoton) {
		banderaBotonMensajes = banderaBoton;
	}
	public Boolean getBanderaBotonMensajes() {
		return banderaBotonMensajes;
	}
	public void setAlertGPS(Boolean alertGPS) {
		AlertGPS = alertGPS;
	}
	public Boolean getAlertGPS() {
		return AlertGPS;
	}
	
	public void setServiciosCargados(ArrayList<ServicioObjeto> serviciosCargados) {
		GlobalVars.serviciosCargados = serviciosCargados;
	}
	public ArrayList<ServicioObjeto> getServiciosCargados(){
		return serviciosCargados;
	}
	
	public void setServiciosNuevos(ArrayList<String> serviciosNuevos) {
		GlobalVars.serviciosNuevos = serviciosNuevos;
	}
	public ArrayList<String> getServiciosNuevos(){
		return serviciosNuevos;
	}
	
	public void setServiciosActuales(ArrayList<String> serviciosActuales) {
		GlobalVars.serviciosActuales = serviciosActuales;
	}
	public ArrayList<String> getServiciosActuales(){
		return serviciosActuales;
	}
	
	public void setAlarmaNuevos(String alarmaNuevos) {
		GlobalVars.AlarmaNuevos = alarmaNuevos;
	}
	public String getAlarmaNuevos(){
		return AlarmaNuevos;
	}
	
	public void setAlarmaCancelados(String alarmaCancelados) {
		GlobalVars.AlarmaCancelados = alarmaCancelados;
	}
	public String getAlarmaCancelados(){
		return AlarmaCancelados;
	}
	public void setAlarmaNoPendientes(String alarmaNoPendientes) {
		GlobalVars.AlarmaNoPendientes = alarmaNoPendientes;
	}
	
	public String getAlarmaNoPendientes(){
		return AlarmaNoPendientes;
	}
	public void setAlertaServicioCancelado(String alarmaServicioCancelado) {
		GlobalVars.AlertaServicioCancelado = alarmaServicioCancelado;
	}
	public String getAlertaServicioCancelado(){
		return AlertaServicioCancelado;
	}
	public void setIdServicioRecahzado(String alarmaServicioRechazado) {
		GlobalVars.IdServicioRecahzado = alarmaServicioRechazado;
	}
	public String getIdServicioRecahzado(){
		return IdServicioRecahzado;
	}
	
	public void setBannerServicios(ListView banner){
		GlobalVars.bannerServicios = banner;
	}
	public ListView getBannerServicios(){
		return bannerServicios;
	}
	
	/**
	 * Saved instance fields. Each setter below assigns first and then commits the whole singleton.
	 */
	private ArrayList<TaxiObjeto>		listTaxis;
	private ArrayList<RecorridoObjeto>	listRecorridos;
	private TaxiObjeto					taxiSeleccionado;
	private ConductorObjeto				conductor;
	private ServicioObjeto				servicioActivo;
	/**
	 * Static context used by commitGlobal and getGlobal. Each getSigleObject call overwrites it
	 * with the context passed in.
	 */
	private static Context				context;
	private static GlobalVars			sigleObject;
	
	// -------- COORDENADAS DEL USUARIO ---------- //
	private String						latitudActual			= "";
	private String						longitudActual			= "";
	
	/**
	 * Synchronized, so concurrent first calls build one instance. On the first call a new object
	 * is made, then getGlobal may replace it with the saved copy. In that copy the values from the
	 * JSON override the field initializers, and transient fields come back null.
	 */
	public synchronized static GlobalVars getSigleObject(Context cont) {
        context = cont;
        if(sigleObject==null) {
            sigleObject = new GlobalVars();
            getGlobal();
        }
        return sigleObject;
    }
	
	/**
	 * Replaces the singleton without saving it. The next commitGlobal writes the new object.
	 */
	public static void setSigleObject(GlobalVars sigleObj) {
		sigleObject = sigleObj;
    }
	
	
	public ArrayList<TaxiObjeto> getListTaxis() {
		return listTaxis;
	}
	
	public void setListTaxis(ArrayList<TaxiObjeto> listTaxis) {
		this.listTaxis = listTaxis;
		commitGlobal();
	}
	
	public ArrayList<RecorridoObjeto> getListRecorridos() {
		return listRecorridos;
	}
	
	public void setListRecorridos(ArrayList<RecorridoObjeto> listRecorridos) {
		this.listRecorridos = listRecorridos;
		commitGlobal();
	}
	
	public TaxiObjeto getTaxiSeleccionado() {
		return taxiSeleccionado;
	}
	
	public void setTaxiSeleccionado(TaxiObjeto taxiSeleccionado) {
		this.taxiSeleccionado = taxiSeleccionado;
		commitGlobal();
	}
	
	/**
	 * Reads and writes mensajeServidor.
	 */
	public String getMensajeError() {
		return mensajeServidor;
	}
	
	public void setMensajeError(String mensajeServidor) {
		this.mensajeServidor = mensajeServidor;
		commitGlobal();
	}
	
	public ConductorObjeto getConductor() {
		return conductor;
	}
	
	public void setConductor(ConductorObjeto conductor) {
		this.conductor = conductor;
		commitGlobal();
	}
	
	public ServicioObjeto getServicioActivo() {
		return servicioActivo;
	}
	
	public void setServicioActivo(ServicioObjeto servicioActivo) {
		this.servicioActivo = servicioActivo;
		commitGlobal();
	}
	
	public String getLatitudActual() {
		return latitudActual;
	}
	
	public void setLatitudActual(String latitud) {
		this.latitudActual = latitud;
		commitGlobal();
	}
	
	/**
	 * transient, so setContext triggers a commit, but the context itself never reaches the JSON.
	 */
	public transient Context cont;
	
	public Context getContext() {
		return cont;
	}
	
	public void setContext(Context cont) {
		this.cont = cont;
		commitGlobal();
	}
	
	public String getLongitudActual() {
		return longitudActual;
	}
	
	public void setLongitudActual(String longitud) {
		this.longitudActual = longitud;
		commitGlobal();
	}
	
	/**
	 * Clears listTaxis, conductor, taxiSeleccionado and servicioActivo without calling
	 * commitGlobal. The saved JSON keeps their old values until another setter commits.
	 */
	public void removeAllElements() {
		listTaxis = null;
		conductor = null;
		taxiSeleccionado = null;
		servicioActivo = null;
	}
	
	/**
	 * Serializes the current singleton and writes it synchronously with commit() on whatever
	 * thread calls it. Needs a prior getSigleObject call so that context and sigleObject are set.
	 */
	public static void commitGlobal() {
		SharedPreferences appSharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor prefsEditor = appSharedPrefs.edit();
		Gson gson = new Gson();
		String json = gson.toJson(sigleObject);
		prefsEditor.putString("GLOBAL", json);
		prefsEditor.commit();
		Log.i("GlobalVars", "Commit");
	}
	
	/**
	 * Parses the saved JSON once to test for a value and a second time to build the object it
	 * keeps. When nothing is saved, the new instance from getSigleObject stays.
	 */
	public static void getGlobal() {
		SharedPreferences appSharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		Gson gson = new Gson();
		String json = appSharedPrefs.getString("GLOBAL", "");
		
		// restaura el objeto global guardado, si existe
		if (gson.fromJson(json, GlobalVars.class) != null) {
			sigleObject = gson.fromJson(json, GlobalVars.class);
		} else
			Log.w("No existe", "Global previo");
	}
	
	public String getWhereIs() {
		return whereIs;
	}
	public void setWhereIs(String whereIs) {
		this.whereIs = whereIs;
		commitGlobal();
	}
	public boolean isAppStop() {
		return appStop;
	}
	public void setAppStop(boolean appStop) {
		this.appStop = appStop;
		commitGlobal();
	}
	public boolean isAppPause() {
		return appPause;
	}
	public void setAppPause(boolean appPause) {
		this.appPause = appPause;
		commitGlobal();
	}
	public boolean isAppDestroy() {
		return appDestroy;
	}
	public void setAppDestroy(boolean appDestroy) {
		this.appDestroy = appDestroy;
		commitGlobal();
	}
	/**
	 * Cached display size, refreshed by getW, getH and isLandscape. setW and setH overwrite the
	 * cache, but the next of those calls reads the display again.
	 */
	private static int	w;
	private static int	h;
	
	/**
	 * Only a width strictly greater than the height counts as landscape. A 1280 by 720 display
	 * gives true, while 720 by 720 gives false.
	 */
	public int getW(Display display) {
		w = display.getWidth();
		h = display.getHeight();
		if( w > h ) GlobalVars.isLandscape = true;
		else GlobalVars.isLandscape = false;
		return w;
	}
	public void setW(int w) {
		GlobalVars.w = w;
	}
	/**
	 * Same refresh as getW, but returns the height.
	 */
	public int getH(Display display) {
		w = display.getWidth();
		h = display.getHeight();
		if( w > h ) GlobalVars.isLandscape = true;
		else GlobalVars.isLandscape = false;
		return h;
	}
	public void setH(int h) {
		GlobalVars.h = h;
	}
	/**
	 * Result of the last width-height comparison, shared by every instance.
	 */
	private static boolean	isLandscape	= false;
	
	// revisa si el dispositivo está en posicion horizontal
	public boolean isLandscape(Display display) {
		w = display.getWidth();
		h = display.getHeight();
		if( w > h ) GlobalVars.isLandscape = true;
		else GlobalVars.isLandscape = false;
		return isLandscape;
	}
	public void setLandscape(boolean isLandscape) {
		GlobalVars.isLandscape = isLandscape;
	}
	
}
