package welroren.secsignerext;

/**
 * A failed service call. The status is an HTTP-style code such as 422 or 500.
 */
public class ServiceException extends Exception {
	private static final long serialVersionUID = 1L;

	private final int status;

	public ServiceException(String message) {
		this(message, 500);
	}

	public ServiceException(String message, Throwable cause) {
		this(message, 500, cause);
	}

	public ServiceException(String message, int status) {
		super(message);
		this.status = status;
	}

	public ServiceException(String message, int status, Throwable cause) {
		super(message, cause);
		this.status = status;
	}

	public int getStatus() {
		return status;
	}
}
