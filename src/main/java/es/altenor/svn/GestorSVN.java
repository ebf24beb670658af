package es.altenor.svn;

import es.altenor.svn.conexiones.ConectorSVN;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;

import org.tmatesoft.svn.core.SVNDepth;
import org.tmatesoft.svn.core.SVNErrorCode;
import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.SVNLogEntry;
import org.tmatesoft.svn.core.SVNURL;
import org.tmatesoft.svn.core.auth.ISVNAuthenticationManager;
import org.tmatesoft.svn.core.internal.wc.DefaultSVNOptions;
import org.tmatesoft.svn.core.io.SVNRepository;
import org.tmatesoft.svn.core.io.SVNRepositoryFactory;
import org.tmatesoft.svn.core.wc.SVNClientManager;
import org.tmatesoft.svn.core.wc.SVNRevision;
import org.tmatesoft.svn.core.wc.SVNUpdateClient;
import org.tmatesoft.svn.core.wc.SVNWCUtil;

/** Clase de acceso al repositorio Subversion. Singleton con clone prohibido. Se implementan los metodos para el checkout
 * de archivos/directorios, y obtencion del historial de revisiones y sus mensajes de un directorio del repositorio.
 */
public class GestorSVN {

	/**
	 * Categories returned by tratarExcepcion. OTROS covers any error not recognised there.
	 */
	public enum ErrorSVN{NO_EXISTE_REVISION, CHECKOUT_DE_FICHERO, OTROS};

    /** Instancia fisica del singleton. */
	private static GestorSVN gestorSVN = null;

    /** Indica si el gestor SVN ha sido convenientemente inciado. */
    private static boolean iniciado = false;

    /** Nuestro gestor de clientes SVN. */
	private static SVNClientManager manager;

    // Datos del usuarios de acceso.

	/** Nombre del usuario. */
	private static String name = null;

    /** Clave para acceso al SVN. */
	private static String password = null;

	/** Obtiene una instancia del repositorio.
	 * @return Referencia al repositorio.
	 */
	public static GestorSVN getGestorSVN() {
        // Every call goes through the synchronized creation, so the instance is built once even
        // with concurrent first calls.
        crearInstancia();
		return gestorSVN;
	}

	// Protegido al acceso multihilo.
	private static synchronized void crearInstancia() {
		if (gestorSVN == null) {
			gestorSVN = new GestorSVN();
		}
	}

	// Construccion prohibida fuera de la clase.
	private GestorSVN() {
	}


	/**
	 * Cloning always fails, so the singleton cannot be duplicated through clone.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		throw new CloneNotSupportedException();
	}


    /** Inicia el gestor SVN creando el gestor de clientes SVN. Guarda ademas los datos necesarios
     * para acceso al repositorio Subversion. Deberemos llamarlo previo a cualquier uso de llamadas
     * al repositorio.
     * @param user Nombre del usuario Subversion.
     * @param pass Clave de acceso al SVN.
     */
    public void iniciar( String user, String pass ) {

        // Only the first successful call takes effect, and later calls keep the earlier
        // credentials. If creating the client manager fails, the flag stays false so a later call
        // can retry, but name and password have already been replaced.
        if ( ! iniciado ) {
            try {
                name = user;
                password = pass;

                manager = SVNClientManager.newInstance(new DefaultSVNOptions(), name, password);
                iniciado = true;

            }catch( Exception e ) {
                ConectorSVN.sendLog(e, "Excepcion al iniciar el gestor SVN");
                iniciado = false;
            }
        }
	}

	/** Realiza el checkout de un archivo. Hace el checkout vacio (SVNDepth.EMPTY) del directorio que
	 * lo contiene y despues el update del archivo para bajar su contenido.
     * @param ficheroSVN Nombre del archivo en el repositorio SVN.
     * @param destino Directorio local donde guardar el archivo SVN.
     * @param revision Numero de revision.
     * @return null si el checkout se ha realizado; si no, el tipo de error.
     */
	public ErrorSVN checkoutFile(String ficheroSVN, File destino,
            long revision) {
		
		// Bad arguments return silently here, with no log, unlike checkoutDir.
		if ((ficheroSVN == null) || (destino == null) || (!destino.isDirectory())) {
			return ErrorSVN.OTROS;
		}

		if (iniciado) {
            try {
                // The repository folder is everything before the last slash. A name with no slash
                // makes substring throw, and the generic catch below logs it and returns OTROS.
                String directorioSVN = ficheroSVN.substring(0, ficheroSVN.lastIndexOf("/"));
                checkout(SVNURL.parseURIEncoded(directorioSVN), SVNRevision.create(revision), destino,
                        SVNDepth.EMPTY);
                // The local path is the destination joined with the tail from the last slash
                // onward, slash included. Updating that single entry inside the empty checkout
                // brings down only this file.
                update(new File(destino.getAbsoluteFile() + File.separator + ficheroSVN.substring(ficheroSVN.lastIndexOf("/"))),
                        SVNRevision.create(revision));

            }catch( SVNException e ){
                return tratarExcepcion(e);
            }catch( Exception e ) {
                ConectorSVN.sendLog(e, "Excepcion en checkout de archivo");
                return ErrorSVN.OTROS;
            }

		}else{
			ConectorSVN.sendLog("Gestor SVN no iniciado");
			return ErrorSVN.OTROS;
		}
		return null;
	}

	/** Realiza el checkout de un directorio. Utilizando el metodo checkout.
     * @param directorioSVN Nombre del directorio en el repositorio SVN.
     * @param destino Directorio local donde guardar los archivos SVN del directorio.
     * @param revision Numero de revision.
     * @return null si el checkout se ha realizado; si no, el tipo de error.
     */
	public ErrorSVN checkoutDir(String directorioSVN, File destino,
            int revision) {

		if ((directorioSVN == null) || (destino == null) || (!destino.isDirectory())) {
			ConectorSVN.sendLog("Parametros incorrectos en checkout de directorio");
			return ErrorSVN.OTROS;
		}

		if (iniciado) {
            try{
                // Infinite depth brings down the whole tree under the directory.
                checkout(SVNURL.parseURIEncoded(directorioSVN), SVNRevision.create(revision), destino,
                        SVNDepth.INFINITY);

            }catch( SVNException e ){
                return tratarExcepcion(e);
            }catch( Exception e ) {
                ConectorSVN.sendLog(e, "Excepcion en checkout de directorio");
                return ErrorSVN.OTROS;
            }

		}else {
			ConectorSVN.sendLog("Gestor SVN no iniciado");
			return ErrorSVN.OTROS;
		}
		return null;
	}

	/**
	 * Metodo interno para realizar el checkout.
     * @param url URL del recurso en el repositorio Subversion.
     * @param revision Numero de revision del recurso.
     * @param destino Nombre local del archivo o directorio.
     * @param tipo Indica el tipo de checkout a realizar. Usar (SVNDepth.EMPTY) para archivos o
     * (SVNDepth.INFINITY) para directorios.
     * @return Numero de revision del recurso que se ha bajado.
     * @throws SVNException
     */
	private long checkout(SVNURL url, SVNRevision revision,
            File destino, SVNDepth tipo) throws SVNException {

		SVNUpdateClient updateClient = manager.getUpdateClient();
		// Externals are fetched as well, both on checkout and on update.
		updateClient.setIgnoreExternals(false);
		// The same revision serves as peg and operative revision. The final true lets the checkout
		// proceed over unversioned local files already present in the destination.
		return updateClient.doCheckout(url, destino, revision, revision,
                tipo, true);
	}

    /** Realiza el update de un recurso local que ya se tenia previamente descargado del servidor.
     * @param ruta Nombre local del archivo o directorio.
     * @param revision Numero de revision del recurso.
     * @return Numero de revision a la que se ha actualizado.
     * @throws SVNException
     */
    private long update( File ruta, SVNRevision revision ) throws SVNException {

        SVNUpdateClient updateClient = manager.getUpdateClient();
        updateClient.setIgnoreExternals(false);
        // Depth is not made sticky, so the working copy keeps the depth set by the checkout.
        return updateClient.doUpdate( ruta, revision, SVNDepth.INFINITY, true, false );
    }

    /** Obtiene el historial de revisiones realizadas en un directorio o su contenido completo, indicando en el rango las versiones
     * hasta las que deberemos de obtener. Si en el rango inicial configuramos a 0 y el final a -1, obtendremos un historial
     * desde el inicio de los tiempos del repositorio SVN. Si queremos solo una revision concreta usaremos el mismo numero en ambos extremos
     * del rango.
     * @param url URL del recurso.
     * @param revisionInicial Revision de inicio del rango.
     * @param revisionFinal Revision final del rango.
     * @return Un mapa con el historial de revisiones. La clave es el numero de revision y su valor el mensaje de log asociado a la revision.
     */
    public LinkedHashMap<Long, String> getHistorial(String url, int revisionInicial, int revisionFinal) {
        LinkedHashMap<Long, String> historial = null;

        try {
            // The map is created before the call, so a range with no entries returns an empty map
            // while any failure returns null. Callers must tell the two apart.
            historial = new LinkedHashMap<Long, String>();
            Collection<SVNLogEntry> lista = history(SVNURL.parseURIEncoded(url), SVNRevision.create(revisionInicial), SVNRevision.create(revisionFinal));
            Iterator<SVNLogEntry> entries = lista.iterator();

            while (entries.hasNext()) {
                SVNLogEntry logEntry = entries.next();
                // Insertion order keeps the order in which the log returned the entries.
                historial.put(logEntry.getRevision(), logEntry.getMessage());
            }

        }catch( Exception e ) {
            ConectorSVN.sendLog(e, "Excepcion al obtener el historial");
            historial = null;
        }
        return historial;
    }

	/**
	 * Obtiene el historial de revisiones de un directorio. Metodo interno para obtener el historial
     * de un directorio. Se obtiene una coleccion con las entradas del log de modificaciones. Tiene que
     * llamarse a iniciar previo a cualquier uso.
     * @param url URL del directorio.
     * @param startRevision Revision inicial.
     * @param endRevision Revision final.
     * @return Coleccion con las entradas de log del rango indicado.
     * @throws SVNException
     */
	private Collection<SVNLogEntry> history(SVNURL url,
            SVNRevision startRevision, SVNRevision endRevision)
            throws SVNException {

        // A new repository connection is opened on every call, using the credentials stored by
        // iniciar, and closed after the log call even when it fails. Before iniciar they are null.
        SVNRepository repository = SVNRepositoryFactory.create(url);
        ISVNAuthenticationManager authManager = SVNWCUtil
                .createDefaultAuthenticationManager(name, password);
        repository.setAuthenticationManager(authManager);
        Collection<SVNLogEntry> logEntries = new ArrayList<SVNLogEntry>();
        // The empty path targets the URL itself. The two flags ask for the changed paths of each
        // entry and stop at copy sources instead of following history across copies.
        try {
            repository.log(new String[] { "" }, logEntries,
                    startRevision.getNumber(), endRevision.getNumber(), true,
                    true);
        } finally {
            repository.closeSession();
        }

        return logEntries;
    }

    /** Trata las excepciones del repositorio SVN devolviendo el tipo de excepcion captada y mostrando log.
     * @param e Excepcion generada.
     * @return Tipo de error obtenido.
     */
    public ErrorSVN tratarExcepcion(SVNException e) {
        ErrorSVN error = ErrorSVN.OTROS;

        SVNErrorCode codigo= e.getErrorMessage().getErrorCode();

        // Only an unsupported-feature error with this exact text maps to CHECKOUT_DE_FICHERO. Any
        // other unsupported feature stays OTROS.
        if ( codigo == SVNErrorCode.UNSUPPORTED_FEATURE) {
            if( e.getErrorMessage().getMessage().contains("refers to a file, not a directory") ) {
                error = ErrorSVN.CHECKOUT_DE_FICHERO;
            }
        }else if ( codigo == SVNErrorCode.FS_NO_SUCH_REVISION ) {
            error = ErrorSVN.NO_EXISTE_REVISION;
        }
        // Every exception is logged, whatever category it maps to.
        ConectorSVN.sendLog(e.getMessage());
        return error;
    }
}
