/*
 * Checks the map that getHistorial returns: revision numbers in order mapped to their log
 * messages, empty for a range that misses the path, null for a path that does not exist.
 */
package es.altenor.svn;

import static org.junit.jupiter.api.Assertions.*;

import java.util.LinkedHashMap;
import java.util.List;

import org.junit.jupiter.api.Test;

class HistorialTest extends PruebaConRepositorio {

	@Test
	void historialEnteroVacioOFallido() {
		GestorSVN gestor = GestorSVN.getGestorSVN();
		gestor.iniciar(USUARIO, CLAVE);
		// With 0 and -1 as bounds, both trunk commits, r1 and r2, come back.
		LinkedHashMap<Long, String> historial = gestor.getHistorial(url + "/trunk", 0, -1);
		assertEquals(List.of(1L, 2L), List.copyOf(historial.keySet()));
		assertEquals(List.of("primera", "segunda"), List.copyOf(historial.values()));
		// La revision 3 no toca trunk.
		assertTrue(gestor.getHistorial(url + "/trunk", 3, 3).isEmpty());
		assertNull(gestor.getHistorial(url + "/no-existe", 0, -1));
	}
}
