/*
 * Tests the Oracle dialect on an in-memory H2 database running in Oracle mode, sharing one dialect
 * instance built once from settings. One test inserts a row through the dialect's sequence support
 * and feeds the oracle.sql date types through the setter conversion; another checks the generated
 * SQL text and driver properties; the last classifies errors by their ORA codes and checks which
 * version strings are supported.
 */
package welroren.secsignerext;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import oracle.sql.DATE;
import oracle.sql.TIMESTAMP;
import welroren.common.PropertyUtil;

/** The Oracle dialect on H2 in MODE=Oracle, as far as H2 carries its SQL. */
class OracleDialectTest {
	private static AbstractDatabase db;

	@BeforeAll
	static void create() throws Exception {
		// The INIT part creates and selects the SIGNER schema on each connection; the backslash
		// keeps its semicolon from ending the URL, and DB_CLOSE_DELAY=-1 keeps the in-memory
		// database alive between connections.
		db = AbstractDatabase.create(LocalServer.settings("ora.URLProtocol",
				"jdbc:h2:mem:ora;MODE=Oracle;DB_CLOSE_DELAY=-1;INIT=CREATE SCHEMA IF NOT EXISTS SIGNER\\;SET SCHEMA SIGNER",
				"ora.schema", "Signer", "ora.user", "SIGNER", "ora.password", "pw", "ora.encryption_types_client",
				"AES256, AES192", "ora.encryption_client", " "), new ConnectionContext(), "ora", "19");
	}

	@Test
	void insertsWithTheSequenceAndReadsBackThroughTheSetters() throws Exception {
		Connection con = db.getConnection();
		try (Statement st = con.createStatement()) {
			st.execute("CREATE SEQUENCE DOCID");
			st.execute("CREATE TABLE DOC (DOCID NUMBER(19) PRIMARY KEY, NAME VARCHAR2(50), CREATED TIMESTAMP, DATA RAW(100),"
					+ " AMOUNT NUMBER(12,2), QTY NUMBER(10), ACTIVE NUMBER(1), SIG VARCHAR2(200), NOTE VARCHAR2(20),"
					+ " TOTAL NUMBER(12,2))");
		}
		// Type 13 binds CREATED as null, so the read-back below expects CREATED null.
		PreparedStatement insert = SampleDocument.bind(db, con, "SIGNER.DOC", "SIGNER.DOC", "DOCID", 13);
		// The first value of the new sequence is 1, which the insert returns.
		assertEquals(1, db.executeInsertWithSequence(null, insert, "SIGNER.DOC", "DOCID", "DOCID", con));
		SampleDocument doc = SampleDocument.read(db, con, "DOC WHERE DOCID = 1");
		doc.check(null);
		Timestamp created = new Timestamp(SampleDocument.CREATED.getTime());
		var setter = SampleDocument.class.getMethod("setCreated", java.util.Date.class);
		// Oracle DATE keeps whole seconds, and CREATED is a whole second, so the time comes back
		// exact.
		db.setAttribute(setter, doc, new Object[] { new DATE(created) }, con);
		assertEquals(created.getTime(), doc.getCreated().getTime());
		// A TIMESTAMP keeps milliseconds, so the extra 5 ms survives.
		db.setAttribute(setter, doc, new Object[] { new TIMESTAMP(new Timestamp(created.getTime() + 5)) }, con);
		assertEquals(created.getTime() + 5, doc.getCreated().getTime());

		// A statement whose every call fails with the missing-sequence code, so the dialect must
		// turn that error into MissingSequenceException.
		PreparedStatement missing = (PreparedStatement) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { PreparedStatement.class }, (proxy, method, args) -> {
					throw new SQLException("ORA-02289: sequence does not exist");
				});
		assertThrows(MissingSequenceException.class,
				() -> db.executeInsertWithSequence(null, missing, "SIGNER.DOC", "DOCID", "NOSEQ", con));
		db.releaseConnection(con);
	}

	@Test
	void buildsSqlTextAndDriverProperties() {
		assertEquals("(SIGNER.DOCID.NEXTVAL,", db.getAutoIncrementListMember(null, "DOCID", true));
		assertEquals("(", db.getAutoIncrementListHeader(null, "SIGNER.DOC", false));
		assertEquals("SELECT DOCID.CURRVAL FROM dual", db.getLastInsertIdQuery("SIGNER.DOC", "DOCID"));
		// SQL*Plus-only lines are commented out with "-- " when the last argument is false;
		// ordinary DDL passes unchanged.
		assertEquals("-- prompt creating tables", db.adaptSql("prompt creating tables", "s", false));
		assertEquals("-- /", db.adaptSql("/", "s", false));
		assertEquals("-- ALTER SESSION SET CURRENT_SCHEMA = X", db.adaptSql("ALTER SESSION SET CURRENT_SCHEMA = X", "s", false));
		assertEquals("CREATE TABLE T (A INT)", db.adaptSql("CREATE TABLE T (A INT)", "s", false));
		assertEquals("SET DEFINE OFF", db.adaptSql("SET DEFINE OFF", "s", true));
		assertEquals("insert into S.SigExtData ( sigExtDataId, extData ) values ( sigExtDataId.NEXTVAL, ?)",
				db.getSigExtInsertSql("S"));
		PropertyUtil properties = new PropertyUtil();
		// The blank encryption_client setting adds nothing, so only the type list becomes a
		// property, wrapped in parentheses.
		db.setConnectionProperties(db.getSettings(), "ora", properties);
		assertEquals("( AES256, AES192 )", properties.getProperty("oracle.net.encryption_types_client"));
		assertEquals(1, properties.size());
	}

	@Test
	void classifiesErrorsAndChecksTheVersion() throws Throwable {
		assertTrue(db.isUniqueRowViolation(new SQLException("ORA-00001: unique constraint (SIGNER.PK) violated")));
		assertFalse(db.isUniqueRowViolation(new SQLException("ORA-01400: cannot insert NULL")));
		assertFalse(db.isUniqueRowViolation(null));
		assertTrue(db.isLoginFailure(new SQLException("ORA-01017: invalid username/password; logon denied")));
		assertFalse(db.isLoginFailure(new SQLException((String) null)));
		assertTrue(db.isCommunicationError(new SQLException("ORA-03113: end-of-file on communication channel")));
		assertFalse(db.isCommunicationError(new SQLException("ORA-00942: table or view does not exist")));
		assertTrue(db.isVersionSupported("Oracle Database 12c Release 12.1.0.2.0 - 64bit Production"));
		assertTrue(db.isVersionSupported("Oracle Database 19c Enterprise Edition Release 19.0.0.0.0 - Production"));
		assertTrue(db.isVersionSupported("Oracle Database 23ai Free Version 23.4.0.24.05"));
		assertFalse(db.isVersionSupported("Oracle Database 12c Release 12.1.0.1.0 - 64bit Production"));
		assertFalse(db.isVersionSupported("Oracle Database 11g Release 11.2.0.4.0 - 64bit Production"));
		// H2 gives no Oracle version string, and the dialect is expected to return null and log a
		// warning.
		assertTrue(LocalServer.logged(() -> assertNull(db.getDatabaseVersion())).contains("WARNING"));
	}
}
