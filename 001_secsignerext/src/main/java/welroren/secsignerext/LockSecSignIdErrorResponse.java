package welroren.secsignerext;

/**
 * The answer to a failed LockSecSignIdRequest.
 */
public class LockSecSignIdErrorResponse extends LockSecSignIdResponse {
	private static final long serialVersionUID = 1L;

	public LockSecSignIdErrorResponse(int errorCode, String errorMessage) {
		super(errorCode, errorMessage);
	}
}
