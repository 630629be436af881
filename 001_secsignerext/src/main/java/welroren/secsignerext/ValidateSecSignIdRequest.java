package welroren.secsignerext;

import welroren.secpki.api.SecPKIRequest;
import welroren.secpki.api.SecPKIResponse;

/**
 * ValidateSecSignIdRequest. To be used to validate SecSign ID's (SecSignID).
 * 
 *
 */
public class ValidateSecSignIdRequest extends SecPKIRequest {

  /**
   * Serial version
   */
  private static final long serialVersionUID = 100003L;

	/*
	 * (non-Javadoc)
	 * 
	 * @see welroren.secpki.api.SecPKIRequest#getRequestName()
	 */
  @Override
  public String getRequestName() {
    // Every instance reports this same fixed name, and the validation request is identified by it,
    // so keep the string exactly as it is.
    return "welroren.secappserver.mobile.PKIMobileAuthSecAppServer.validateSecSignID";
  }

	/*
	 * (non-Javadoc)
	 * 
	 * @see welroren.secpki.api.SecPKIRequest#getErrorResponse(int, java.lang.String)
	 */
  @Override
  public SecPKIResponse getErrorResponse(int errorCode, String errorMessage) {
    // Failures come back as the validation-specific error response, with the code and message
    // passed through unchanged.
    return new ValidateSecSignIdErrorResponse(errorCode, errorMessage);
  }
}
