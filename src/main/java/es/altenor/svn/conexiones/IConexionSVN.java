package es.altenor.svn.conexiones;

/** Interfaz para el intercambio de logs enviados a las aplicaciones cliente. */
public interface IConexionSVN {

	/** Envia una excepcion y un mensaje.
	 *
	 * @param excepcion Excepcion generada.
	 * @param mensaje Mensaje que se quiere mostrar/enviar.
	 */
	public void sendLog(Exception excepcion, String mensaje);

	/** Envia un mensaje.
	 *
	 * @param mensaje Mensaje que se quiere mostrar/enviar.
	 */
	public void sendLog(String mensaje);

}
