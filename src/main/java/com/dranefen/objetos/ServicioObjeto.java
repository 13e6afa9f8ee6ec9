/*
 * Holds one service request as strings filled field by field through setters. The coordinates stay
 * as text, so whoever draws the map must parse and check them.
 */
package com.dranefen.objetos;

/**
 * A service request. A street passenger's service is created empty, so its id stays null.
 */
public class ServicioObjeto {
	private String id;
	private String direccion;
	private String referencia;
	/**
	 * MapaTest shows that "0","0" gives the toast Usuario Anónimo and a service without
	 * coordinates gives Usuario sin Coordenadas; in both cases no marker is drawn.
	 */
	private String latitud;
	private String longitud;
	private String nombreCliente;
	private String tipoCliente;
	private String codigoCliente;
	private String idCliente;

	public void setId(String id) {
		this.id = id;
	}
	public String getId() {
		return id;
	}
	public void setDireccion(String direccion) {
		this.direccion = direccion;
	}
	public String getDireccion() {
		return direccion;
	}
	public void setReferencia(String referencia) {
		this.referencia = referencia;
	}
	public String getReferencia() {
		return referencia;
	}
	public void setLatitud(String latitud) {
		this.latitud = latitud;
	}
	public String getLatitud() {
		return latitud;
	}
	public void setLongitud(String longitud) {
		this.longitud = longitud;
	}
	public String getLongitud() {
		return longitud;
	}
	public void setNombreCliente(String nombreCliente) {
		this.nombreCliente = nombreCliente;
	}
	public String getNombreCliente() {
		return nombreCliente;
	}
	public void setTipoCliente(String tipoCliente) {
		this.tipoCliente = tipoCliente;
	}
	public String getTipoCliente() {
		return tipoCliente;
	}
	/**
	 * setidCodigoCliente writes the field that getCodigoCliente reads. The two names don't pair,
	 * so search for both when renaming.
	 */
	public void setidCodigoCliente(String codigoCliente) {
		this.codigoCliente = codigoCliente;
	}
	public String getCodigoCliente() {
		return codigoCliente;
	}
	public void setidCliente(String idCliente) {
		this.idCliente = idCliente;
	}
	public String getidCliente() {
		return idCliente;
	}
}
