package welroren.secsignerext;

import welroren.secpki.api.SecPKIResponse;

/**
 * MobileDeviceResponse.
 * 
 *
 */
public class MobileDeviceResponse extends SecPKIResponse {

  /**
   * Serial version
   */
  private static final long serialVersionUID = 201709110001L;

  /**
   * Public constructor.
   */
  public MobileDeviceResponse() {
    super();
  }

  /**
   * Public constructor.
   * 
   * @param code error code
   * @param message error or success message
   */
  public MobileDeviceResponse(int code, String message) {
    // Hands code and message unchanged to SecPKIResponse. This type adds no fields of its own.
    super(code, message);
  }
}
