package es.altenor.svn.conexiones;

/** Clase para intercambio de logs y excepciones a traves de una interfaz para gestionarlo desde
 * la aplicacion.
 */
public class ConectorSVN {

	/** Conexion iniciada para logs y excepciones. */
	private static IConexionSVN conexion = null;

	/** Indica si el conector de logs y excepciones ha sido iniciado. */
	private static boolean iniciado = false;

    /** Indica si el conector envia a sistema o a las aplicaciones cliente. */
    private static boolean aplicaciones = false;

    /** Inicia el enlace con las aplicaciones cliente.
	 *
	 * @param conexion Interfaz de conexion.
	 */
	public static synchronized void iniciarConexion(IConexionSVN conexion) {
        // Una conexion nula pasa la salida a la consola; la ultima conexion no nula entregada es la
        // que recibe los logs.
        if (conexion != null) {
            ConectorSVN.conexion = conexion;
            aplicaciones = false;
        }else {
            aplicaciones = true;
        }
		iniciado = true;
	}

	/** Envia una excepcion mas un mensaje a la interfaz de escucha.
	 *
	 * @param excepcion Excepcion generada.
	 * @param mensaje Mensaje del log.
	 */
	public static void sendLog(Exception excepcion, String mensaje) {

		if (iniciado) {
            if ( !aplicaciones ) {
                conexion.sendLog(excepcion, mensaje);
            }else {
                // The exception must not be null, because its message is read in every branch that
                // does not forward it.
                System.out.println("Excepcion: " + mensaje + " " + excepcion.getMessage());
            }
		} else {
			System.out.println("ConectorSinConexion " + mensaje + " "
					+ excepcion.getMessage());
		}
	}

	/** Enviar mensaje de log.
	 *
	 * @param mensaje Mensaje del log.
	 */
	public static void sendLog(String mensaje) {

		if (iniciado) {
            if ( !aplicaciones ) {
                conexion.sendLog(mensaje);
            }else {
                System.out.println("Log: " + mensaje);
            }
		} else {
			System.out.println("ConectorSinConexion " + mensaje);
		}
	}
}
