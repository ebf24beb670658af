package es.altenor.svn;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.io.TempDir;

/** Base de las pruebas contra un repositorio Subversion real. Se crea con svnadmin, recibe tres
 * revisiones con svnmucc y se sirve con svnserve en 127.0.0.1, en un puerto libre, solo para el
 * usuario USUARIO con clave CLAVE.
 * <ul>
 * <li>r1 "primera": trunk/a.txt ("uno"), trunk/b.txt y trunk/sub/d.txt.</li>
 * <li>r2 "segunda": trunk/a.txt pasa a "dos" y se anade trunk/c.txt.</li>
 * <li>r3 "tercera": solo el directorio otro, fuera de trunk.</li>
 * </ul>
 */
public abstract class PruebaConRepositorio {

	protected static final String USUARIO = "ana";

	protected static final String CLAVE = "secreta";

	@TempDir
	protected static Path dir;

	/** URL svn:// de la raiz del repositorio. */
	protected static String url;

	private static Process servidor;

	@BeforeAll
	static void crearRepositorio() throws Exception {
		Path repo = dir.resolve("repo");
		ejecutar("svnadmin", "create", repo.toString());
		Files.writeString(repo.resolve("conf/svnserve.conf"),
				"[general]\nanon-access = none\nauth-access = write\npassword-db = passwd\n");
		Files.writeString(repo.resolve("conf/passwd"), "[users]\n" + USUARIO + " = " + CLAVE + "\n");
		String uno = Files.writeString(dir.resolve("uno"), "uno\n").toString();
		String dos = Files.writeString(dir.resolve("dos"), "dos\n").toString();
		String local = "file://" + repo;
		ejecutar("svnmucc", "-U", local, "-m", "primera", "mkdir", "trunk", "put", uno, "trunk/a.txt",
				"put", uno, "trunk/b.txt", "mkdir", "trunk/sub", "put", uno, "trunk/sub/d.txt");
		ejecutar("svnmucc", "-U", local, "-m", "segunda", "put", dos, "trunk/a.txt", "put", dos, "trunk/c.txt");
		ejecutar("svnmucc", "-U", local, "-m", "tercera", "mkdir", "otro");

		int puerto;
		try (ServerSocket libre = new ServerSocket(0)) {
			puerto = libre.getLocalPort();
		}
		servidor = new ProcessBuilder("svnserve", "-d", "--foreground", "--listen-host", "127.0.0.1",
				"--listen-port", String.valueOf(puerto), "-r", repo.toString()).inheritIO().start();
		url = "svn://127.0.0.1:" + puerto;
		// Espera a que svnserve acepte conexiones.
		for (int intento = 0; ; intento++) {
			try (Socket socket = new Socket("127.0.0.1", puerto)) {
				return;
			} catch (Exception e) {
				if (intento == 100 || !servidor.isAlive()) {
					throw new IllegalStateException("svnserve no arranca", e);
				}
				Thread.sleep(100);
			}
		}
	}

	@AfterAll
	static void pararServidor() {
		servidor.destroy();
	}

	/** Crea un directorio local vacio para una copia. */
	protected static File copia() throws Exception {
		return Files.createTempDirectory(dir, "copia").toFile();
	}

	private static void ejecutar(String... orden) throws Exception {
		if (new ProcessBuilder(orden).inheritIO().start().waitFor() != 0) {
			throw new IllegalStateException("Fallo: " + String.join(" ", orden));
		}
	}
}
