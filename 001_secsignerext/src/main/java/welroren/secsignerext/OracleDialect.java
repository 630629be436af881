/*
 * Supplies the Oracle-specific behaviour of the generic database layer in AbstractDatabase: how
 * values are bound to statements, how fetched Oracle column types are converted before setters are
 * called by reflection, how sequence-driven inserts and driver-side batches run, and how driver
 * errors are classified by their ORA- codes. Connection setup reads ConnectionSettings keyed by
 * the connection ID and feeds the pooled data source and the Oracle Net encryption properties. The
 * constructor refuses settings whose user and schema differ, which later code such as
 * isDatabaseEmpty relies on. Statement helpers unwrap a StatementWrapper whenever a driver-only
 * call is needed.
 */
package welroren.secsignerext;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.net.MalformedURLException;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;

import javax.sql.ConnectionPoolDataSource;

import oracle.jdbc.OracleConnection;
import oracle.jdbc.OraclePreparedStatement;
import oracle.jdbc.pool.OracleConnectionPoolDataSource;
import oracle.sql.BLOB;
import oracle.sql.DATE;
import oracle.sql.NUMBER;
import oracle.sql.TIMESTAMPTZ;

import welroren.common.PropertyUtil;

/**
 * Each instance serves one connection ID, and most methods read their configuration through
 * getSettings() with that ID.
 */
public class OracleDialect extends AbstractDatabase
{
	/**
	 * The schema check must be a static call because it runs as an argument to super, before the
	 * superclass constructor. It either returns true or throws, so the flag passed up is never
	 * false.
	 */
	protected OracleDialect(ConnectionSettings connectionSettings, ConnectionContext connectionContext, String connectionId, String name)
			throws SQLException, MalformedURLException, IOException
	{
		// Verify that the database user name is identical with the schema name.
		// Throws exception if the schema and database user do not match.
		super(connectionSettings, connectionContext, connectionId, name, OracleDialect.verifySchemaMatchesUser(connectionSettings, connectionId));
	}

	/**
	 * Compares case-insensitively, so user APP with schema app passes. A missing schema, a missing
	 * user or an IOException while reading the user all become SQLException, matching what the
	 * constructor declares.
	 */
	private static boolean verifySchemaMatchesUser(ConnectionSettings props, String connectionId) throws SQLException
	{
		String cfgSchema = props.getSchema(connectionId);
		if (null == cfgSchema)
			throw new SQLException("Could not get the Oracle schema. Check properties file.");

		String cfgUser;
		try
		{
			cfgUser = props.getUser(connectionId);
		}
		catch (IOException ioe)
		{
			// The IOException is kept as the cause, so the original stack trace survives the
			// wrapping.
			throw new SQLException("Could not get the Oracle database user: " + ioe.getMessage(), ioe);
		}
		if (null == cfgUser)
			throw new SQLException("Could not get the Oracle user. Check properties file.");

		if (!cfgUser.equalsIgnoreCase(cfgSchema))
		{
			throw new SQLException("The configured Oracle database user \"" + cfgUser
					+ "\" is not identical to the configured schema \"" + cfgSchema + "\" for connection ID \""
					+ connectionId + "\".");
		}

		return true;
	}

	@Override
	public String getServerUrl()
	{
		return getSettings().getJdbcUrl(getConnectionId());
	}

	@Override
	public String getAutoIncrementListHeader(DefAttributeSource classDef, String block, boolean requiresSequence)
	{
		// This must agree with getAutoIncrementListMember: when requiresSequence is set, the ID
		// column comes first here and the NEXTVAL expression comes first there. Without a
		// sequence, both return just "(".
		String attrStr = "(";

		if (requiresSequence)
		{
			// The trailing comma means further column names must follow before the list is closed.
			String idName = getIdAttributeName(classDef, block);
			attrStr += idName + ",";
		}

		return attrStr;
	}

	@Override
	public String getAutoIncrementListMember(DefAttributeSource classDef, String sequenceName, boolean requiresSequence)
	{
		String values = "(";
		// The sequence is qualified with the formatted schema, so NEXTVAL resolves there whatever
		// the session's current schema is; for sequence FOOID the result is "(" + schema +
		// ".FOOID.NEXTVAL,".
		String schema = formatIdentifier(getSettings().getSchema(getConnectionId()));

		if (requiresSequence)
			values += schema + "." + sequenceName + ".NEXTVAL,";

		return values;
	}

	@Override
	public int setLobAttribute(Object target, Method method, Object[] objArray, Connection con)
	{
		// Replaces the BLOB in objArray[0] with its bytes and then calls the setter with the same
		// array, so the caller sees the bytes afterwards. An empty BLOB or a failed read leaves
		// null rather than an empty array.
		BLOB blob = (BLOB) objArray[0];
		byte[] bbuf = null;
		int lobLength = 0;
		try
		{
			// The length is measured before reading, so a failure during the read still returns
			// this length.
			lobLength = (int) blob.length();
			log("-- BLOB length: " + lobLength, 2);
			if (lobLength > 0)
			{
				bbuf = new byte[lobLength];
				try (InputStream is = blob.binaryStreamValue()) {
					// readNBytes keeps reading until the buffer is full or the stream ends, unlike
					// a single read call.
					is.readNBytes(bbuf, 0, bbuf.length);
				}
			}
		}
		catch (Exception e)
		{
			Logger.exception(e);
		}

		objArray[0] = bbuf;

		try
		{
			// A failing setter is only logged at info level; the method still returns the BLOB
			// length.
			method.invoke(target, objArray);
		}
		catch (Exception e)
		{
			Logger.info("Error on setting LOB-attribute: " + method.getName() + " in " + target.getClass().getName());
		}

		return lobLength;
	}

	@Override
	public long executeInsertWithSequence(Object object, PreparedStatement st, String tableName, String idAttr,
			String sequence, Connection connection) throws SQLException, MissingSequenceException
	{
		try
		{
			// ORA-02289 is the driver's "sequence does not exist" error; only that case becomes
			// MissingSequenceException, and every other SQLException is rethrown unchanged.
			return super.executeInsertWithSequence(object, st, tableName, idAttr, sequence, connection);
		}
		catch (SQLException sqe)
		{
			if (sqe.getMessage().contains("ORA-02289"))
			{
				String message = "Sequence " + sequence + " is missing in Oracle database.";
				throw new MissingSequenceException(message, sqe);
			}
			throw sqe;
		}
	}

	// Dates are mapped from java.util.Date to oracle.sql.TIMESTAMPTZ in this method.
	@Override
	public void setParameterValue(PreparedStatement statement, int col, Object value, int attrType) throws SQLException
	{
		// attrType selects the binding: 5 date, 6 blob, 7 number, 8 decimal and 12 binary get
		// special handling, and any other code goes to setObject.
		switch (attrType)
		{
			case 5: // date
				java.util.Date date = (java.util.Date) value;
				log("-- creating java sql Timestamp for Date: " + date.getTime(), 2);
				// The Timestamp carries the same epoch milliseconds as the Date; sub-millisecond
				// precision is never present on this path.
				Timestamp timestamp = new Timestamp(date.getTime());

				log("-- creating oracle sql TIMESTAMPTZ for java sql Timestamp: " + timestamp, 2);
				// The driver needs the statement's connection to build the TIMESTAMPTZ value.
				TIMESTAMPTZ timestampTz = new TIMESTAMPTZ(statement.getConnection(), timestamp);

				OraclePreparedStatement oraclePreparedStatement;
				// The statement must be either the driver's own statement or a StatementWrapper
				// around one, because setTIMESTAMPTZ and setNUMBER exist only on
				// OraclePreparedStatement.
				if (statement instanceof OraclePreparedStatement)
					oraclePreparedStatement = (OraclePreparedStatement) statement;
				else
					oraclePreparedStatement = (OraclePreparedStatement) ((StatementWrapper) statement).getDelegate();

				// The log text is built before log checks its level, so dateValue is called on
				// every date bind, not only when logging at level 2.
				log("-- setting TIMESTAMPTZ with oracle sql TIMESTAMPTZ with date: "
						+ timestampTz.dateValue(statement.getConnection()) + " " + timestampTz.getTimeZone(), 2);
				oraclePreparedStatement.setTIMESTAMPTZ(col, timestampTz);
				break;
			case 6: // blob
				byte[] binArr = (byte[]) value;
				// The stream length is taken from the array, so the driver reads exactly
				// binArr.length bytes.
				statement.setBinaryStream(col, new ByteArrayInputStream(binArr), binArr.length);
				break;
			case 7: // number
				// The value's Java type must be one the driver's NUMBER constructor accepts.
				NUMBER n = new NUMBER(value);

				if (statement instanceof OraclePreparedStatement)
					oraclePreparedStatement = (OraclePreparedStatement) statement;
				else
					oraclePreparedStatement = (OraclePreparedStatement) ((StatementWrapper) statement).getDelegate();

				oraclePreparedStatement.setNUMBER(col, n);
				break;
			case 8: // decimal
				statement.setBigDecimal(col, (BigDecimal) value);
				break;
			// The bytes are written as a Base64 string. setAttribute decodes them again
			// when the setter expects a BinaryValue2. setNullValue binds this type as
			// VARCHAR for the same reason.
			case 12: // binary
				// Binary values are stored Base64 encoded.
				BinaryValue bv = (BinaryValue) value;
				byte[] inbbuf = bv.getBytes();
				// The encoded bytes are ASCII, so decoding them as UTF-8 is lossless; for example
				// bytes 1, 2, 3 become the string "AQID".
				byte[] encbbuf = Base64Codec.encode(inbbuf, false);
				String outStr = new String(encbbuf, StandardCharsets.UTF_8);
				// The byte dump is built only at level 2, which avoids formatting the whole array
				// on every bind.
				if (getLogLevel() == 2)
					log("setObject Base64 encoding byte array col=" + col + ", in=" + ByteArrayFormatter.format(inbbuf)
							+ ", out=" + outStr, 2);
				statement.setString(col, outStr);
				break;
			default:
				statement.setObject(col, value);
		}
	}

	@Override
	public void setNullValue(PreparedStatement statement, int col, int attrType) throws SQLException
	{
		// Codes 2, 9 and 10 bind as INTEGER, 4 and 12 as VARCHAR, and codes without a case,
		// including 7 and 8, fall back to JAVA_OBJECT.
		switch (attrType)
		{
			case 2:
			case 9:
			case 10:
				statement.setNull(col, Types.INTEGER);
				break;
			case 3:
				statement.setNull(col, Types.DOUBLE);
				break;
			case 4:
			case 12:
				statement.setNull(col, Types.VARCHAR);
				break;
			case 5:
				// Date nulls are typed DATE here, while non-null dates are bound as TIMESTAMPTZ in
				// setParameterValue.
				statement.setNull(col, Types.DATE);
				break;
			case 6:
				statement.setNull(col, Types.BLOB);
				break;
			case 13:
				statement.setNull(col, Types.TIMESTAMP);
				break;
			case 14:
				statement.setNull(col, Types.BIGINT);
				break;
			default:
				statement.setNull(col, Types.JAVA_OBJECT);
		}
	}

	@Override
	public void setAttribute(Method method, Object target, Object[] objArray, Connection con)
	{
		String paramType;
		Class[] paramTypes;

		// Converts the fetched value in objArray[0] in place, decodes Base64 text for BinaryValue2
		// setters, and then invokes the setter with objArray in every path.
		if (getLogLevel() >= 2)
		{
			// objArray[0] must not be null: the switch below calls getClass on it at every log
			// level.
			log("setAttribute: " + method.getName() + " : " + objArray[0].getClass() + " = " + objArray[0], 2);
		}
		paramTypes = method.getParameterTypes();

		// Matching on the exact class name means subclasses of these Oracle types are not
		// converted here.
		switch (objArray[0].getClass().getName())
		{
			case "oracle.sql.DATE":
				log("setAttribute converting oracle.sql.DATE to java.sql.Date " + method.getName(), 2);
				// The Oracle types are converted via their getBytes and static conversion methods.
				Method convertMethod;

				Method getBytesMethod;
				DATE testTypeO = (DATE) objArray[0];
				try
				{
					// getBytes is looked up reflectively; toDate is a static method, and
					// Method.invoke ignores the receiver for static methods, so passing the
					// instance is harmless.
					getBytesMethod = testTypeO.getClass().getMethod("getBytes");
					byte[] bytes = null;
					try
					{
						bytes = (byte[]) getBytesMethod.invoke(testTypeO);
					}
					catch (Exception iae)
					{
						// When getBytes fails, the value is replaced by null and the conversion
						// below is skipped.
						objArray[0] = null;
					}
					if (bytes != null)
					{
						convertMethod = testTypeO.getClass().getMethod("toDate", new Class[] { byte[].class });
						objArray[0] = convertMethod.invoke(testTypeO, new Object[] { bytes });
					}
				}
				catch (Exception e)
				{
					// Conversion failures are logged at level 0 and the method carries on,
					// invoking the setter with whatever objArray[0] holds.
					log("Oracle DATE conversion failed." + e.getMessage(), 0, Logger.ERROR);
					Logger.exception(e);
				}
				break;
			case "oracle.sql.TIMESTAMP":
				log("setAttribute converting oracle.sql.TIMESTAMP to java.sql.Date " + method.getName(), 2);
				Object testTypeTs = objArray[0];
				try
				{
					// The TIMESTAMP value is turned into a java.sql.Timestamp by the static
					// toTimestamp(byte[]) on both paths.
					getBytesMethod = testTypeTs.getClass().getMethod("getBytes");
					byte[] bytes = null;
					try
					{
						bytes = (byte[]) getBytesMethod.invoke(testTypeTs);
					}
					catch (Exception iae)
					{
						objArray[0] = null;
					}
					if (bytes != null)
					{
						if (paramTypes[0].equals(java.sql.Timestamp.class))
						{
							convertMethod = testTypeTs.getClass().getMethod("toTimestamp", new Class[] { byte[].class });
							objArray[0] = convertMethod.invoke(testTypeTs, new Object[] { bytes });
						}
						else
						{
							convertMethod = testTypeTs.getClass().getMethod("toTimestamp", new Class[] { byte[].class });
							objArray[0] = convertMethod.invoke(testTypeTs, new Object[] { bytes });
						}
					}
				}
				catch (Exception e)
				{
					log("Oracle TIMESTAMP conversion failed." + e.getMessage(), 0, Logger.ERROR);
					Logger.exception(e);
				}
				break;
			case "oracle.sql.TIMESTAMPTZ":
				log("setAttribute converting oracle.sql.TIMESTAMPTZ to java.sql.Timestamp " + method.getName(), 2);
				Object testTypeTz = objArray[0];
				try
				{
					// Unlike DATE and TIMESTAMP, the TIMESTAMPTZ conversions take the connection
					// as well as the bytes.
					getBytesMethod = testTypeTz.getClass().getMethod("getBytes");
					byte[] bytes = null;
					try
					{
						bytes = (byte[]) getBytesMethod.invoke(testTypeTz);
					}
					catch (Exception iae)
					{
						objArray[0] = null;
					}

					if (bytes != null)
					{
						// A java.sql.Timestamp setter gets toTimestamp, a java.util.Date setter
						// gets toDate, and any other parameter type also gets toTimestamp.
						if (paramTypes[0].equals(java.sql.Timestamp.class))
						{
							convertMethod = testTypeTz.getClass().getMethod("toTimestamp",
									new Class[] { Connection.class, byte[].class });
							objArray[0] = convertMethod.invoke(testTypeTz, new Object[] { con, bytes });
						}
						else if (paramTypes[0].equals(java.util.Date.class))
						{
							convertMethod = testTypeTz.getClass().getMethod("toDate",
									new Class[] { Connection.class, byte[].class });
							objArray[0] = convertMethod.invoke(testTypeTz, new Object[] { con, bytes });
						}
						else
						{
							convertMethod = testTypeTz.getClass().getMethod("toTimestamp",
									new Class[] { Connection.class, byte[].class });
							objArray[0] = convertMethod.invoke(testTypeTz, new Object[] { con, bytes });
						}
					}
				}
				catch (Exception e)
				{
					log("Oracle TIMESTAMPTZ conversion failed." + e.getMessage(), 0, Logger.ERROR);
					Logger.exception(e);
				}
				break;
		}

		// Base64 decode byte array there
		if (paramTypes[0].equals(BinaryValue2.class))
		{
			// objArray[0] is expected to be a String here, such as one written by
			// setParameterValue's case 12; "AQID" decodes to bytes 1, 2, 3 wrapped as a
			// BinaryValue2.
			log("setAttribute Base64 decoding byte array " + method.getName(), 2);
			String inStr = (String) objArray[0];
			byte[] outbbuf = Base64Codec.decode(inStr);
			objArray[0] = new BinaryValue2(outbbuf);
		}

		boolean setAttrOK = true;
		// The setter is invoked on both branches below; setAttrOK only decides whether warnings
		// come first. A java.sql.Timestamp parameter is not named java.util.Date, so it takes the
		// warning path even after a successful conversion above.
		paramType = paramTypes[0].getName();
		if (paramType.equals("java.lang.String"))
		{
			log("-- trying String...", 2);
			setAttrOK = true;
		}
		else if (paramType.equals("java.util.Date"))
		{
			log("-- trying converted Date...", 2);
			setAttrOK = true;
		}
		else
		{
			log("-- trying BigInt/BigDecimal...", 2);
			setAttrOK = false;
			if (objArray[0] instanceof BigDecimal)
			{
				setAttrOK = true;
				BigDecimal bd = (BigDecimal) objArray[0];
				// convertNumber gets the parameter's class name, and its result replaces the
				// BigDecimal before the call.
				objArray[0] = convertNumber(paramType, bd);
			}
		}
		if (setAttrOK)
		{
			try
			{
				method.invoke(target, objArray);
			}
			catch (Exception e)
			{
				log("***** setAttribute conversion success but failed invoke", 0, Logger.ERROR);
				Logger.exception(e);
			}
		}
		else
		{
			log("***** Missing setAttribute conversion for paramType=" + paramType + " with objArray[0]="
					+ objArray[0].getClass().getName(), 2, Logger.WARN);
			try
			{
				log("***** Trying implicit conversion", 2, Logger.WARN);
				method.invoke(target, objArray);
			}
			catch (Exception e)
			{
				log("***** Conversion not found and failed invoke", 0, Logger.ERROR);
				Logger.exception(e);
			}
		}
	}

	@Override
	protected void addBatch(PreparedStatement statement, int i, int n) throws SQLException
	{
		// Uses the driver's own update batching rather than JDBC addBatch: each executeUpdate
		// queues the row, and sendBatch sends the queued rows.
		OraclePreparedStatement oraclePreparedStatement;
		if (statement instanceof OraclePreparedStatement)
			oraclePreparedStatement = (OraclePreparedStatement) statement;
		else
			oraclePreparedStatement = (OraclePreparedStatement) ((StatementWrapper) statement).getDelegate();

		// i is the row's position in the batch, so the batch size n is set once, on the first row,
		// before any row is queued.
		if (i == 0)
			try
			{
				oraclePreparedStatement.setExecuteBatch(n);
			}
			catch (java.sql.SQLException sqle)
			{
				log("JDBC: setExecuteBatch failed." + " i = " + 0 + " n = " + n, 0, Logger.ERROR);
				throw sqle;
			}

		try
		{
			int rc = oraclePreparedStatement.executeUpdate();

			log("JDBC: Add Batch executed. Effected " + rc + " rows.", 1);
		}
		catch (java.sql.SQLException sqle)
		{
			log("JDBC: AddBatch failed." + " i = " + i + " n = " + n, 0, Logger.ERROR);
			throw sqle;
		}

	}

	@Override
	protected long sendBatch(PreparedStatement statement, String query, int n) throws SQLException
	{
		OraclePreparedStatement oraclePreparedStatement;
		if (statement instanceof OraclePreparedStatement)
			oraclePreparedStatement = (OraclePreparedStatement) statement;
		else
			oraclePreparedStatement = (OraclePreparedStatement) ((StatementWrapper) statement).getDelegate();

		try
		{
			// The query argument is unused; the driver sends whatever rows executeUpdate queued
			// and returns their count.
			int rc = oraclePreparedStatement.sendBatch();
			log("JDBC: query executed = " + "Batch sent", 0);
			return rc;
		}
		catch (java.sql.SQLException sqle)
		{
			log("JDBC: Batch send failed", 0, Logger.ERROR);
			throw sqle;
		}
	}

	/**
	 * Rows are queued through executeUpdate with driver batching, not through JDBC addBatch, so
	 * there is no JDBC batch list to clear.
	 */
	@Override
	protected void clearBatch(PreparedStatement statement)
	{
		// Nothing to clear for Oracle.
	}

	@Override
	protected String getDatabaseVersion()
	{
		String ret = null;
		Connection con = null;
		Statement stmt = null;
		try
		{
			// Failures are logged as warnings, never thrown; the method then returns null or the
			// banner read so far, and the finally block still returns the connection.
			con = getConnection();
			stmt = con.createStatement();
			ResultSet rs = stmt.executeQuery("select * from SYS.V_$VERSION");
			ResultSetMetaData md = rs.getMetaData();
			int n = 0;
			String bCol = "BANNER";
			n = md.getColumnCount();
			// Check all columns if one is named "BANNER_FULL"
			for (int m = 0; m < n; m++)
			{
				if (md.getColumnName(m + 1).equalsIgnoreCase("BANNER_FULL"))
				{
					bCol = "BANNER_FULL";
					break;
				}
			}
			// Every row overwrites ret, so with three banner rows the third one is returned, while
			// all three are logged.
			while (rs.next())
			{
				ret = rs.getString(bCol);
				Logger.info("DB " + getConnectionId() + " connected: " + ret);
			}

			// The NLS parameter rows are only logged, as name and value from the first two
			// columns.
			ResultSet rs2 = stmt.executeQuery("select * from v$nls_parameters");
			while (rs2.next())
			{
				Logger.info("DB " + getConnectionId() + " encoding " + rs2.getString(1) + ": " + rs2.getString(2));
			}
			rs2.close();
		}
		catch (Exception e)
		{
			Logger.info("WARNING: " + e.getMessage());
		}
		finally
		{
			if (stmt != null)
				closeStatement(stmt);
			if (con != null)
				releaseConnection(con);
		}
		return ret;
	}

	/**
	 * Check if Exception was caused by a lost connection.
	 * <p>
	 * The check looks for certain error messages.
	 * 
	 * @param se
	 *            SQLExcception to analyse.
	 * @return true on connection loss.
	 */
	@Override
	protected boolean isCommunicationError(Throwable se)
	{
		// ORA-03113 is end-of-file on the communication channel and ORA-03114 is not connected.
		// Only the top-level message is inspected, not the causes.
		if ((se == null) || (se.getMessage() == null))
			return false;
		else
			return se.getMessage().contains("ORA-03113") || se.getMessage().contains("ORA-03114");
	}

	/**
	 * Check whether the parameter e is of the type, whose read results in an exception that signals that the
	 * uniqueness constraint has been violated when inserting or updating a row, i.e. if the row already existed.
	 * It is checked whether its getMessage() contains "ORA-00001".
	 * @param e an object, which needs to be tested for the unique row exception.
	 * @return true if e is caused by a unique constraint violation, otherwise false.
	 */
	@Override
	public boolean isUniqueRowViolation(Exception e)
	{
		boolean ret = false;
		if (null == e)
			log("UniqueRowViolation Test: NULL EXCEPTION", 0, 50);
		else
		{
			log("UniqueRowViolation Test: SQLExc " + e, 0, 50);
			// Only the exception's own message is searched; a wrapped cause carrying ORA-00001 is
			// not found.
			if (null != e.getMessage())
				ret = e.getMessage().contains("ORA-00001");
			else
			{
				ret = false;
				log("UniqueRowViolation Test: NULL MESSAGE EXCEPTION", 0, 50);
			}
		}
		return ret;
	}

	/**
	 * Check whether the parameter e is of the type, which would be thrown when a
	 * login into the database is attempted with invalid credentials.
	 * @param e the exception to be analyzed
	 * @return true if the exception has resulted from invalid credentials.
	 */
	@Override
	public boolean isLoginFailure(Exception e)
	{
		// e must not be null, because getMessage is called on it directly.
		String info = e.getMessage();
		// Oracle Error: ORA-01017: invalid username/password; logon denied
		return info != null && info.contains("ORA-01017");
	}

	/**
	 * The sequence is not qualified, so it resolves in the session's current schema; sequence
	 * FOOID gives "SELECT FOOID.CURRVAL FROM dual".
	 */
	@Override
	protected String getLastInsertIdQuery(String table, String sequence)
	{
		// The table is not used. CURRVAL is only defined after NEXTVAL was used in the same
		// session, so this must run on the connection that did the insert.
		return "SELECT " + sequence + ".CURRVAL FROM dual";
	}

	/**
	 * When executing SQL scripts with the JDBC command line script commands that start
	 * with a keyword are sometimes generating errors when executed. We suppress
	 * this statements with a starting '--'.
	 * 
	 * @param query The SQL statement to examine for commands that have to be commented out.
	 * @param scriptName Not used.
	 * @param raw If true the statement is returned unchanged.
	 */
	@Override
	protected String adaptSql(String query, String scriptName, boolean raw)
	{
		if (raw)
			return query;
		else
		{
			// Only the check uses the trimmed upper-case copy; the returned text keeps the
			// original, so "  set echo on" becomes "--   set echo on". "/" must match exactly,
			// while "QUIT" has no trailing space and also matches longer words. setCurrentSchema
			// issues the current-schema statement itself from the configured schema.
			String queryU = query.trim().toUpperCase();
			if (queryU.startsWith("SPOOL ") || queryU.startsWith("PROMPT ") || queryU.startsWith("SET ")
					|| queryU.equals("/") || queryU.startsWith("QUIT")
					|| queryU.startsWith("ALTER SESSION SET CURRENT_SCHEMA"))
				return "-- " + query;
			else
				return query;
		}
	}

	@Override
	public void setCurrentSchema(Connection con, boolean autoTableCreate) throws SQLException
	{
		// The schema is upper-cased and double-quoted, so the quoted identifier is case-exact;
		// schema app gives ALTER SESSION SET CURRENT_SCHEMA = "APP". autoTableCreate is not used.
		String alterSession = "ALTER SESSION SET CURRENT_SCHEMA = \""
				+ getSettings().getSchema(getConnectionId()).toUpperCase() + "\"";
		log(alterSession, 1, Logger.INFO);
		Statement alterSessionStat = con.createStatement();
		alterSessionStat.execute(alterSession);
		closeStatement(alterSessionStat);
	}

	@Override
	public ConnectionPoolDataSource createDataSource() throws SQLException
	{
		// All values come from the settings for this connection ID, and an IOException while
		// reading credentials is rethrown as SQLException. JDBC's setLoginTimeout takes seconds.
		OracleConnectionPoolDataSource ds = new OracleConnectionPoolDataSource();
		String url = getSettings().getJdbcUrl(getConnectionId());
		int timeout = getSettings().getLoginTimeout(getConnectionId());
		String dbUser;
		String dbPwd;
		try
		{
			dbUser = getSettings().getUser(getConnectionId());
			dbPwd = getSettings().getPassword(getConnectionId());
		}
		catch (IOException ex)
		{
			throw new SQLException(ex.getMessage(), ex);
		}
		ds.setURL(url);
		ds.setUser(dbUser);
		ds.setPassword(dbPwd);
		ds.setLoginTimeout(timeout);

		return ds;
	}

	@Override
	public boolean isDatabaseEmpty() throws SQLException
	{
		boolean isEmpty = false;
		Connection con = getConnection();
		PreparedStatement pst = null;
		try
		{
			// TABS lists the tables owned by the logged-in user. Because the constructor requires
			// user and schema to match, this counts the configured schema.
			setCurrentSchema(con, true);
			String query = "SELECT COUNT(*) FROM TABS";
			pst = con.prepareStatement(query);
			Logger.info("JDBC in " + getConnectionId() + ": " + query);
			ResultSet rs = pst.executeQuery();
			if (rs.next())
			{
				int count = rs.getInt(1);
				Logger.info("The data base with connection ID " + getConnectionId() + " contains " + count + " tables.");
				// Zero tables means empty; if the count query returns no row, isEmpty stays false.
				// The connection is released in finally even when a step throws.
				isEmpty = count < 1;
			}
			if (!isEmpty)
				Logger.info("Even with \"autotablecreate=on\" no tables would be created.");
		}
		finally
		{
			if (pst != null)
				closeStatement(pst);
			releaseConnection(con);
		}
		return isEmpty;
	}

	/**
	 * Nothing to do for Oracle.
	 */
	@Override
	public void initConnection(Connection con)
	{
		// Nothing to do
	}

	/*
	 * Creates the configured database user with the given table spaces and grants the required rights.
	 */
	@Override
	public void createDatabaseUser(String dbTabSpaceUsed, String tempTabSpaceUsed, Connection con)
			throws SQLException, IOException
	{
		// con must belong to a user allowed to create users and grant privileges. Null user,
		// password or tablespace names are rejected before any SQL runs.
		String user = getSettings().getUser(getConnectionId());
		String pass = getSettings().getPassword(getConnectionId());
		if (null == user)
		{
			throw new IOException("The configured database user to create is null.");
		}
		if (null == pass)
		{
			throw new IOException("The configured password of the database user to create is null.");
		}
		if (null == dbTabSpaceUsed)
		{
			throw new IOException("Missing the default table space name in the request.");
		}
		// Tablespace names are upper-cased and then double-quoted, so the quoted names match
		// upper-case dictionary names exactly.
		dbTabSpaceUsed = dbTabSpaceUsed.toUpperCase();
		if (null == tempTabSpaceUsed)
		{
			throw new IOException("Missing the temporary table space name in the request.");
		}
		tempTabSpaceUsed = tempTabSpaceUsed.toUpperCase();

		Logger.info("Creating the Oracle database user '" + user + "' with default table space '" + dbTabSpaceUsed
				+ "' and temporary tablespace '" + tempTabSpaceUsed + "'.");
		Statement stmt = con.createStatement();
		// The user name is unquoted, so the database folds it to upper case, while the quoted
		// password keeps its case.
		String ct = "CREATE USER " + user + " IDENTIFIED BY \"" + pass + "\"" + " DEFAULT TABLESPACE \""
				+ dbTabSpaceUsed + "\"" + " TEMPORARY TABLESPACE \"" + tempTabSpaceUsed + "\"" + " PROFILE DEFAULT"
				+ " ACCOUNT UNLOCK";
		Logger.info("JDBC in " + getConnectionId() + ": " + ct);
		stmt.execute(ct);
		stmt.close();
		// Do the grants
		stmt = con.createStatement();
		ct = "GRANT CONNECT TO " + user;
		Logger.info("JDBC in " + getConnectionId() + ": " + ct);
		stmt.execute(ct);
		stmt.close();
		stmt = con.createStatement();
		ct = "GRANT RESOURCE TO " + user;
		Logger.info("JDBC in " + getConnectionId() + ": " + ct);
		stmt.execute(ct);
		stmt.close();
		stmt = con.createStatement();
		ct = "GRANT CREATE VIEW TO " + user;
		Logger.info("JDBC in " + getConnectionId() + ": " + ct);
		stmt.execute(ct);
		stmt.close();
		stmt = con.createStatement();
		ct = "GRANT UNLIMITED TABLESPACE TO " + user;
		Logger.info("JDBC in " + getConnectionId() + ": " + ct);
		stmt.execute(ct);
		stmt.close();
		// Grant also all roles.
		stmt = con.createStatement();
		// DEFAULT ROLE ALL makes every granted role, including CONNECT and RESOURCE, active when
		// the new user logs in.
		ct = "ALTER USER " + user + " DEFAULT ROLE ALL";
		Logger.info("JDBC in " + getConnectionId() + ": " + ct);
		stmt.execute(ct);
		stmt.close();
	}

	@Override
	public int getMaxBatchSize()
	{
		return 1000;
	}

	@Override
	public String getDatabaseProductName()
	{
		return "Oracle 10 or 11";
	}

	@Override
	protected void fillConfig(DatabaseConfig config)
	{
		/* Database does not need any changes on startup */
	}

	@Override
	protected String mapColumnName(String qualifier, String name)
	{
		// Leave the name unchanged.
		return name;
	}

	@Override
	protected String getSigExtInsertSql(String schema)
	{
		// The table is qualified with the schema argument, but the sigExtDataId sequence is not,
		// so it resolves in the session's current schema.
		return "insert into " + schema + "." + getTableName("SigExtData")
				+ " ( sigExtDataId, extData ) values ( sigExtDataId.NEXTVAL, ?)";
	}

	/**
	 * Check if the current Oracle Sequence value is lower than the maximum ID value in the given table.
	 * If this is the case the sequence is increased until it reaches the maximum ID value.
	 * 
	 * @param tableName the qualified table name
	 * @param con the database connection
	 */
	@Override
	protected void syncSequence(String tableName, Connection con)
	{
		try
		{
			// The sequence and ID column share one name derived from the table: "APP.Foo" gives
			// "FooID", looked up in user_sequences as FOOID. A name without a dot is used whole,
			// because indexOf returns -1 and substring(0) keeps it all.
			long sVal = 0;
			int sok = 0;
			int seperator = tableName.indexOf('.');
			String classNameUp = tableName.substring(seperator + 1);
			String idAttr = classNameUp + "ID";
			String query = "select last_number from user_sequences where sequence_name = '" + idAttr.toUpperCase()
					+ "'";
			Logger.debug("JDBC in " + getConnectionId() + ": " + query);
			PreparedStatement pst = con.prepareStatement(query);
			ResultSet rs = pst.executeQuery(query);
			while (rs.next())
			{
				sok = 1;
				sVal = rs.getLong(1);
				Logger.debug("JDBC in " + getConnectionId() + ": last " + idAttr + " = " + sVal);
			}
			// sok is set only when the sequence was found; with no such sequence, nothing is
			// changed.
			if (sok != 0)
			{
				query = "select max(" + idAttr + ") from " + tableName;
				Logger.debug("JDBC in " + getConnectionId() + ": " + query);
				pst.close();
				pst = con.prepareStatement(query);
				rs = pst.executeQuery(query);
				long mVal = 0;
				while (rs.next())
				{
					// An empty table yields a NULL maximum, which getLong reads as 0, so the
					// sequence is left alone.
					mVal = rs.getLong(1);
					Logger.debug("JDBC in " + getConnectionId() + ": max(" + idAttr + ") = " + mVal);
				}
				if (sVal < mVal)
				{
					long sNext = 0;
					query = "select " + idAttr + ".nextval from dual";
					Logger.debug("JDBC in " + getConnectionId() + ": " + query);
					pst.close();
					pst = con.prepareStatement(query);
					Logger.info("JDBC in " + getConnectionId() + ": will increase Sequence " + idAttr + " from " + sVal
							+ " to " + mVal);
					// Each pass draws one NEXTVAL until the value reaches the maximum; with
					// last_number 40 and max ID 55 this takes about 15 round trips at increment 1.
					do
					{
						rs = pst.executeQuery(query);
						while (rs.next())
						{
							sNext = rs.getLong(1);
						}
					}
					while (sNext < mVal);
					Logger.info("JDBC in " + getConnectionId() + ": increased Sequence " + idAttr + " to " + mVal);
				}
			}
			rs.close();
			pst.close();
		}
		catch (SQLException sle)
		{
			// SQL errors are only logged, so a failed sync never stops the caller.
			Logger.exception(sle);
		}
	}

	@Override
	public void setConnectionProperties(ConnectionSettings conProps, String connectionId, PropertyUtil info)
	{
		// The base properties are set first; each Oracle Net property is added only when its
		// setting is non-blank, so blank settings add nothing here.
		super.setConnectionProperties(conProps, connectionId, info);
		String encrClient = conProps.getEncryptionClient(connectionId);
		String encrTypes = conProps.getEncryptionTypesClient(connectionId);
		String checksumTypes = conProps.getCryptoChecksumTypesClient(connectionId);
		String checksum = conProps.getCryptoChecksumClient(connectionId);
		String authServices = conProps.getAuthenticationServices(connectionId);

		if (encrClient != null && !encrClient.trim().isEmpty())
			info.setProperty("oracle.net.encryption_client", encrClient);
		if (encrTypes != null && !encrTypes.trim().isEmpty())
			info.setProperty("oracle.net.encryption_types_client", "( " + encrTypes + " )");
		if (checksum != null && !checksum.trim().isEmpty())
			info.setProperty("oracle.net.crypto_checksum_client", checksum);
		if (checksumTypes != null && !checksumTypes.trim().isEmpty())
			info.setProperty("oracle.net.crypto_checksum_types_client", "( " + checksumTypes + " )");
		if (authServices != null && !authServices.trim().isEmpty())
			info.setProperty("oracle.net.authentication_services", "( " + authServices + " )");
	}

	@Override
	public void logTlsStatus(Connection con) throws SQLException
	{
		// con must be the driver's OracleConnection itself, not a wrapper, or the cast fails.
		log("SSL Encryption algorithm: " + ((OracleConnection) con).getEncryptionAlgorithmName(), 1,
				Logger.INFO);
		log("SSL Data integrity algorithm: " + ((OracleConnection) con).getDataIntegrityAlgorithmName(),
				1, Logger.INFO);
	}

	/**
	 * Parses the version banner (after "Release " or "Version ") and compares it with the lowest version that
	 * might still work.
	 */
	@Override
	protected boolean isVersionSupported(String version)
	{
		boolean supported = true;
		int minMajor = 12;
		int minMinor = 1;
		int minPatch = 0;
		int minBuild = 2;
		String prefix = "Release ";
		int start = version.indexOf(prefix);
		if (start == -1)
		{
			prefix = "Version ";
			start = version.indexOf(prefix);
		}
		// When neither prefix occurs, start is -1; indexOf treats a negative from-index as 0, and
		// the check below then leaves the banner counted as supported.
		int firstDot = version.indexOf('.', start);
		if (start != -1 && firstDot != -1)
		{
			// Only a major version equal to 12 is checked further; any major above 12, such as
			// "Release 19.0.0.0.0", is supported at once.
			int major = Integer.valueOf(version.substring(start + prefix.length(), firstDot));
			if (major < minMajor)
				supported = false;
			else if (major == minMajor)
			{
				int secondDot = version.indexOf('.', firstDot + 1);
				if (secondDot != -1)
				{
					int minor = Integer.valueOf(version.substring(firstDot + 1, secondDot));
					if (minor < minMinor)
						supported = false;
					else if (minor == minMinor)
					{
						int thirdDot = version.indexOf('.', secondDot + 1);
						// "Release 12.1.0.2.0" passes: major 12, minor 1 and patch 0 equal the
						// minimums, and build 2 is not below 2; "12.1.0.1.0" fails on its build of
						// 1.
						int patch = Integer.valueOf(version.substring(secondDot + 1, thirdDot));
						if (patch < minPatch)
							supported = false;
						else if (patch == minPatch)
						{
							int buildEnd = version.indexOf('.', thirdDot + 1);
							// When no dot follows the build number, the next space ends it
							// instead.
							if (-1 == buildEnd)
								buildEnd = version.indexOf(' ', thirdDot + 1);
							if (Integer.valueOf(version.substring(thirdDot + 1, buildEnd)).intValue() < minBuild)
								supported = false;
						}
					}
				}
			}
		}
		if (!supported)
		{
			log("Lowest Oracle Version supported is 12.2.0.3 (= 19c). Lowest Version that might still work is "
					+ minMajor + "." + minMinor + "." + minPatch + "." + minBuild, 0, Logger.INFO);
		}
		return supported;
	}

}
