package welroren.secsignerext;

/**
 * An algorithm or key that fails the strength rules.
 */
public class VerificationException extends Exception {
	private static final long serialVersionUID = 1L;

	public VerificationException(String message) {
		super(message);
	}

	/**
	 * Throws the message when throwEx is set, else logs it as a warning.
	 */
	static void report(String message, boolean throwEx) throws VerificationException {
		if (throwEx) {
			throw new VerificationException(message);
		}
		Logger.warn(message);
	}
}
