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

import javax.sql.PooledConnection;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** The MySQL dialect against a MariaDB server of its own, through Connector/J. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class MysqlDatabaseAdapterTest {
	private static LocalServer server;
	private static AbstractDatabase db;

	@BeforeAll
	static void start() throws Exception {
		server = LocalServer.mariadb();
		db = AbstractDatabase.create(LocalServer.settings("my.URLProtocol",
				"jdbc:mysql://127.0.0.1:" + server.port + "/signdb", "my.schema", "signdb", "my.user", "signer",
				"my.password", "Signer-pw1", "my.loglevel", "1", "my.sqlmode", "ANSI_QUOTES"), new ConnectionContext(),
				"my", "pool");
	}

	@AfterAll
	static void stop() throws Exception {
		server.close();
	}

	@Test
	@Order(1)
	void bootstrapCreatesDatabaseAndUserAndSetsUpTheSession() throws Exception {
		assertInstanceOf(MysqlDatabaseAdapter.class, db);
		assertEquals("jdbc:mysql://127.0.0.1:" + server.port + "/", db.getServerUrl());
		try (Connection admin = DriverManager.getConnection(db.getServerUrl(), "admin", LocalServer.ADMIN_PASSWORD)) {
			db.createDatabase(admin);
			db.createDatabaseUser(null, null, admin);
		}
		assertTrue(db.isDatabaseEmpty());
		Connection con = db.getConnection();
		try (Statement st = con.createStatement();
				ResultSet rs = st.executeQuery("SELECT @@session.sql_mode, DATABASE(), CURRENT_USER()")) {
			rs.next();
			String mode = rs.getString(1);
			assertTrue(mode.contains("ANSI_QUOTES") && mode.contains("STRICT_ALL_TABLES") && mode.contains("NO_AUTO_VALUE_ON_ZERO"), mode);
			assertEquals("signdb", rs.getString(2));
			assertEquals("signer@%", rs.getString(3));
			st.execute("CREATE TABLE DOC (DOCID BIGINT AUTO_INCREMENT PRIMARY KEY, NAME VARCHAR(50), CREATED DATETIME,"
					+ " DATA BLOB, AMOUNT DECIMAL(12,2), QTY DECIMAL(10), ACTIVE INT, SIG VARCHAR(200), NOTE VARCHAR(20),"
					+ " TOTAL DECIMAL(12,2))");
		}
		db.releaseConnection(con);
		assertFalse(db.isDatabaseEmpty());
		PooledConnection pooled = db.createDataSource().getPooledConnection();
		try (Statement st = pooled.getConnection().createStatement(); ResultSet rs = st.executeQuery("SELECT CURRENT_USER()")) {
			rs.next();
			assertEquals("signer@%", rs.getString(1));
		}
		pooled.close();
	}

	@Test
	@Order(2)
	void insertsWithTypedBindsAndReadsBackThroughTheSetters() throws Exception {
		Connection con = db.getConnection();
		long id = db.executeInsertWithSequence(null, SampleDocument.bind(db, con, "DOC", "DOC", null, 5), "DOC", "DOCID",
				null, con);
		assertTrue(id > 0);
		SampleDocument doc = SampleDocument.read(db, con, "DOC WHERE DOCID = " + id);
		doc.check(SampleDocument.CREATED);
		assertEquals(SampleDocument.DATA.length, doc.getLobSize());
		db.releaseConnection(con);
	}

	@Test
	@Order(3)
	void buildsSqlTextThatTheServerRuns() throws Exception {
		assertEquals("signdb.`DOC`", db.quoteIdentifier("signdb.doc"));
		assertEquals(" AS `D`", db.getAliasClause("d"));
		assertEquals("(`DOCID`,", db.getAutoIncrementListHeader(null, "signdb.DOC", true));
		assertEquals("(", db.getAutoIncrementListMember(null, "DOC", false));
		assertEquals("SECSIGNID", db.mapColumnName("S.persusridsecsignid", "username"));
		assertEquals("-- USE other", db.adaptSql("USE other", "script", false));
		String mode = db.adaptSql("SET SQL_MODE='ANSI,NO_BACKSLASH_ESCAPES'", "script", false);
		assertEquals("SET SQL_MODE='ANSI'", mode);
		Connection con = db.getConnection();
		try (Statement st = con.createStatement()) {
			st.execute(mode);
			st.execute("INSERT INTO DOC (NAME) VALUES ('a'), ('b'), ('c')");
			StringBuilder sql = new StringBuilder("SELECT NAME FROM " + db.quoteIdentifier("doc") + " WHERE NAME IN ('a', 'b', 'c') ORDER BY NAME");
			ResultSet rs = st.executeQuery(db.appendLimitClause(new SampleDocument.Attributes(1, 1, null, false, false), sql).toString());
			assertTrue(rs.next());
			assertEquals("b", rs.getString(1));
			assertFalse(rs.next());
		}
		db.releaseConnection(con);
	}

	@Test
	@Order(4)
	void classifiesServerErrorsAndLogsVersionAndTls() throws Throwable {
		Connection con = db.getConnection();
		PreparedStatement ps = con.prepareStatement("INSERT INTO DOC (DOCID) VALUES (1000)");
		ps.executeUpdate();
		SQLException duplicate = assertThrows(SQLException.class, ps::executeUpdate);
		SQLException login = assertThrows(SQLException.class,
				() -> DriverManager.getConnection("jdbc:mysql://127.0.0.1:" + server.port + "/signdb", "signer", "wrong"));
		assertTrue(db.isUniqueRowViolation(duplicate));
		assertFalse(db.isUniqueRowViolation(login));
		assertTrue(db.isLoginFailure(login));
		assertFalse(db.isLoginFailure(duplicate));
		assertFalse(db.isCommunicationError(duplicate));
		String log = LocalServer.logged(() -> {
			assertTrue(db.getDatabaseVersion().contains("MariaDB"));
			db.logTlsStatus(con);
		});
		assertTrue(log.contains("DB my user: signer@") && log.contains("TLS/SSL not used."), log);
		db.releaseConnection(con);
	}
}
