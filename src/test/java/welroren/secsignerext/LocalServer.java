/*
 * Starts a throwaway MariaDB or PostgreSQL server for one test class and tears it down on close.
 * The private constructor picks the data directory, the OS user to run as and a loopback port;
 * mariadb() and postgres() then initialize the data and start the server. Every program is started
 * through command(), which prefixes runuser when the tests run as root. close() stops whichever
 * server was started and deletes the directory, and static helpers build connection settings,
 * report a pooled connection's login user and capture standard error.
 */
package welroren.secsignerext;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermissions;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Properties;
import java.util.stream.Stream;

import javax.sql.PooledConnection;

import org.junit.jupiter.api.function.Executable;

/**
 * A MariaDB or PostgreSQL server from Debian's binaries for one test class: a temporary data
 * directory, a free loopback port and an admin account with a password. Run as the package's
 * system user when the tests run as root, since PostgreSQL refuses root.
 */
final class LocalServer implements AutoCloseable {
	static final String ADMIN_PASSWORD = "Admin-Secret1";
	final Path dir;
	final int port;
	private final String osUser;
	private Process mariadb;
	private String pgBin;

	private LocalServer(String osUser) throws IOException {
		// The OS user is kept only when running as root; otherwise it is null and programs run as
		// the current user.
		this.osUser = "root".equals(System.getProperty("user.name")) ? osUser : null;
		// Others may read and enter the directory, so it stays reachable after its ownership moves
		// to the server's user below.
		dir = Files.createTempDirectory("db", PosixFilePermissions.asFileAttribute(PosixFilePermissions.fromString("rwxr-xr-x")));
		if (this.osUser != null) {
			Files.setOwner(dir, dir.getFileSystem().getUserPrincipalLookupService().lookupPrincipalByName(osUser));
		}
		// Binding port 0 gets a free loopback port from the system; the socket is closed at once
		// so the server can bind that port.
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			port = socket.getLocalPort();
		}
	}

	/** MariaDB without anonymous accounts, with the admin account "admin". */
	static LocalServer mariadb() throws Exception {
		LocalServer server = new LocalServer("mysql");
		String data = server.dir + "/data";
		server.run("/usr/bin/mariadb-install-db", "--no-defaults", "--datadir=" + data,
				"--auth-root-authentication-method=normal", "--skip-test-db");
		// mariadbd runs this file at start-up: it removes anonymous accounts and creates admin
		// with every privilege and the right to grant them.
		Path init = Files.writeString(server.dir.resolve("init.sql"), "DELETE FROM mysql.global_priv WHERE User='';\n"
				+ "CREATE USER admin IDENTIFIED BY '" + ADMIN_PASSWORD + "';\nGRANT ALL ON *.* TO admin WITH GRANT OPTION;\n"
				+ "FLUSH PRIVILEGES;\n");
		Path log = server.dir.resolve("server.log");
		server.mariadb = new ProcessBuilder(server.command("/usr/sbin/mariadbd", "--no-defaults", "--datadir=" + data,
				"--port=" + server.port, "--bind-address=127.0.0.1", "--skip-name-resolve", "--socket=" + data + "/sock",
				"--pid-file=" + data + "/pid", "--init-file=" + init)).directory(server.dir.toFile())
				.redirectErrorStream(true).redirectOutput(log.toFile()).start();
		// Polls the log every 100 ms, up to 600 times (about 60 seconds), and fails with the log's
		// text if the process has already exited.
		for (int i = 0; i < 600 && !Files.readString(log).contains("ready for connections"); i++) {
			if (!server.mariadb.isAlive()) {
				throw new IOException("mariadbd stopped: " + Files.readString(log));
			}
			Thread.sleep(100);
		}
		return server;
	}

	/** PostgreSQL with the admin role "postgres". */
	static LocalServer postgres() throws Exception {
		LocalServer server = new LocalServer("postgres");
		try (Stream<Path> versions = Files.list(Path.of("/usr/lib/postgresql"))) {
			// Picks the numerically highest version directory; a non-numeric name makes parseInt
			// throw, and an empty directory makes orElseThrow throw.
			server.pgBin = versions.max(Comparator.comparingInt(p -> Integer.parseInt(p.getFileName().toString())))
					.orElseThrow() + "/bin/";
		}
		// initdb reads the postgres role's password from this file through --pwfile.
		Files.writeString(server.dir.resolve("pw"), ADMIN_PASSWORD);
		server.run(server.pgBin + "initdb", "-D", server.dir + "/data", "-U", "postgres", "--pwfile=" + server.dir + "/pw",
				"-A", "scram-sha-256", "-E", "UTF8", "--no-locale");
		// -w waits until the server accepts connections; -k puts its socket in the temporary
		// directory, and it listens on loopback only.
		server.run(server.pgBin + "pg_ctl", "-D", server.dir + "/data", "-l", server.dir + "/server.log", "-w", "-o",
				"-p " + server.port + " -k " + server.dir + " -c listen_addresses=127.0.0.1", "start");
		return server;
	}

	private List<String> command(String... command) {
		List<String> list = new ArrayList<>();
		if (osUser != null) {
			list.addAll(List.of("runuser", "-u", osUser, "--"));
		}
		list.addAll(List.of(command));
		return list;
	}

	private void run(String... command) throws IOException, InterruptedException {
		Path out = Files.createTempFile("run", ".log");
		// Output goes to a temporary file that is read and deleted before the exit check, so a
		// failure message can include it.
		Process process = new ProcessBuilder(command(command)).directory(dir.toFile()).redirectErrorStream(true)
				.redirectOutput(out.toFile()).start();
		int exit = process.waitFor();
		String output = Files.readString(out);
		Files.delete(out);
		if (exit != 0) {
			throw new IOException(String.join(" ", command) + " failed: " + output);
		}
	}

	@Override
	public void close() throws Exception {
		if (mariadb != null) {
			// With runuser in front, the started process is runuser and mariadbd its child, so the
			// first descendant is stopped if there is one, then both are waited for.
			ProcessHandle server = mariadb.descendants().findFirst().orElse(mariadb.toHandle());
			server.destroy();
			server.onExit().get();
			mariadb.waitFor();
		} else {
			// Fast mode ends open sessions, and -w waits until the server has stopped.
			run(pgBin + "pg_ctl", "-D", dir + "/data", "-m", "fast", "-w", "stop");
		}
		try (Stream<Path> files = Files.walk(dir)) {
			// Reverse order visits files before the directories holding them, so each directory is
			// empty when it is deleted.
			for (Path file : files.sorted(Comparator.reverseOrder()).toList()) {
				Files.delete(file);
			}
		}
	}

	/** Settings from key and value pairs, written to a properties file and read as the program does. */
	static ConnectionSettings settings(String... keysAndValues) throws IOException {
		Properties properties = new Properties();
		// Even positions are keys and odd positions values; an odd count throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < keysAndValues.length; i += 2) {
			properties.setProperty(keysAndValues[i], keysAndValues[i + 1]);
		}
		Path file = Files.createTempFile("connections", ".properties");
		try (Writer writer = Files.newBufferedWriter(file)) {
			properties.store(writer, null);
		}
		ConnectionSettings settings = new ConnectionSettings(file);
		// The file is deleted as soon as ConnectionSettings has been built from it.
		Files.delete(file);
		return settings;
	}

	/** The user that a connection of the adapter's pooled data source logs in as. */
	static String pooledUser(AbstractDatabase db) throws SQLException {
		PooledConnection pooled = db.createDataSource().getPooledConnection();
		try (Statement st = pooled.getConnection().createStatement(); ResultSet rs = st.executeQuery("SELECT CURRENT_USER")) {
			rs.next();
			return rs.getString(1);
		} finally {
			pooled.close();
		}
	}

	/** What the Logger wrote while the action ran. */
	static String logged(Executable action) throws Throwable {
		PrintStream err = System.err;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Autoflush makes everything printed reach the buffer; the finally block restores stderr
		// even when the action throws.
		System.setErr(new PrintStream(out, true));
		try {
			action.execute();
		} finally {
			System.setErr(err);
		}
		return out.toString();
	}
}
