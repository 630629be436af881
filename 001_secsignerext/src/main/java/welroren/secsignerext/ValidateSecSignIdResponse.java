package welroren.secsignerext;

import welroren.secpki.api.SecPKIResponse;

/**
 * ValidateSecSignIdResponse.
 * 
 *
 */
public class ValidateSecSignIdResponse extends SecPKIResponse {

  /**
   * Serial version
   */
  private static final long serialVersionUID = 100004L;

  /**
   * Public constructor.
   */
  public ValidateSecSignIdResponse() {
    super();
  }

  /**
   * Public constructor.
   * 
   * @param code error code
   * @param message error or success message
   */
  public ValidateSecSignIdResponse(int code, String message) {
    // Hands code and message unchanged to SecPKIResponse. This response type adds no fields of its
    // own.
    super(code, message);
  }
}
