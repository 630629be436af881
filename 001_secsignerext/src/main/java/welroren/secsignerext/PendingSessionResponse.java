package welroren.secsignerext;

import welroren.secpki.api.SecPKIResponse;

/**
 * PendingSessionResponse.
 * 
 *
 */
public class PendingSessionResponse extends SecPKIResponse {

  /**
   * Serial version
   */
  private static final long serialVersionUID = 201706070001L;

  /**
   * Public constructor.
   */
  public PendingSessionResponse() {
    super();
  }

  /**
   * Public constructor.
   * 
   * @param code error code
   * @param message error or success message
   */
  public PendingSessionResponse(int code, String message) {
    // Hands code and message unchanged to SecPKIResponse. This response type adds no fields of its
    // own.
    super(code, message);
  }
}
