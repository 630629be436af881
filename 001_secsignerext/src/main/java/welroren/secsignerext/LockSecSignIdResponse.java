package welroren.secsignerext;

import welroren.secpki.api.SecPKIResponse;

/**
 * LockSecSignIdResponse.
 * 
 *
 */
public class LockSecSignIdResponse extends SecPKIResponse {

  /**
   * Serial version
   */
  private static final long serialVersionUID = 100004L;

  /**
   * Public constructor.
   */
  public LockSecSignIdResponse() {
    super();
  }

  /**
   * Public constructor.
   * 
   * @param code error code
   * @param message error or success message
   */
  public LockSecSignIdResponse(int code, String message) {
    // Hands code and message unchanged to SecPKIResponse. This type adds no fields of its own.
    super(code, message);
  }
}
