/*
 * Checks that a directory checkout fetches the whole trunk tree at the requested revision, and
 * that a revision absent from the repository comes back as an error type.
 */
package es.altenor.svn;

import static org.junit.jupiter.api.Assertions.*;

import es.altenor.svn.GestorSVN.ErrorSVN;

import java.io.File;

import org.junit.jupiter.api.Test;

class CheckoutDirTest extends PruebaConRepositorio {

	@Test
	void bajaElArbolEnteroEnLaRevisionPedida() throws Exception {
		GestorSVN gestor = GestorSVN.getGestorSVN();
		gestor.iniciar(USUARIO, CLAVE);
		File destino = copia();
		assertNull(gestor.checkoutDir(url + "/trunk", destino, 1));
		// sub/d.txt is nested, so finding it shows the checkout went below the first level.
		assertTrue(new File(destino, "sub/d.txt").isFile());
		// c.txt llega en la revision 2.
		assertFalse(new File(destino, "c.txt").exists());
		// Un fallo devuelve su tipo de error.
		assertEquals(ErrorSVN.NO_EXISTE_REVISION, gestor.checkoutDir(url + "/trunk", copia(), 99));
	}
}
