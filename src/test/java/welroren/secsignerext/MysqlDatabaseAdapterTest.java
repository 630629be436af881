/*
 * Runs the MySQL dialect of AbstractDatabase against a MariaDB server of its own for the whole
 * class. start() builds the adapter from settings under the "my" prefix, creates the database and
 * the signer user over an admin connection, records whether the database was empty, and then
 * creates the DOC table as that user; stop() shuts the server down. The tests check the session
 * set-up and pooled login, typed inserts read back, generated SQL text that the server runs, and
 * the classification of duplicate-key and login errors along with the logged version and TLS
 * lines.
 */
package welroren.secsignerext;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The MySQL dialect against a MariaDB server of its own, through Connector/J. */
class MysqlDatabaseAdapterTest {
	private static LocalServer server;
	private static AbstractDatabase db;
	private static boolean emptyAtFirst;

	/** The bootstrap: database and user over an admin connection, then a table as that user. */
	@BeforeAll
	static void start() throws Exception {
		server = LocalServer.mariadb();
		// The URL names signdb, but getServerUrl leaves the database out (see the first test),
		// which lets the admin connect before signdb exists.
		db = AbstractDatabase.create(LocalServer.settings("my.URLProtocol",
				"jdbc:mysql://127.0.0.1:" + server.port + "/signdb", "my.schema", "signdb", "my.user", "signer",
				"my.password", "Signer-pw1", "my.loglevel", "1", "my.sqlmode", "ANSI_QUOTES"), new ConnectionContext(),
				"my", "pool");
		try (Connection admin = DriverManager.getConnection(db.getServerUrl(), "admin", LocalServer.ADMIN_PASSWORD)) {
			db.createDatabase(admin);
			db.createDatabaseUser(null, null, admin);
		}
		// This is read before DOC exists, so it must be true here, while the first test expects
		// false once the table is there.
		emptyAtFirst = db.isDatabaseEmpty();
		Connection con = db.getConnection();
		try (Statement st = con.createStatement()) {
			st.execute("CREATE TABLE DOC (DOCID BIGINT AUTO_INCREMENT PRIMARY KEY, NAME VARCHAR(50), CREATED DATETIME,"
					+ " DATA BLOB, AMOUNT DECIMAL(12,2), QTY DECIMAL(10), ACTIVE INT, SIG VARCHAR(200), NOTE VARCHAR(20),"
					+ " TOTAL DECIMAL(12,2))");
		}
		// The connection goes back to the adapter instead of being closed.
		db.releaseConnection(con);
	}

	@AfterAll
	static void stop() throws Exception {
		server.close();
	}

	@Test
	void bootstrapCreatesDatabaseAndUserAndSetsUpTheSession() throws Exception {
		assertInstanceOf(MysqlDatabaseAdapter.class, db);
		assertEquals("jdbc:mysql://127.0.0.1:" + server.port + "/", db.getServerUrl());
		assertTrue(emptyAtFirst);
		assertFalse(db.isDatabaseEmpty());
		Connection con = db.getConnection();
		try (Statement st = con.createStatement();
				ResultSet rs = st.executeQuery("SELECT @@session.sql_mode, DATABASE(), CURRENT_USER()")) {
			rs.next();
			String mode = rs.getString(1);
			// The configured ANSI_QUOTES is kept, and the session also gets STRICT_ALL_TABLES and
			// NO_AUTO_VALUE_ON_ZERO.
			assertTrue(mode.contains("ANSI_QUOTES") && mode.contains("STRICT_ALL_TABLES") && mode.contains("NO_AUTO_VALUE_ON_ZERO"), mode);
			assertEquals("signdb", rs.getString(2));
			// The session user is signer at host %, the account created for any host.
			assertEquals("signer@%", rs.getString(3));
		}
		db.releaseConnection(con);
		assertEquals("signer@%", LocalServer.pooledUser(db));
	}

	@Test
	void insertsWithTypedBindsAndReadsBackThroughTheSetters() throws Exception {
		SampleDocument.insertAndReadBack(db, "DOC", "DOCID", null);
	}

	@Test
	void buildsSqlTextThatTheServerRuns() throws Exception {
		// The schema part stays as written, while the table name is upper-cased and backquoted.
		assertEquals("signdb.`DOC`", db.quoteIdentifier("signdb.doc"));
		assertEquals(" AS `D`", db.getAliasClause("d"));
		// With true, the list opens with the key column DOCID and a comma; with false, below, it
		// is only the opening parenthesis.
		assertEquals("(`DOCID`,", db.getAutoIncrementListHeader(null, "signdb.DOC", true));
		assertEquals("(", db.getAutoIncrementListMember(null, "DOC", false));
		assertEquals("SECSIGNID", db.mapColumnName("S.persusridsecsignid", "username"));
		// USE statements in scripts are turned into comments, so the connection stays on signdb.
		assertEquals("-- USE other", db.adaptSql("USE other", "script", false));
		String mode = db.adaptSql("SET SQL_MODE='ANSI,NO_BACKSLASH_ESCAPES'", "script", false);
		// NO_BACKSLASH_ESCAPES is removed from the mode list, leaving only ANSI.
		assertEquals("SET SQL_MODE='ANSI'", mode);
		Connection con = db.getConnection();
		try (Statement st = con.createStatement()) {
			st.execute(mode);
			st.execute("INSERT INTO DOC (NAME) VALUES ('a'), ('b'), ('c')");
			StringBuilder sql = new StringBuilder("SELECT NAME FROM " + db.quoteIdentifier("doc") + " WHERE NAME IN ('a', 'b', 'c') ORDER BY NAME");
			// Asks for one row after skipping one, so of the ordered a, b and c only b comes back.
			ResultSet rs = st.executeQuery(db.appendLimitClause(new SampleDocument.Attributes(1, 1, null, false, false), sql).toString());
			assertTrue(rs.next());
			assertEquals("b", rs.getString(1));
			assertFalse(rs.next());
		}
		db.releaseConnection(con);
	}

	@Test
	void classifiesServerErrorsAndLogsVersionAndTls() throws Throwable {
		Connection con = db.getConnection();
		// The explicit key 1000 is inserted once, and the same statement run a second time fails
		// as a duplicate.
		PreparedStatement ps = con.prepareStatement("INSERT INTO DOC (DOCID) VALUES (1000)");
		ps.executeUpdate();
		SQLException duplicate = assertThrows(SQLException.class, ps::executeUpdate);
		// A wrong password gives the server's login error for the classification checks below.
		SQLException login = assertThrows(SQLException.class,
				() -> DriverManager.getConnection("jdbc:mysql://127.0.0.1:" + server.port + "/signdb", "signer", "wrong"));
		assertTrue(db.isUniqueRowViolation(duplicate));
		assertFalse(db.isUniqueRowViolation(login));
		assertTrue(db.isLoginFailure(login));
		assertFalse(db.isLoginFailure(duplicate));
		assertFalse(db.isCommunicationError(duplicate));
		// Standard error is captured while the version is queried and the TLS status is logged, so
		// the lines written can be checked.
		String log = LocalServer.logged(() -> {
			assertTrue(db.getDatabaseVersion().contains("MariaDB"));
			db.logTlsStatus(con);
		});
		assertTrue(log.contains("DB my user: signer@") && log.contains("TLS/SSL not used."), log);
		db.releaseConnection(con);
	}
}
