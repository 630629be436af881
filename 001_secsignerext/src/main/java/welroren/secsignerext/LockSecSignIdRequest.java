package welroren.secsignerext;

import welroren.secpki.api.SecPKIRequest;
import welroren.secpki.api.SecPKIResponse;

/**
 * LockSecSignIdRequest. To be used for locking a SecSignID.
 *
 */
public class LockSecSignIdRequest extends SecPKIRequest {

  /**
   * Serial version
   */
  private static final long serialVersionUID = 100006L;

  /*
	 * (non-Javadoc)
	 * 
	 * @see welroren.secpki.api.SecPKIRequest#getRequestName()
	 */
  @Override
  public String getRequestName() {
    // Every instance reports this same fixed name, and the request is identified by it, so keep
    // the string exactly as it is.
    return "welroren.secappserver.mobile.PKIMobileAuthSecAppServer.lockSecSignID";
  }

  /*
	 * (non-Javadoc)
	 * 
	 * @see welroren.secpki.api.SecPKIRequest#getErrorResponse(int, java.lang.String)
	 */
  @Override
  public SecPKIResponse getErrorResponse(int errorCode, String errorMessage) {
    // Failures come back as the lock-specific error response, carrying the given code and message
    // unchanged.
    return new LockSecSignIdErrorResponse(errorCode, errorMessage);
  }
}
