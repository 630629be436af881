/*
 * Tests the PostgreSQL dialect against a local server started for this class and closed after it.
 * The bootstrap in start uses admin connections to create the database and then the user and
 * schema inside it, records whether the database was empty, and creates the doc table as the new
 * user. The tests then check the session's schema and user, a typed insert and read-back,
 * generated SQL run on the server, and how server errors are classified.
 */
package welroren.secsignerext;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The PostgreSQL dialect against a server of its own. */
class PostgresDialectTest {
	private static LocalServer server;
	private static AbstractDatabase db;
	private static boolean emptyAtFirst;

	/** The bootstrap: database, user and schema over admin connections, then a table as that user. */
	@BeforeAll
	static void start() throws Exception {
		server = LocalServer.postgres();
		// The password holds a single quote, and the later connections as this user show the
		// bootstrap carried it through.
		db = AbstractDatabase.create(LocalServer.settings("pg.URLProtocol",
				"jdbc:postgresql://127.0.0.1:" + server.port + "/signdb", "pg.schema", "signer", "pg.user", "signer",
				"pg.password", "Signer'pw1", "pg.loglevel", "1"), new ConnectionContext(), "pg", "pool");
		// An empty name connects to the server's default database, where the new database is
		// created.
		try (Connection admin = admin("")) {
			db.createDatabase(admin);
		}
		// The user and schema are created inside the new database, so the admin connection must
		// point there.
		try (Connection admin = admin("signdb")) {
			db.createDatabaseUser(null, null, admin);
		}
		// Taken before the table exists; the first test checks that the table makes it non-empty.
		emptyAtFirst = db.isDatabaseEmpty();
		Connection con = db.getConnection();
		try (Statement st = con.createStatement()) {
			// SERIAL creates the doc_docid_seq sequence that the insert and currval tests use.
			st.execute("CREATE TABLE doc (docid SERIAL PRIMARY KEY, name VARCHAR(50), created TIMESTAMP, data BYTEA,"
					+ " amount NUMERIC(12,2), qty NUMERIC(10), active INT, sig VARCHAR(200), note VARCHAR(20),"
					+ " total NUMERIC(12,2))");
		}
		db.releaseConnection(con);
	}

	@AfterAll
	static void stop() throws Exception {
		server.close();
	}

	private static Connection admin(String database) throws SQLException {
		// The database name is appended straight to the dialect's server URL.
		return DriverManager.getConnection(db.getServerUrl() + database, "postgres", LocalServer.ADMIN_PASSWORD);
	}

	@Test
	void bootstrapCreatesDatabaseUserAndSchemaAndSetsTheSearchPath() throws Exception {
		assertInstanceOf(PostgresDialect.class, db);
		assertTrue(emptyAtFirst);
		assertFalse(db.isDatabaseEmpty());
		Connection con = db.getConnection();
		try (Statement st = con.createStatement();
				ResultSet rs = st.executeQuery("SELECT current_schema(), current_user, current_database()")) {
			rs.next();
			// The connection lands in the signer schema as the signer user in signdb.
			assertEquals("signer signer signdb", rs.getString(1) + " " + rs.getString(2) + " " + rs.getString(3));
		}
		db.releaseConnection(con);
		assertEquals("signer", LocalServer.pooledUser(db));
	}

	@Test
	void insertsWithTypedBindsAndReadsBackThroughTheSetters() throws Exception {
		SampleDocument.insertAndReadBack(db, "signer.doc", "docid", "doc_docid_seq");
	}

	@Test
	void buildsSqlTextThatTheServerRuns() throws Exception {
		assertEquals("SELECT currval('signer.doc_docid_seq')", db.getLastInsertIdQuery("signer.doc", "doc_docid_seq"));
		// "-- " is prefixed to the line as given, leading spaces included.
		assertEquals("--   set client_encoding = 'UTF8'", db.adaptSql("  set client_encoding = 'UTF8'", "s", false));
		assertEquals("SET x", db.adaptSql("SET x", "s", true));
		// The second argument is not part of the result; the table gets the schema prefix.
		String insert = db.getInsertDefaultValuesQuery("doc", "ignored");
		assertEquals("INSERT into signer.doc DEFAULT VALUES;", insert);
		Connection con = db.getConnection();
		try (Statement st = con.createStatement()) {
			// The SERIAL default fills docid, so a row with only defaults inserts.
			assertEquals(1, st.executeUpdate(insert));
		}
		db.releaseConnection(con);
	}

	@Test
	void classifiesServerErrorsAndLogsVersionAndTls() throws Throwable {
		Connection con = db.getConnection();
		Statement st = con.createStatement();
		// A fixed id well above the serial values of the other inserts; inserting it twice raises
		// the duplicate key error.
		st.execute("INSERT INTO doc (docid) VALUES (1000)");
		SQLException duplicate = assertThrows(SQLException.class, () -> st.execute("INSERT INTO doc (docid) VALUES (1000)"));
		SQLException login = assertThrows(SQLException.class, () -> DriverManager.getConnection(
				"jdbc:postgresql://127.0.0.1:" + server.port + "/signdb", "signer", "wrong"));
		// A missing database is classified as a login failure too.
		SQLException noDatabase = assertThrows(SQLException.class, () -> admin("nodb"));
		assertTrue(db.isUniqueRowViolation(duplicate));
		assertFalse(db.isUniqueRowViolation(login));
		assertTrue(db.isLoginFailure(login) && db.isLoginFailure(noDatabase));
		assertFalse(db.isLoginFailure(duplicate));
		String log = LocalServer.logged(() -> {
			assertTrue(db.getDatabaseVersion().startsWith("PostgreSQL"));
			db.logTlsStatus(con);
		});
		// Version and TLS logging also reports the encoding, and the local server runs without
		// TLS.
		assertTrue(log.contains("DB pg encoding: UTF8") && log.contains("TLS/SSL not used."), log);
		db.releaseConnection(con);
	}
}
