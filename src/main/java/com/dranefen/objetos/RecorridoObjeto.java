/*
 * Holds one past trip as six strings that the constructor sets together. There are no setters, and
 * only the date, address and client name can be read back.
 */
package com.dranefen.objetos;

/**
 * A finished trip of the driver, as listarServiciosTaxista gives it.
 */
public class RecorridoObjeto {
	private String fecha;
	private String direccion;
	private String referencia;
	private String nombre;
	private String telefono;
	private String tipo;

	/**
	 * All six arguments are Strings, so swapping two of them still compiles.
	 */
	public RecorridoObjeto(String fecha, String direccion, String referencia, String nombre, String telefono, String tipo) {
		this.fecha = fecha;
		this.direccion = direccion;
		this.referencia = referencia;
		this.nombre = nombre;
		this.telefono = telefono;
		this.tipo = tipo;
	}
	public String getFecha() {
		return fecha;
	}
	public String getDireccion() {
		return direccion;
	}
	public String getNombre() {
		return nombre;
	}
}
