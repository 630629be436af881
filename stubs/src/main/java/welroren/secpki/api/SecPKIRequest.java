/*
 * Stand-in for welroren.secpki.api.SecPKIRequest of the PKI server's client library, which can't
 * be had: a request to the PKI server, carrying the application's PIN authentication.
 */
package welroren.secpki.api;

import java.io.Serializable;

public abstract class SecPKIRequest implements Serializable {
	private static final long serialVersionUID = 1L;

	private String account;
	private String pin;
	private String orgShortName;

	/**
	 * The operation name, which is also the SOAP action.
	 */
	public abstract String getRequestName();

	public abstract SecPKIResponse getErrorResponse(int errorCode, String errorMessage);

	public String getAccount() {
		return account;
	}

	public String getPIN() {
		return pin;
	}

	public String getOrgShortName() {
		return orgShortName;
	}

	public void setApplicationPINAuthentication(String account, String pin, String orgShortName) {
		this.account = account;
		this.pin = pin;
		this.orgShortName = orgShortName;
	}
}
