package welroren.secsignerext;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The settings, read from a properties file; a getter gives null for a key that is absent.
 */
public class ConfigProperties {
	private final Properties properties = new Properties();

	public ConfigProperties(String path) throws IOException {
		try (InputStream in = new FileInputStream(path)) {
			properties.load(in);
		}
	}

	public String getOrgName() {
		return properties.getProperty("orgName");
	}

	public String getPinAccountId() {
		return properties.getProperty("pinAccountId");
	}

	public String getPinValue() {
		return properties.getProperty("pinValue");
	}
}
