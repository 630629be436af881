package welroren.secsignerext;

public class MissingSequenceException extends Exception {
	private static final long serialVersionUID = 1L;

	public MissingSequenceException(String message) {
		super(message);
	}

	public MissingSequenceException(String message, Throwable cause) {
		super(message, cause);
	}
}
