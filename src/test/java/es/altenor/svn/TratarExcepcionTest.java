/*
 * Passes tratarExcepcion real SVNKit errors, taken from checkouts against the served repository,
 * plus one built by hand. Checks the ErrorSVN that each one maps to and that the calls report
 * messages to the registered client connection.
 */
package es.altenor.svn;

import static org.junit.jupiter.api.Assertions.*;

import es.altenor.svn.GestorSVN.ErrorSVN;
import es.altenor.svn.conexiones.ConectorSVN;

import org.junit.jupiter.api.Test;
import org.tmatesoft.svn.core.SVNDepth;
import org.tmatesoft.svn.core.SVNErrorCode;
import org.tmatesoft.svn.core.SVNErrorMessage;
import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.SVNURL;
import org.tmatesoft.svn.core.wc.SVNClientManager;
import org.tmatesoft.svn.core.wc.SVNRevision;

class TratarExcepcionTest extends PruebaConRepositorio {

	/** El error que da el servidor al hacer checkout de ruta en revision. */
	private static SVNException errorDeCheckout(String ruta, long revision) throws Exception {
		SVNRevision numero = SVNRevision.create(revision);
		// Runs the SVNKit checkout directly, without GestorSVN, using the same revision as peg and
		// operative revision and infinite depth. It returns the exception that assertThrows
		// requires the checkout to raise.
		return assertThrows(SVNException.class, () -> SVNClientManager.newInstance(null, USUARIO, CLAVE)
				.getUpdateClient().doCheckout(SVNURL.parseURIEncoded(url + ruta),
						copia(), numero, numero, SVNDepth.INFINITY, true));
	}

	@Test
	void clasificaYRegistraCadaError() throws Exception {
		RegistroConexion registro = new RegistroConexion();
		ConectorSVN.iniciarConexion(registro);
		GestorSVN gestor = GestorSVN.getGestorSVN();

		assertEquals(ErrorSVN.NO_EXISTE_REVISION, gestor.tratarExcepcion(errorDeCheckout("/trunk", 99)));
		assertEquals(ErrorSVN.CHECKOUT_DE_FICHERO, gestor.tratarExcepcion(errorDeCheckout("/trunk/a.txt", 1)));
		assertEquals(ErrorSVN.OTROS, gestor.tratarExcepcion(errorDeCheckout("/no-existe", 1)));
		// Otra funcion no soportada tampoco es un checkout de fichero.
		assertEquals(ErrorSVN.OTROS, gestor.tratarExcepcion(
				new SVNException(SVNErrorMessage.create(SVNErrorCode.UNSUPPORTED_FEATURE, "otra"))));

		// Four calls leave four messages, and the first one carries the server's text for revision
		// 99.
		assertEquals(4, registro.mensajes.size());
		assertTrue(registro.mensajes.get(0).contains("No such revision 99"));
	}
}
