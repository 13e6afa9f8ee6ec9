/*
 * Carries the logged-in driver's profile and group fields as plain strings. Each setter stores its
 * argument as given and each getter returns it, with no parsing or checks, so every field stays
 * null until its setter runs.
 */
package com.dranefen.objetos;

/**
 * The logged-in driver, as the login reply gives it; taxiConductorID names the driver in the chosen taxi.
 */
public class ConductorObjeto {
	private String id;
	private String numDocumento;
	private String nombreCompleto;
	private String correo;
	private String numTelefono;
	private String urlFoto;
	/**
	 * Kept as text rather than a boolean, so readers compare strings and must allow for null.
	 */
	private String activo;
	private String grupoId;
	private String nombreGrupo;
	private String descripcionGrupo;
	private String ciudadGrupo;
	private String estadoGrupo;
	/**
	 * AppTest.estadoPareja looks this value up as an ID in the backend's conductorestaxis list. It
	 * must match that record, or the state of the driver and taxi pair is not found.
	 */
	private String taxiConductorID;

	public void setId(String id) {
		this.id = id;
	}
	public String getId() {
		return id;
	}
	public void setNumDocumento(String numDocumento) {
		this.numDocumento = numDocumento;
	}
	public void setNombreCompleto(String nombreCompleto) {
		this.nombreCompleto = nombreCompleto;
	}
	public String getNombreCompleto() {
		return nombreCompleto;
	}
	public void setCorreo(String correo) {
		this.correo = correo;
	}
	public void setNumTelefono(String numTelefono) {
		this.numTelefono = numTelefono;
	}
	public void setUrlFoto(String urlFoto) {
		this.urlFoto = urlFoto;
	}
	public String getUrlFoto() {
		return urlFoto;
	}
	public void setActivo(String activo) {
		this.activo = activo;
	}
	public String getActivo() {
		return activo;
	}
	public void setGrupoId(String grupoId) {
		this.grupoId = grupoId;
	}
	public void setNombreGrupo(String nombreGrupo) {
		this.nombreGrupo = nombreGrupo;
	}
	public String getNombreGrupo() {
		return nombreGrupo;
	}
	public void setDescripcionGrupo(String descripcionGrupo) {
		this.descripcionGrupo = descripcionGrupo;
	}
	public void setCiudadGrupo(String ciudadGrupo) {
		this.ciudadGrupo = ciudadGrupo;
	}
	public String getCiudadGrupo() {
		return ciudadGrupo;
	}
	public void setEstadoGrupo(String estadoGrupo) {
		this.estadoGrupo = estadoGrupo;
	}
	public void setTaxiConductorID(String taxiConductorID) {
		this.taxiConductorID = taxiConductorID;
	}
	public String getTaxiConductorID() {
		return taxiConductorID;
	}
}
