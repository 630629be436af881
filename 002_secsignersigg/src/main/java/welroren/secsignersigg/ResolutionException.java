package welroren.secsignersigg;

/**
 * A service that cannot be found or created.
 */
public class ResolutionException extends Exception {
	private static final long serialVersionUID = 1L;

	public ResolutionException(String message) {
		super(message);
	}

	public ResolutionException(String message, Throwable cause) {
		super(message, cause);
	}
}
