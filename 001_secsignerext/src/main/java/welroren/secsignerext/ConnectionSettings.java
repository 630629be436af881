package welroren.secsignerext;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

/**
 * The database connections' settings, read from a plain properties file. Each value stands under
 * its connection ID: "&lt;connectionId&gt;.&lt;key&gt;", such as "signer.URLProtocol". An absent
 * value gives null.
 */
public class ConnectionSettings {
	private final Properties properties = new Properties();

	public ConnectionSettings(Path file) throws IOException {
		try (Reader reader = Files.newBufferedReader(file)) {
			properties.load(reader);
		}
	}

	private String get(String connectionId, String key) {
		return properties.getProperty(connectionId + "." + key);
	}

	private int getInt(String connectionId, String key) {
		String value = get(connectionId, key);
		return value == null ? 0 : Integer.parseInt(value.trim());
	}

	public String getJdbcUrl(String connectionId) {
		return get(connectionId, "URLProtocol");
	}

	public String getSchema(String connectionId) {
		return get(connectionId, "schema");
	}

	public String getUser(String connectionId) throws IOException {
		return get(connectionId, "user");
	}

	public String getPassword(String connectionId) throws IOException {
		return get(connectionId, "password");
	}

	public int getLoginTimeout(String connectionId) {
		return getInt(connectionId, "logintimeout");
	}

	public String getSslMode(String connectionId) {
		return get(connectionId, "sslmode");
	}

	/**
	 * SQL modes added to the mandatory ones; "" when none are set.
	 */
	public String getAdditionalSqlMode(String connectionId) {
		String value = get(connectionId, "sqlmode");
		return value == null ? "" : value;
	}

	public String getEncryptionClient(String connectionId) {
		return get(connectionId, "encryption_client");
	}

	public String getEncryptionTypesClient(String connectionId) {
		return get(connectionId, "encryption_types_client");
	}

	public String getCryptoChecksumClient(String connectionId) {
		return get(connectionId, "crypto_checksum_client");
	}

	public String getCryptoChecksumTypesClient(String connectionId) {
		return get(connectionId, "crypto_checksum_types_client");
	}

	public String getAuthenticationServices(String connectionId) {
		return get(connectionId, "authentication_services");
	}

	/**
	 * "on" or "true".
	 */
	public boolean isSuspendTransactionAbort(String connectionId) {
		String value = get(connectionId, "suspendtransactionabort");
		return "on".equalsIgnoreCase(value) || "true".equalsIgnoreCase(value);
	}

	/**
	 * How much the database adapter logs: 0 errors only, 1 statements, 2 values.
	 */
	public int getLogLevel(String connectionId) {
		return getInt(connectionId, "loglevel");
	}
}
