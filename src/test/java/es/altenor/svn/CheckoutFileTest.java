/*
 * Checks that checking out a single file URL writes only that file, with its revision 1 content,
 * into the target directory.
 */
package es.altenor.svn;

import static org.junit.jupiter.api.Assertions.*;

import es.altenor.svn.GestorSVN.ErrorSVN;

import java.io.File;
import java.nio.file.Files;
import java.util.Set;

import org.junit.jupiter.api.Test;

class CheckoutFileTest extends PruebaConRepositorio {

	@Test
	void bajaSoloElFicheroEnLaRevisionPedida() throws Exception {
		GestorSVN gestor = GestorSVN.getGestorSVN();
		gestor.iniciar(USUARIO, CLAVE);
		File destino = copia();
		assertNull(gestor.checkoutFile(url + "/trunk/a.txt", destino, 1));
		assertEquals("uno\n", Files.readString(new File(destino, "a.txt").toPath()));
		// The listing must hold only the working-copy metadata directory and a.txt, so neither
		// b.txt nor c.txt from trunk is fetched.
		assertEquals(Set.of(".svn", "a.txt"), Set.of(destino.list()));
		// Un fallo devuelve su tipo de error.
		assertEquals(ErrorSVN.NO_EXISTE_REVISION, gestor.checkoutFile(url + "/trunk/a.txt", copia(), 99));
	}
}
