package es.altenor.svn;

import static org.junit.jupiter.api.Assertions.*;

import es.altenor.svn.conexiones.ConectorSVN;

import java.util.List;

import org.junit.jupiter.api.Test;

/** Arranque del singleton: sin iniciar no hay checkout y una clave erronea la rechaza el servidor.
 * Con la clave correcta trabajan el resto de pruebas. */
class IniciarTest extends PruebaConRepositorio {

	@Test
	void sinIniciarOConClaveErroneaNoHayAcceso() throws Exception {
		RegistroConexion registro = new RegistroConexion();
		ConectorSVN.iniciarConexion(registro);
		GestorSVN gestor = GestorSVN.getGestorSVN();
		assertSame(gestor, GestorSVN.getGestorSVN());
		assertThrows(CloneNotSupportedException.class, gestor::clone);

		gestor.checkoutDir(url + "/trunk", copia(), 1);
		assertEquals(List.of("Gestor SVN no iniciado"), registro.mensajes);

		gestor.iniciar(USUARIO, "erronea");
		assertNull(gestor.getHistorial(url + "/trunk", 0, -1));
		gestor.checkoutDir(url + "/trunk", copia(), 1);
		assertTrue(registro.mensajes.get(registro.mensajes.size() - 1).contains("Authentication"));

		// Solo el primer iniciar correcto cuenta: la clave buena llega tarde.
		gestor.iniciar(USUARIO, CLAVE);
		assertNull(gestor.getHistorial(url + "/trunk", 0, -1));
	}
}
