import es.altenor.svn.GestorSVN;
import es.altenor.svn.conexiones.ConectorSVN;
import es.altenor.svn.conexiones.IConexionSVN;

import java.io.File;

/** Ejemplo de una aplicacion cliente de gestor-svn.
 * Argumentos: urlDirectorio urlFichero destino revision usuario clave
 */
public class EjemploGestorSVN {

	public static void main(String[] args) {
		// Conexion propia de la aplicacion: muestra los logs y excepciones que le llegan.
		ConectorSVN.iniciarConexion(new IConexionSVN() {
			public void sendLog(Exception excepcion, String mensaje) {
				System.out.println("[gestor-svn] " + mensaje + ": " + excepcion.getMessage());
			}

			public void sendLog(String mensaje) {
				System.out.println("[gestor-svn] " + mensaje);
			}
		});
		GestorSVN gestor = GestorSVN.getGestorSVN();
		gestor.iniciar(args[4], args[5]);
		System.out.println("Historial: " + gestor.getHistorial(args[0], 0, -1));

		int revision = Integer.parseInt(args[3]);
		File directorio = new File(args[2], "directorio");
		File fichero = new File(args[2], "fichero");
		directorio.mkdirs();
		fichero.mkdirs();
		// Cada checkout devuelve null si ha ido bien; si no, el tipo de error.
		System.out.println("Directorio en " + directorio + ", error: " + gestor.checkoutDir(args[0], directorio, revision));
		System.out.println("Fichero en " + fichero + ", error: " + gestor.checkoutFile(args[1], fichero, revision));
	}
}
