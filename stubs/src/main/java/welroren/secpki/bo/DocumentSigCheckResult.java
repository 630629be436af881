/*
 * Stand-in for welroren.secpki.bo.DocumentSigCheckResult of the PKI server's client library, which
 * can't be had: the server's verdict on one document signature.
 */
package welroren.secpki.bo;

import java.io.Serializable;

public class DocumentSigCheckResult implements Serializable {
	private static final long serialVersionUID = 1L;

	private boolean valid;
	private String[] checkMessages;

	public boolean isValid() {
		return valid;
	}

	public void setValid(boolean valid) {
		this.valid = valid;
	}

	public String[] getCheckMessages() {
		return checkMessages;
	}

	public void setCheckMessages(String[] checkMessages) {
		this.checkMessages = checkMessages;
	}
}
