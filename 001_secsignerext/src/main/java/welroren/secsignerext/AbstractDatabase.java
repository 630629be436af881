package welroren.secsignerext;

import java.io.IOException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.net.MalformedURLException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Locale;

import javax.sql.ConnectionPoolDataSource;

import welroren.common.PropertyUtil;
import welroren.secsignersigg.ConnectionSource;

/**
 * A database server of one product: connections, session set-up, value binding, setter
 * conversion and the SQL text that differs between the products. {@link #create} makes the
 * dialect that the configured JDBC URL names.
 */
public abstract class AbstractDatabase implements ConnectionSource {
	private final ConnectionSettings settings;
	private final ConnectionContext context;
	private final String connectionId;
	private final String name;
	private final boolean flag;

	/** Adds "WITH (nolock)" to the reads that allow it, where the dialect knows the hint. */
	protected boolean noLockEnabled;

	protected AbstractDatabase(ConnectionSettings settings, ConnectionContext context, String connectionId, String name,
			boolean flag) {
		this.settings = settings;
		this.context = context;
		this.connectionId = connectionId;
		this.name = name;
		this.flag = flag;
	}

	/**
	 * The dialect for the protocol of the connection's JDBC URL; an H2 URL is taken by its MODE.
	 */
	public static AbstractDatabase create(ConnectionSettings settings, ConnectionContext context, String connectionId,
			String name) throws SQLException, MalformedURLException, IOException {
		String url = settings.getJdbcUrl(connectionId);
		String protocol = url == null ? "" : url.toLowerCase(Locale.ROOT);
		if (protocol.startsWith("jdbc:h2:")) {
			int mode = protocol.indexOf(";mode=");
			protocol = mode < 0 ? "" : "jdbc:" + protocol.substring(mode + 6).split(";")[0] + ":";
		}
		if (protocol.startsWith("jdbc:mysql:")) {
			return new MysqlDatabaseAdapter(settings, context, connectionId, name);
		} else if (protocol.startsWith("jdbc:oracle:")) {
			return new OracleDialect(settings, context, connectionId, name);
		} else if (protocol.startsWith("jdbc:postgresql:")) {
			return new PostgresDialect(settings, context, connectionId, name);
		} else if (protocol.startsWith("jdbc:sqlserver:") || protocol.startsWith("jdbc:mssqlserver:")) {
			return new SqlServerDatabase(settings, context, connectionId, name);
		}
		throw new SQLException("No database dialect for the JDBC URL \"" + url + "\" of connection ID \""
				+ connectionId + "\".");
	}

	public String getConnectionId() {
		return connectionId;
	}

	public ConnectionSettings getSettings() {
		return settings;
	}

	protected int getLogLevel() {
		return settings.getLogLevel(connectionId);
	}

	protected void log(String message, int level) {
		log(message, level, Logger.INFO);
	}

	/**
	 * Writes the message when the connection's log level is at least level; severity is the
	 * Logger's: 0 error, 10 warn, 20 info, 50 and above debug.
	 */
	protected void log(String message, int level, int severity) {
		if (getLogLevel() < level) {
			return;
		}
		if (severity <= Logger.ERROR) {
			Logger.error(message);
		} else if (severity <= Logger.WARN) {
			Logger.warn(message);
		} else if (severity <= Logger.INFO) {
			Logger.info(message);
		} else {
			Logger.debug(message);
		}
	}

	/**
	 * A new connection with the configured user, password and driver properties, its session set
	 * up by {@link #initConnection}.
	 */
	public Connection getConnection() throws SQLException {
		PropertyUtil properties = new PropertyUtil();
		try {
			String user = settings.getUser(connectionId);
			String password = settings.getPassword(connectionId);
			if (user != null) {
				properties.setProperty("user", user);
			}
			if (password != null) {
				properties.setProperty("password", password);
			}
		} catch (IOException e) {
			throw new SQLException(e.getMessage(), e);
		}
		setConnectionProperties(settings, connectionId, properties);
		Connection con = DriverManager.getConnection(settings.getJdbcUrl(connectionId), properties);
		initConnection(con);
		return con;
	}

	public void releaseConnection(Connection con) {
		try {
			con.close();
		} catch (SQLException e) {
			Logger.exception(e);
		}
	}

	protected void closeStatement(Statement statement) {
		try {
			statement.close();
		} catch (SQLException e) {
			Logger.exception(e);
		}
	}

	protected void executeStatement(Connection con, Statement statement, String sql) throws SQLException {
		log("JDBC in " + connectionId + ": " + sql, 1);
		statement.execute(sql);
	}

	/**
	 * The number as the setter's parameter type (primitive or wrapper name, BigDecimal, BigInteger;
	 * a boolean is true above 0); for any other type, unchanged.
	 */
	protected Object convertNumber(String paramTypeName, BigDecimal value) {
		return toParameterType(paramTypeName, value);
	}

	protected Object convertNumber(String paramTypeName, Integer value) {
		return toParameterType(paramTypeName, value);
	}

	private static Object toParameterType(String paramTypeName, Number value) {
		switch (paramTypeName) {
		case "int":
		case "java.lang.Integer":
			return value.intValue();
		case "long":
		case "java.lang.Long":
			return value.longValue();
		case "short":
		case "java.lang.Short":
			return value.shortValue();
		case "byte":
		case "java.lang.Byte":
			return value.byteValue();
		case "double":
		case "java.lang.Double":
			return value.doubleValue();
		case "float":
		case "java.lang.Float":
			return value.floatValue();
		case "boolean":
		case "java.lang.Boolean":
			return new BigDecimal(value.toString()).signum() > 0;
		case "java.math.BigDecimal":
			return new BigDecimal(value.toString());
		case "java.math.BigInteger":
			return new BigDecimal(value.toString()).toBigInteger();
		default:
			return value;
		}
	}

	protected String quote(String name, String open, String close) {
		return open + name + close;
	}

	/** The name as an unquoted identifier: upper-cased. */
	protected String formatIdentifier(String name) {
		return name.toUpperCase(Locale.ROOT);
	}

	protected String getTableName(String name) {
		return name;
	}

	/** The table with the configured schema before it, unless it is qualified already. */
	protected String getFullTableName(String table) {
		return table.contains(".") ? table : settings.getSchema(connectionId) + "." + table;
	}

	/** The generated key column of a block: its name without the schema, and "ID". */
	protected String getIdAttributeName(DefAttributeSource attributes, String block) {
		return block.substring(block.indexOf('.') + 1) + "ID";
	}

	/**
	 * Executes the insert and returns the key it generated, read by the dialect's query on the
	 * same connection.
	 */
	public long executeInsertWithSequence(Object object, PreparedStatement statement, String table, String idAttr,
			String sequence, Connection con) throws SQLException, MissingSequenceException {
		statement.executeUpdate();
		String query = getLastInsertIdQuery(table, sequence);
		log("JDBC in " + connectionId + ": " + query, 1);
		try (Statement idStatement = con.createStatement(); ResultSet rs = idStatement.executeQuery(query)) {
			if (!rs.next()) {
				throw new SQLException("No generated key from \"" + query + "\" for " + table + ".");
			}
			return rs.getLong(1);
		}
	}

	protected String appendTableHints(String table, Object attributes) {
		return table;
	}

	/** The URL of the server without a database, for creating one. */
	public abstract String getServerUrl();

	/** The opening of an insert's column list, with the generated key column first if there is one. */
	public abstract String getAutoIncrementListHeader(DefAttributeSource attributes, String block,
			boolean containsAutoIncrementField);

	/** The opening of an insert's values list, matching {@link #getAutoIncrementListHeader}. */
	public abstract String getAutoIncrementListMember(DefAttributeSource attributes, String block,
			boolean containsAutoIncrementField);

	public String quoteIdentifier(String name) {
		return name;
	}

	/**
	 * Binds a value by its type code: 2, 9 int; 3 double; 4 String; 5 date; 6 byte[]; 7 number;
	 * 8 BigDecimal; 10 Boolean; 12 BinaryValue as Base64 text; 13 timestamp; 14 bigint.
	 */
	public abstract void setParameterValue(PreparedStatement statement, int column, Object value, int type)
			throws SQLException;

	public abstract void setNullValue(PreparedStatement statement, int column, int type) throws SQLException;

	/**
	 * Sets a LOB through the setter and returns its size: a byte[]'s length, else 0.
	 */
	public int setLobAttribute(Object target, Method setter, Object[] values, Connection con) {
		int size = values[0] instanceof byte[] ? ((byte[]) values[0]).length : 0;
		setAttribute(setter, target, values, con);
		return size;
	}

	/** Calls the setter with the value read from the database, converted to its parameter type. */
	public abstract void setAttribute(Method setter, Object target, Object[] values, Connection con);

	protected void executeBatch(PreparedStatement statement) throws SQLException {
		statement.executeBatch();
	}

	/** Logs the server's version and settings and returns the version; null when it can't be read. */
	protected abstract String getDatabaseVersion();

	protected boolean isCommunicationError(Throwable cause) {
		return false;
	}

	public abstract boolean isUniqueRowViolation(Exception e);

	public abstract boolean isLoginFailure(Exception e);

	/** Sets up the session of a new connection. */
	public void initConnection(Connection con) {
	}

	/** The query for the key that the last insert on the connection generated. */
	protected abstract String getLastInsertIdQuery(String table, String sequence);

	/** A statement of a migration script as this product runs it. */
	protected abstract String adaptSql(String sql, String scriptName, boolean raw);

	public abstract void setCurrentSchema(Connection con, boolean autoTableCreate) throws SQLException;

	public abstract ConnectionPoolDataSource createDataSource() throws SQLException;

	/** True when the configured schema holds no tables, so that they may be created. */
	public abstract boolean isDatabaseEmpty() throws SQLException;

	public void createDatabase(Connection adminConnection) throws SQLException, IOException {
	}

	/** Creates the configured user, its schema and rights over an admin connection. */
	public abstract void createDatabaseUser(String first, String second, Connection adminConnection)
			throws SQLException, IOException;

	public int getDatabaseTypeId() {
		return 0;
	}

	public abstract String getDatabaseProductName();

	protected abstract void fillConfig(DatabaseConfig config);

	protected boolean isSecSignatureExtCopy(String sql) {
		return false;
	}

	protected String mapColumnName(String table, String name) {
		return name;
	}

	/** Adds the driver properties of the settings to those of a new connection. */
	public void setConnectionProperties(ConnectionSettings settings, String connectionId, PropertyUtil properties) {
	}

	public void logTlsStatus(Connection con) throws SQLException {
	}

	protected String getInsertDefaultValuesQuery(String table, String statement) {
		return "INSERT INTO " + table + " DEFAULT VALUES";
	}

	protected StringBuilder appendLimitClause(DefAttributeSource attributes, StringBuilder sql) {
		return sql;
	}

	public String encodeSchemaName(String schemaName) {
		return schemaName;
	}

	public void applySqlMode(Connection con) {
	}

	protected String getAliasClause(String blockName) {
		return " " + blockName;
	}

	protected String getLimitClause(DefAttributeSource attributes) {
		return "";
	}

	protected String adaptValue(String sqlColumnName, String value) {
		return value;
	}

	protected void addBatch(PreparedStatement statement, int index, int count) throws SQLException {
		statement.addBatch();
	}

	/** Sends the rows added and returns how many were written. */
	protected long sendBatch(PreparedStatement statement, String query, int count) throws SQLException {
		long rows = 0;
		for (int written : statement.executeBatch()) {
			rows += written;
		}
		return rows;
	}

	protected void clearBatch(PreparedStatement statement) throws SQLException {
		statement.clearBatch();
	}

	/** Moves the table's sequence past its highest key. */
	protected void syncSequence(String table, Connection con) {
	}

	protected boolean isVersionSupported(String version) {
		return true;
	}

	/** The insert that copies signature extension data, where the product needs its own. */
	protected String getSigExtInsertSql(String schema) {
		return null;
	}

	public int getMaxBatchSize() {
		return 0;
	}

	protected String buildInsertStatement(String statement, Object attributes, String table, boolean enabler) {
		return statement;
	}

	/** Commits after a statement of a script, where the product's sessions need it. */
	protected void commitIfNeeded(String sql, Connection con) throws SQLException {
	}

	protected boolean isMergeStatement(String sql) {
		return false;
	}

	public void reinitSubscription(String publication, String subscriber, Connection con) throws SQLException {
	}

	public void startPublicationSnapshot(String publication, Connection con) throws SQLException {
	}

	public boolean supportsTransactions() {
		return false;
	}

	public boolean supportsSchemas() {
		return false;
	}

	public String getIntegratedSecurityHint() {
		return "";
	}
}
