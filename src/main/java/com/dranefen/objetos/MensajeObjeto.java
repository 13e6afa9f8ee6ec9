package com.dranefen.objetos;

/**
 * A canned message the driver can send to the client.
 */
public class MensajeObjeto {
	private String id;
	private String mensaje;

	public void setId(String id) {
		this.id = id;
	}
	public String getId() {
		return id;
	}
	public void setMensaje(String mensaje) {
		this.mensaje = mensaje;
	}
	public String getMensaje() {
		return mensaje;
	}
}
