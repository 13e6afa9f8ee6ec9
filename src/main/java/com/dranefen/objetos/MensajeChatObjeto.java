/*
 * Holds one chat message in public fields that the chat adapter and ChatActivity read and write
 * directly.
 */
package com.dranefen.objetos;

public class MensajeChatObjeto {
	
	public	String id;
	public String mensaje;
	public String fechaRegistro;
	public String estado; //PENDIENTE / FALLO
	public String remitente; // CENTRAL / TAXISTA

	public MensajeChatObjeto() {
        super();
    }
}
