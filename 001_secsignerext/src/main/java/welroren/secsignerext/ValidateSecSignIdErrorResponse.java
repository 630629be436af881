/*
 * Carries the error code and message of a failed validation, handing both to the superclass
 * constructor.
 */
package welroren.secsignerext;

/**
 * The answer to a failed ValidateSecSignIdRequest.
 */
public class ValidateSecSignIdErrorResponse extends ValidateSecSignIdResponse {
	private static final long serialVersionUID = 1L;

	public ValidateSecSignIdErrorResponse(int errorCode, String errorMessage) {
		super(errorCode, errorMessage);
	}
}
