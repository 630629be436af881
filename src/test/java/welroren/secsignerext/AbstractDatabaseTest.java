/*
 * Checks that the database factory chooses its implementation class from the JDBC URL and refuses
 * settings that do not fit that dialect. A helper builds settings whose keys carry the prefix "c."
 * and passes them, with a fresh connection context, the prefix "c" and a pool name, to the
 * factory. Each assertion then looks at the class or the server URL of the result, or at the
 * SQLException it raises.
 */
package welroren.secsignerext;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.SQLException;

import org.junit.jupiter.api.Test;

class AbstractDatabaseTest {

	/**
	 * Puts protocol URL, schema and user under "c."-prefixed keys. The same prefix goes in as the
	 * third argument, so the factory reads these keys.
	 */
	private static AbstractDatabase create(String url, String schema, String user) throws Exception {
		return AbstractDatabase.create(LocalServer.settings("c.URLProtocol", url, "c.schema", schema, "c.user", user),
				new ConnectionContext(), "c", "pool");
	}

	@Test
	void createPicksTheDialectByUrlAndRefusesMismatchedSettings() throws Exception {
		// MySQL is accepted here because the schema, signdb, equals the database named in the URL
		// path.
		assertEquals(MysqlDatabaseAdapter.class, create("jdbc:mysql://db.example:3307/signdb", "signdb", "u").getClass());
		assertEquals(PostgresDialect.class, create("jdbc:postgresql://db.example/signdb", "signer", "u").getClass());
		// Oracle accepts user SIGNER for schema signer, so the two may differ in case.
		assertEquals(OracleDialect.class, create("jdbc:oracle:thin:@//db.example:1521/XE", "signer", "SIGNER").getClass());
		assertEquals(SqlServerDatabase.class, create("jdbc:sqlserver://db.example;databaseName=sign", "dbo", "u").getClass());
		// H2 is accepted only with a MODE naming a supported dialect; the key matches whether
		// written MODE or mode.
		assertEquals(OracleDialect.class, create("jdbc:h2:mem:x;MODE=Oracle", "signer", "signer").getClass());
		assertEquals(SqlServerDatabase.class, create("jdbc:h2:mem:x;mode=MSSQLServer", "dbo", "u").getClass());
		// The server URL drops the database name and adds the default port: 5432 for PostgreSQL,
		// which keeps a trailing slash, and 1433 for SQL Server, which loses the ;database= part.
		assertEquals("jdbc:postgresql://db.example:5432/", create("jdbc:postgresql://db.example/signdb", "s", "u").getServerUrl());
		assertEquals("jdbc:sqlserver://db.example:1433", create("jdbc:sqlserver://db.example;database=x", "s", "u").getServerUrl());

		// An unsupported protocol (SQLite) fails, and so does an H2 URL with no MODE.
		assertThrows(SQLException.class, () -> create("jdbc:sqlite:sign.db", "s", "u"));
		assertThrows(SQLException.class, () -> create("jdbc:h2:mem:x", "s", "u"));
		// MySQL compares the URL's database with the schema case-sensitively, so SignDb against
		// signdb is refused as "not identical". A URL with no database at all is refused as well.
		assertTrue(assertThrows(SQLException.class, () -> create("jdbc:mysql://db.example/SignDb", "signdb", "u"))
				.getMessage().contains("not identical"));
		assertThrows(SQLException.class, () -> create("jdbc:mysql://db.example", "signdb", "u"));
		// Oracle refuses a user that differs from the schema by more than case.
		assertThrows(SQLException.class, () -> create("jdbc:oracle:thin:@//db.example:1521/XE", "signer", "scott"));
	}
}
