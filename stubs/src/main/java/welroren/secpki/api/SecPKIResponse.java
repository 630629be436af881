/*
 * Stand-in for welroren.secpki.api.SecPKIResponse of the PKI server's client library, which can't
 * be had: the status code and message that every answer of the PKI server carries.
 */
package welroren.secpki.api;

import java.io.Serializable;

public class SecPKIResponse implements Serializable {
	private static final long serialVersionUID = 1L;

	private int statusCode;
	private String statusMsg;

	public SecPKIResponse() {
	}

	public SecPKIResponse(int code, String message) {
		this.statusCode = code;
		this.statusMsg = message;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public String getStatusMsg() {
		return statusMsg;
	}

	public void setStatusMsg(String statusMsg) {
		this.statusMsg = statusMsg;
	}
}
