package welroren.secsignerext;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * The texts of the window, read from messages.properties and keyed by id.
 */
public final class Messages {
	private static final Properties texts = new Properties();

	static {
		try (InputStream in = Messages.class.getResourceAsStream("/messages.properties")) {
			texts.load(new InputStreamReader(in, StandardCharsets.UTF_8));
		} catch (IOException e) {
			Logger.error(e, "Cannot read messages.properties");
		}
	}

	private Messages() {
	}

	/**
	 * A missing id gives the id as text.
	 */
	public static String get(int id) {
		return texts.getProperty(String.valueOf(id), String.valueOf(id));
	}
}
