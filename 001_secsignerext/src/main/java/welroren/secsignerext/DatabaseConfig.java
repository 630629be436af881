package welroren.secsignerext;

/**
 * The database settings in use, for trigger evaluation and status feedback.
 */
public class DatabaseConfig {
	private String databaseName;

	public String getDatabaseName() {
		return databaseName;
	}

	public void setDatabaseName(String databaseName) {
		this.databaseName = databaseName;
	}
}
