package welroren.secsignerext;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The settings, read from a properties file; a text getter gives null for a key that is absent, a
 * flag false.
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

	public int getStep1Height() {
		return getInt("step1Height");
	}

	public int getStep2Height() {
		return getInt("step2Height");
	}

	public int getStep3Height() {
		return getInt("step3Height");
	}

	public int getStep4Height() {
		return getInt("step4Height");
	}

	public int getStep5Height() {
		return getInt("step5Height");
	}

	public int getStep6Height() {
		return getInt("step6Height");
	}

	public boolean hasStep3() {
		return Boolean.parseBoolean(properties.getProperty("hasStep3"));
	}

	public boolean hasStep6() {
		return Boolean.parseBoolean(properties.getProperty("hasStep6"));
	}

	/**
	 * @throws NumberFormatException for a key that is absent or not a number
	 */
	private int getInt(String key) {
		return Integer.parseInt(String.valueOf(properties.getProperty(key)).trim());
	}
}
