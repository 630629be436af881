package welroren.secsignerext;

import com.microsoft.sqlserver.jdbc.SQLServerConnectionPoolDataSource;
import com.microsoft.sqlserver.jdbc.SQLServerException;
import com.microsoft.sqlserver.jdbc.SQLServerPreparedStatement;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.net.MalformedURLException;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoField;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;

import javax.sql.ConnectionPoolDataSource;

import microsoft.sql.DateTimeOffset;

/**
 * Database implementation for the Microsoft SQL Server product.
 */
public class SqlServerDatabase extends AbstractDatabase {
	/**
	 * The name of the SQL server database to which the connection is present.
	 */
	private String databaseName;
	
	/**
	 * The name of the SQL server host to which the connection is present.
	 */
	private String host;
	
	/**
	 * The port where the SQL service is running on the SQL server host.
	 */
	private int port;
	
	private String selectMethod;

	/**
	 * Creates a new SqlServerDatabase.
	 *
	 * @param settings			settings of the database
	 * @param context			connection context for the database
	 * @param connectionId		the id of the connector using this DB
	 * @param name			passed on to the super class
	 * @throws SQLException if the connection to the database cannot be established
	 * @throws MalformedURLException if the connection URL for the JDBC connection is invalid
	 * @throws IOException if something went wrong during accessing the ConnectionSettings
	 */
	protected SqlServerDatabase(ConnectionSettings settings, ConnectionContext context, String connectionId, String name) throws SQLException, MalformedURLException, IOException {
		super(settings, context, connectionId, name, true);
		// host, port, databaseName and selectMethod are set only after the super constructor
		// returns, so they are null or 0 while it runs.
		parseConnectionUrl(getSettings().getJdbcUrl(getConnectionId()));
	}

	@Override
	public String getAutoIncrementListHeader(DefAttributeSource attributes, String block, boolean containsAutoIncrementField) {
		return "(";
	}

	@Override
	public String getAutoIncrementListMember(DefAttributeSource attributes, String block, boolean containsAutoIncrementField) {
		return "(";
	}	
	
	///////////////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////
	/////////////////////////	AbstractDatabase OVERRIDES	  /////////////////
	///////////////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////

	/** 
	 * {@inheritDoc}
	 */
	@Override
	protected void executeBatch(PreparedStatement ps) throws SQLException {
		ps.executeBatch();		
		log("JDBC: query executed = Batch On Batch Size Module",1);
	}	

	/** 
	 * {@inheritDoc}
	 */
	@Override
	protected String getDatabaseVersion() {
		String version = null;
		Connection dbconn = null;
		Statement stmt = null;
		try {
			dbconn = getConnection();
			stmt = dbconn.createStatement();			
		
			// SERVERPROPERTY returns sql_variant, so each value is converted to varchar before
			// being read as a string.
			ResultSet rs = stmt.executeQuery("select convert(varchar(100), SERVERPROPERTY('ProductVersion')), convert(varchar(100), SERVERPROPERTY('productlevel')), convert(varchar(100), SERVERPROPERTY('edition'))");			
			// retrieve connection data
			while (rs.next()) {				
				version = rs.getString(1) + " " + rs.getString(2) + " " + rs.getString(3); 
				Logger.info("DB " + getConnectionId() + " connected : " + version);
			}
			
			// If the fallback query runs, rs then refers to the exhausted collation result, so the
			// outer loop ends after that one row.
			rs = stmt.executeQuery("exec sp_helpsort");
			while (rs.next()) {
				String records = rs.getString(1);			    
				if (null == records || records.trim().isEmpty())
				{ 
					// fall back to the server collation if sp_helpsort returns nothing
					rs = stmt.executeQuery("SELECT SERVERPROPERTY ('Collation')");
					while (rs.next()) {
						records = rs.getString(1);
					}
				}
				Logger.info("DB " + getConnectionId() + " encoding: " + records);				
			}
		    
		    rs = stmt.executeQuery("dbcc useroptions");
		    String maxpadding = "                          ";
		    while (rs.next()) {
		    	String option = rs.getString(1);
		    	String padding = "";
		    	if (option.length() < maxpadding.length())
		    	    padding = maxpadding.substring(option.length());
		    	Logger.info("DB " + getConnectionId() + " dbcc useroptions: " + option + padding + " = " + rs.getString(2));
		    }
		} catch (Exception e) {
			// Any failure is logged as a warning. The version assembled so far, possibly null, is
			// still returned.
			Logger.info("WARNING: " + e.getMessage());			
		} finally {
			if (stmt != null) {
				closeStatement(stmt);
			}
			if (dbconn != null) {
				releaseConnection(dbconn);
			}
		}
		return version;
	}

	/** 
	 * {@inheritDoc}
	 */
	@Override
	public void setNullValue(PreparedStatement ps, int column, int type) throws SQLException {
		log("setNull, col: " + column + " dataType: " + type, 2);

		// Type codes not listed here fall back to JAVA_OBJECT.
		switch (type) {
			case 2:
			case 9:
				ps.setNull(column, Types.INTEGER);
				break;

			case 3:
				ps.setNull(column, Types.DOUBLE);
				break;

			case 4:
			case 12:
				ps.setNull(column, Types.VARCHAR);
				break;

			case 5:
				ps.setNull(column, Types.TIMESTAMP);
				break;

			case 6:
				ps.setNull(column, Types.LONGVARBINARY);
				break;

			case 10:
				ps.setNull(column, Types.SMALLINT);
				break;

			case 14:
				ps.setNull(column, Types.BIGINT);
				break;

			default:
				ps.setNull(column, Types.JAVA_OBJECT);
		}
	}


	/** 
	 * {@inheritDoc}
	 */
	@Override
	public String quoteIdentifier(String ident) {
		return quote(ident, "[", "]");
	}

	/** 
	 * {@inheritDoc}
	 */
	@Override
	public void setParameterValue(PreparedStatement ps, int column, Object parameter, int attributeType)
			throws SQLException, SQLServerException {		
		switch (attributeType) {
			case 6:
				byte [] biValue = (byte [])parameter;
				ps.setBinaryStream(column, new ByteArrayInputStream(biValue), biValue.length);
				break;
			case 10:
				boolean boolValue = (Boolean) parameter;
				// Booleans are stored as 1 or 0. setAttribute maps them back.
				ps.setInt(column, boolValue ? 1 : 0);
				break;
			case 7: 
			case 8:
				ps.setBigDecimal(column, (BigDecimal)parameter);
				break;
			case 5:				
				Date datec = (Date)parameter;
				Timestamp tsC = new Timestamp(datec.getTime());
				GregorianCalendar gc = new GregorianCalendar();
				gc.setTime(datec);
				int timeZoneOffset = gc.get(Calendar.ZONE_OFFSET) + gc.get(Calendar.DST_OFFSET);
				// The zone and DST offsets are taken for the date itself in the JVM default time
				// zone, so summer and winter dates get different offsets. For example, 3600000 +
				// 3600000 ms is 7200000 ms, which divided by 60000 gives the 120 minutes
				// DateTimeOffset expects.
				DateTimeOffset dateTimeOffset = DateTimeOffset.valueOf(tsC, timeZoneOffset/(60*1000));
				SQLServerPreparedStatement sqlServerPs;
				// setDateTimeOffset exists only on the driver's statement class, so a pooled or
				// wrapped statement is unwrapped first. Any other statement type fails here with
				// ClassCastException.
				if (ps instanceof SQLServerPreparedStatement) {
					sqlServerPs = (SQLServerPreparedStatement)ps;
				} else {
					sqlServerPs = (SQLServerPreparedStatement)((StatementWrapper)ps).getDelegate();
				}
				sqlServerPs.setDateTimeOffset(column, dateTimeOffset);
				break;
			case 12:			  
				BinaryValue biVal = (BinaryValue)parameter;				
				byte[] b = biVal.getBytes();
				// Bytes are stored as Base64 text in a string column. Values read back are decoded
				// in setAttribute.
				byte[] byte64 = Base64Codec.encode(b, false);				
				String resBi = new String(byte64, StandardCharsets.UTF_8);
				log("setObject Base64 encoding byte array col=" + column + ", in=" + ByteArrayFormatter.format(b) + ", out=" + resBi, 2);
				ps.setString(column, resBi);
				break;
			default:
				ps.setObject(column, parameter);
				break;
		}				
		
	}

	/**
	 * Convert attributes objects of the supplied input to the required class types of the target object on calling the supplied method.
	 *
	 * @param m the method to call on the target
	 * @param target the target to set the attribute value on
	 * @param attrobject array of input objects
	 * @param conn the JDBC connection to the database
	 */
	@Override
	public void setAttribute(Method m, Object target, Object[] attrobject, Connection conn) {
		Class[] paramTypes = m.getParameterTypes();

		if (getLogLevel() >= 2) {
			log("setAttribute: " + m.getName() + "; supplied param type=" + attrobject[0].getClass() + "; needed param type=" + paramTypes[0], 2);
		}

		if (paramTypes[0].equals(Date.class)) {
			Object objDate = attrobject[0];
			Class objDateClass = objDate.getClass();

			// The class is matched by name and getTimestamp is called reflectively. If that fails,
			// the error is logged and the original object is passed on.
			if (objDateClass.getName().equals("microsoft.sql.DateTimeOffset")) {
				// use the Timestamp value converted from the DateTimeOffset object as the new input attribute
				try {
					Method timeGetter = objDateClass.getMethod("getTimestamp");
					attrobject[0] = timeGetter.invoke(objDate);
				} catch (Exception e) {
					Logger.error(e, "Could not convert an instance of microsoft.sql.DateTimeOffset to java.sql.Timestamp");
				}
			} else if (objDate instanceof String) {
				// convert an incoming date string of the format "yyyy-MM-dd HH:mm:ss.SSSSSSS +HH:MM" into a date object
				log("setAttribute Date with DATETIMEOFFSET String " + m.getName(), 2);
				// the fraction holds up to nine digits of a second
				DateTimeFormatter formatter = new DateTimeFormatterBuilder().appendPattern("yyyy-MM-dd HH:mm:ss")
						.appendFraction(ChronoField.NANO_OF_SECOND, 0, 9, true).appendPattern(" xx").toFormatter();
				// remove the delimiter between hours and minutes in the offset
				String dateStr = (String) attrobject[0];
				// Precondition: the string ends in an offset of the form +HH:MM. Length minus 3
				// indexes the colon, so "... +01:00" becomes "... +0100", which the xx pattern
				// accepts. Only DateTimeParseException is caught below.
				int timezoneStartIndex = dateStr.length() - 3;
				String adjustedDateStr = dateStr.substring(0, timezoneStartIndex) + dateStr.substring(timezoneStartIndex + 1);

				try {
					attrobject[0] = Date.from(OffsetDateTime.parse(adjustedDateStr, formatter).toInstant());
				} catch (DateTimeParseException e) {
					Logger.exception(e);
				}
			}
		} else if (paramTypes[0].equals(BinaryValue2.class)) {
			// Base64 decoding of input byte array
			log("setAttribute Base64 decoding byte array " + m.getName(), 2);
			byte[] binVal = Base64Codec.decode((String) attrobject[0]);
			attrobject[0] = new BinaryValue2(binVal);
		} else if (paramTypes[0].equals(Boolean.class)) {
			// some tables hold int values for boolean values
			if (attrobject[0] instanceof Short) {
				log("setAttribute Boolean with Short " + m.getName(), 2);
				short intB = ((Short) attrobject[0]).shortValue();
				// Any positive value maps to true; zero and negative values map to false. This
				// matches the 1/0 written in setParameterValue.
				attrobject[0] = (intB > 0);
			} else if (attrobject[0] instanceof Integer) {
				log("setAttribute Boolean with Integer " + m.getName(), 2);
				int intB = ((Integer) attrobject[0]).intValue();
				attrobject[0] = (intB > 0);
			}
		} else if ((paramTypes[0].equals(Long.class)) && (attrobject[0] instanceof Integer)) {
			log("setAttribute converting Integer to Long " + m.getName(), 2);
			attrobject[0] = Long.valueOf(((Integer)attrobject[0]).longValue());
		} else if ((paramTypes[0].equals(Long.class)) && (attrobject[0] instanceof Short))
		{
			log("setAttribute converting Short to Long " + m.getName(), 2);
			attrobject[0] = Long.valueOf(((Short)attrobject[0]).longValue());
		} else if ((paramTypes[0].equals(Integer.class)) && (attrobject[0] instanceof Short)) {
			log("setAttribute converting Short to Integer " + m.getName(), 2);
			attrobject[0] = Integer.valueOf(((Short)attrobject[0]).intValue());
		}

		// The conversions above replace attrobject[0] in place, so the caller's array holds the
		// converted value after this call. Only element 0 is ever converted.
		try {
			m.invoke(target, attrobject);
		} catch (IllegalArgumentException e) {
			// retry with the numeric value converted to the type required by the method
			log("-- trying BigInt/BigDecimal...", 2);
			boolean trying = true;
			String typeName = paramTypes[0].getName(); // get the object type that is required by the method				

			// A retry is made only for BigDecimal or Integer input. For any other type, the
			// original IllegalArgumentException is logged and the setter is not called.
			if (attrobject[0] instanceof BigDecimal) {
				attrobject[0] = convertNumber(typeName, (BigDecimal) attrobject[0]);
			} else if (attrobject[0] instanceof Integer) {
				attrobject[0] = convertNumber(typeName, (Integer) attrobject[0]);
			} else {
				trying = false;
			}

			if (trying) {
				try {
					m.invoke(target, attrobject);
				} catch (Exception ee) {
					Logger.exception(ee);
				}
			} else {
				Logger.exception(e);
			}
		} catch (Exception e) {
			Logger.exception(e);
		}

	}

	/**
	 * Parses the connection URL resolved from the URLProtocol parameter of this Connector and fills the instance variables of this object with
	 * the data extracted from the URL.
	 * 
	 * @param urlValue the input URL
	 * @throws MalformedURLException if a parameter of the URL is not of the form property=value
	 */
	protected void parseConnectionUrl(String urlValue) throws MalformedURLException {
		ConnectionUrlParser urlParser = new ConnectionUrlParser(urlValue);

	    host = urlParser.getHost();
	    port = urlParser.getPort();
	    String params = urlParser.getParameters();
		
	    if (params != null) {
			// StringTokenizer skips empty tokens, so ";;" and a trailing ";" are accepted. A value
			// is split at its first '=', so it may itself contain '='. Unknown properties are
			// ignored, and a repeated property takes its last value.
			StringTokenizer st = new StringTokenizer(params, ";");
			while (st.hasMoreTokens()) {
				String pv = st.nextToken();

				int separator = pv.indexOf('=');
				if (separator < 0) {
					throw new MalformedURLException("Property \"" + pv + "\" has to be of the form \"property=value\"");
				}
			
				String p = pv.substring(0, separator);
				String value = pv.substring(separator + 1);
				if ("databaseName".equalsIgnoreCase(p) || "database".equalsIgnoreCase(p)) {
					databaseName = value;
					Logger.info("JDBC database name = \"" + databaseName + "\".");
				} else if ("selectMethod".equalsIgnoreCase(p)) {
					selectMethod = value;
					Logger.info("JDBC select method = \"" + selectMethod + "\".");
				}
			}			    			
	    }
	}
	
	@Override
	public String getServerUrl()
	{
		// Only host and port go into the URL. The database name is passed through
		// fillConfig.
		return "jdbc:sqlserver://"+ host + ":" + port;
	}

	
	/**
	 * Check if the supplied exception tests positive for unique row violations for SQL Server.<p>
	 * <list>
	 * <item>2627 (SQL State 23000): Violation of %ls constraint '%.*ls'. Cannot insert duplicate key in object '%.*ls'.</item>
	 * <item>2601 (SQL State 23000, S0001 or S0003): Cannot insert duplicate key row in object '%.*ls' with unique index '%.*ls'.</item>
	 * </list> 
	 *	
	 * @param ex the exception to test
	 *
	 * @return true if it is about a unique row violation of key index, otherwise false
	 */
	@Override
	public boolean isUniqueRowViolation(Exception ex) {
		if (null == ex) {
			log("UniqueRowViolation Test: NULL EXCEPTION", 0, 50);
			return false;
		}		
		if (ex instanceof SQLException) {
			SQLException ae = (SQLException)ex;
			String sqlStatus = ae.getSQLState();
			int sqlError = ae.getErrorCode();
			log("UniqueRowViolation Test: " + ae.getMessage() + ": SQLStatus= " + sqlStatus + "; SQLError= " + sqlError, 0, 50);	
						
			if (null != sqlStatus)	{
				// 2627 counts only with state 23000. 2601 counts with 23000, S0001 or S0003. A
				// null SQL state is never a unique violation.
				if (sqlStatus.trim().equals("23000") && ((sqlError == 2627) || (sqlError == 2601)))
					return true;
				
				if ((sqlStatus.trim().equals("S0001") && (sqlError == 2601)) || (sqlStatus.trim().equals("S0003") && (sqlError == 2601)))
					return true;
			}			
		}
		return false;
	}

	/**
	 * Check if the supplied exception (obtained by trying to access the
	 * database) is about a login failure, judged by the SQL error code:
	 * <p>
	 * <list>
	 * <item>18456: Login failed for user '%.*ls'.</item>
	 * <item>4060: Cannot open database "%.*ls" requested by the login. The login failed.</item>
	 * </list>
	 * 
	 * @param ex			the exception which is queried
	 * @return true if the exception is about a login failure, otherwise false.
	 */
	@Override
	public boolean isLoginFailure(Exception ex)
	{
		if (ex instanceof SQLException) {
			SQLException sql = (SQLException)ex;			
			// Only the vendor error code is checked; the SQL state is ignored.
			if (sql.getErrorCode() == 18456 || sql.getErrorCode() == 4060) {
				return true;
			}
		}
		return false;
	}

	/**
	 * initialize session after a connect
	 * 
	 * @param connection
	 */
	@Override
	public void initConnection(Connection connection) {
		Statement stmt = null;
		Statement abortStmt = null;
		try {
			stmt = connection.createStatement();
			// With implicit transactions ON, each data statement opens a transaction that stays
			// open until an explicit COMMIT. commitIfNeeded issues that COMMIT.
			stmt.execute("SET IMPLICIT_TRANSACTIONS ON");			
			if (getSettings().isSuspendTransactionAbort(getConnectionId())) {	
				log("JDBC: Suspend Session TRANSACTION_ABORT (set it to OFF)",1,Logger.INFO);
				abortStmt = connection.createStatement();
				// With XACT_ABORT OFF, a run-time error in one statement does not by itself roll
				// back the whole open transaction.
				abortStmt.execute("SET XACT_ABORT OFF");
				abortStmt.close();
			}
			ResultSet rs = stmt.executeQuery("dbcc useroptions");
		    String maxpadding = "                       ";
		    while (rs.next()) {
		    	String option = rs.getString(1);
		    	String padding = "";
		    	if (option.length() < maxpadding.length())
		    	    padding = maxpadding.substring(option.length());
		    	Logger.debug("DB " + getConnectionId() + " (initConnection) dbcc useroptions: " + option + padding + " = " + rs.getString(2));
		    }
			stmt.close();
		}
		catch (SQLException ae)
		{
			// Failures are only logged. The connection stays in use with whatever session options
			// were applied before the error.
			log(ae.getMessage(), 0, Logger.ERROR);
			if (stmt != null) {
				closeStatement(stmt);
			}
			if (abortStmt != null) {
				closeStatement(abortStmt);
			}
		}
	}

	@Override
	protected String getLastInsertIdQuery(String table, String sequence)
	{
		// Both parameters are ignored. @@IDENTITY returns the last identity value generated in the
		// session in any scope, including by triggers.
		return "SELECT @@IDENTITY";
	}

	/**
	 * (re)Build Insert, add explicit ID support for SQL SERVER
	 */
	@Override
	protected String buildInsertStatement(String stmt, Object attributes, String tableName, boolean enabler)
	{
		log("Build SQL Insert Statement, add Insert Enabler to: " + stmt, 2);

		if (!(attributes instanceof DefAttributeSource))
		{
			return null;
		}
		DefAttributeSource da = (DefAttributeSource)attributes;
		// IDENTITY_INSERT is switched on only around this one statement and off again right after
		// it. SQL Server allows it ON for only one table per session at a time. Input that is not
		// a DefAttributeSource yields null, not the statement.
		if ((!enabler) && da.hasExplicitIdentity())
		{
			String preSql = "SET IDENTITY_INSERT " + quoteIdentifier(tableName) + " ON\r\n";
			String postSql = "SET IDENTITY_INSERT " + quoteIdentifier(tableName) + " OFF\r\n";
			return preSql + " " + stmt + "\r\n" + postSql;
		}
		return stmt;
	}

	/**
	 * Translate syntax statements (GO on Check Constraints, Temp Tables)
	 */
	@Override
	protected String adaptSql(String stmt, String scriptName, boolean raw)
	{
		// user status statements of the 10.172 migration are passed unchanged
		if ((scriptName.contains("_to_10.172")) && 
			((stmt.trim().toUpperCase().startsWith("INSERT INTO USERSTATUSHISTORY")) || (stmt.trim().toUpperCase().startsWith("DELETE USERSTATUS"))))
			    return stmt;

		String stmtToUpper = stmt.trim().toUpperCase();
		if (stmtToUpper.endsWith("GO"))
		{			
			if (stmtToUpper.startsWith("GO"))
			{
				return "-- " + stmt;
			}
			else
			{
				// Cutting length minus 3 removes "GO" plus the one character before it, for
				// example "ALTER TABLE t ADD c int GO" becomes "ALTER TABLE t ADD c int;". The
				// test looks only at the last two letters, so any statement ending in GO is
				// treated this way.
				return stmt.trim().substring(0, stmt.trim().length() - 3) + ";";
			}
		}
		else if (stmtToUpper.startsWith("BEGIN TRAN") || stmtToUpper.startsWith("COMMIT TRAN"))
		{
			// Explicit transaction statements are commented out because transactions are driven by
			// the connection: IMPLICIT_TRANSACTIONS is ON and commitIfNeeded commits.
			return "--" + stmt;
		}
		else if ((stmtToUpper.startsWith("SET DATEFORMAT") || stmtToUpper.startsWith("SET IDENTITY_INSERT")) && (!stmtToUpper.endsWith(";")))
		{
			return stmt + ";";
		}
		else
		{
			return stmt;
		}
	}

	/** search for default schema of current user */
	@Override
	public void setCurrentSchema(Connection conn, boolean autoTableCreate) throws SQLException
	{
		String userSchema = getSettings().getSchema(getConnectionId());
		String query = "SELECT SCHEMA_NAME()";
		log(query, 1, Logger.INFO);
		Statement stmt = conn.createStatement();
		ResultSet rs = stmt.executeQuery(query);
		while (rs.next())
		{
			String defaultSchema = rs.getString(1);
			Logger.debug("Default Schema for current user = " + defaultSchema);
			// A mismatch is fatal only when autoTableCreate is set; otherwise it is only logged.
			if (!defaultSchema.equals(userSchema))
			{
				String error = "Default Schema for current user different from Schema set in " + getConnectionId() + " = " + userSchema
				+ " - Please change default Schema";
				log(error, 1, 50);
				if (autoTableCreate)
				{
					closeStatement(stmt);
					throw new SQLException(error);
				}
			}
		}
		closeStatement(stmt);
	}

	@Override
	public ConnectionPoolDataSource createDataSource() throws SQLException
	{		
		ConnectionPoolDataSource dataSource = new SQLServerConnectionPoolDataSource();		
		int timeout = getSettings().getLoginTimeout(getConnectionId());

		try
		{
			// The returned user and password are not used here. Any exception they raise is
			// rethrown as SQLException.
			getSettings().getUser(getConnectionId());
			getSettings().getPassword(getConnectionId());

			dataSource.setLoginTimeout(timeout);
			return dataSource;
		}
		catch (Exception e)
		{
			throw new SQLException(e.getMessage(), e);
		}
	}

	@Override
	public boolean isDatabaseEmpty() throws SQLException {
		boolean databaseEmpty = false;

		Connection conn = getConnection();
		PreparedStatement ps = null;
		try {
			// With autoTableCreate true, a default-schema mismatch throws here before any tables are
			// counted.
			setCurrentSchema(conn, true);
		
			String sqlCommand = "SELECT count(*) FROM information_schema.tables";
			ps = conn.prepareStatement(sqlCommand);
			Logger.info("JDBC in " + getConnectionId() + ": " + sqlCommand);
			ResultSet rs = ps.executeQuery();
		
			if (rs.next()) {	   			  
				int tableCount = rs.getInt(1);		
				Logger.info("The data base with connection ID " + getConnectionId() + " contains " + tableCount + " tables.");
				// Any row in information_schema.tables, including views, makes the database count as
				// not empty.
				if (tableCount < 1) {
					databaseEmpty = true;
				}
			}
			if (!databaseEmpty) {
				Logger.info("Even with \"autotablecreate=on\" no tables would be created.");
			}			
		} finally {
			if (ps != null) {
				closeStatement(ps);
			}
			releaseConnection(conn);
		}
		return databaseEmpty;
	}

	@Override
	public void createDatabase(Connection conn) throws SQLException, IOException {
		if (null == databaseName) {
			throw new IOException("The configured database name to create is null.");
		}
		Logger.info("Creating the SQL server database '" + databaseName + "'.");
		Statement stmt = conn.createStatement();		
		// The database name is inserted unquoted, exactly as parsed from the URL.
		String sqlCommand = "CREATE DATABASE " + databaseName;
		Logger.info("JDBC in " + getConnectionId() + ": " + sqlCommand);
		stmt.execute(sqlCommand);
		stmt.close();
	}

	@Override
	public void createDatabaseUser(String databaseHost, String databaseUser, Connection conn) throws SQLException, IOException {
		String userName = getSettings().getUser(getConnectionId());
		String password = getSettings().getPassword(getConnectionId());
		String userSchema = getSettings().getSchema(getConnectionId());		

		if (null == userSchema) {
			throw new IOException("The configured schema name to create is null.");
		}

		if (null == userName) {
			throw new IOException("The configured database user to create is null.");
		}

		if (null == password) {
			throw new IOException("The configured password of the database user to create is null.");
		}

		// create the login for the database user
		Logger.info("Creating the login for the SQL server database user '" + userName + "'.");
		Statement stmt = conn.createStatement();
		// Single quotes in the password are doubled so it stays one string literal. The user name
		// and schema name are inserted unquoted.
		String sqlCommand = "CREATE LOGIN " + userName + " WITH PASSWORD = '" + password.replace("'", "''") + "'";
		// the password is not written to the log
		Logger.info("JDBC in " + getConnectionId() + ": " + "CREATE LOGIN " + userName + " WITH PASSWORD = '****'");		
		stmt.execute(sqlCommand);
		stmt.close();
		
		// create the database user for the login with the default schema
		Logger.info("Creating the SQL server database user '" + userName + "'.");       
		stmt = conn.createStatement();
		// Order matters: the login must exist before CREATE USER ... FOR LOGIN, and the user must
		// exist before CREATE SCHEMA ... AUTHORIZATION. A default schema may name a schema that
		// does not exist yet.
		sqlCommand = "CREATE USER " + userName + " FOR LOGIN " + userName + " WITH DEFAULT_SCHEMA = " + userSchema;
		Logger.info("JDBC in " + getConnectionId() + ": " + sqlCommand);		
		stmt.execute(sqlCommand);
		stmt.close();
        		
        //Create the schema.
		Logger.info("Creating the SQL server schema '" + userSchema + "'.");	
		stmt = conn.createStatement();
		sqlCommand = "CREATE SCHEMA " + userSchema + " AUTHORIZATION " + userName;
		Logger.info("JDBC in " + getConnectionId() + ": " + sqlCommand);		
		stmt.execute(sqlCommand);
		stmt.close();
				
		// grant the user control over the database
		stmt = conn.createStatement();
		sqlCommand = "GRANT CONTROL TO " + userName;
		Logger.info("JDBC in " + getConnectionId() + ": " + sqlCommand);		
		stmt.execute(sqlCommand);
		stmt.close();
	}

	@Override
	public int getDatabaseTypeId()
	{
		return 4;
	}

	@Override
	public String getDatabaseProductName()
	{
		return "Microsoft SQL Server 2012, 2014";
	}
	
	@Override
	protected void fillConfig(DatabaseConfig databaseConfig) {
		databaseConfig.setDatabaseName(databaseName);
	}
	
	@Override
	protected boolean isSecSignatureExtCopy(String sqlParameter) {
		// This is an exact, case-sensitive prefix match after trimming, so any change in spacing
		// or quoting no longer matches.
		return sqlParameter.trim().startsWith("insert into [SecSignature] (secSignatureId, [extData]) select secSignatureId, [extData] from [SecSignature] where [extData] is not null");
	}
	
	@Override
	/** Commits unless the statement is a SET statement or a lone ";". */
	protected void commitIfNeeded(String sqlString, Connection connection) throws SQLException {
		// SET statements and a lone ";" are not followed by a COMMIT. All other statements are,
		// since implicit transactions keep them open.
		if (!sqlString.trim().toUpperCase().startsWith("SET ") && !sqlString.trim().equals(";")) {
			Statement stmt = connection.createStatement();
			executeStatement(connection, stmt, "COMMIT");
			stmt.close();
		}			
	}
	
	@Override
	public void reinitSubscription(String publication, String subscriber, Connection connection) throws SQLException {
		try (Statement stmt = connection.createStatement()) {
			// Quotes are doubled so each name stays one N'...' literal. @invalidate_snapshot = 1
			// marks the current snapshot invalid.
			stmt.execute("exec sp_reinitsubscription @publication = N'" + publication.replace("'", "''") + "', @subscriber = N'" + subscriber.replace("'", "''") + "', @invalidate_snapshot = 1");
			closeStatement(stmt);
		}
	}
	
	@Override
	public void startPublicationSnapshot(String publication, Connection connection) throws SQLException {
		try (Statement stmt = connection.createStatement()) {
			stmt.execute("exec sp_startpublication_snapshot @publication = '" + publication.replace("'", "''") + "'");
			closeStatement(stmt);
		}
	}
	
	@Override
	/** @see AbstractDatabase#appendLimitClause(DefAttributeSource, StringBuilder) */
	protected StringBuilder appendLimitClause(DefAttributeSource attr, StringBuilder sql) {
		
		long offset = attr.getOffset();
		long limit = attr.getLimit();
		String orderClause = "";
		// SQL Server accepts OFFSET/FETCH only after an ORDER BY, so one is added unless "ORDER"
		// already appears. The test is case-sensitive and matches "ORDER" anywhere in the text.
		// For example, offset 20 and limit 10 give " ORDER BY c OFFSET 20 ROWS FETCH NEXT 10 ROWS
		// ONLY". When both are 0, the SQL is unchanged.
		if (sql.indexOf("ORDER") < 0)
			orderClause = " ORDER BY " + attr.getOrderColumn();
		
		// the FETCH clause has to follow an OFFSET clause
		if (offset > 0) {
			sql.append(orderClause).append(" OFFSET ").append(offset).append(" ROWS");
		}
		if (limit > 0) {
			if (0 == offset) {
				// FETCH cannot stand without OFFSET, so offset 0 with limit 10 gives " ORDER BY c
				// OFFSET 0 ROWS FETCH NEXT 10 ROWS ONLY".
				sql.append(orderClause).append(" OFFSET 0 ROWS");
			}
			sql.append(" FETCH NEXT ").append(limit).append(" ROWS ONLY");
		}
		return sql;
	}
	
	/** @see AbstractDatabase#appendTableHints(String, Object) */
	@Override
	protected String appendTableHints(String tableName, Object attrSrc)
	{
		String tableM =	super.appendTableHints(tableName, attrSrc);
		if (attrSrc instanceof DefAttributeSource)
		{
			DefAttributeSource da = (DefAttributeSource)attrSrc;
			// nolock is added only when it is enabled globally and also allowed by the attribute
			// source. Such reads can see uncommitted rows.
			if ((noLockEnabled) && (da.isNoLockAllowed()))
			{
				return tableM + " WITH (nolock) ";
			}
		}
		return tableM;
	}

	@Override
	protected String getInsertDefaultValuesQuery(String table, String attributes) {
		// The attribute list is ignored; every column gets its default value.
		return "INSERT " + table + " DEFAULT VALUES";
	}

	@Override
	public boolean supportsTransactions()
	{
		return true;
	}

	@Override
	public boolean supportsSchemas()
	{
		return true;
	}

	@Override
	public String getIntegratedSecurityHint()
	{
		return " Check for integrated security parameters in URLProtocol and for the presence of the correct DLL in windowsauthpath or Windows DLL path.";
	}

	@Override
	protected boolean isMergeStatement(String statement) {
		// The prefix test ignores case and leading whitespace.
		if (statement.trim().toUpperCase().startsWith("MERGE"))
			return true;
		return false;
	}
}
