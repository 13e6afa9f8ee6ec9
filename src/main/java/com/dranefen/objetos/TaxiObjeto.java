/*
 * Holds one taxi's fields as strings set one by one. propietario and estado can be stored but have
 * no getters here, so other code cannot read them back through this class.
 */
package com.dranefen.objetos;

/**
 * A taxi of the driver, as the login reply gives it.
 */
public class TaxiObjeto {
	private String id;
	private String lateral;
	private String placa;
	private String propietario;
	private String estado;

	public void setId(String id) {
		this.id = id;
	}
	public String getId() {
		return id;
	}
	public void setLateral(String lateral) {
		this.lateral = lateral;
	}
	public String getLateral() {
		return lateral;
	}
	public void setPlaca(String placa) {
		this.placa = placa;
	}
	public String getPlaca() {
		return placa;
	}
	public void setPropietario(String propietario) {
		this.propietario = propietario;
	}
	public void setEstado(String estado) {
		this.estado = estado;
	}
}
