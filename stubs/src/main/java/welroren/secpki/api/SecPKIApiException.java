/*
 * Stand-in for welroren.secpki.api.SecPKIApiException of the PKI server's client library, which
 * can't be had: a request the PKI server refuses.
 */
package welroren.secpki.api;

public class SecPKIApiException extends Exception {
	private static final long serialVersionUID = 1L;

	public SecPKIApiException(String message) {
		super(message);
	}
}
