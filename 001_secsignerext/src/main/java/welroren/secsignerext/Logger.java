package welroren.secsignerext;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Writes log lines to System.err. A line is written when its level is at most the logger's
 * level; higher is more verbose: error 0, warn 10, info 20, debug 60.
 */
public class Logger {
	public static final int ERROR = 0;
	public static final int WARN = 10;
	public static final int INFO = 20;
	public static final int DEBUG = 60;

	private static final Logger instance = new Logger();

	private int level = INFO;

	private Logger() {
	}

	public static Logger getInstance() {
		return instance;
	}

	public int getLevel() {
		return level;
	}

	private static void write(int lineLevel, String label, String message) {
		if (lineLevel <= instance.level) {
			System.err.println(label + " " + message);
		}
	}

	public static void debug(String message) {
		write(DEBUG, "DEBUG", message);
	}

	public static void info(String message) {
		write(INFO, "INFO", message);
	}

	/**
	 * A plain line at info level.
	 */
	public static void log(String message) {
		write(INFO, "INFO", message);
	}

	public static void warn(String message) {
		write(WARN, "WARN", message);
	}

	public static void error(String message) {
		write(ERROR, "ERROR", message);
	}

	public static void error(Throwable throwable) {
		exception(throwable);
	}

	public static void error(Throwable throwable, String message) {
		write(ERROR, "ERROR", message + System.lineSeparator() + stackTrace(throwable));
	}

	/**
	 * The message and stack trace of the throwable, at error level.
	 */
	public static void exception(Throwable throwable) {
		write(ERROR, "ERROR", stackTrace(throwable));
	}

	private static String stackTrace(Throwable throwable) {
		StringWriter writer = new StringWriter();
		throwable.printStackTrace(new PrintWriter(writer));
		return writer.toString();
	}
}
