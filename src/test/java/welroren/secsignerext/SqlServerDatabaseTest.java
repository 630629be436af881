/*
 * Runs the SQL Server dialect of AbstractDatabase against an in-memory H2 database in MSSQLServer
 * mode. One dialect instance and connection are created once in create and shared by all tests,
 * together with the DOC table made there. The tests cover typed inserts and date conversion for
 * setters, the SQL text the dialect generates, when script statements are committed, and how SQL
 * errors are classified.
 */
package welroren.secsignerext;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.time.Instant;
import java.util.Date;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import microsoft.sql.DateTimeOffset;

/** The SQL Server dialect on H2 in MODE=MSSQLServer, as far as H2 carries its SQL. */
class SqlServerDatabaseTest {
	/**
	 * Static and shared by every test, so rows written by one test stay visible to the others;
	 * queries filter by NAME or NOTE for that reason.
	 */
	private static AbstractDatabase db;
	private static Connection con;

	@BeforeAll
	static void create() throws Throwable {
		// Settings keys carry the "ms." prefix given as the third argument. DB_CLOSE_DELAY=-1
		// keeps the in-memory database alive while connections come and go, and log level 1 makes
		// the connection setup log the IMPLICIT_TRANSACTIONS statement checked below.
		db = AbstractDatabase.create(LocalServer.settings("ms.URLProtocol",
				"jdbc:h2:mem:ms;MODE=MSSQLServer;DB_CLOSE_DELAY=-1", "ms.user", "sa", "ms.password", "",
				"ms.loglevel", "1"), new ConnectionContext(), "ms", "pool");
		assertTrue(LocalServer.logged(() -> con = db.getConnection()).contains("IMPLICIT_TRANSACTIONS"));
		try (Statement st = con.createStatement()) {
			st.execute("CREATE TABLE DOC (DOCID INT IDENTITY PRIMARY KEY, NAME NVARCHAR(50), CREATED DATETIME2,"
					+ " DATA VARBINARY(100), AMOUNT DECIMAL(12,2), QTY NUMERIC(10), ACTIVE INT, SIG VARCHAR(200),"
					+ " NOTE VARCHAR(20), TOTAL DECIMAL(12,2))");
		}
	}

	@Test
	void insertsWithTypedBindsAndConvertsForTheSetters() throws Exception {
		// bind prepares an insert of the sample values, and exactly one row is written.
		assertEquals(1, SampleDocument.bind(db, con, "DOC", "DOC", "DOC", 13).executeUpdate());
		SampleDocument doc = SampleDocument.read(db, con, "DOC WHERE NAME IS NOT NULL");
		doc.check(null);
		assertEquals(SampleDocument.DATA.length, doc.getLobSize());

		Method setter = SampleDocument.class.getMethod("setCreated", Date.class);
		Timestamp created = new Timestamp(SampleDocument.CREATED.getTime());
		// An offset of 60 minutes still gives the same instant, because the setter keeps the
		// timestamp's time rather than shifting it by the offset.
		db.setAttribute(setter, doc, new Object[] { DateTimeOffset.valueOf(created, 60) }, con);
		assertEquals(created.getTime(), doc.getCreated().getTime());
		// The +01:00 offset is subtracted, so 10:15:30 becomes 09:15:30 UTC, and the seven
		// fraction digits are cut to milliseconds, giving .123.
		db.setAttribute(setter, doc, new Object[] { "2024-03-01 10:15:30.1234567 +01:00" }, con);
		assertEquals(Instant.parse("2024-03-01T09:15:30.123Z"), doc.getCreated().toInstant());
		// A -02:30 offset moves the other way: 10:15:30 plus 2:30 gives 12:45:30 UTC.
		db.setAttribute(setter, doc, new Object[] { "2024-03-01 10:15:30 -02:30" }, con);
		assertEquals(Instant.parse("2024-03-01T12:45:30Z"), doc.getCreated().toInstant());
	}

	@Test
	void buildsSqlTextThatH2Runs() throws Exception {
		// As the limit clause below shows, the first two arguments become OFFSET 0 and FETCH NEXT
		// 1, and "DOCID" becomes the ORDER BY column.
		SampleDocument.Attributes page = new SampleDocument.Attributes(0, 1, "DOCID", true, true);
		String table = db.appendTableHints(db.quoteIdentifier("DOC"), page);
		assertEquals("[DOC]", table);
		// With nolock on, the hint is appended with a trailing space, which is why the select text
		// has two spaces before ORDER BY.
		db.noLockEnabled = true;
		table = db.appendTableHints(db.quoteIdentifier("DOC"), page);
		assertEquals("[DOC] WITH (nolock) ", table);
		String select = db.appendLimitClause(page, new StringBuilder("SELECT NAME FROM " + table)).toString();
		assertEquals("SELECT NAME FROM [DOC] WITH (nolock)  ORDER BY DOCID OFFSET 0 ROWS FETCH NEXT 1 ROWS ONLY", select);
		// Running the generated select proves that H2 accepts the text.
		try (Statement st = con.createStatement()) {
			st.executeQuery(select).close();
		}
		// With these page attributes the insert is wrapped in SET IDENTITY_INSERT ON and OFF; with
		// all-default attributes it is returned unchanged.
		String insert = "INSERT INTO [DOC] (DOCID) VALUES (5)";
		assertEquals("SET IDENTITY_INSERT [DOC] ON\r\n " + insert + "\r\nSET IDENTITY_INSERT [DOC] OFF\r\n",
				db.buildInsertStatement(insert, page, "DOC", false));
		assertEquals(insert, db.buildInsertStatement(insert, new SampleDocument.Attributes(0, 0, null, false, false), "DOC", false));
		assertNull(db.buildInsertStatement(insert, "DOC", "DOC", false));
		assertEquals("INSERT DOC DEFAULT VALUES", db.getInsertDefaultValuesQuery("DOC", "(A)"));
		// A trailing GO line is dropped and a semicolon added, a lone GO or BEGIN TRAN is
		// commented out, and a SET statement gets a semicolon. For the script named in the last
		// case the text passes through unchanged.
		assertEquals("ALTER TABLE T ADD C INT;", db.adaptSql("ALTER TABLE T ADD C INT\nGO", "s", false));
		assertEquals("-- GO", db.adaptSql("GO", "s", false));
		assertEquals("--BEGIN TRAN", db.adaptSql("BEGIN TRAN", "s", false));
		assertEquals("SET DATEFORMAT dmy;", db.adaptSql("SET DATEFORMAT dmy", "s", false));
		assertEquals("DELETE USERSTATUS GO", db.adaptSql("DELETE USERSTATUS GO", "10.171_to_10.172.sql", false));
		assertTrue(db.isSecSignatureExtCopy(" insert into [SecSignature] (secSignatureId, [extData]) select secSignatureId,"
				+ " [extData] from [SecSignature] where [extData] is not null"));
		assertTrue(db.isMergeStatement(" merge into T"));
	}

	@Test
	void commitsScriptStatementsButNotSettings() throws Exception {
		// A second connection with auto-commit off, so the shared connection only sees its insert
		// once it is committed.
		Connection script = db.getConnection();
		script.setAutoCommit(false);
		try (Statement st = script.createStatement()) {
			st.execute("INSERT INTO DOC (NOTE) VALUES ('kept')");
			// A SET statement leaves the pending insert uncommitted, so the count is 0; an INSERT
			// then commits it, so the count is 1.
			db.commitIfNeeded("SET NOCOUNT ON", script);
			assertEquals(0, count());
			db.commitIfNeeded("INSERT INTO DOC (NOTE) VALUES ('kept')", script);
			assertEquals(1, count());
		}
		db.releaseConnection(script);
	}

	/**
	 * Counts through the shared connection, which sees only committed rows of the script
	 * connection.
	 */
	private static int count() throws SQLException {
		try (Statement st = con.createStatement(); ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM DOC WHERE NOTE = 'kept'")) {
			rs.next();
			return rs.getInt(1);
		}
	}

	@Test
	void classifiesErrorsByStateAndCode() {
		// Code 2627 counts with state 23000 but not with S0001, while 2601 counts with S0001. H2's
		// own state and code 23505 do not count, and null gives false.
		assertTrue(db.isUniqueRowViolation(new SQLException("Violation of PRIMARY KEY", "23000", 2627)));
		assertTrue(db.isUniqueRowViolation(new SQLException("Cannot insert duplicate key row", "S0001", 2601)));
		assertFalse(db.isUniqueRowViolation(new SQLException("Violation of PRIMARY KEY", "S0001", 2627)));
		assertFalse(db.isUniqueRowViolation(new SQLException("Unique index", "23505", 23505)));
		assertFalse(db.isUniqueRowViolation(null));
		// Login failures are recognized by codes 18456 and 4060; state 28000 with code 0 is not
		// one.
		assertTrue(db.isLoginFailure(new SQLException("Login failed for user 'x'.", "S0001", 18456)));
		assertTrue(db.isLoginFailure(new SQLException("Cannot open database", "S0001", 4060)));
		assertFalse(db.isLoginFailure(new SQLException("Login failed", "28000", 0)));
	}
}
