package welroren.secsignerext;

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
import java.util.Date;

import javax.sql.ConnectionPoolDataSource;

import org.postgresql.ds.PGConnectionPoolDataSource;

import welroren.common.PropertyUtil;

/**
 *  JDBC driver-specific option class for database interfaces of applications
 *  using a PostgreSQL database.
 *
 */

public class PostgresDialect
		extends AbstractDatabase
{
	private String databaseName;
	private String host;
	private int port;

	/**
	 *  Creates a Postgres dialect object and parses the configured JDBC URL.
	 *
	 * @param  settings       the connection settings.
	 * @param  context        the connection context.
	 * @param  connectionId   passed on to the super class.
	 * @param  name           passed on to the super class.
	 *
	 * @throws  SQLException              when the config values are
	 *	incompatible or contradictory.
	 * @throws  MalformedURLException     when the JDBC URL from the config is
	 *	incompatible to PostgreSQL syntax.
	 * @throws  IOException               when reading the configuration fails.
	 */
	protected PostgresDialect (final ConnectionSettings settings, final ConnectionContext context,
	                           final String connectionId, final String name)
			throws SQLException, MalformedURLException, IOException
	{
		super(settings, context, connectionId, name, true);
		// Runs after super because getSettings and getConnectionId depend on the state it sets up.
		// host, port and databaseName are set only here.
		parseUrl(getSettings().getJdbcUrl(getConnectionId()));
	}

	/**
	 *  Parses the configured JDBC URL for host, port and database name.
	 *
	 * @param  url                        the JDBC URL.
	 * @throws  MalformedURLException     if the path of the JDBC URL does not
	 *	start with '/'.
	 */
	protected void parseUrl (final String url)
			throws MalformedURLException
	{
		ConnectionUrlParser parser = new ConnectionUrlParser(url);
		host = parser.getHost();
		port = parser.getPort();
		String path = parser.getPath();
		// A URL without a path leaves databaseName null. createDatabase then refuses to run, and
		// fillConfig and the pool data source receive null. A path of "/mydb" gives "mydb", and
		// "/" gives an empty name.
		if (path != null) {
			if (!path.startsWith("/")) {
				throw new MalformedURLException(
						"PostgreSQL JDBC URL \"" + url + "\" path does not start with '/'.");
			}
			databaseName = path.substring(1);
			Logger.info("JDBC database name = \"" + databaseName + "\".");
		}
	}

	/**
	 *  Gets the host:port connection URL prefix.
	 *
	 * @return    "<CODE>jdbc:postgresql://host:port/</CODE>".
	 */
	@Override
	public String getServerUrl () {
		return "jdbc:postgresql://" + host + ":" + port + "/";
	}

	/**
	 *  Gets the DDL for starting one additional attribute.
	 *
	 * @param  src  the DefAttributeSource to be converted to DDL.
	 * @param  tn   the table name to be used for the generated DDL.
	 * @param  containsAutoIncrementField  unused.
	 * @return      "(".
	 */
	@Override
	public String getAutoIncrementListMember (DefAttributeSource src, String tn, boolean containsAutoIncrementField)
	{
		return "(";
	}

	/**
	 *  Gets the DDL for starting one standard attribute.
	 *
	 * @param  src  the DefAttributeSource to be converted to DDL.
	 * @param  tn   the table name to be used for the generated DDL.
	 * @param  containsAutoIncrementField  unused.
	 * @return      "(".
	 */
	@Override
	public String getAutoIncrementListHeader (DefAttributeSource src, String tn, boolean containsAutoIncrementField) {
		return "(";
	}

	//
	// Common Settings Processing
	//

	/**
	 *  Sets a value on a prepared statement according to its attribute type.
	 *  Encoded binary values are stored as Base64 strings.
	 *
	 * @param  st                 the PreparedStatement modified by this method.
	 * @param  colNo              the 1-based parameter number (column number)
	 *		where this method will use the setXXX() method for the statement.
	 * @param  val                the field value.
	 * @param  colAttr            the attribute type of this value.
	 * @exception  SQLException   if any <CODE>st.setXXX()</CODE> method throws
	 *		this exception.
	 * @see  #setNullValue
	 */
	@Override
	public void setParameterValue (PreparedStatement st, int colNo, Object val, int colAttr)
			throws SQLException
	{
		switch (colAttr) {
		case 5:
			// val must not be null for attributes 5, 6, 10 and 12, because it is cast and
			// dereferenced. Null values go through setNullValue.
			Date dtVal = (Date) val;
			Timestamp stVal = new Timestamp(dtVal.getTime());
			st.setTimestamp(colNo, stVal);
			break;
		case 6:
			byte[] bVal = (byte[]) val;
			// An empty array is bound as SQL NULL of type BINARY, so an empty value and a null
			// value read back the same way.
			if (bVal.length > 0) {
				ByteArrayInputStream bais = new ByteArrayInputStream(bVal);
				st.setBinaryStream(colNo, bais, bVal.length);
			} else {
				setNullValue(st, colNo, colAttr);
			}
			break;
		case 7:
		case 8:
			st.setBigDecimal(colNo, (BigDecimal) val);
			break;
		case 10:
			// Booleans are stored as the integers 1 and 0, which setAttribute maps back through
			// its "> 0" test.
			st.setInt(colNo, (((Boolean) val).booleanValue() ? 1 : 0));
			break;
		case 12:
			byte[] bArVal = ((BinaryValue) val).getBytes();
			// Stored as Base64 text rather than binary, so setNullValue binds attribute 12 as
			// VARCHAR. setAttribute decodes it again for BinaryValue2 parameters.
			String strVal = new String(Base64Codec.encode(bArVal, false), StandardCharsets.UTF_8);
			log("setObject Base64 encoding byte array"
			                  + " col=" + colNo
			                  + ", in=" + ByteArrayFormatter.format(bArVal)
			                  + ", out=" + strVal,
			                  2);
			st.setString(colNo, strVal);
			break;
		default:
			st.setObject(colNo, val);
		}
	}

	/**
	 *  Sets a database-specific value "null".
	 *
	 * @param  st                 the PreparedStatement modified by this method.
	 * @param  colNo              the 1-based parameter number (column number)
	 *		where this method will use the setXXX() method for the statement.
	 * @param  colAttr            the attribute type of this value.
	 * @exception  SQLException   if any <CODE>st.setXXX()</CODE> method throws
	 *		this exception.
	 * @see  #setParameterValue
	 */
	@Override
	public void setNullValue (PreparedStatement st, int colNo, int colAttr)
			throws SQLException
	{
		switch (colAttr) {
		case 2:
		case 9:
		case 10:
			st.setNull(colNo, java.sql.Types.INTEGER);
			break;
		case 3:
			st.setNull(colNo, java.sql.Types.DOUBLE);
			break;
		case 4:
		case 12:
			st.setNull(colNo, java.sql.Types.VARCHAR);
			break;
		case 5:
		case 13:
			st.setNull(colNo, java.sql.Types.TIMESTAMP);
			break;
		case 6:
			st.setNull(colNo, java.sql.Types.BINARY);
			break;
		case 14:
			st.setNull(colNo, java.sql.Types.BIGINT);
			break;
		case 7:
		case 8:
			st.setNull(colNo, java.sql.Types.NUMERIC);
			break;
		default:
			st.setNull(colNo, java.sql.Types.JAVA_OBJECT);
		}
	}

	/**
	 *  Sets a LOB attribute via the given setter and returns its size.
	 *
	 * @param  target     the object whose setter is invoked.
	 * @param  setter     the setter method.
	 * @param  args       the setter arguments, the first one is the value.
	 * @param  connection the current connection.
	 * @return  the length of the value if it is a byte array, otherwise 0.
	 */
	@Override
	public int setLobAttribute (Object target, Method setter, Object[] args, Connection connection)
	{
		int size = 0;
		// A value that is not a byte array is still passed to setAttribute, but it is reported
		// with size 0.
		if (args[0] instanceof byte[]) {
			size = ((byte[]) args[0]).length;
		} else {
			Logger.error("Cannot get LOB size. It's not byte[], but " + args[0].getClass().getName());
		}
		setAttribute(setter, target, args, connection);
		return size;
	}

	/**
	 *  Invokes the setter with the value read from the database, converting
	 *  Base64 strings, numeric booleans and numbers to the setter's type.
	 *
	 * @param  setter     the setter method.
	 * @param  target     the object whose setter is invoked.
	 * @param  args       the setter arguments, the first one is the value.
	 * @param  connection the current connection.
	 */
	@Override
	public void setAttribute (Method setter, Object target, Object[] args, Connection connection)
	{
		Class<?>[] parameterTypes = setter.getParameterTypes();
		if (getLogLevel() >= 2) {
			log("setAttribute: " + setter.getName() + " : " + args[0].getClass(), 2);
		}
		if (parameterTypes[0].equals(BinaryValue2.class)) {
			log("setAttribute Base64 decoding byte array " + setter.getName(), 2);
			// The column holds the Base64 text written by setParameterValue for attribute 12, so it is
			// decoded back to bytes before the setter sees it.
			byte[] bytes = Base64Codec.decode((String) args[0]);
			args[0] = new BinaryValue2(bytes);
		}
		String typeName = parameterTypes[0].getName();
		if (typeName.equals("java.lang.Boolean")) {
			// booleans are stored as numbers
			if (args[0] instanceof Short) {
				args[0] = ((Short) args[0]).intValue() > 0;
				try {
					setter.invoke(target, args);
				} catch (Exception e) {
					Logger.exception(e);
				}
			}
			if (args[0] instanceof Integer) {
				args[0] = ((Integer) args[0]).intValue() > 0;
				try {
					setter.invoke(target, args);
				} catch (Exception e) {
					Logger.exception(e);
				}
			}
		} else {
			try {
				setter.invoke(target, args);
			} catch (IllegalArgumentException e) {
				log("-- trying BigInt/BigDecimal...", 2);
				int converted = 1;
				BigDecimal decimal = null;
				Integer integer = null;
				Long longValue = null;
				if (args[0] instanceof BigDecimal) {
					decimal = (BigDecimal) args[0];
				} else if (args[0] instanceof Integer) {
					integer = (Integer) args[0];
				} else if (args[0] instanceof Long) {
					longValue = (Long) args[0];
				}
				if (decimal != null) {
					args[0] = convertNumber(typeName, decimal);
				} else if (integer != null) {
					args[0] = convertNumber(typeName, integer);
				} else if (longValue != null) {
					// A Long is unboxed only for a long or Long parameter. In every other case
					// args[0] keeps the Long value for the second invoke.
					if (typeName.equals("java.lang.Long") || typeName.equals("long")) {
						args[0] = longValue.longValue();
					}
				} else {
					converted = 0;
				}
				if (converted != 0) {
					try {
						setter.invoke(target, args);
					} catch (Exception e1) {
						Logger.exception(e1);
					}
				} else {
					Logger.exception(e);
				}
			} catch (Exception e) {
				Logger.exception(e);
			}
		}
	}

	@Override
	protected void executeBatch (PreparedStatement statement)
			throws SQLException
	{
		statement.executeBatch();
		log("JDBC: query executed = Batch On Batch Size Module", 1);
	}

	/**
	 *  Logs the server version and encoding.
	 *
	 * @return  the server version, or <CODE>null</CODE> if it could not be
	 *	read.
	 */
	@Override
	protected String getDatabaseVersion ()
	{
		String version = null;
		try {
			Connection connection = getConnection();
			Statement stmt = connection.createStatement();
			ResultSet rs = stmt.executeQuery("SELECT version()");
			// Every row is logged, and the last one is returned. Any failure is only logged, and
			// the result is then null.
			while (rs.next()) {
				version = rs.getString(1);
				Logger.info("DB " + getConnectionId() + " connected: " + version);
			}
			ResultSet encodingRs = stmt.executeQuery("show server_encoding");
			while (encodingRs.next()) {
				Logger.info("DB " + getConnectionId() + " encoding: " + encodingRs.getString(1));
			}
			stmt.close();
			releaseConnection(connection);
		} catch (Exception e) {
			Logger.info("WARNING: " + e.getMessage());
		}
		return version;
	}

	@Override
	protected boolean isCommunicationError (Throwable thrown)
	{
		// Returns true only when the message contains one of these two fragments. A null exception
		// or a null message gives false.
		if (thrown != null && thrown.getMessage() != null) {
			return thrown.getMessage().contains("SQL30081N") || thrown.getMessage().contains("CLI0614E");
		}
		return false;
	}

	@Override
	public boolean isUniqueRowViolation (final Exception thrown) {
		if (null != thrown) {
			if (thrown instanceof SQLException) {
				SQLException ex = (SQLException) thrown;
				String state = ex.getSQLState();
				int code = ex.getErrorCode();
				// When a SQL state is present, only the state decides and the message is not
				// examined. The message fragment is a fallback for exceptions without a state.
				if (state != null) {
					log("UniqueRowViolation Test: " + ex.getMessage()
					                  + ": SQLStatus= " + state
					                  + "; SQLError= " + code,
					                  0,
					                  50);
					return state.trim().equals("23505");
				} 
				log("UniqueRowViolation Test: SQLExc " + thrown,
				                  0,
				                  50);
				if (null != thrown.getMessage()) {
					return thrown.getMessage().contains(UNIQUE_VIOLATION_MESSAGE);
				}
				/* Otherwise */
				log("UniqueRowViolation Test: NULL MESSAGE EXCEPTION",
				                  0,
				                  50);
			}
		} else {
			log("UniqueRowViolation Test: NULL EXCEPTION",
			                  0,
			                  50);
		}
		/* Otherwise */
		return false;
	}

	/** Message fragment signalling a unique key violation.
	 */
	public static String UNIQUE_VIOLATION_MESSAGE =
			"duplicate key violates unique constraint";

	/**
	 * Tells whether an exception signals a failed login or a missing
	 * database or schema.
	 *
	 * @param thrown  the exception to check.
	 * @return <CODE>true</CODE> if the SQL state is 28000, 28P01, 3D000 or
	 * 3F000.
	 */
	@Override
	public boolean isLoginFailure (final Exception thrown) {
		// Non-SQL exceptions and a null SQL state both give false.
		if (thrown instanceof SQLException) {
			String sqlState = ((SQLException) thrown).getSQLState();
			if ("28000".equals(sqlState)
			                  || "28P01".equals(sqlState)
			                  || "3D000".equals(sqlState)
			                  || "3F000".equals(sqlState)) {
				return true;
			} 
			return false;
		}
		return false;
	}

	/**
	 * Gets a query returning the current value of a given sequence.
	 *
	 * @param  tableName        the table name, optionally prefixed with a schema.
	 * @param  sequenceName     the name of the sequence.
	 * @return      "SELECT currval('" + schemaName...+ sequenceName + "')".
	 */
	@Override
	protected String getLastInsertIdQuery (final String tableName, final String sequenceName) {
		// Only the schema before the first dot is kept as a prefix. For example, "app.orders" and
		// "orders_id_seq" give "SELECT currval('app.orders_id_seq')". A name without a dot gives
		// "SELECT currval('orders_id_seq')".
		int idx = tableName.indexOf('.');
		String schemaName;
		if(idx > -1) {
			schemaName = tableName.substring(0, idx) + ".";
		} else {
			schemaName = "";
		}
		return "SELECT currval('" + schemaName
				   + sequenceName + "')";
	}

	/**
	 * Comments out "SET " statements by prepending <CODE>"-- "</CODE>,
	 * unless <CODE>raw</CODE> is set.
	 *
	 * @param baseQuery   the query before SET-handling.
	 * @param scriptName  unused.
	 * @param raw   <CODE>true</CODE> to return the query unchanged.
	 * @return the adapted query.
	 */
	@Override
	protected String adaptSql(final String baseQuery,
	                        final String scriptName,
	                        final boolean raw) {
		String query = baseQuery;
		if (raw) {
			return query;
		}
		// The test ignores case and leading blanks, so "  set x" is caught too. The prefix goes
		// onto the untrimmed query.
		if (query.trim().toUpperCase().startsWith("SET ")) {
			query = "-- " + query;
		}
		return query;
	}

	/**
	 *  Sets the search path of the connection to the configured schema.
	 *
	 * @param con the Connection to be prepared.
	 * @param autoTableCreate unused.
	 * @throws SQLException if setting the search path fails.
	 */
	@Override
	public void setCurrentSchema(Connection con, boolean autoTableCreate)
			throws SQLException
	{
		// Change search path to the configured schema
		String sql = "SET search_path TO " + getSettings().getSchema(getConnectionId()).toUpperCase();
		log(sql, 1, Logger.INFO);
		Statement stmt = con.createStatement();
		try {
			stmt.execute(sql);
			closeStatement(stmt);
		} catch (Exception e) {
			log("\"" + sql + "\" failed: " + e.getMessage(),
			                  0,
			                  Logger.INFO);
			closeStatement(stmt);
			throw e;
		}
	}

	@Override
	public ConnectionPoolDataSource createDataSource ()
			throws SQLException
	{
		PGConnectionPoolDataSource source = new PGConnectionPoolDataSource();
		int loginTimeout = getSettings().getLoginTimeout(getConnectionId());
		source.setServerName(host);
		source.setPortNumber(port);
		source.setDatabaseName(databaseName);
		String user;
		String password;
		try {
			user = getSettings().getUser(getConnectionId());
			password = getSettings().getPassword(getConnectionId());
		} catch (IOException e) {
			throw new SQLException(e.getMessage(), e);
		}
		source.setUser(user);
		source.setPassword(password);
		source.setLoginTimeout(loginTimeout);
		return source;
	}

	/**
	 *  Gets true if this database instance is considered empty, i.e. it
	 *  contains no tables or views outside the system schemas, or fewer than
	 *  10 and all of them in the public schema.
	 *
	 * @return true if the database is empty.
	 */
	@Override
	public boolean isDatabaseEmpty () throws SQLException {
		boolean emptyDatabase = false;
		Connection uConn = getConnection();
		PreparedStatement ps = null;
		try {
			// The search path is set before counting, as it is on every other connection of this
			// dialect.
			setCurrentSchema(uConn, true);

			String sql = "SELECT count(*) FROM information_schema.tables " +
			             "WHERE table_schema NOT IN ('pg_catalog', 'information_schema')";
			ps = uConn.prepareStatement(sql);
			log("JDBC in " + getConnectionId() + ": " + sql,
			                  1,
			                  Logger.INFO);
			ResultSet rs = ps.executeQuery();
			if (rs.next()) { // only one row
				int tables = rs.getInt(1);
				Logger.info("The data base with connection ID " + getConnectionId()
				                 + " contains " + tables + " tables or views.");
				emptyDatabase = (tables < 1);
				/* Now check why there are tables/views at all: */
				String publicSql = "SELECT count(*) FROM information_schema.tables " +
				      "WHERE table_schema IN ('public')";
				PreparedStatement publicPs = uConn.prepareStatement(publicSql);
				log("JDBC in " + getConnectionId() + ": " + publicSql,
				                  1,
				                  Logger.INFO);
				ResultSet publicRs = publicPs.executeQuery();
				if (publicRs.next()) { // again only one row
					int stdTables = publicRs.getInt(1);
					// The public count is part of the total. Equal counts therefore mean that no table
					// or view lies outside the public schema. For example, 7 objects all in public
					// make the database count as empty, 12 do not, and 0 objects always do.
					if (tables == stdTables) {
						if (stdTables < 10) {
							Logger.info("All the already existing " + stdTables
							                 + " tables or views belong to the public schema. Database considered empty.");
							emptyDatabase = true;
						}
					}
				}
				closeStatement(publicPs);
			}
			if (emptyDatabase == false) {
				Logger.info("Even with \"autotablecreate=on\" no tables would be created.");
			}
		} finally {
			if (ps != null) {
				closeStatement(ps);
			}
			releaseConnection(uConn);
		}
		return emptyDatabase;
	}

	/** Creates the database configured in the JDBC URL.
	 * @param adminConn the administrative connection.
	 * @throws SQLException if creating the database or closing the statement
	 * fails.
	 * @throws IOException the configured database name is <CODE>null</CODE>,
	 * so the new database cannot be created.
	 */
	@Override
	public void createDatabase (final Connection adminConn)
			throws SQLException, IOException
	{
		// databaseName is null when the configured URL had no path.
		if ((null == databaseName)) {
			throw new IOException("The configured database name to create is null.");
		}
		Logger.info("Creating the PostgreSQL database '" + databaseName + "'.");
		Statement stmt = adminConn.createStatement();
		String sql = "CREATE DATABASE " + databaseName;
		Logger.info("JDBC in " + getConnectionId() + ": " + sql);
		stmt.execute(sql);
		stmt.close();
	}

	/**
	 *  Creates the configured user and schema in a running PostgreSQL
	 *  instance and sets the user's search path to that schema.
	 *
	 * @param  schema             ignored, the configured schema is used.
	 * @param  password           ignored, the configured password is used.
	 * @param  adminConn          the administrative connection to the
	 *		running PostgreSQL instance.
	 * @throws SQLException       if executing or closing a statement fails.
	 * @throws IOException        if schema, user or password are not
	 *		configured or cannot be read.
	 */
	@Override
	public void createDatabaseUser(String schema, String password, Connection adminConn)
			throws SQLException, IOException
	{
		String user = getSettings().getUser(getConnectionId());
		// Both arguments are overwritten from the configuration, so the values passed in have no
		// effect.
		password = getSettings().getPassword(getConnectionId());
		schema = getSettings().getSchema(getConnectionId());
		if ((null == schema)) {
			throw new IOException("The configured database schema to create is null.");
		}
		// Upper-cased exactly as in setCurrentSchema, so the search path set there names this
		// schema.
		schema = schema.toUpperCase();
		if ((null == user)) {
			throw new IOException("The configured database user to create is null.");
		}
		if ((null == password)) {
			throw new IOException("The configured password of the database user to create is null.");
		}
		Logger.info("Creating the PostgreSQL database user '" + user + "'."); 
		Statement stmt = adminConn.createStatement();
		// Single quotes are doubled to keep the password inside the SQL literal, e.g. it's becomes
		// it''s. Only a masked form is logged.
		String sql = "CREATE USER " + user + " WITH PASSWORD '"
		             + password.replace("'", "''") + "'";
		// the password is not written to the log
		Logger.info("JDBC in " + getConnectionId() + ": " + "CREATE USER " + user + " WITH PASSWORD '***'"); 
		stmt.execute(sql);
		stmt.close();

		// The user must already exist, because the schema is created with AUTHORIZATION for that
		// user.
		Logger.info("Creating the PostgreSQL server schema '" + schema + "'."); 
		stmt = adminConn.createStatement();
		sql = "CREATE SCHEMA " + schema
		      + " AUTHORIZATION " + user;
		Logger.info("JDBC in " + getConnectionId() + ": " + sql); 
		stmt.execute(sql);
		stmt.close();

		stmt = adminConn.createStatement();
		sql = "ALTER USER " + user + " SET search_path TO " + schema;
		Logger.info("JDBC in " + getConnectionId() + ": " + sql); 
		stmt.execute(sql);
		stmt.close();
	}

	/**
	 * @return the type id of this dialect, always 3.
	 */
	@Override
	public int getDatabaseTypeId () {
		return 3;
	}

  @Override
  public String getDatabaseProductName ()
  {
    return "PostgreSQL";
  }

	/**
	 * Stores the database name into the given <CODE>DatabaseConfig</CODE> instance.
	 * @param dbc the object to be initialized.
	 */
	@Override
	protected void fillConfig (final DatabaseConfig dbc) {
		dbc.setDatabaseName(databaseName);
	}
	
	/**
	 * Prepare a {@link PropertyUtil} for opening a connection.
	 * 
	 * @param cs configuration
	 * @param conID id of this connection
	 * @param connProperties properties this method shall set
	 */
	@Override
	public void setConnectionProperties (final ConnectionSettings cs,
	                        final String conID,
	                        final PropertyUtil connProperties) {
		super.setConnectionProperties(cs, conID, connProperties);
		String sslMode = cs.getSslMode(conID);
		// sslmode is set only for a non-blank value, leaving the driver default otherwise. The
		// value is passed on untrimmed.
		if (sslMode != null && !sslMode.trim().isEmpty()) {
			connProperties.setProperty("sslmode", sslMode);
		}
	}

	/**
	 * Check after opening a connection whether the connection is secure
	 * with respect to TLS and SSL.
	 * 
	 * @param connection newly opened connection
	 * @throws SQLException if executing or closing the SQL statement fails
	 */
	@Override
	public void logTlsStatus (final Connection connection)
			throws SQLException 
	{		
	   // Find out if pg_stat_ssl is available
		String sql = "SELECT EXISTS ("
				+ " SELECT FROM information_schema.tables WHERE table_schema = 'pg_catalog' AND table_name = 'pg_stat_ssl'"
				+ " );";
		PreparedStatement ps = connection.prepareStatement(sql);
		log("JDBC in " + getConnectionId() + ": " + sql,
		                  1,
		                  Logger.INFO);
		ResultSet rs = ps.executeQuery();
		boolean pgStatSSLExists = false;
		while (rs.next()) {
			pgStatSSLExists = rs.getBoolean(1);
		}
		ps.close();
		if (pgStatSSLExists) {
			log("pg_stat_ssl available, check whether TLS/SSL is used.",
			                  1,
			                  Logger.INFO);
			sql = "select ssl, version, cipher, bits from pg_stat_ssl where pid = pg_backend_pid();";
			ps = connection.prepareStatement(sql);
			log("JDBC in " + getConnectionId() + ": " + sql,
			                  1,
			                  Logger.INFO);
			rs = ps.executeQuery();
			// With no matching row, sslEnabled stays false and "TLS/SSL not used" is reported.
			boolean sslEnabled = false;
			String tlsVersion = null;
			String cipher = null;
			int bits = 0;
			int count = 0;
			while (rs.next()) {
				sslEnabled = rs.getBoolean(1);
				tlsVersion = rs.getString(2);
				cipher = rs.getString(3);
				bits = rs.getInt(4);
				count++;
			}
			ps.close();
			// With more than one row, only this trace is written, and no version or cipher is
			// reported.
			if (count > 1) {
				log("pg_stat_ssl contains more then one row for current pg_backend_pid()",
				                  1,
				                  Logger.WARN);
			} else {
				// user feedback in any case
				if (sslEnabled) {
					log("TLS Version: " + tlsVersion + "  SSL Cipher: " + cipher + " " + bits + " bits.",
					                  1,
					                  Logger.INFO);
				} else {
					log("TLS/SSL not used.",
					                  1,
					                  Logger.INFO);
				}
			}
		} else {
			// can't check TLS/SSL, but as user feedback
			log("pg_stat_ssl not available to check whether TLS/SSL is used.",
			                  1,
			                  Logger.INFO);
		}
	}

	@Override
	protected String getInsertDefaultValuesQuery (final String tableName, final String statement) {
		// The statement argument is not used. The query depends only on the table name.
		return "INSERT into " + getFullTableName(tableName) + " DEFAULT VALUES;";
	}
}
