package es.altenor.svn;

import es.altenor.svn.conexiones.IConexionSVN;

import java.util.ArrayList;
import java.util.List;

/** IConexionSVN de una aplicacion cliente en las pruebas: guarda lo que le llega. */
public class RegistroConexion implements IConexionSVN {

	public final List<String> mensajes = new ArrayList<String>();

	public final List<Exception> excepciones = new ArrayList<Exception>();

	@Override
	public void sendLog(Exception excepcion, String mensaje) {
		excepciones.add(excepcion);
		mensajes.add(mensaje);
	}

	@Override
	public void sendLog(String mensaje) {
		mensajes.add(mensaje);
	}
}
