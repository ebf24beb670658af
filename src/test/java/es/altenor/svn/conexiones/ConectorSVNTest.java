/*
 * Checks where ConectorSVN.sendLog output goes: to standard output with one prefix before any
 * connection is set, with another prefix after a null one, and to the client connection once one
 * is registered.
 */
package es.altenor.svn.conexiones;

import static org.junit.jupiter.api.Assertions.*;

import es.altenor.svn.RegistroConexion;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import org.junit.jupiter.api.Test;

class ConectorSVNTest {

	@Test
	void losLogsLleganALaConsolaOALaConexionDelCliente() {
		RegistroConexion registro = new RegistroConexion();
		Exception excepcion = new Exception("causa");
		PrintStream consola = System.out;
		ByteArrayOutputStream salida = new ByteArrayOutputStream();
		// System.out is swapped for a buffer so the console lines can be compared, and the finally
		// block restores it even if a call throws.
		System.setOut(new PrintStream(salida, true));
		try {
			ConectorSVN.sendLog("sin conexion");
			ConectorSVN.iniciarConexion(null);
			ConectorSVN.sendLog("a consola");
			// La conexion del cliente entregada despues de una nula recibe los logs.
			ConectorSVN.iniciarConexion(registro);
			ConectorSVN.sendLog("al cliente");
			ConectorSVN.sendLog(excepcion, "excepcion al cliente");
		} finally {
			System.setOut(consola);
		}
		assertEquals(List.of("ConectorSinConexion sin conexion", "Log: a consola"), salida.toString().lines().toList());
		assertEquals(List.of("al cliente", "excepcion al cliente"), registro.mensajes);
		assertEquals(List.of(excepcion), registro.excepciones);
	}
}
